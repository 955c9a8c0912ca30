/*
 * Builds and runs one HTTP request with HttpURLConnection. It runs either through executeAsync,
 * where RequestTask runs performRequest in the background and onPostExecute calls deliverResult,
 * or as a Runnable, where run calls performRequest and posts a ResponseDelivery that calls
 * deliverResult. performRequest chains openConnection (query folded into the URL, method, TLS,
 * headers, timeouts), writeBody and readBody, then stores the status fields that deliverResult
 * reads. The cancelled flag is checked at each step, so cancel stops the remaining I/O and the
 * callbacks.
 */
package unnamed;

import android.os.Build;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import org.apache.http.util.ByteArrayBuffer;

public class HttpRequest implements Runnable {

	private class RequestTask extends NetworkTask<Void, Integer, byte[]> {

		public RequestTask() {
			super();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			return performRequest();
		}
		
		@Override
		protected void onPostExecute(byte[] result) {
			// Delivery happens only while active. Clearing task afterwards leaves cancel nothing
			// to cancel.
			if (active) {
				deliverResult(result);
				task = null;
			}
		}
		
	}
	
	/**
	 * deliverResult notifies both the listener and the handler, if set, with the same success
	 * rule.
	 */
	public interface ResponseListener {
		
		void onSuccess(HttpRequest request, byte[] data);
		void onFailure(HttpRequest request);
		
	}
	
	public interface ResponseHandler {
		void onSuccess(HttpRequest request, byte[] data);
		void onFailure(HttpRequest request);
	}
	
	/**
	 * getUrl may overwrite this with the query appended.
	 */
	String url = null;
	private String method = "GET";
	private boolean useCaches = true;
	private long lastModified = 0L;
	private String lastModifiedText = null;
	private int responseCode = 0;
	private String responseMessage = null;
	private IOException exception = null;
	/**
	 * Applies to both connect and read, 30 seconds each. A value of 0 or less leaves the
	 * connection defaults in place.
	 */
	private int timeoutMillis = 30000;
	/**
	 * Holds keys and values already URL-encoded by addParam. getUrl consumes the map and then
	 * resets it.
	 */
	HashMap<String, String> params;
	HashMap<String, String> headers;
	private byte[] body;
	private boolean cancelled;
	private RequestTask task;
	private ResponseListener responseListener;
	private ResponseHandler responseHandler;
	
	//user agent (needs to be set before using)
	private static String userAgent;
	
	public HttpRequest(String httpMethod, String requestUrl) {
		url = requestUrl;
		params = new HashMap<String, String>();
		cancelled = false;
		headers = new HashMap<String, String>();
		headers.put("User-Agent", userAgent);
		setMethod(httpMethod);
	}
	
	/**
	 * Sets the default user agent string, requires a version number.
	 * @param appVersion			version number, typically the app versionName
	 */
	public static void setUserAgent(String appVersion) {
		String model = Build.MODEL;
		String android = Build.VERSION.RELEASE;
		int apiLevel = Build.VERSION.SDK_INT;
		// Example: appVersion "2.1", model "M1", release "9" and SDK 28 give "Android 2.1 (M1 -
		// Android 9, SDK 28)".
		userAgent = "Android " + appVersion + " (" + model + " - Android " + android + ", SDK " + apiLevel + ")";
		// This is a static HttpURLConnection setting, so it applies to every connection in the
		// process.
		HttpURLConnection.setFollowRedirects(true);
	}
	
	private void setMethod(String httpMethod) {
		method = httpMethod;
		// DELETE gets a form content type and HEAD gets Accept-Encoding "*". Other methods add no
		// header.
		if (method.equals("DELETE")) {
			headers.put("Content-Type", "application/x-www-form-urlencoded");
		} else {
			if (method.equals("HEAD")) {
				headers.put("Accept-Encoding", "*");
			}
		}
		
	}
	
	private String buildQuery() {
		StringBuilder query;
		Iterator<Map.Entry<String, String>> iterator;
		Map.Entry<String, String> pair;
		query = new StringBuilder();
		// The append sits in the loop's update clause, so it runs after pair is read. {a=1, b=2}
		// gives "a=1&b=2&" and then "a=1&b=2", in HashMap iteration order.
		for(iterator = params.entrySet().iterator(); iterator.hasNext(); query.append(String.format("%s=%s&", pair.getKey(), pair.getValue()))) {
			pair = iterator.next();
		}
		// With no params this would call deleteCharAt(-1). getUrl only calls buildQuery when
		// params is not empty.
		query.deleteCharAt(query.length()-1);
		return query.toString();
	}
	
	public String getUrl() {
		String query;
		if (params.size() > 0) {
			query = buildQuery();
			if (!"POST".equals(method)) {
				String newUrl = url;				
				newUrl = newUrl.concat("?");
				newUrl = newUrl.concat(query);
				url = newUrl;
			} else if (body == null) {
				deliver(query.getBytes());
			}
			params =  new HashMap<String, String>();
		}
		return url;
	}

	public int getResponseCode() {
		return responseCode;
	}
	
	public void setResponseCode(int code) {
		responseCode = code;
	}

	public String getResponseMessage() {
		return responseMessage;
	}
	
	public void setException(IOException exception) {
		this.exception = exception;			
	}
	
	/**
	 * Set the basic authorization header
	 * @param username
	 * @param password
	 */
	public void setBasicAuth(String username, String password) {
		String base = String.format("%s:%s", username, password);
		// NO_WRAP keeps the Base64 output on one line, so the header value has no line breaks.
		String encoded = Base64.encodeToString(base.getBytes(), Base64.NO_WRAP);
		setHeader("Authorization", String.format("Basic %s", encoded));
	}
	
	public void setHeader(String key, String value) {
		headers.put(key, value);
	}
	
	public void addParam(String key, String value) {
		key = UrlEncoder.encode(key);
		value = UrlEncoder.encode(value);
		params.put(key, value);
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
	
	public void setLastModified(long modified) {
		lastModified = modified;
		// lastModified is 0 when the server sent no date, which gives the epoch text.
		lastModifiedText = new Date(modified).toString();
	}
	
	/**
	 * Nothing happens when url is null. The task is kept so that cancel can reach it.
	 */
	public void executeAsync(ResponseHandler handler) {		
		if (url != null) { 
			responseHandler = handler;
			task = new RequestTask();
			ThreadUtil.executeTask(task, new Void[0]);
		}		
	}
	
	public void cancel() {
		// The flag is set first, so performRequest, writeBody, readBody and deliverResult all see
		// it even if the task has already finished.
		cancelled = true;
		if (task != null) {
			task.cancelTask();
			task = null;
		}
	}
	
	@Override
    public boolean equals(Object obj) {
		// Matching compares url, params and headers through RequestMatcher.
		return EqualityUtil.areEqual(this, obj, HttpRequest.class, new RequestMatcher(this));
	}
	
	/**
	 * Sets the raw request body. A non-null body switches openConnection to fixed-length output
	 * mode.
	 */
	public void deliver(byte[] markup) {
		this.body = markup;
	}

	public void setResponseHandler(ResponseHandler handler) {
		this.responseHandler = handler;
	}
	
	@Override
	public void run() {
		// Runs only when a handler and a url are both set. The result is posted through
		// ResponseDelivery, so deliverResult runs on the handler returned by getMainHandler.
		if (this.responseHandler != null) {
			if (url != null) {
				byte[] result = performRequest();
				ThreadUtil.getMainHandler().post(new ResponseDelivery(this, result));
			}
		}
	}

    /**
     * Returns the response bytes, or null. Status fields are stored only when not cancelled, and
     * the connection is always disconnected.
     */
    private byte[] performRequest() {
        HttpURLConnection connection = null;
        byte[] data = null;
        try {
            connection = openConnection();
            writeBody(connection);
            data = readBody(connection);
            if (!cancelled) {
                setLastModified(connection.getLastModified());
                setResponseCode(connection.getResponseCode());
                setResponseMessage(connection.getResponseMessage());
            }
        } catch (IOException e) {
            setException(e);
            setResponseMessage(e.getMessage());
            try {
                if (!cancelled && connection != null) {
                    // getResponseCode can throw here too. That failure is swallowed and
                    // responseCode keeps its previous value (0 at first), which deliverResult
                    // treats as a failure.
                    setResponseCode(connection.getResponseCode());
                }
            } catch (IOException e2) {
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return data;
    }

    private HttpURLConnection openConnection() throws IOException {

        // getUrl is called here, so params added before execution are folded into the URL or the
        // body at open time.
        URL reqUrl = new URL(getUrl());
        HttpURLConnection connection = (HttpURLConnection) reqUrl.openConnection();

        // Set the connection options
        connection.setRequestMethod(method);
        connection.setUseCaches(useCaches);

        // Use a TLSv1.2 context for https connections
        configureSsl(connection);

        // Disable keep-alive
        connection.setRequestProperty("Connection", "Close");
        // This system property is process-wide, not limited to this connection.
        System.setProperty("http.keepAlive", "false");

        // If we have a body, make sure the connection is opened up for writing
        if (this.body != null) {
            connection.setDoOutput(true);
            // The exact length is announced up front, so writeBody must write exactly body.length
            // bytes.
            connection.setFixedLengthStreamingMode(this.body.length);
        }

        // Caller headers are applied after the Connection header, so they can override it.
        for (HashMap.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        if (timeoutMillis > 0) {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
        }

        return connection;
    }

    private static SSLContext sslContext;

    private void configureSsl(HttpURLConnection connection) {

        if (connection instanceof HttpsURLConnection) {

            try {

                // The context is created once and shared. init(null, null, null) uses the default
                // key managers, trust managers and random source. If creation fails, the exception
                // is swallowed and the connection keeps its default socket factory.
                if (sslContext == null) {
                    sslContext = SSLContext.getInstance("TLSv1.2");
                    sslContext.init(null, null, null);
                }

                ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());

            } catch (Exception e) {

            }

        }
    }

    private void writeBody(HttpURLConnection connection) throws IOException {
        if (!cancelled && body != null) {
            OutputStream source = connection.getOutputStream();
            // The buffer is sized to the body, so the single write goes through it in one pass.
            OutputStream target = new BufferedOutputStream(source, body.length);
            target.write(body, 0, body.length);
            target.flush();
            target.close();
        }
    }

    private byte[] readBody(HttpURLConnection connection) throws IOException {
        InputStream in = null;
        BufferedInputStream bin = null;
        ByteArrayBuffer buffer = null;
        byte[] data = null;
        if (!cancelled) {
            try {
                // getInputStream throws for HTTP error statuses. That is caught below, so data is
                // null, but performRequest still records the status code.
                connection.connect();
                in = connection.getInputStream();
                bin = new BufferedInputStream(in);
                // ByteArrayBuffer grows as 512-byte chunks are appended.
                buffer = new ByteArrayBuffer(50);
                byte[] partial = new byte[512];
                int bytesRead;
                while ((bytesRead = bin.read(partial)) != -1) {
                    buffer.append(partial, 0, bytesRead);
                }
                data = buffer.toByteArray();
                in.close();
                bin.close();
                buffer.clear();
            } catch (Exception e) {
                // File issues, poor or no connection
                data = null;
            } catch (OutOfMemoryError e) {
                // Running out of memory on a large body gives a null result instead of propagating
                // the error.
                data = null;
            } finally {
                // This covers the paths that threw before the streams were closed. An IOException
                // from close propagates to performRequest.
                if (in != null) {
                    in.close();
                }
                if (bin != null) {
                    bin.close();
                }
                if (buffer != null) {
                    buffer.clear();
                }
            }
        }
        return data;
    }

	void deliverResult(byte[] result) {
		if (!cancelled) {
			boolean success = false;
			// Only 200, 201 and 202 count as success, so a 204 or 304 is reported as a failure.
			success = responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_ACCEPTED;
			if (!success && exception == null) {
				// A failed status without an exception gets one built from the response message,
				// so the checks below depend only on exception.
				exception = new IOException(responseMessage);
			}
			if (responseListener != null) {
				// An empty response body arrives as a zero-length array, not null, so it can still
				// succeed.
				if (exception == null && success && result != null) {
					responseListener.onSuccess(this, result);
				} else {
					responseListener.onFailure(this);
				}
			}
			if (responseHandler != null) {
				if (exception == null && success && result != null) {
					responseHandler.onSuccess(this, result);
				} else {
					responseHandler.onFailure(this);
				}
			}
		}
	}
	
}

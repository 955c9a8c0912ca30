/*
 * Sends one HTTP request through HttpURLConnection and reports the outcome to two optional
 * listeners. User-agent and basic authorization headers are taken from MapLayerManager when the
 * request is constructed, and query parameters are folded into the URL, or into the body for POST,
 * when buildUrl runs, which openConnection does. sendRequest opens the connection, writes any
 * body, reads the whole response into a byte array and records the status, message, last-modified
 * time or exception on the request itself. run does this off the caller's thread and posts a
 * ResponseDelivery so deliverResult judges success and notifies the callback, then the handler;
 * execute returns the bytes directly and notifies no one.
 */
package com.valteno.android.googlemapslib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.util.ByteArrayBuffer;
import unnamed.ThreadUtil;

class HttpRequest implements Runnable {

    /**
     * Created lazily by getTrustManager and then shared by every instance; it is consulted only
     * when useCustomTrust is true.
     */
    private static SystemTrustManager trustManager;
    private String url = null;
    private String method = "GET";
    private HashMap<String, String> headers;
    private HashMap<String, String> params;
    private ResponseHandler handler;
    private ResponseCallback callback;
    private byte[] body;
    /**
     * Checked before writing, before reading, before recording status and before delivering; while
     * true, a send returns no data and deliverResult tells no listener.
     */
    private boolean cancelled;
    private boolean useCustomTrust;
    private boolean useCaches = true;
    /**
     * Taken from HttpURLConnection.getLastModified, which gives 0 when the response has no
     * Last-Modified header.
     */
    private long lastModified = 0;
    private String lastModifiedString = null;
    private int responseCode = 0;
    private String responseMessage = null;
    private IOException exception = null;
    /**
     * Milliseconds, applied to connecting and to reading separately; zero or less leaves the
     * platform defaults in place.
     */
    private int timeout = 30000;

    HttpRequest(String method, String url) {
        this.url = url;
        this.params = new HashMap<>();

        cancelled = false;
        useCustomTrust = false;

        String userAgent = MapLayerManager.getInstance().getUserAgent();
        String authToken = MapLayerManager.getInstance().getAuthToken();

        headers = new HashMap<>();

        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        if (authToken != null) {
            headers.put("Authorization", "Basic " + authToken);
        }

        // setMethod writes into headers, so it must run after the map is created.
        setMethod(method);
    }

    private void setMethod(String method) {
        this.method = method;
        // DELETE gets a form content type and HEAD an Accept-Encoding of any; other methods add no
        // header here.
        if (this.method.equals("DELETE")) {
            this.headers.put("Content-Type", "application/x-www-form-urlencoded");
        } else if (this.method.equals("HEAD")) {
            this.headers.put("Accept-Encoding", "*");
        }
    }

    /**
     * Keys and values are joined as given, in HashMap iteration order. At least one entry is
     * required, since deleteCharAt on an empty builder would throw; buildUrl only calls this when
     * params is non-empty.
     */
    private String encodeParams() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            sb.append(String.format("%s=%s&", entry.getKey(), entry.getValue()));
        }
        // Remove trailing ampersand
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    String buildUrl() {
        if (this.params.size() > 0) {
            String params = this.encodeParams();
            if (!"POST".equals(this.method)) {
                this.url = this.url.concat("?");
                this.url = this.url.concat(params);
            } else if (this.body == null) {
                this.setBody(params.getBytes());
            }
            this.params = new HashMap<>();
        }
        return this.url;
    }

    int getResponseCode() {
        return responseCode;
    }

    void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    void setException(IOException exception) {
        this.exception = exception;
    }

    void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    void setLastModified(long lastModified) {
        this.lastModified = lastModified;
        // A value of 0 yields the string for the epoch rather than null.
        this.lastModifiedString = new Date(lastModified).toString();
    }

    void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }

    byte[] execute() {
        // Runs synchronously on the calling thread and does not call deliverResult, so neither
        // listener hears about the result.
        return sendRequest();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HttpRequest)) return false;
        HttpRequest other = (HttpRequest) o;
        // Only url, params and headers count; method and body do not. Because buildUrl rewrites
        // url and empties params, two requests equal before sending may differ afterwards.
        return this.url.equals(other.url)
                && this.params.equals(other.params)
                && this.headers.equals(other.headers);
    }

    void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public void run() {
        // Without a handler nothing is sent. The result is posted so that deliverResult runs on
        // the thread behind ThreadUtil.getMainHandler().
        if (handler != null) {
            byte[] result = sendRequest();
            ThreadUtil.getMainHandler().post(new ResponseDelivery(this, result));
        }
    }

    private byte[] sendRequest() {
        HttpURLConnection conn = null;
        byte[] result = null;
        try {
            try {
                // All request properties are set in openConnection before writeBody, because once
                // output is written the connection is established and HttpURLConnection rejects
                // further property changes.
                conn = openConnection();
                writeBody(conn);
                result = readResponse(conn);
                // On a cancelled send the status fields keep whatever values they held before.
                if (!cancelled) {
                    this.setLastModified(conn.getLastModified());
                    this.setResponseCode(conn.getResponseCode());
                    this.setResponseMessage(conn.getResponseMessage());
                }
            } catch (IOException e) {
                this.setException(e);
                // IOExceptions from opening, writing or closing streams land here; errors while
                // reading the body are absorbed inside readResponse and appear only as a null
                // result.
                this.setResponseMessage(e.getMessage());
                try {
                    if (!cancelled && conn != null) {
                        // Best effort: the status is fetched again if possible, and a second
                        // failure is ignored so the first exception stays recorded.
                        this.setResponseCode(conn.getResponseCode());
                    }
                } catch (IOException e2) { }
            }
        } finally {
            // disconnect runs on every path, including a failure inside openConnection.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private HttpURLConnection openConnection() throws IOException {
        // buildUrl runs here, so params become part of the URL or body only at open time.
        HttpURLConnection conn = (HttpURLConnection) new URL(this.buildUrl()).openConnection();
        conn.setRequestMethod(this.method);
        conn.setUseCaches(useCaches);
        configureSsl(conn);
        conn.setRequestProperty("Connection", "Close");
        // This is a JVM-wide system property, so it affects every HttpURLConnection in the
        // process, not only this one.
        System.setProperty("http.keepAlive", "false");
        if (this.body != null) {
            conn.setDoOutput(true);
            // Fixed-length mode sends Content-Length equal to the body length; writeBody must
            // write exactly that many bytes or the stream fails.
            conn.setFixedLengthStreamingMode(this.body.length);
        }
        // Applied after the Connection header, so a map entry with the same name replaces it.
        for (Map.Entry<String, String> entry : this.headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        // Set default timeouts
        if (this.timeout > 0) {
            conn.setConnectTimeout(this.timeout);
            conn.setReadTimeout(this.timeout);
        }
        return conn;
    }

    private void configureSsl(HttpURLConnection conn) {
        // Plain http connections, or useCustomTrust false, keep the platform's default socket
        // factory.
        if (conn instanceof HttpsURLConnection && this.useCustomTrust) {
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                // If building the context or the trust manager throws, the exception is dropped
                // and the connection keeps its default factory.
                sc.init(null, new TrustManager[]{getTrustManager()}, new SecureRandom());
                ((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
            } catch (Exception e) {
                // ignored
            }
        }
    }

    private void writeBody(HttpURLConnection conn) throws IOException {
        
        if (!cancelled && this.body != null) {
            OutputStream wr = conn.getOutputStream();
            // The buffer is sized to the body, so the whole write goes out in the single flush.
            OutputStream out = new BufferedOutputStream(wr, this.body.length);
            out.write(this.body, 0, this.body.length);
            out.flush();
            out.close();
        }
    }

    private byte[] readResponse(HttpURLConnection conn) throws IOException {
        
        if (!cancelled) {

            BufferedInputStream response = null;
            InputStream in = null;
            ByteArrayBuffer accum = null;
            // Any Exception or OutOfMemoryError during the read is absorbed by the catches below
            // and the method falls through to return null.
            try {

                // connect is ignored if writeBody already connected. getInputStream throws for
                // status 400 and above, so for example a 404 gives null bytes here while
                // sendRequest still records code 404.
                conn.connect();
                in = conn.getInputStream();
                response = new BufferedInputStream(in);
                byte[] data;
                // The buffer starts at 50 bytes and grows as 512-byte chunks are appended until
                // read returns -1.
                accum = new ByteArrayBuffer(50);
                byte[] chunk = new byte[512];

                while (true) {
                    int read = response.read(chunk);
                    if (read == -1) {
                        break;
                    }
                    accum.append(chunk, 0, read);
                }

                data = accum.toByteArray();
                in.close();
                response.close();
                accum.clear();
                return data;

            } catch (Exception e) {

            } catch (OutOfMemoryError e) {

            } finally {
                if (in != null) {
                    in.close();
                }
                if (response != null) {
                    response.close();
                }
                if (accum != null) {
                    accum.clear();
                }
            }
        }
        return null;
    }

    void deliverResult(byte[] result) {
        if (!this.cancelled) {
            // Only 200 and 201 count; for example a 204 or 304 is reported as failure even with
            // bytes and no exception.
            boolean successCode = this.responseCode == 200 || this.responseCode == 201;
            boolean success = this.exception == null && successCode && result != null;
            // Both listeners get the same verdict, the callback first and the handler second.
            if (callback != null) {
                if (success) {
                    callback.onSuccess(this, result);
                } else {
                    callback.onFailure(this);
                }
            }
            if (handler != null) {
                if (success) {
                    handler.onSuccess(this, result);
                } else {
                    handler.onFailure(this);
                }
            }
        }
    }

    private SystemTrustManager getTrustManager() throws GeneralSecurityException {
        // If the constructor throws, the field stays null and the next call tries again.
        if (trustManager == null) {
            trustManager = new SystemTrustManager();
        }
        return trustManager;
    }

    // Delegates certificate checks to the platform's default trust manager
    private static class SystemTrustManager implements X509TrustManager {
        private final X509TrustManager delegate;

        SystemTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust anchors; the
            // first X509TrustManager it offers becomes the delegate.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new GeneralSecurityException("No X509TrustManager available");
            }
            delegate = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    /**
     * Same shape as ResponseHandler; deliverResult notifies this one first, but run only sends
     * when a handler is set.
     */
    interface ResponseCallback {
        void onSuccess(HttpRequest request, byte[] result);
        void onFailure(HttpRequest request);
    }

    interface ResponseHandler {
        void onSuccess(HttpRequest request, byte[] result);
        void onFailure(HttpRequest request);
    }

}

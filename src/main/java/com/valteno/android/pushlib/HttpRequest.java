/*
 * Describes one HTTP request (method, URL, query parameters, headers, optional body) and performs
 * it with HttpURLConnection, either as a Runnable on an executor or through its own AsyncTask
 * started by execute. Both paths call doRequest, which builds and configures the connection,
 * writes the body, reads the whole response into memory and records the status code, message,
 * last-modified time and any IOException on the instance. The bytes then reach notifyListeners on
 * the main thread, which judges success from the status, the recorded error and the body, and
 * calls both listener types.
 */
package com.valteno.android.pushlib;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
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

import com.google.gson.JsonObject;
import org.apache.http.util.ByteArrayBuffer;

@SuppressWarnings("Convert2Diamond")
final class HttpRequest implements Runnable
    {
    /**
     * Set by initUserAgent, which must run before requests are built because the constructor
     * copies this value into each request's headers; before that the header value is null.
     */
    private static String userAgent;
    /**
     * A single instance shared by all requests, created on first use by getTrustManager.
     */
    private static TrustAllManager trustManager;

    /**
     * Package-visible so RedirectResolver can replace it with a redirect target; buildUrl also
     * appends the query string to it.
     */
    String url = null;
    private HashMap<String, String> params;
    private HashMap<String, String> headers;
    private String method = "GET";
    /**
     * When true, doRequest neither writes, reads nor records the response, and notifyListeners
     * calls no listener.
     */
    private boolean disabled;
    private boolean useCaches = true;
    private boolean trustAll;
    private ResultListener listener;
    private ResponseListener responseListener;
    private long lastModified = 0;
    private String lastModifiedDate = null;
    private int responseCode = 0;
    private String responseMessage = null;
    private byte[] body;
    private IOException error = null;
    /**
     * Used as both connect and read timeout; zero or less leaves the connection's defaults.
     */
    private int timeoutMillis = 30000;
    /**
     * Holds the running task; deliverResult clears it after delivering.
     */
    private FetchTask fetchTask;

    public HttpRequest(String method, String requestUrl) {
        url = requestUrl;
        params = new HashMap<String, String>();
        disabled = false;
        trustAll = false;
        headers = new HashMap<String, String>();
        // Copies userAgent as it stands now; a later initUserAgent call does not change requests
        // already built.
        headers.put("User-Agent", userAgent);
        setMethod(method);
        }

    /**
     * Produces text of the form "Android <appVersion> (<model> - Android <release>, SDK <level>)".
     * Turning on redirect following is process-wide and applies to every later HttpURLConnection.
     */
    public static void initUserAgent(String appVersion) {
        userAgent = "Android " + appVersion + " (" + Build.MODEL + " - Android " + Build.VERSION.RELEASE + ", SDK "
            + Build.VERSION.SDK_INT + ")";
        HttpURLConnection.setFollowRedirects(true);
        }

    /**
     * DELETE gets a form Content-Type and HEAD an Accept-Encoding header; other methods add
     * nothing.
     */
    private void setMethod(String method) {
        this.method = method;
        if (method.equals("DELETE")) {
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            }
        else if (method.equals("HEAD")) {
            headers.put("Accept-Encoding", "*");
            }
        }

    /**
     * Joins params as key=value pairs with '&' in HashMap iteration order, inserting keys and
     * values as given; e.g. {a=1, b=2} gives "a=1&b=2" in some order. Deleting the last character
     * drops the trailing '&', so at least one param is required; with none, deleteCharAt(-1) would
     * throw, which buildUrl prevents by checking the size first.
     */
    private String buildQueryString() {
        StringBuilder sb = new StringBuilder();
        HashMap<String, String> queryParams = params;

        for (Map.Entry<String, String> param : queryParams.entrySet()) {
            sb.append(String.format("%s=%s&", param.getKey(), param.getValue()));
            }

        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
        }

    /**
     * Moves pending params into the request: for any method but POST they are appended to the URL
     * after '?', for POST they become the body unless a body is already set, in which case they
     * are discarded. params is then replaced by an empty map so a second call does not append them
     * again.
     */
    public String buildUrl() {
        if (params.size() > 0) {
            String queryString = buildQueryString();

            if ("POST".equals(method) == false) {
                url = url.concat("?");
                url = url.concat(queryString);
                }
            else if (body == null) {
                setBody(queryString.getBytes());
                }

            params = new HashMap<String, String>();
            }

        return url;
        }

    public int getResponseCode() {
        return responseCode;
        }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
        }

    public String getResponseMessage() {
        return responseMessage;
        }

    public IOException getError() {
        return error;
        }

    public void setError(IOException error) {
        this.error = error;
        }

    public void putHeader(String key, String value) {
        headers.put(key, value);
        }

    public void setResponseMessage(String message) {
        responseMessage = message;
        }

    /**
     * Also keeps the Date.toString() form of the same time; a zero value gives the epoch.
     */
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
        this.lastModifiedDate = new Date(lastModified).toString();
        }

    /**
     * Results reach the listener from the AsyncTask's onPostExecute, on the main thread.
     */
    public void execute(ResponseListener listener) {
        responseListener = listener;
        fetchTask = new FetchTask();
        AppUtils.executeAsync(fetchTask) ;
        }

    /**
     * Compares url, params and headers only, so two requests that differ just in method or body
     * are equal; TrackingExecutor's list removal depends on this.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (this == o) {
            result = true;
            }
        else if (!(o instanceof HttpRequest)) {
            result = false;
            }
        else {
            HttpRequest that = (HttpRequest) o;

            if (url.equals(that.url) == false) {
                result = false;
                }
            else if (params.equals(that.params) == false) {
                result = false;
                }
            else if (headers.equals(that.headers) == false) {
                result = false;
                }
            else {
                result = true;
                }
            }
        return result;
        }

    public void setBody(byte[] body) {
        this.body = body;
        }

    /**
     * Null data leaves any existing body unchanged.
     */
    public void setBodyText(JsonObject data) {
        if (data != null) {
            String json = data.toString();
            setBody(json.getBytes());
            }
        }

    public void setResponseListener(ResponseListener listener) {
        responseListener = listener;
        }

    /**
     * Executor path: with no responseListener nothing happens, which is why executeWithListener
     * sets one first. The network work runs on the calling pool thread.
     */
    @Override
    public void run() {
        if (responseListener != null) {
            byte[] data = doRequest();
            // Need to update the UI via the main thread
            AppUtils.getMainHandler().post(new ResponseDelivery(this, data));
            }
        }

    /**
     * Records failures on the instance instead of throwing and returns the body bytes or null.
     * After an IOException the status code is still fetched so notifyListeners can report a 404
     * apart from other failures.
     */
    private byte[] doRequest() {
        byte[] data = null;
        HttpURLConnection urlConnection = null;

        try {
            urlConnection = openConnection();
            writeBody(urlConnection);
            data = readResponse(urlConnection);

            if (disabled == false) {
                // capture last modified data
                setLastModified(urlConnection.getLastModified());
                setResponseCode(urlConnection.getResponseCode());
                setResponseMessage((error != null) ? error.getMessage() : urlConnection.getResponseMessage());
                }
            }
        catch (IOException e) {
            setError(e);
            setResponseMessage(e.getMessage());

            try {
                if (disabled == false && urlConnection != null) {
                    setResponseCode(urlConnection.getResponseCode());
                    }
                }
            catch (IOException wtf) {
                // don't care
                }
            }
         finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
                }
            }

        return data;
        }

    /**
     * Calls buildUrl, so pending params are consumed here.
     */
    private HttpURLConnection openConnection() throws IOException {
        URL urlObject = new URL(this.buildUrl());
        HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();

        connection.setRequestMethod(method);
        connection.setUseCaches(useCaches);
        applyTrustAll(connection);

        connection.setRequestProperty("Connection", "Close");
        // This system property is process-wide, affecting every HttpURLConnection opened
        // afterwards, not just this one.
        System.setProperty("http.keepAlive", "false");

        if (body != null) {
            connection.setDoOutput(true);
            // Fixed-length streaming sends the exact Content-Length and stops the connection
            // buffering the whole body itself.
            connection.setFixedLengthStreamingMode(body.length);
            }

        // set request headers
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Applied after Connection: Close, so a caller-set Connection header would replace it.
            connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

        // set the timeout
        if (timeoutMillis > 0) {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            }

        return connection;
        }

    /**
     * Only for HTTPS with trustAll set: installs a TLS socket factory built on the shared
     * TrustAllManager. Any setup failure is swallowed and the connection keeps its default
     * factory.
     */
    private void applyTrustAll(HttpURLConnection connection) {
        if ((connection instanceof HttpsURLConnection) && trustAll) {
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, new TrustManager[] { getTrustManager() }, new SecureRandom());
                ((HttpsURLConnection) connection).setSSLSocketFactory(sc.getSocketFactory());
                }
            catch (Exception excp) {
                // ignore
                }
            }
        }

    /**
     * The buffer is sized to the body so it goes out in one write; closing it also closes the
     * connection's output stream.
     */
    private void writeBody(HttpURLConnection connection) throws IOException {
        if (disabled == false && body != null) {
            OutputStream out = connection.getOutputStream();
            OutputStream buffered = new BufferedOutputStream(out, body.length);
            buffered.write(body, 0, body.length);
            buffered.flush();
            buffered.close();
            }
        }


    private TrustAllManager getTrustManager() {
        if (trustManager == null) {
            trustManager = new TrustAllManager();
            }

        return trustManager;
        }

    /**
     * Reads the whole response body into memory in 512-byte chunks. A failure before the input
     * stream opens, such as getInputStream throwing for a 4xx or 5xx status, leaves error unset so
     * the status code decides later; OutOfMemoryError yields null without an error. Returns null
     * when disabled.
     */
    private byte[] readResponse(HttpURLConnection connection) throws IOException {
        byte[] result = null;

        if (disabled == false) {
            InputStream in = null;
            BufferedInputStream inBuffered = null;
            ByteArrayBuffer aBuffer = null;

            try {
                connection.connect();
                in = connection.getInputStream();
                inBuffered = new BufferedInputStream(in);

                // Starting capacity of 50 bytes; the buffer grows as chunks are appended.
                aBuffer = new ByteArrayBuffer(50);
                    int bytesRead;
                    byte[] readBuffer = new byte[512];
                    do {
                        bytesRead = inBuffered.read(readBuffer);
                        if (bytesRead != -1) {
                            aBuffer.append(readBuffer, 0, bytesRead);
                            }
                       }
                    while (bytesRead != -1);

                result = aBuffer.toByteArray();
                in.close();
                inBuffered.close();
                aBuffer.clear();
                }
            catch (Exception e) {
                result = null;
                if (in != null) {
                    // the stream was open, so the body read itself failed
                    setError((e instanceof IOException) ? (IOException) e : new IOException(e));
                    }
                }
            catch (OutOfMemoryError oome) {
                result = null;
            }
            finally {
                if (in != null) {
                    in.close();
                    }
                if (inBuffered != null) {
                    inBuffered.close();
                    }
                if (aBuffer != null) {
                    aBuffer.clear();
                    }
                }


            }

        return result;
        }

    /**
     * Runs on the main thread in both paths. Only 200, 201 and 202 count as success: e.g. a 204 or
     * 304 becomes an IOException carrying the response message. Success also needs no recorded
     * error and non-null bytes, so an empty 200 body, read as a zero-length array, still succeeds.
     * Both listeners receive the same outcome.
     */
    void notifyListeners(byte[] bytes) {
        if (disabled == false) {
            boolean ok = (responseCode == 200 || responseCode == 201 || responseCode == 202);

            if (ok == false && error == null) {
                // A 404 is reported as the FileNotFoundException that ResetDeviceCallback looks for.
                error = (responseCode == 404) ? new FileNotFoundException(responseMessage) : new IOException(responseMessage);
                }

            ok = (error == null && ok && bytes != null);

            if (listener != null) {
                if (ok) {
                    listener.onSuccess(this, bytes);
                    }
                else {
                    listener.onFailure(this);
                    }
                }

            if (responseListener != null) {
                if (ok) {
                    responseListener.onSuccess(this, bytes);
                    }
                else {
                    responseListener.onFailure(this);
                    }
                }
            }
        }

    interface ResultListener
        {
        void onSuccess(HttpRequest request, byte[] bytes);
        void onFailure(HttpRequest request);
        }

    interface ResponseListener
        {
        void onSuccess(HttpRequest request, byte[] bytes);
        void onFailure(HttpRequest request);
        }


    /**
     * Runs doRequest on a background thread and hands the bytes to notifyListeners in
     * onPostExecute; after onCancelled, active is false and deliverResult drops the result.
     */
    private class FetchTask extends AsyncTask<Void, Integer, byte[]> {
        private boolean active = true;

        protected byte[] fetchBytes(Void... voids) {
            return doRequest();
            }

        protected void onProgress(Integer... value) {
            }

        protected void deliverResult(byte[] result) {
            if (active) {
                notifyListeners(result);
                fetchTask = null;
                }
            }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            active = false;
            }

        @Override
        protected byte[] doInBackground(Void... params) {
            return fetchBytes(params);
            }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
            }

        @Override
        protected void onPostExecute(byte[] result) {
            deliverResult(result);
            }
        }

    /**
     * Server chains are passed to the platform's default X509TrustManager, and client chains are
     * accepted without a check.
     */
    private static class TrustAllManager implements X509TrustManager
        {
        private X509TrustManager platformTrustManager;

        TrustAllManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's installed CA certificates.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        platformTrustManager = (X509TrustManager) manager;
                        break;
                        }
                    }
                }
            catch (GeneralSecurityException excp) {
                // no platform trust manager: server chains are rejected
                }
            }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // do nothing
            }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // verify the server chain against the platform's trusted certificates
            if (platformTrustManager == null) {
                throw new CertificateException("No platform trust manager");
                }
            platformTrustManager.checkServerTrusted(chain, authType);
            }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // An empty array means no issuer names are offered when requesting a client
            // certificate.
            return new X509Certificate[0];
            }
        }
    }

// Stand-in for the garrotor ad SDK's HTTP call (not served): runs one request and reports the response or the error to its listener.
package com.garrotor.advert.internal;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URI;

public abstract class BaseHttpTask {
    public interface Listener {
        void onRequestError(Exception e);

        void onResponse(HttpResponse response, HttpEntity body);

        void onResponseError(Exception e);

        void onProcessingError(Exception e);
    }

    private final Listener listener;
    private final HttpRequest request;
    private final HttpClient client;

    public BaseHttpTask(Listener listener, HttpRequest request, HttpClient client) {
        this.listener = listener;
        this.request = request;
        this.client = client;
    }

    protected abstract boolean isSuccessful(HttpResponse response);

    /** Sends the request; a connection failure is thrown, everything else reaches the listener. */
    public void perform() throws IOException {
        HttpResponse response;
        try {
            URI uri = URI.create(request.getRequestLine().getUri());
            response = client.execute(URIUtils.extractHost(uri), request);
        } catch (ClientProtocolException e) {
            listener.onRequestError(e);
            return;
        }
        HttpEntity body = response.getEntity();
        try {
            if (!isSuccessful(response)) {
                listener.onResponseError(new IOException("Unexpected response: " + response.getStatusLine()));
            } else {
                try {
                    listener.onResponse(response, body);
                } catch (RuntimeException e) {
                    listener.onProcessingError(e);
                }
            }
        } finally {
            EntityUtils.consume(body);
        }
    }
}

// Stand-in for the garrotor ad SDK's shared HTTP client (not served): one client for all threads that honours the JVM's proxy settings.
package com.garrotor.advert.internal;

import java.net.ProxySelector;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

public final class HttpClientProvider {
    private static HttpClient client;

    private HttpClientProvider() {
    }

    public static synchronized HttpClient getClient() {
        if (client == null) {
            DefaultHttpClient defaultClient = new DefaultHttpClient(new PoolingClientConnectionManager());
            defaultClient.setRoutePlanner(new ProxySelectorRoutePlanner(
                    defaultClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
            client = defaultClient;
        }
        return client;
    }
}

// Stand-in for the garrotor ad SDK's shared HTTP client (not served): one client that honours the JVM's proxy settings.
package com.garrotor.advert.internal;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

public final class HttpClientProvider {
    private static HttpClient client;

    private HttpClientProvider() {
    }

    public static synchronized HttpClient getClient() {
        if (client == null) {
            client = HttpClients.createSystem();
        }
        return client;
    }
}

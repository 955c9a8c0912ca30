// Stand-in for the garrotor ad SDK's HTTP helpers (not served): the platform's user agent.
package com.garrotor.advert.internal;

public final class HttpUtils {
    private HttpUtils() {
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }
}

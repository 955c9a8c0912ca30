// Stand-in for the Flurry analytics SDK (not served): calls are accepted, nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.location.Criteria;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void setLocationCriteria(Criteria criteria) {
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void onPageView() {
    }

    public static void logEvent(String eventName) {
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
    }
}

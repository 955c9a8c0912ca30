// Stand-in for the Flurry analytics SDK (not served): sessions, page views and events are written to the log (tag "FlurryAgent"), nothing is sent.
package com.flurry.android;

import android.content.Context;
import android.location.Criteria;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static void setLocationCriteria(Criteria criteria) {
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session start " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end");
    }

    public static void onPageView() {
        Log.i(TAG, "page view");
    }

    public static void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventName + " " + parameters);
    }
}

// Stand-in for Google Analytics' Tracker (not served): logs each hit with the tracking id and current screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    private final GoogleAnalytics analytics;
    private final String trackingId;
    private String screenName;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        if (!analytics.dryRun) {
            Log.i("GoogleAnalytics", trackingId + " screen=" + screenName + " " + hit);
        }
    }
}

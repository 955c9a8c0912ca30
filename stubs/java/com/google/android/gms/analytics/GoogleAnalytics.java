// Stand-in for Google Analytics (play-services-analytics, not served): trackers whose hits are written to the log (tag "GoogleAnalytics") instead of being sent, and not at all in a dry run.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    boolean dryRun;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    /** Activity reports go only to trackers that turn on auto activity tracking, which none here does. */
    public void enableAutoActivityReports(Application application) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }
}

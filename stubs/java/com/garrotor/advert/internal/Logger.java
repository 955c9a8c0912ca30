// Stand-in for the garrotor ad SDK's logger (not served): writes to logcat.
package com.garrotor.advert.internal;

import android.util.Log;

public final class Logger {
    private static final String TAG = "garrotor";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message, Exception e) {
        Log.e(TAG, message, e);
    }
}

// Stand-in for the Adobe Mobile SDK's analytics calls (not served), under the names the code calls: each call is written
// to the log (tag "AdobeMobile"), nothing is sent.
package com.adobe.mobile;

import android.util.Log;

import java.util.Map;

public final class b {
    private b() {
    }

    /** Tracks a page state. */
    public static void a(String state, Map<String, Object> contextData) {
        Log.i("AdobeMobile", "page " + state + " " + contextData);
    }

    /** Tracks an action. */
    public static void b(String action, Map<String, Object> contextData) {
        Log.i("AdobeMobile", "event " + action + " " + contextData);
    }
}

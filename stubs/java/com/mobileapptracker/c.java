// Stand-in for the MobileAppTracker SDK (not served), under the name the code gives it: each session is written to the
// log (tag "MobileAppTracker"), nothing is sent.
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

public class c {
    private final String advertiserId;

    public c(Context context, String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
    }

    /** Measures a session. */
    public void a() {
        Log.i("MobileAppTracker", "session " + advertiserId);
    }
}

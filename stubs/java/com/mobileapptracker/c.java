// Stand-in for the MobileAppTracker SDK (not served), under the name the code gives it: nothing is sent.
package com.mobileapptracker;

import android.content.Context;

public class c {
    public c(Context context, String advertiserId, String conversionKey) {
    }

    /** Measures a session. */
    public void a() {
    }
}

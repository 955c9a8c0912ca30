// Stand-in for the Adobe Mobile SDK's lifecycle calls (not served), under the names the code calls: each call is written
// to the log (tag "AdobeMobile"), nothing is sent.
package com.adobe.mobile;

import android.content.Context;
import android.util.Log;

public final class o {
    private o() {
    }

    /** Takes the app context, then each started activity. */
    public static void a(Context context) {
        Log.i("AdobeMobile", "session start " + context.getClass().getSimpleName());
    }

    /** An activity stopped. */
    public static void a() {
        Log.i("AdobeMobile", "session stop");
    }
}

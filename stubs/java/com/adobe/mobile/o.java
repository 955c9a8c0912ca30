// Stand-in for the Adobe Mobile SDK's lifecycle calls (not served), under the names the code calls: nothing is sent.
package com.adobe.mobile;

import android.content.Context;

public final class o {
    private o() {
    }

    /** Takes the app context, then each started activity. */
    public static void a(Context context) {
    }

    /** An activity stopped. */
    public static void a() {
    }
}

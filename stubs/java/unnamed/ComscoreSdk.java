// Stand-in for the comScore analytics SDK (not served), under the name the code gives it: each foreground enter and exit
// is written to the log (tag "comScore") with the customer's C2, nothing is sent.
package unnamed;

import android.content.Context;
import android.util.Log;

public final class ComscoreSdk {
    private static String customerC2;

    private ComscoreSdk() {
    }

    public static void setAppContext(Context context) {
    }

    public static void setC4(String c4) {
    }

    public static void setCustomerC2(String c2) {
        customerC2 = c2;
    }

    public static void setPublisherSecret(String secret) {
    }

    public static void onEnterForeground() {
        Log.i("comScore", "enter foreground " + customerC2);
    }

    public static void onExitForeground() {
        Log.i("comScore", "exit foreground " + customerC2);
    }
}

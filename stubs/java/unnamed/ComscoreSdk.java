// Stand-in for the comScore analytics SDK (not served), under the name the code gives it: calls are accepted, nothing is sent.
package unnamed;

import android.content.Context;

public final class ComscoreSdk {
    private ComscoreSdk() {
    }

    public static void setAppContext(Context context) {
    }

    public static void setC4(String c4) {
    }

    public static void setCustomerC2(String c2) {
    }

    public static void setPublisherSecret(String secret) {
    }

    public static void onEnterForeground() {
    }

    public static void onExitForeground() {
    }
}

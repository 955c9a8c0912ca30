// Stand-in for the Fabric SDK's entry point (not served): starts no service, logs to logcat.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private static final Logger LOGGER = new Logger();

    private Fabric() {
    }

    /** The kits need no setup here: none of them talks to a server. */
    public static void with(Context context, Kit... kits) {
    }

    /** The SDK's logger, under the name the code calls. */
    public static Logger h() {
        return LOGGER;
    }

    public static final class Logger {
        /** Logs an error under the given tag. */
        public void a(String tag, String message) {
            Log.e(tag, String.valueOf(message));
        }
    }
}

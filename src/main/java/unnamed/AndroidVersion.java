package unnamed;

import android.os.Build;

/**
 * The platform version the app runs on, read once at start.
 */
public final class AndroidVersion {

    private static int sdk;

    public static void initialize() {
        sdk = Build.VERSION.SDK_INT;
    }

    /** API 11 and later: AsyncTask.executeOnExecutor. */
    public static boolean isHoneycombOrLater() {
        return sdk >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** API 13 and later: Configuration.smallestScreenWidthDp. */
    public static boolean hasSmallestWidthConfig() {
        return sdk >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }
}

package unnamed;

import android.os.Build;

/**
 * The platform version the app runs on.
 */
public final class AndroidVersion {

    /** Nothing to read ahead: the checks read Build.VERSION.SDK_INT. */
    public static void initialize() {
    }

    /** API 11 and later: AsyncTask.executeOnExecutor. */
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** API 13 and later: Configuration.smallestScreenWidthDp. */
    public static boolean hasSmallestWidthConfig() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }
}

package unnamed;

import android.net.Uri;

/**
 * URL encoding of request parameters, and the presence check for config values.
 */
public final class UrlEncoder {

    /**
     * Percent-encodes everything but letters, digits and "_-!.~'()*", e.g. "a b&c" gives
     * "a%20b%26c".
     */
    public static String encode(String value) {
        return Uri.encode(value);
    }

    public static boolean isNotEmpty(String value) {
        return StringUtils.isNotEmpty(value);
    }
}

package unnamed;

import android.graphics.Color;

/**
 * Colour arithmetic.
 */
public final class ColorUtils {

    /**
     * The colour with its alpha scaled by factor, e.g. opaque purple at 0.4 gives alpha 102.
     */
    public static int withAlpha(int color, float factor) {
        return Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }
}

package unnamed;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Null-safe string tests and the small conversions the app does on config and feed text.
 */
public final class StringUtils {

    public static final String newline = "\n";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** "sidebar" gives "Sidebar". */
    public static String capitalize(String str) {
        return isEmpty(str) ? str : str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String join(List<String> parts, String separator) {
        return TextUtils.join(separator, parts);
    }

    /** True when every character of str is one of chars; "" passes. */
    public static boolean containsOnly(String str, String chars) {
        for (int i = 0; i < str.length(); i++) {
            if (chars.indexOf(str.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    /** Server text for display: HTML entities and tags resolved, e.g. "Flood &amp; Wind" gives "Flood & Wind". */
    public static String formatText(String text) {
        return text == null ? "" : Html.fromHtml(text).toString().trim();
    }

    public static boolean isValidUrl(String url) {
        return URLUtil.isValidUrl(url);
    }

    /**
     * "#RRGGBB", "#AARRGGBB" or the same without "#"; anything else gives opaque black.
     */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    /** Replaces each "{name}" in text by value, e.g. ("page {city}", "city", "Dallas") gives "page Dallas". */
    public static String replacePlaceholder(String text, String name, String value) {
        return text == null || value == null ? text : text.replace("{" + name + "}", value);
    }

    public static JsonArray toAlertTypes(List<String> codes) {
        JsonArray types = new JsonArray();
        for (String code : codes) {
            types.add(code);
        }
        return types;
    }

    /** A modifiable list. */
    public static List<String> toList(String[] values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    /** "left,top,right,bottom", already split at the commas. */
    public static RectF toRectF(String[] values) {
        return new RectF(Float.parseFloat(values[0].trim()), Float.parseFloat(values[1].trim()),
                Float.parseFloat(values[2].trim()), Float.parseFloat(values[3].trim()));
    }
}

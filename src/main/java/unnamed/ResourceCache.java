package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * The app's resources, for code without a context, and resource ids looked up by name (each
 * name looked up once).
 */
public final class ResourceCache {

    private static Context context;
    private static final HashMap<String, Integer> ids = new HashMap<>();

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        ids.clear();
    }

    /**
     * 0 when the package has no resource of that name and type, e.g. ("activity_sidebar", "layout"),
     * or no name is given (a media feed without "imageName").
     */
    public static int getResourceId(String name, String type) {
        String key = type + "/" + name;
        Integer id = name == null ? Integer.valueOf(0) : ids.get(key);
        if (id == null) {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
            ids.put(key, id);
        }
        return id;
    }

    /** A drawable by name. */
    public static int getResourceId(String name) {
        return getResourceId(name, "drawable");
    }

    /** A drawable's id by name, or null when there is none. */
    public static Integer get(String name) {
        int id = getResourceId(name);
        return id != 0 ? id : null;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * @throws Resources.NotFoundException when no string has this name
     */
    public static String getString(String name) {
        return getString(getResourceId(name, "string"));
    }

    /** The string named key, e.g. an overlay's or alert type's label; the key itself when there is none. */
    public static String getDisplayName(String key) {
        String name = getConfigValue(key);
        return name != null ? name : key;
    }

    /** A string resource that configures the app, or null when it is not defined. */
    public static String getConfigValue(String name) {
        int id = getResourceId(name, "string");
        return id != 0 ? getString(id) : null;
    }

    public static String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    public static TypedArray getTypedArray(int resId) {
        return context.getResources().obtainTypedArray(resId);
    }

    public static int getColor(int resId) {
        return context.getResources().getColor(resId);
    }

    /** Null for id 0, a name that resolved to no drawable. */
    public static Drawable getDrawable(int resId) {
        return resId != 0 ? context.getResources().getDrawable(resId) : null;
    }
}

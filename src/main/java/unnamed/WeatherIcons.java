package unnamed;

/**
 * Weather icons by forecast icon code: the string "wxicon_<code>" names the icon, and the
 * drawable "wx_cond_icon_<name>" draws it.
 */
public final class WeatherIcons {

    /** The icon's name, or null for an unknown code. */
    public static String getIcon(String iconCode) {
        return ResourceCache.getConfigValue("wxicon_" + iconCode);
    }

    /** The icon's drawable, or 0 for an unknown code. */
    public static int getIconResId(String iconCode) {
        String icon = getIcon(iconCode);
        return icon != null ? ResourceCache.getResourceId("wx_cond_icon_" + icon) : 0;
    }
}

/*
 * Static helpers that read single settings from the AppConfig singleton on every call, so results
 * follow whatever configuration is loaded at that moment. Absent values become defaults: a
 * built-in list of alert-type codes, postcard style 1, false for the login URL check, or null for
 * the forecast override.
 */
package com.valteno.android.whitelabel.managers;

import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ParamMap;
import unnamed.StringUtils;

public final class ConfigHelper {
    public static List<String> getFallbackCodes() {
        List<String> result = AppConfig.getInstance().getAlertTypes();
        // Only a null result falls back to the built-in codes; an empty configured list is
        // returned as it is.
        if (result == null) {
            String[] fallbackCodes = {
                    "ffw", "bzw", "zzz", "lby", "hia", "hua", "zfy", "hiw", "bza", "ffa", "tia",
                    "ipy", "ipw", "fla", "fay", "faw", "tyw", "tra", "sby", "isw", "hfa", "lsw",
                    "hsw", "lsy", "tiw", "hfw", "fly", "flw", "faa", "trw", "tys", "tsa", "tya",
                    "cfa", "fzw", "wwy", "bsy", "sny", "hzw", "wsw", "toa", "wsa", "tow", "tsy",
                    "tsw", "sva", "lsa", "ley", "lew", "hza", "hus", "huw", "fza", "cfy", "zry",
                    "cfw", "eca", "svw", "ecw", "lea", "fry", "dws", "duy", "qqq",
            };
            result = StringUtils.toList(fallbackCodes);
        }
        return result;
    }

    public static int getPostcardStyle() {
        // The value 1 is the default passed to getInt for when postcardStyle is not set.
        return AppConfig.getInstance().getInt("postcardStyle", 1);
    }

    public static String getPolygonAlertType() {
        return AppConfig.getInstance().getString("polygonAlertType");
    }

    public static String getPolygonAlertOwner() {
        return AppConfig.getInstance().getString("polygonAlertOwner");
    }

    public static boolean hasLoginUrl() {
        // This is true whenever any loginUrl value is present; the value itself is not inspected.
        return AppConfig.getInstance().getString("loginUrl") != null;
    }

    /**
     * Returns null when there is no config map or no forecastOverride entry; otherwise the entry
     * is wrapped in a new ParamMap.
     */
    public static ParamMap getForecastOverride() {
        Map<String, Object> config = AppConfig.getInstance().getConfig();
        ParamMap override = null;
        if (config != null) {
            Object data = config.get("forecastOverride");
            if (data != null) {
                // The entry must be a map, or this cast throws ClassCastException.
                override = new ParamMap((Map<String, Object>) data);
            }
        }
        return override;
    }
}

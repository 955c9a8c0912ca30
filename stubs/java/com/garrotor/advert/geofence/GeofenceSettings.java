// Stand-in for the garrotor ad SDK's geofence settings (not served): the cleanup flag and the regions of the last query kept in the app's preferences, and how often each timer runs.
package com.garrotor.advert.geofence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class GeofenceSettings {
    private static final long MINUTE = 60 * 1000;

    private GeofenceSettings() {
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("garrotor_geofence", Context.MODE_PRIVATE);
    }

    static boolean isCleanupRequired(Context context) {
        return preferences(context).getBoolean("cleanupRequired", false);
    }

    static void setCleanupRequired(Context context, boolean required) {
        preferences(context).edit().putBoolean("cleanupRequired", required).apply();
    }

    /** The regions of the last query's answer, as its JSON array. */
    static void setRegions(Context context, String regions) {
        preferences(context).edit().putString("regions", regions).apply();
    }

    /** The regions of the last query, none before a first one. */
    static List<GeofenceRegion> getRegions(Context context) {
        try {
            return GeofenceRegion.fromJson(new JSONArray(preferences(context).getString("regions", "[]")));
        } catch (JSONException e) {
            // only an answer that could be read is kept
            return new ArrayList<GeofenceRegion>();
        }
    }

    static long getPeriodForQueryTask(Context context) {
        return 60 * MINUTE;
    }

    static long getPeriodForSortTask(Context context) {
        return 15 * MINUTE;
    }

    static long getPeriodForDispatchEventsTask(Context context) {
        return 30 * MINUTE;
    }
}

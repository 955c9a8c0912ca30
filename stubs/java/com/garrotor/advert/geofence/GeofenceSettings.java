// Stand-in for the garrotor ad SDK's geofence settings (not served): the cleanup flag kept in the app's preferences, and how often each timer runs.
package com.garrotor.advert.geofence;

import android.content.Context;
import android.content.SharedPreferences;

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

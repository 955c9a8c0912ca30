// Stand-in for the garrotor ad SDK's record of the monitored regions (not served): their ids in the geofence settings.
package com.garrotor.advert.geofence;

import android.content.Context;
import android.text.TextUtils;

class PersistIdsTask {
    private final Context context;
    private final String[] ids;

    PersistIdsTask(Context context, String[] ids) {
        this.context = context;
        this.ids = ids;
    }

    void execute() {
        GeofenceSettings.preferences(context).edit().putString("monitoredIds", TextUtils.join(",", ids)).apply();
    }
}

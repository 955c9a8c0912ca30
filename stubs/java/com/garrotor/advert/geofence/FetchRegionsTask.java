// Stand-in for the garrotor ad SDK's download of geofence regions (not served): the regions that the last QueryRegionsTask kept, none before a first query.
package com.garrotor.advert.geofence;

import android.content.Context;

class FetchRegionsTask {
    private final Context context;
    private final RegionsListener listener;

    FetchRegionsTask(Context context, RegionsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    void execute() {
        listener.onRegionsLoaded(GeofenceSettings.getRegions(context));
    }
}

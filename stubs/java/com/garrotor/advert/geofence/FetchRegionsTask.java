// Stand-in for the garrotor ad SDK's download of geofence regions (not served): the SDK's ad server is not rebuilt, so it gives none.
package com.garrotor.advert.geofence;

import android.content.Context;

import java.util.ArrayList;

class FetchRegionsTask {
    private final RegionsListener listener;

    FetchRegionsTask(Context context, RegionsListener listener) {
        this.listener = listener;
    }

    void execute() {
        listener.onRegionsLoaded(new ArrayList<GeofenceRegion>());
    }
}

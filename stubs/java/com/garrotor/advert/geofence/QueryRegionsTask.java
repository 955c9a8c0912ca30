// Stand-in for the garrotor ad SDK's query of the regions near a location (not served): the SDK's ad server is not rebuilt, so it finds none.
package com.garrotor.advert.geofence;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;

class QueryRegionsTask {
    private final QueryListener listener;

    QueryRegionsTask(Context context, Location location, QueryListener listener) {
        this.listener = listener;
    }

    void execute() {
        listener.onQueryFinished(new ArrayList<Object>());
    }
}

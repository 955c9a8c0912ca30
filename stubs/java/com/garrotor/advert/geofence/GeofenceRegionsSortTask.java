// Stand-in for the garrotor ad SDK's region sort (not served): the regions nearest the location, at most the given count.
package com.garrotor.advert.geofence;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class GeofenceRegionsSortTask {
    interface Listener {
        void onFinished(List<GeofenceRegion> regions);
    }

    private final List<GeofenceRegion> regions;
    private final Location location;
    private final int maxSize;
    private final Listener listener;

    GeofenceRegionsSortTask(List<GeofenceRegion> regions, Location location, int maxSize, Listener listener) {
        this.regions = new ArrayList<GeofenceRegion>(regions);
        this.location = location;
        this.maxSize = maxSize;
        this.listener = listener;
    }

    void execute() {
        Collections.sort(regions, new Comparator<GeofenceRegion>() {
            @Override
            public int compare(GeofenceRegion a, GeofenceRegion b) {
                return Float.compare(distance(a), distance(b));
            }
        });
        listener.onFinished(new ArrayList<GeofenceRegion>(regions.subList(0, Math.min(maxSize, regions.size()))));
    }

    private float distance(GeofenceRegion region) {
        float[] results = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), region.latitude, region.longitude, results);
        return results[0];
    }
}

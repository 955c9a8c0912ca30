// Stand-in for the garrotor ad SDK's location source (not served): the device's last known position, from any provider.
package com.garrotor.advert.geofence;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

class GeofenceLocationProvider {
    private final Context context;

    GeofenceLocationProvider(Context context) {
        this.context = context;
    }

    /** The last known position needs no updates of its own. */
    void start() {
    }

    void stop() {
    }

    Location getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    }
}

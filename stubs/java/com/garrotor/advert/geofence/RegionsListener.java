// Stand-in for the garrotor ad SDK's region list callback (not served).
package com.garrotor.advert.geofence;

import java.util.List;

interface RegionsListener {
    void onRegionsLoaded(List<GeofenceRegion> regions);
}

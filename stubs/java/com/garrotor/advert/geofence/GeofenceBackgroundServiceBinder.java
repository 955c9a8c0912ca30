// Stand-in for the garrotor ad SDK's binder of the geofence service (not served): hands a bound test the running service.
package com.garrotor.advert.geofence;

import android.os.Binder;

class GeofenceBackgroundServiceBinder extends Binder {
    final GeofenceBackgroundService service;

    GeofenceBackgroundServiceBinder(GeofenceBackgroundService service) {
        this.service = service;
    }
}

// Stand-in for the garrotor ad SDK's geofence request callback (not served).
package com.garrotor.advert.geofence;

interface GeofenceRequestListener {
    void onRequestCompleted(GeofenceRequester.RequestType type);

    void onRequestFailed(GeofenceRequester.RequestType type, Exception ex);
}

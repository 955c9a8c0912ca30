// Stand-in for the garrotor ad SDK's geofence requests to the platform (not served): the kinds of request.
package com.garrotor.advert.geofence;

final class GeofenceRequester {
    enum RequestType { REMOVE_ALL, REMOVE_LIST, ADD_LIST }

    private GeofenceRequester() {
    }
}

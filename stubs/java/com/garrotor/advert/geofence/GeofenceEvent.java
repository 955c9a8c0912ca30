// Stand-in for the garrotor ad SDK's geofence events (not served): what an event says happened, and to what.
package com.garrotor.advert.geofence;

final class GeofenceEvent {
    enum EventType { START, END }

    enum MonitoredType { REGION }

    private GeofenceEvent() {
    }
}

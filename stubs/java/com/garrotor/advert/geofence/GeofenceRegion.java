// Stand-in for the garrotor ad SDK's geofence region (not served): a point that the SDK's ad server names; regions are equal by id.
package com.garrotor.advert.geofence;

final class GeofenceRegion {
    final String id;
    final double latitude;
    final double longitude;

    GeofenceRegion(String id, double latitude, double longitude) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GeofenceRegion && id.equals(((GeofenceRegion) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}

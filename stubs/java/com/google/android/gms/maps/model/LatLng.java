// Stand-in for the Google Maps API's LatLng (play-services-maps is not served): latitude clamped to [-90, 90], longitude wrapped into [-180, 180).
package com.google.android.gms.maps.model;

/**
 * toString is Object's here, unlike the Maps API, whose LatLng prints "lat/lng:
 * (latitude,longitude)".
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = (-180.0 <= longitude && longitude < 180.0)
                ? longitude : ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LatLng
                && Double.compare(latitude, ((LatLng) other).latitude) == 0
                && Double.compare(longitude, ((LatLng) other).longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
    }
}

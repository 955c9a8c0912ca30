// Stand-in for the Google Maps API's LatLngBounds (not served): a latitude range and a longitude range that may cross the antimeridian.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        boolean inLongitude = southwest.longitude <= northeast.longitude
                ? southwest.longitude <= point.longitude && point.longitude <= northeast.longitude
                : southwest.longitude <= point.longitude || point.longitude <= northeast.longitude;
        return inLongitude && southwest.latitude <= point.latitude && point.latitude <= northeast.latitude;
    }

    public LatLng getCenter() {
        double east = northeast.longitude < southwest.longitude ? northeast.longitude + 360.0 : northeast.longitude;
        return new LatLng((southwest.latitude + northeast.latitude) / 2.0, (southwest.longitude + east) / 2.0);
    }
}

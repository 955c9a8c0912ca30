// Stand-in for the Google Maps API's GroundOverlayOptions (not served): an image stretched over geographic bounds.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    BitmapDescriptor image;
    LatLngBounds bounds;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    /** Overlays placed by bounds are not rotated, so the anchor changes nothing. */
    public GroundOverlayOptions anchor(float u, float v) {
        return this;
    }

    /** The stand-in draws overlays in the order they are added, so the z-index changes nothing. */
    public GroundOverlayOptions zIndex(float zIndex) {
        return this;
    }
}

// Stand-in for the Google Maps API's TileOverlayOptions (not served): the provider of a new tile overlay.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    /** The stand-in draws overlays in the order they are added, so the z-index changes nothing. */
    public TileOverlayOptions zIndex(float zIndex) {
        return this;
    }
}

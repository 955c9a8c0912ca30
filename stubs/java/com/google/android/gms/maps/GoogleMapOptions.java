// Stand-in for the Google Maps API's GoogleMapOptions (not served): the first camera of a MapView made in code; the stand-in map has no controls or gestures to switch.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {
    CameraPosition camera;

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        return this;
    }
}

// Stand-in for the Google Maps API's CircleOptions (not served): centre, radius in metres and colours of a new circle.
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class CircleOptions {
    LatLng center;
    double radius;
    int fillColor = Color.TRANSPARENT;
    int strokeColor = Color.BLACK;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }
}

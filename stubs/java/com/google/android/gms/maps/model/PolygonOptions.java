// Stand-in for the Google Maps API's PolygonOptions (not served): outline, holes and colours of a new polygon.
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<>();
    final List<List<LatLng>> holes = new ArrayList<>();
    float strokeWidth = 10;
    int strokeColor = Color.BLACK;
    int fillColor = Color.TRANSPARENT;

    public PolygonOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolygonOptions addHole(Iterable<LatLng> points) {
        List<LatLng> hole = new ArrayList<>();
        for (LatLng point : points) {
            hole.add(point);
        }
        holes.add(hole);
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    /** The stand-in draws shapes in the order they are added, so the z-index changes nothing. */
    public PolygonOptions zIndex(float zIndex) {
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}

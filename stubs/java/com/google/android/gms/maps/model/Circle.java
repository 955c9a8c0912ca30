// Stand-in for the Google Maps API's Circle (not served): a circle of a radius in metres on the stand-in map.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;

public final class Circle extends MapItem {
    /** Metres per degree of latitude on the sphere of the Mercator projection. */
    private static final double METRES_PER_DEGREE = 6378137.0 * Math.PI / 180.0;

    private final CircleOptions options;

    Circle(MapContent content, CircleOptions options) {
        super(content, 2);
        this.options = options;
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        Point center = projection.toScreenLocation(options.center);
        Point north = projection.toScreenLocation(new LatLng(
                options.center.latitude + options.radius / METRES_PER_DEGREE, options.center.longitude));
        Path path = new Path();
        path.addCircle(center.x, center.y, center.y - north.y, Path.Direction.CW);
        drawShape(canvas, path, options.fillColor, options.strokeColor, 10);
    }
}

// Stand-in for the Google Maps API's Polygon (not served): a filled outline with holes on the stand-in map.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;

import java.util.List;

/**
 * Only remove is offered here, unlike the Maps API's Polygon, which also reads and changes its
 * points, holes and colours.
 */
public final class Polygon extends MapItem {
    private final PolygonOptions options;

    Polygon(MapContent content, PolygonOptions options) {
        super(content, 2);
        this.options = options;
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        addRing(path, options.points, projection);
        for (List<LatLng> hole : options.holes) {
            addRing(path, hole, projection);
        }
        drawShape(canvas, path, options.fillColor, options.strokeColor, options.strokeWidth);
    }

    private static void addRing(Path path, List<LatLng> ring, Projection projection) {
        for (int i = 0; i < ring.size(); i++) {
            Point point = projection.toScreenLocation(ring.get(i));
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        path.close();
    }
}

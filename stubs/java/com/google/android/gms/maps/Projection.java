// Stand-in for the Google Maps API's Projection (not served): Web Mercator between the map view's pixels and LatLng, for one camera, view size and padding.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    /** Width of the whole world in pixels, and the camera target's place in it. */
    final double world;
    final double centerX;
    final double centerY;
    /** The screen point under the camera target: the middle of the area inside the padding. */
    final double focusX;
    final double focusY;
    /** The area inside the padding. */
    final Rect area;

    Projection(CameraPosition camera, int width, int height, Rect padding, float density) {
        world = 256 * density * Math.pow(2, camera.zoom);
        centerX = mercatorX(camera.target.longitude) * world;
        centerY = mercatorY(camera.target.latitude) * world;
        area = new Rect(padding.left, padding.top, width - padding.right, height - padding.bottom);
        focusX = area.exactCenterX();
        focusY = area.exactCenterY();
    }

    /** Longitude as a fraction of the world's width, from its west edge. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, from its north edge. */
    static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    /** The point's place on the screen, in the copy of the world nearest the camera target. */
    public Point toScreenLocation(LatLng point) {
        double dx = mercatorX(point.longitude) * world - centerX;
        dx -= world * Math.floor(dx / world + 0.5);
        return new Point((int) Math.round(focusX + dx),
                (int) Math.round(focusY + mercatorY(point.latitude) * world - centerY));
    }

    public LatLng fromScreenLocation(Point point) {
        return at(point.x, point.y);
    }

    private LatLng at(double x, double y) {
        return new LatLng(latitude((centerY + y - focusY) / world), (centerX + x - focusX) / world * 360.0 - 180.0);
    }

    /** The area inside the padding; where it is wider than the world, all longitudes. */
    public VisibleRegion getVisibleRegion() {
        LatLng southwest = at(area.left, area.bottom);
        LatLng northeast = at(area.right, area.top);
        if (area.width() >= world) {
            southwest = new LatLng(southwest.latitude, -180.0);
            northeast = new LatLng(northeast.latitude, Math.nextDown(180.0));
        }
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}

// Stand-in for the Google Maps API's Marker (not served): an icon at a position on the stand-in map, with an info window on request.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.gms.maps.Projection;

public final class Marker extends MapItem {
    /** Size of the plain dot drawn for a marker without an icon. */
    private static final int DEFAULT_SIZE_DP = 16;

    final MarkerOptions options;
    private LatLng position;
    boolean draggable;
    private float alpha = 1;

    Marker(MapContent content, MarkerOptions options) {
        super(content, 3);
        this.options = options;
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        content.changed();
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        content.changed();
    }

    public void showInfoWindow() {
        content.showInfoWindow(this);
    }

    Rect bounds(Projection projection) {
        Point point = projection.toScreenLocation(position);
        int defaultSize = Math.round(DEFAULT_SIZE_DP * content.view.getResources().getDisplayMetrics().density);
        int width = options.icon != null ? options.icon.bitmap.getWidth() : defaultSize;
        int height = options.icon != null ? options.icon.bitmap.getHeight() : defaultSize;
        int left = Math.round(point.x - options.anchorU * width);
        int top = Math.round(point.y - options.anchorV * height);
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        Rect bounds = bounds(projection);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The red colour shows only on the plain dot drawn for a marker without an icon, where the
        // real map draws its default pin.
        paint.setColor(Color.RED);
        paint.setAlpha(Math.round(255 * alpha));
        if (options.icon != null) {
            canvas.drawBitmap(options.icon.bitmap, null, bounds, paint);
        } else {
            canvas.drawOval(new RectF(bounds), paint);
        }
    }
}

// Stand-in for the Google Maps API's GroundOverlay (not served): an image stretched over its bounds on the stand-in map.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.google.android.gms.maps.Projection;

public final class GroundOverlay extends MapItem {
    private final LatLngBounds bounds;
    private BitmapDescriptor image;
    private boolean visible = true;
    private float transparency;

    GroundOverlay(MapContent content, GroundOverlayOptions options) {
        super(content, 1);
        bounds = options.bounds;
        image = options.image;
    }

    public void setImage(BitmapDescriptor image) {
        this.image = image;
        content.changed();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        content.changed();
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        content.changed();
    }

    @Override
    void draw(Canvas canvas, Projection projection) {
        // A missing image just draws nothing here; the real map refuses to add a ground overlay
        // whose options give no image.
        if (visible && image != null) {
            Point southwest = projection.toScreenLocation(bounds.southwest);
            Point northeast = projection.toScreenLocation(bounds.northeast);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAlpha(Math.round(255 * (1 - transparency)));
            canvas.drawBitmap(image.bitmap, null, new RectF(southwest.x, northeast.y, northeast.x, southwest.y), paint);
        }
    }
}

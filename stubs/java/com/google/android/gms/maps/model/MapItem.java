// Stand-in part (not in the Google Maps API): what the stand-in map keeps and draws, in one of four layers (tiles, ground overlays, shapes, markers).
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.google.android.gms.maps.Projection;

abstract class MapItem {
    final MapContent content;
    final int layer;

    MapItem(MapContent content, int layer) {
        this.content = content;
        this.layer = layer;
    }

    public void remove() {
        content.remove(this);
    }

    abstract void draw(Canvas canvas, Projection projection);

    static void drawShape(Canvas canvas, Path path, int fillColor, int strokeColor, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }
}

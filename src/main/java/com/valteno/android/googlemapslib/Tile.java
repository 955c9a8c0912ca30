package com.valteno.android.googlemapslib;

import java.util.Locale;

/**
 * One map tile of a layer list at one frame time: x and y count from the north-west corner at
 * the tile's zoom.
 */
class Tile {

    private final int x;
    private final int y;
    private final int zoom;
    private final String layer;
    private final String style;
    private final String frameTime;

    Tile(int x, int y, int zoom, String layer, String style, String frameTime) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
        this.layer = layer;
        this.style = style;
        this.frameTime = frameTime;
    }

    int getX() {
        return x;
    }

    int getY() {
        return y;
    }

    String getFrameTime() {
        return frameTime;
    }

    /**
     * The tile's place on the tile server, which also keys it in TileCache, e.g.
     * "lowaltradarcontours/default/2015-05-01T12:00:00/6/14/25.png"; a null style is "default".
     */
    String getPath() {
        return String.format(Locale.US, "%s/%s/%s/%d/%d/%d.png",
                layer, style != null ? style : "default", frameTime, zoom, x, y);
    }
}

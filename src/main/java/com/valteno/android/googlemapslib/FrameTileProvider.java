package com.valteno.android.googlemapslib;

import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gives the map the tiles of a layer list at the base layer's latest frame time, as the tile
 * service draws them. The map asks for them off the main thread.
 */
class FrameTileProvider implements TileProvider {

    private final int width;
    private final int height;
    private final String layerName;
    private final String style;
    /** Null when the base layer has no frames; then there are no tiles. */
    private final String frameTime;

    FrameTileProvider(int width, int height, String baseLayer, String layerName, String style,
                      HashMap<String, ArrayList<String>> frames) {
        this.width = width;
        this.height = height;
        this.layerName = layerName;
        this.style = style;
        ArrayList<String> times = frames.get(baseLayer);
        frameTime = times != null && !times.isEmpty() ? times.get(times.size() - 1) : null;
    }

    @Override
    public com.google.android.gms.maps.model.Tile getTile(int x, int y, int zoom) {
        byte[] data = frameTime != null
                ? TileManager.loadTile(new Tile(x, y, zoom, layerName, style, frameTime)) : null;
        return data != null ? new com.google.android.gms.maps.model.Tile(width, height, data) : null;
    }
}

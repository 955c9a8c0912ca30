package com.valteno.android.googlemapslib;

import android.support.v4.util.LruCache;

/**
 * The tile images loaded last, up to 8 MB, so that a frame is composed without loading its tiles
 * again.
 */
final class TileCache {

    private static final LruCache<String, byte[]> tiles = new LruCache<String, byte[]>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String path, byte[] data) {
            return data.length;
        }
    };

    private TileCache() {
    }

    static byte[] getTileData(Tile tile) {
        return tiles.get(tile.getPath());
    }

    static void putTileData(Tile tile, byte[] data) {
        tiles.put(tile.getPath(), data);
    }
}

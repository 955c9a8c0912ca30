package com.valteno.android.googlemapslib;

/**
 * Gets every tile that TileManager loads, with its image data, or null when it could not be had.
 */
interface TileReceiver {

    void onTileLoaded(Tile tile, byte[] tileData);
}

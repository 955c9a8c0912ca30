// Stand-in for the Google Maps API's TileProvider (not served): the map asks it for the tiles of its visible region.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}

package unnamed;

import java.util.Objects;

/**
 * Contains the TileCoordinate and zoom level of that coordinate.
 */
public class TileKey {

    /** Tile's x and y coordinates. */
    public TileCoordinate tile;
    /** Tile's zoom level. */
    public ZoomLevel zoom;

    private TileKey(TileCoordinate tile, ZoomLevel zoom) {
        this.tile = tile;
        this.zoom = zoom;
    }

    public static TileKey of(TileCoordinate tile, ZoomLevel zoom){
        return new TileKey(tile, zoom);
    }
    /**
     * Returns true if two tile keys represent the same tile coordinate and zoom level.
     */
    public static boolean sameTile(TileKey key1, TileKey key2) {
        boolean sameZoom = key1.zoom == key2.zoom
                || (key1.zoom != null && key2.zoom != null && Objects.equals(key1.zoom.getValue(), key2.zoom.getValue()));
        return (sameZoom && Objects.equals(key1.tile.x, key2.tile.x) && Objects.equals(key1.tile.y, key2.tile.y));
    }
}

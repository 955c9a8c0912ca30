package unnamed;

/**
 * Web Mercator tile arithmetic: 256-pixel tiles, the map doubling in size at each zoom level.
 */
public final class TileMath {

    public static double clip(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Width and height of the whole map in pixels, e.g. 256 at zoom 0 and 1024 at zoom 2.
     */
    public static int mapSize(ZoomLevel zoomLevel) {
        return 256 << zoomLevel.getValue();
    }
}

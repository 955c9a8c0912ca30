package unnamed;

import com.google.android.gms.maps.model.LatLng;

/**
 * A pixel coordinate is a coordinate in abstract pixel space at a given zoom
 * level, where (0, 0) is at the top left corner of the pixel world.
 */
public class PixelCoordinate {
    public Integer x;
    public Integer y;

    private PixelCoordinate(Integer x, Integer y){
        this.x = x;
        this.y = y;
    }

    public static PixelCoordinate of(Integer x, Integer y){
        return new PixelCoordinate(x,y);
    }

    public static PixelCoordinate fromLatLng(LatLng latLng, ZoomLevel zoomLevel) {
        // ±85.05112878 is where the Web Mercator projection forms a square map. Past it, y would
        // run outside 0..1.
        double lat = TileMath.clip(latLng.latitude, -85.05112878, 85.05112878);
        double lon = TileMath.clip(latLng.longitude, -180, 180);

        // x and y are fractions of the map in 0..1. For example, lat 0 and lon 0 give x = y = 0.5,
        // the map centre.
        double x = (lon + 180) / 360;
        double sinLatitude = Math.sin(lat * Math.PI / 180);
        double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);

        int mapSizeX = TileMath.mapSize(zoomLevel);
        // Adding 0.5 before the int cast rounds to the nearest pixel. The clip keeps the result
        // within 0..mapSize-1.
        Integer col = (int) (TileMath.clip(x * mapSizeX + 0.5, 0, mapSizeX - 1));
        Integer row = (int)(TileMath.clip(y * mapSizeX + 0.5, 0, mapSizeX - 1));
        return PixelCoordinate.of(col,row);
    }


}

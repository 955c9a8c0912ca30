/*
 * Converts a latitude and longitude into the 256-pixel tile that contains it, going through its
 * pixel position at a zoom level.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

public class TileCoordinate {
    public Integer x;
    public Integer y;

    private TileCoordinate(int x, int y){
        this.x = x;
        this.y = y;
    }

    public static TileCoordinate of(int x, int y){
        return new TileCoordinate(x,y);
    }

    public static TileCoordinate fromPixel(PixelCoordinate p) {
        Integer pixelsInTile = 256;
        // Integer division already truncates, so floor only rounds a whole result; pixel (300,
        // 700) gives tile (1, 2).
        return TileCoordinate.of((int)Math.floor(p.x/pixelsInTile), (int)Math.floor(p.y/pixelsInTile));
    }

    public static TileCoordinate fromLatLng(LatLng latLng, ZoomLevel zoomLevel) {
        PixelCoordinate pixel = PixelCoordinate.fromLatLng(latLng, zoomLevel);
        return TileCoordinate.fromPixel(pixel);
    }
}

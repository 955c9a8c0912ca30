package com.valteno.android.googlemapslib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.TileCoordinate;
import unnamed.ZoomLevel;

/**
 * Frame lists, Web Mercator tile arithmetic and bitmaps for the overlay layers.
 */
final class MapUtils {

    private MapUtils() {
    }

    /**
     * Parses text from the given index on, e.g. "2015-05-01T12:00:00" with
     * "yyyy-MM-dd'T'HH:mm:ss" in UTC; null when it does not match.
     */
    static Date parseDate(String text, int start, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.parse(text, new ParsePosition(start));
    }

    /** Just the frame list of one layer, or an empty map when the layer has none. */
    static HashMap<String, ArrayList<String>> framesForLayer(HashMap<String, ArrayList<String>> frames, String layer) {
        HashMap<String, ArrayList<String>> layerFrames = new HashMap<String, ArrayList<String>>();
        if (frames.containsKey(layer)) {
            layerFrames.put(layer, frames.get(layer));
        }
        return layerFrames;
    }

    /**
     * The frame times of the last count frames of the base layer (fewer when it has fewer),
     * oldest first; they key the tiles of each frame of the layer list.
     */
    static ArrayList<String> frameTimes(HashMap<String, ArrayList<String>> frames, String baseLayer,
                                        String layerName, int count) {
        ArrayList<String> times = frames.get(baseLayer);
        if (times == null) {
            return new ArrayList<String>();
        }
        List<String> last = times.subList(Math.max(0, times.size() - count), times.size());
        return new ArrayList<String>(last);
    }

    /** The same frames as frameTimes, as milliseconds since 1970 (UTC frame times). */
    static ArrayList<Long> frameTimestamps(HashMap<String, ArrayList<String>> frames, String baseLayer, int count) {
        ArrayList<Long> timestamps = new ArrayList<Long>();
        for (String time : frameTimes(frames, baseLayer, baseLayer, count)) {
            Date date = parseDate(time, 0, "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("UTC"));
            timestamps.add(date != null ? date.getTime() : 0L);
        }
        return timestamps;
    }

    /** The tile holding the point at a zoom: x counts east from 180°W, y south from the north edge. */
    static Point latLngToTile(LatLng point, int zoom) {
        TileCoordinate tile = TileCoordinate.fromLatLng(point, ZoomLevel.fromDouble((double) zoom));
        return new Point(tile.x, tile.y);
    }

    /**
     * A tile's edges as {-north, west, -south, east} in degrees, latitudes negated so that they
     * grow southwards like tile y.
     */
    static double[] tileBounds(int x, int y, int zoom) {
        double tiles = 1 << zoom;
        return new double[] {-latitude(y / tiles), x / tiles * 360.0 - 180.0,
                -latitude((y + 1) / tiles), (x + 1) / tiles * 360.0 - 180.0};
    }

    /** The latitude of a Mercator y given as a fraction of the map's height from its north edge. */
    private static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    /** Null when there is no memory for it. */
    static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Null when the data is no image or there is no memory for it. */
    static Bitmap decodeBitmap(byte[] data, int offset, int length) {
        try {
            return BitmapFactory.decodeByteArray(data, offset, length);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}

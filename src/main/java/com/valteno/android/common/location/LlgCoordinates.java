/*
 * Turns a latitude and longitude into a tile name: "LLG", then five digits of longitude minutes,
 * then five digits of latitude minutes. It also reads the south-west corner back out of such a
 * name. Encoding shifts west longitudes into 180..360, rounds the degrees to three decimals,
 * converts them to minutes and floors, so each tile spans one minute of arc each way.
 */
package com.valteno.android.common.location;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public final class LlgCoordinates
    {
    public static final double NO_VALUE = -999.0;

    /**
     * Rounds half up to three decimals, e.g. 40.7128 -> 40712.8 + 0.5 -> floor 40713 -> 40.713.
     */
    static double roundCoordinate(double degree) {
         return (int) Math.floor(degree * 1000 + 0.5) / 1000.0;
        }

    static String formatPadded(int value) {
        // Zero-pads to five digits, e.g. 2442 -> "02442", so the decoders can cut the fields at
        // the fixed offsets 3..8 and 8..13.
        return String.format(Locale.US, "%05d", value);
        }

    public static double toMinutes(double degree) {
        return roundCoordinate(degree) * 60.0;
        }


    /**
     * Maps negative longitudes into 180..360, e.g. -74.0 becomes 286.0, so west and east share one
     * positive range.
     */
    public static double normalizeLongitude(double degree) {
        if (degree < 0) {
            // Exactly 0 stays 0 and 180 stays 180, while -180 becomes 180, so both sides of the
            // antimeridian share one value.
            degree = 360.0 + degree;
            }
        return degree;
        }

    public static String encode(Location location) {
        return encode(location.getLatitude(), location.getLongitude());
        }

    public static String encode(LatLng latLng) {
        return encode(latLng.latitude, latLng.longitude);
        }

    /**
     * The south-west corner of the tile, e.g. "LLG1715902442" -> 40.7 (2442 minutes).
     */
    public static double decodeLatitude(String tileName) {
        return Integer.parseInt(tileName.substring(8, 13)) / 60.0;
        }

    /**
     * Back into -180..180, e.g. "LLG1715902442" -> 17159 minutes = 285.98 deg -> -74.02.
     */
    public static double decodeLongitude(String tileName) {
        double degree = Integer.parseInt(tileName.substring(3, 8)) / 60.0;
        return degree > 180.0 ? degree - 360.0 : degree;
        }

    /**
     * Example: 40.7128, -74.006 -> longitude 285.994 deg, 17159.64 min -> 17159; latitude 40.713
     * deg, 2442.78 min -> 2442; result "LLG1715902442".
     */
    public static String encode(double degreeLatitude, double degreeLongitude) {
        degreeLongitude = normalizeLongitude(degreeLongitude);

        double minutesLongitude = toMinutes(degreeLongitude);
        double minutesLatitude = toMinutes(degreeLatitude);

        // Floors rather than rounds, so a point falls in the tile whose south-west corner is at or
        // below it.
        int truncatedLongitude = (int) Math.floor(minutesLongitude);
        int truncatedLatitude = (int) Math.floor(minutesLatitude);

        return String.format("%s%s%s", "LLG", formatPadded(truncatedLongitude), formatPadded(truncatedLatitude));
        }
    }

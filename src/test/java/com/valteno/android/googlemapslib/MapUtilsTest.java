package com.valteno.android.googlemapslib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tile arithmetic and frame lists of the overlay layers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapUtilsTest {

    @Test
    public void pointsFallInTheTileWhoseBoundsHoldThem() {
        Point tile = MapUtils.latLngToTile(new LatLng(29.95, -90.07), 6);
        assertEquals(new Point(15, 26), tile);
        double[] bounds = MapUtils.tileBounds(15, 26, 6);
        // {-north, west, -south, east}
        assertEquals(-95.625, bounds[1], 1e-9);
        assertEquals(-90.0, bounds[3], 1e-9);
        assertEquals(-31.952, bounds[0], 1e-3);
        assertEquals(-27.059, bounds[2], 1e-3);
        assertArrayEquals(new double[] {-85.0511, -180, 85.0511, 180}, MapUtils.tileBounds(0, 0, 0), 1e-4);
        assertEquals(new Point(0, 0), MapUtils.latLngToTile(new LatLng(89, -180), 3));
        assertEquals(new Point(7, 7), MapUtils.latLngToTile(new LatLng(-89, 179.99), 3));
    }

    @Test
    public void framesAreTheLayersLastOnesOldestFirstInUtc() {
        HashMap<String, ArrayList<String>> frames = new HashMap<>();
        frames.put("lowaltradarcontours", new ArrayList<>(Arrays.asList(
                "2015-05-01T11:50:00", "2015-05-01T11:55:00", "2015-05-01T12:00:00")));
        frames.put("nwswarnings", new ArrayList<>(Arrays.asList("2015-05-01T12:00:00")));

        HashMap<String, ArrayList<String>> base = MapUtils.framesForLayer(frames, "lowaltradarcontours");
        assertEquals(1, base.size());
        assertEquals(Arrays.asList("2015-05-01T11:55:00", "2015-05-01T12:00:00"),
                MapUtils.frameTimes(base, "lowaltradarcontours", "lowaltradarcontours,nwswarnings", 2));
        assertEquals(Arrays.asList(1430481300000L, 1430481600000L),
                MapUtils.frameTimestamps(base, "lowaltradarcontours", 2));
        assertEquals(3, MapUtils.frameTimes(base, "lowaltradarcontours", "lowaltradarcontours", 6).size());
        assertEquals(0, MapUtils.frameTimes(base, "irsatellitegrid", "irsatellitegrid", 6).size());

        assertEquals(1430481600000L, MapUtils.parseDate("t=2015-05-01T12:00:00", 2,
                "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("UTC")).getTime());
        assertNull(MapUtils.parseDate("May 1", 0, "yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("UTC")));
    }
}

package com.valteno.android.googlemapslib;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The frames that an overlay layer shows when the frame list holds more than it animates, or none of
 * its base layer (MapScreenTest serves fewer frames than a layer shows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapUtilsTest {

    @Test
    public void framesAreTheLayersLastOnesOldestFirstInUtc() {
        HashMap<String, ArrayList<String>> frames = new HashMap<>();
        frames.put("lowaltradarcontours", new ArrayList<>(Arrays.asList(
                "2015-05-01T11:50:00", "2015-05-01T11:55:00", "2015-05-01T12:00:00")));
        frames.put("nwswarnings", new ArrayList<>(Arrays.asList("2015-05-01T12:00:00")));

        HashMap<String, ArrayList<String>> base = MapUtils.framesForLayer(frames, "lowaltradarcontours");
        assertEquals(Arrays.asList("2015-05-01T11:55:00", "2015-05-01T12:00:00"),
                MapUtils.frameTimes(base, "lowaltradarcontours", "lowaltradarcontours,nwswarnings", 2));
        assertEquals(Arrays.asList(1430481300000L, 1430481600000L),
                MapUtils.frameTimestamps(base, "lowaltradarcontours", 2));
        assertEquals(0, MapUtils.frameTimes(base, "irsatellitegrid", "irsatellitegrid", 6).size());
    }
}

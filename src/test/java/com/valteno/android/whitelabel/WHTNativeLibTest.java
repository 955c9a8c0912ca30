/*
 * Checks the native lightning cache through WHTNativeLib. Each test points the cache at a
 * temporary folder with lightningCacheInit, writes strikes, and reads them back with a bounds
 * query whose result carries parallel arrays of times, latitudes and longitudes.
 */
package com.valteno.android.whitelabel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valteno.android.common.maps.lightning.WDTLightningStrike;
import com.valteno.android.common.maps.lightning.WDTLightningStrikeData;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The native strike cache (libWHT) through its bindings. A JVM loads the library into one class
 * loader only, so the tests that reach it share one Robolectric sandbox: native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WHTNativeLibTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static HashSet<WDTLightningStrike> strikes(WDTLightningStrike... strikes) {
        return new HashSet<>(Arrays.asList(strikes));
    }

    /** Markers for New Orleans' box: north-east corner first, no age limit. */
    private static WDTLightningStrikeData markers(float zoom, int count) {
        // Bounds span latitudes 29.5 to 30.5 and longitudes -90.5 to -89.5; the last argument caps
        // the markers, and 0 returns all of them.
        return WHTNativeLib.getLightningMarkersForBounds(30.5, -89.5, 29.5, -90.5, zoom, 0, count);
    }

    @Test
    public void boundsQueryKeepsTheNewestStrikeOfEachCellNewestFirst() {
        WHTNativeLib.lightningCacheInit(folder.getRoot().getPath());
        // The strikes at latitude 31.0 and at longitude -91.0 lie outside the box, leaving three.
        WHTNativeLib.lightningCacheWriteStrikes(strikes(
                new WDTLightningStrike(29.95, -90.07, 1000),
                new WDTLightningStrike(29.951, -90.071, 3000),
                new WDTLightningStrike(30.3, -89.8, 2000),
                new WDTLightningStrike(31.0, -90.07, 4000),
                new WDTLightningStrike(29.95, -91.0, 5000)));
        // Written again: kept once.
        WHTNativeLib.lightningCacheWriteStrikes(strikes(new WDTLightningStrike(30.3, -89.8, 2000)));

        // At zoom 6, (29.95, -90.07) and (29.951, -90.071) share a cell and only the newer one,
        // time 3000, stays.
        WDTLightningStrikeData zoomedOut = markers(6, 0);
        assertEquals(2, zoomedOut.getCount());
        assertArrayEquals(new double[] {3000, 2000}, zoomedOut.getTimes(), 0);
        assertArrayEquals(new double[] {29.951, 30.3}, zoomedOut.getLatitudes(), 0);
        assertArrayEquals(new double[] {-90.071, -89.8}, zoomedOut.getLongitudes(), 0);

        // At zoom 18 the close pair falls in separate cells, so all three come back; a cap of 1
        // keeps only the newest.
        assertArrayEquals(new double[] {3000, 2000, 1000}, markers(18, 0).getTimes(), 0);
        assertArrayEquals(new double[] {3000}, markers(18, 1).getTimes(), 0);
    }

    @Test
    public void strikesOutlastTheProcessInTheCacheDirectoryUntilPurged() {
        File dir = folder.getRoot();
        // Initialising with and without a trailing slash reaches the same store, and the second
        // init reads the strike back.
        WHTNativeLib.lightningCacheInit(dir.getPath() + "/");
        WHTNativeLib.lightningCacheWriteStrikes(strikes(new WDTLightningStrike(29.95, -90.07, 1000)));

        WHTNativeLib.lightningCacheInit(dir.getPath());
        assertEquals(1, markers(10, 0).getCount());

        WHTNativeLib.lightningCachePurge();
        assertEquals(0, markers(10, 0).getCount());
        // The cache is still empty after a fresh init, so the purge removed the stored strikes,
        // not only those in memory.
        WHTNativeLib.lightningCacheInit(dir.getPath());
        assertEquals(0, markers(10, 0).getCount());
    }
}

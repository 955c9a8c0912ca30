/*
 * Encodes a point into a tile name built on whole minutes, and decodes back to the tile's lower
 * corner. For example, 40.7128 times 60 is 2442.77, floored to 2442 minutes, or 40.7. Likewise
 * -74.006 gives -4440.36, floored to -4441, or -74.0167, so negative values move away from zero.
 */
package com.valteno.android.common.location;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import org.junit.Test;

public class LlgCoordinatesTest {

    @Test
    public void tileNamesEncodeMinutesAndDecodeToTheTileCorner() {
        assertEquals("LLG1715902442", LlgCoordinates.encode(new LatLng(40.7128, -74.006)));
        assertEquals(40.7, LlgCoordinates.decodeLatitude("LLG1715902442"), 1e-9);
        assertEquals(-74.0167, LlgCoordinates.decodeLongitude("LLG1715902442"), 1e-4);

        String sydney = LlgCoordinates.encode(-33.87, 151.21);
        assertEquals(-33.8833, LlgCoordinates.decodeLatitude(sydney), 1e-4);
        assertEquals(151.2, LlgCoordinates.decodeLongitude(sydney), 1e-9);
    }
}

/*
 * Holds a single latitude/longitude point; BaseReport uses it for bounding boxes and copies it
 * when a report is copied.
 */
package unnamed;

import com.valteno.android.common.location.LlgCoordinates;

/** Helper class for bounding boxes */
public class CoordinatePair {
    public double latitude, longitude;

    public CoordinatePair() {
        // A new pair starts with both values set to the no-value marker rather than 0.
        latitude = longitude = LlgCoordinates.NO_VALUE;
    }

    public CoordinatePair(CoordinatePair copy) {
        this.latitude = copy.latitude;
        this.longitude = copy.longitude;
    }
}

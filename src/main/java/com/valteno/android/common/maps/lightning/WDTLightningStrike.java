package com.valteno.android.common.maps.lightning;

/**
 * One lightning strike. The native strike cache reads these fields.
 */
public class WDTLightningStrike {

    public final double latitude;
    public final double longitude;
    /** Milliseconds since 1970. */
    public final long time;

    public WDTLightningStrike(double latitude, double longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }
}

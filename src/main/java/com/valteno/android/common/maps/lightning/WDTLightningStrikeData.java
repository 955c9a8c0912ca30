package com.valteno.android.common.maps.lightning;

/**
 * The strike markers the native strike cache gives for a region, as parallel arrays: index i is
 * one marker. Times are milliseconds since 1970.
 */
public class WDTLightningStrikeData {

    private final int count;
    private final double[] latitudes;
    private final double[] longitudes;
    private final double[] times;

    public WDTLightningStrikeData(int count, double[] latitudes, double[] longitudes, double[] times) {
        this.count = count;
        this.latitudes = latitudes;
        this.longitudes = longitudes;
        this.times = times;
    }

    public int getCount() {
        return count;
    }

    public double[] getLatitudes() {
        return latitudes;
    }

    public double[] getLongitudes() {
        return longitudes;
    }

    public double[] getTimes() {
        return times;
    }
}

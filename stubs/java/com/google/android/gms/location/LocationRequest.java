// Stand-in for Google Play services' LocationRequest (not served): how often a listener wants fixes.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;

    long interval;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** The stand-in passes on the fixes of every platform provider, whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }
}

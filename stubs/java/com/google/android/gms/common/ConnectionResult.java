// Stand-in for Google Play services' ConnectionResult (not served): the result of connecting to the stand-in services.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** No failure of the stand-in can be resolved by the user. */
    public boolean hasResolution() {
        return false;
    }
}

package com.valteno.android.googlemapslib;

import java.util.Date;

/**
 * Told what an overlay layer does: frames composed so far, the date of the frame shown, and a
 * frame list that could not be loaded. May be null where a screen needs none of it.
 */
public interface OverlayListener {

    void onProgress(int current, int target);

    void onFrameDateChanged(Date date);

    void onLoadError();
}

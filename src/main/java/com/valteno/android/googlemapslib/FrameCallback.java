package com.valteno.android.googlemapslib;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

// ----------------------------------------------------------------------------
// FrameCallback
// ----------------------------------------------------------------------------

/**
 * Callback interface for animation frame data.
 */
interface FrameCallback {

    /**
     * Called when a frame is fully loaded.
     */
    public void onFrameRendered(Bitmap buffer, int frame, LatLngBounds bounds);

    /**
     * Called with the timestamps of the animation frames.
     */
    public void onTimestamps(ArrayList<Long> times);
}

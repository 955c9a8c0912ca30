package com.valteno.android.googlemapslib;

import java.util.ArrayList;
import java.util.HashMap;

// ----------------------------------------------------------------------------
// FrameListListener
// ----------------------------------------------------------------------------

/**
 * Listener interface for receiving frame information.
 */
interface FrameListListener {

    /**
     * Called with valid frame information.
     */
    public void onFramesLoaded(HashMap<String, ArrayList<String>> framesByLayer);

    /**
     * Called when the frame data cannot be loaded.
     */
    public void onFetchFailed();
}

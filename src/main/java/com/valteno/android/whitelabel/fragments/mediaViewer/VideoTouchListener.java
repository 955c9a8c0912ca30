/*
 * Touch listener that consumes every touch on the video fragment's root view and does nothing with
 * it.
 */
package com.valteno.android.whitelabel.fragments.mediaViewer;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {

    final VideoViewerFragment owner;

    VideoTouchListener(VideoViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

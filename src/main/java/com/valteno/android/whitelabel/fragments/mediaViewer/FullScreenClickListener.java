/*
 * Click handler for the full-screen button that asks VideoViewerFragment to switch between
 * portrait and landscape.
 */
package com.valteno.android.whitelabel.fragments.mediaViewer;

import android.view.View;

class FullScreenClickListener implements View.OnClickListener {

    final VideoViewerFragment videoFragment;

    FullScreenClickListener(VideoViewerFragment owner) {
        this.videoFragment = owner;
    }

    @Override
    public void onClick(View v) {
        this.videoFragment.toggleFullScreen();
    }
}

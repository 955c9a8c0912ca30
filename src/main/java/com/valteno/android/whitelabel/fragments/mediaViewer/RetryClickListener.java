/*
 * Click handler on the error message that hands the video URL to an external player through
 * VideoViewerFragment.
 */
package com.valteno.android.whitelabel.fragments.mediaViewer;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final VideoViewerFragment videoFragment;

    RetryClickListener(VideoViewerFragment owner) {
        this.videoFragment = owner;
    }


    @Override
    public void onClick(View v) {
        this.videoFragment.openInExternalPlayer();
    }
}

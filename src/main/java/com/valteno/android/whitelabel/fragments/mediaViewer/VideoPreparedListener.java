/*
 * Starts playback once the video is prepared, swapping the spinner for the full-screen button on
 * non-tablet devices.
 */
package com.valteno.android.whitelabel.fragments.mediaViewer;

import android.media.MediaPlayer;
import android.view.View;

import unnamed.ScreenUtils;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoViewerFragment videoFragment;

    VideoPreparedListener(VideoViewerFragment owner) {
        this.videoFragment = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        this.videoFragment.progressBar.setVisibility(View.GONE);
        if(ScreenUtils.isNotTablet()) {
            this.videoFragment.fullScreenButton.setVisibility(View.VISIBLE);
        }
        // Cleared so that a later toggleFullScreen call from portrait can switch to landscape.
        this.videoFragment.completed = false;
        this.videoFragment.videoView.start();
    }
}

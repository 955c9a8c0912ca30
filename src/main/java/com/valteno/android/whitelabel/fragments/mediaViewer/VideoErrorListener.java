/*
 * MediaPlayer error handler that shows the tappable retry message in the player and logs the error
 * codes.
 */
package com.valteno.android.whitelabel.fragments.mediaViewer;

import android.media.MediaPlayer;

import unnamed.AppLogger;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final VideoViewerFragment videoFragment;

    VideoErrorListener(VideoViewerFragment owner) {
        this.videoFragment = owner;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        String error = "MediaPlayer error: " + what + ", " + extra;

        this.videoFragment.showError("Error in feed");

        AppLogger.debug(error);

        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}

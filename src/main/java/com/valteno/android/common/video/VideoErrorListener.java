/*
 * On a media player error, marks the player STOPPED and sends notifyError to every listener.
 */
package com.valteno.android.common.video;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final WDTAdVideoPlayer player;
    VideoErrorListener(final WDTAdVideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        this.player.state = WDTAdVideoPlayer.PlaybackState.STOPPED;

        for (final VideoPlayback.PlaybackListener listener : this.player.listeners) {
            listener.notifyError();
        }

        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}

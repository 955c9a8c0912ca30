/*
 * When the media player finishes, it resets the player, reattaches the display surface and marks
 * the player STOPPED. Then every playback listener is told the video ended.
 */
package com.valteno.android.common.video;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final WDTAdVideoPlayer player;

    VideoCompletionListener(final WDTAdVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        this.player.stopDisplay();

        // Prepare MediaPlayer & SurfaceView for next use
        mp.reset();
        // reset() drops the display surface, so the holder is attached again for the next video.
        mp.setDisplay(this.player.getHolder());

        this.player.restoreDisplay();

        // The state is set before the listeners run, so they already see STOPPED.
        this.player.state = WDTAdVideoPlayer.PlaybackState.STOPPED;

        // Notify listeners of video end
        for (final VideoPlayback.PlaybackListener listener : this.player.listeners) {
            listener.notifyEnded();
        }
    }
}

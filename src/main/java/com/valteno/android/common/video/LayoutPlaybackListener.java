/*
 * Routes player events by the layout's adPlaying flag. While an ad is flagged, each event goes to
 * every registered IMA callback. Otherwise it goes to the layout's own playbackListener, if one is
 * set.
 */
package com.valteno.android.common.video;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

class LayoutPlaybackListener implements VideoPlayback.PlaybackListener {

    final WDTAdVideoPlayerLayout layout;

    LayoutPlaybackListener(final WDTAdVideoPlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void notifyPlay() {
        // The adPlaying check decides the target on every call, so changing the flag mid-playback
        // redirects later events at once.
        if (this.layout.adPlaying) {
            for (final VideoAdPlayer.VideoAdPlayerCallback callback : this.layout.callbacks) {
                callback.onPlay();
            }
        } else if (this.layout.playbackListener != null) {
            this.layout.playbackListener.notifyPlay();
        }
    }

    @Override
    public void notifyPause() {
        if (this.layout.adPlaying) {
            for (final VideoAdPlayer.VideoAdPlayerCallback callback : this.layout.callbacks) {
                callback.onPause();
            }
        } else if (this.layout.playbackListener != null) {
            this.layout.playbackListener.notifyPause();
        }
    }

    @Override
    public void notifyResume() {
        if (this.layout.adPlaying) {
            for (final VideoAdPlayer.VideoAdPlayerCallback callback : this.layout.callbacks) {
                callback.onResume();
            }
        } else if (this.layout.playbackListener != null) {
            this.layout.playbackListener.notifyResume();
        }

    }

    @Override
    public void notifyError() {
        // Errors reach only the ad callbacks. When no ad is flagged, the error is not passed to
        // playbackListener.
        if (this.layout.adPlaying) {
            for (final VideoAdPlayer.VideoAdPlayerCallback callback : this.layout.callbacks) {
                callback.onError();
            }
        }

    }

    @Override
    public void notifyEnded() {
        if (this.layout.adPlaying) {
            for (final VideoAdPlayer.VideoAdPlayerCallback callback : this.layout.callbacks) {
                callback.onEnded();
            }
        } else if (this.layout.playbackListener != null) {
            this.layout.playbackListener.notifyEnded();
        }
    }
}

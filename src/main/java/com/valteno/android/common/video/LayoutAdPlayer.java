/*
 * Adapts the IMA ad player interface onto the layout's video player. Loading or playing sets the
 * layout's adPlaying flag. LayoutContentProgressProvider and LayoutPlaybackListener read that flag
 * to decide whether progress and playback events belong to the ad or to the content. Ad callbacks
 * are stored in the layout's callbacks list, which LayoutPlaybackListener walks.
 */
package com.valteno.android.common.video;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

class LayoutAdPlayer implements VideoAdPlayer {

    final WDTAdVideoPlayerLayout layout;

    LayoutAdPlayer(final WDTAdVideoPlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void playAd() {
        this.layout.adPlaying = true;
        this.layout.videoPlayer.prepare();
        this.layout.videoPlayer.start();
    }

    @Override
    public void loadAd(final String mediaUrl) {
        // The flag is set at load time, so events and progress count as ad events even before
        // playAd.
        this.layout.adPlaying = true;
        this.layout.videoPlayer.setVideoPath(mediaUrl);
    }

    @Override
    public void stopAd() {
        this.layout.videoPlayer.stopPlayback();
    }

    @Override
    public void pauseAd() {
        this.layout.videoPlayer.pause();
    }

    @Override
    public void resumeAd() {
        // Resuming calls prepare() again before start(), like a fresh play.
        playAd();
    }

    @Override
    public void addCallback(final VideoAdPlayerCallback callback) {
        this.layout.callbacks.add(callback);
    }

    @Override
    public void removeCallback(final VideoAdPlayerCallback callback) {
        this.layout.callbacks.remove(callback);
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        VideoProgressUpdate ret = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        // Reports VIDEO_TIME_NOT_READY until an ad is active and the player knows its duration.
        if (this.layout.adPlaying && this.layout.videoPlayer.getDuration() > 0) {
            ret = new VideoProgressUpdate(this.layout.videoPlayer.getCurrentPosition(), this.layout.videoPlayer.getDuration());
        }

        return ret;
    }
}

/*
 * Gives the IMA SDK the position of the main content, using the same player the ad uses.
 */
package com.valteno.android.common.video;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

class LayoutContentProgressProvider implements ContentProgressProvider {

    final WDTAdVideoPlayerLayout layout;

    LayoutContentProgressProvider(final WDTAdVideoPlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        VideoProgressUpdate ret = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        // This is the mirror of LayoutAdPlayer.getAdProgress: a time is reported only while no ad
        // is flagged and the duration is positive.
        if (!this.layout.adPlaying && this.layout.videoPlayer.getDuration() > 0) {
            ret = new VideoProgressUpdate(this.layout.videoPlayer.getCurrentPosition(), this.layout.videoPlayer.getDuration());
        }

        return ret;
    }
}

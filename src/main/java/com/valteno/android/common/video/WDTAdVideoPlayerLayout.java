package com.valteno.android.common.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the video player that content and IMA ads share, the ad's callbacks, and the content's
 * playback listener.
 */
public class WDTAdVideoPlayerLayout extends FrameLayout {

    /** While set, player events go to the ad's callbacks instead of the content's listener. */
    boolean adPlaying;
    VideoPlayback videoPlayer;
    final List<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>();
    VideoPlayback.PlaybackListener playbackListener;

    public WDTAdVideoPlayerLayout(Context context) {
        super(context);
    }
}

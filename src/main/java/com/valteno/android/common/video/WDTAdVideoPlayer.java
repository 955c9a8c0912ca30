package com.valteno.android.common.video;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The surface that ad videos play on. The completion and error listeners of its MediaPlayer mark it
 * stopped and tell its playback listeners.
 */
public class WDTAdVideoPlayer extends SurfaceView {

    enum PlaybackState { STOPPED }

    PlaybackState state = PlaybackState.STOPPED;
    final List<VideoPlayback.PlaybackListener> listeners = new ArrayList<VideoPlayback.PlaybackListener>();

    public WDTAdVideoPlayer(Context context) {
        super(context);
    }

    /** Hides the surface, and with it the last frame of the video. */
    void stopDisplay() {
        setVisibility(INVISIBLE);
    }

    /** Shows the surface again for the next video. */
    void restoreDisplay() {
        setVisibility(VISIBLE);
    }
}

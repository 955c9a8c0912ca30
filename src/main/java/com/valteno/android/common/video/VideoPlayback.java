/*
 * Playback operations that the ad layout drives, plus a listener interface for the events a player
 * reports.
 */
package com.valteno.android.common.video;

public interface VideoPlayback {

    /**
     * LayoutPlaybackListener routes these events either to ad callbacks or to content listeners.
     */
    public interface PlaybackListener {
        public void notifyPlay();
        public void notifyPause();
        public void notifyResume();
        public void notifyEnded();
        public void notifyError();
    }

    public void setVideoPath(final String path);
    public void start();
    public void prepare();
    public void stopPlayback();
    public int getCurrentPosition();
    public int getDuration();
    public void pause();

    public void addListener(final PlaybackListener listener);
}

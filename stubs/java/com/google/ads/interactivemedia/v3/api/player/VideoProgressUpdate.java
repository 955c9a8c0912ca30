// Stand-in for the IMA SDK's playback position (not served): no ad loader reads it here.
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    public VideoProgressUpdate(long currentTime, long duration) {
    }
}

// Stand-in for the IMA SDK's video ad player interface (not served).
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
    void playAd();

    void loadAd(String mediaUrl);

    void stopAd();

    void pauseAd();

    void resumeAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();

    interface VideoAdPlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onError();

        void onEnded();
    }
}

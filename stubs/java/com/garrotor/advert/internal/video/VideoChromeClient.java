// Stand-in for the garrotor ad SDK's chrome client of HTML video (not served): it never shows video full screen, so it gives the video activity nothing to attach.
package com.garrotor.advert.internal.video;

import android.media.MediaPlayer;
import android.webkit.WebChromeClient;

public class VideoChromeClient extends WebChromeClient {
    private final VideoWebView webView;

    public VideoChromeClient(VideoWebView webView) {
        this.webView = webView;
    }

    public VideoWebView getWebView() {
        return webView;
    }

    public boolean hasCustomView() {
        return false;
    }

    public boolean attach(VideoActivity activity) {
        return false;
    }

    public void detach(VideoActivity activity) {
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }

    public void setVideoEventListener(VideoEventListener listener) {
    }

    public void destroy() {
    }
}

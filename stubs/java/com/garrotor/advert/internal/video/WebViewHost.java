// Stand-in for the garrotor ad SDK's host of video web views (not served).
package com.garrotor.advert.internal.video;

public interface WebViewHost {
    void attachWebView(VideoWebView webView);
}

// Stand-in for the garrotor ad SDK's video controller factory (not served): plain controllers, and the context as it is.
package com.garrotor.advert.internal.video;

import android.app.Activity;
import android.content.Context;

public final class VideoControllerFactory {
    private VideoControllerFactory() {
    }

    public static Context wrapContext(Context context) {
        return context;
    }

    public static VideoController create(Context context, VideoWebView webView) {
        return new VideoController();
    }

    public static VideoController create(Activity activity, VideoChromeClient chromeClient) {
        return new VideoController();
    }
}

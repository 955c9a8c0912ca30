// Stand-in for the garrotor ad SDK's web view client of HTML video (not served): the platform's.
package com.garrotor.advert.internal.video;

import android.webkit.WebViewClient;

public class VideoWebViewClient extends WebViewClient {
}

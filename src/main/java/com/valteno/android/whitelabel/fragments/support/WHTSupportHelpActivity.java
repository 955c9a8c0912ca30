/*
 * Web activity that loads the help page URL from the "helpUrl" config value. It shows that page
 * under a "Help" header with back, next, stop, refresh and share toolbar buttons. The web view and
 * toolbar views are handed to the base class before setupToolbar, and initWebView runs before
 * loadUrl. An app lifecycle helper is registered between onStart and onStop.
 */
package com.valteno.android.whitelabel.fragments.support;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.valteno.android.common.activity.WDTBaseWebActivity;
import com.valteno.android.common.application.AppLifecycleHelper;
import com.wvue.android.hurricane.R;

import unnamed.AppConfig;

public class WHTSupportHelpActivity extends WDTBaseWebActivity {

    private AppLifecycleHelper lifecycleHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support_help);
        lifecycleHelper = new AppLifecycleHelper();

        final WebView webView = (WebView) findViewById(R.id.webView);
        // The web view and toolbar views must be set before setupToolbar, which is called just
        // after.
        this.setWebView(webView);
        this.setToolbarViews(
                findViewById(R.id.webToolbarPanel),
                findViewById(R.id.toolbarBackButton),
                findViewById(R.id.toolbarNextButton),
                findViewById(R.id.toolbarStopButton),
                findViewById(R.id.toolbarRefreshButton),
                findViewById(R.id.toolbarShareButton));
        super.setupToolbar();

        ((TextView) findViewById(R.id.headerTextView)).setText("Help");
        // Prepares the web view before the first load below.
        initWebView();

        String url = AppConfig.getInstance().getString("helpUrl");
        loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.unregister(this);
    }
}

/*
 * Handles the toolbar's stop button by halting the WebView's current page load, without touching
 * the progress indicator.
 */
package com.valteno.android.whitelabel.fragments.web;

import android.view.View;

class StopClickListener implements View.OnClickListener {

    final WHTSimpleWebFragment fragment;


    StopClickListener(WHTSimpleWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.webView.stopLoading();
    }
}

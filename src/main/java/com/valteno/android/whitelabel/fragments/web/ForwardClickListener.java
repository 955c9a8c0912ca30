/*
 * Handles the toolbar's forward button by showing the fragment's progress indicator and then
 * stepping its WebView forward in history.
 */
package com.valteno.android.whitelabel.fragments.web;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {

    final WHTSimpleWebFragment fragment;


    ForwardClickListener(WHTSimpleWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.showProgress();
        fragment.webView.goForward();
    }
}

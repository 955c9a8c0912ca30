/*
 * Handles the toolbar's refresh button: it shows the fragment's progress indicator, then asks the
 * WebView to reload the current page.
 */
package com.valteno.android.whitelabel.fragments.web;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final WHTSimpleWebFragment fragment;


    ReloadClickListener(WHTSimpleWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.showProgress();
        fragment.webView.reload();
    }
}

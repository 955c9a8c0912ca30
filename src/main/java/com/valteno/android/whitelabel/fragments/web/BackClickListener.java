/*
 * Handles the web toolbar's back button: steps the fragment's WebView back through its history and
 * shows progress when it can, otherwise hands the press to the hosting activity's back handling.
 */
package com.valteno.android.whitelabel.fragments.web;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final WHTSimpleWebFragment fragment;


    BackClickListener(WHTSimpleWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(fragment.webView.canGoBack()) {
            this.fragment.showProgress();
            fragment.webView.goBack();
        } else {
            fragment.getActivity().onBackPressed();
        }
    }
}

/*
 * Click listener that forwards any click to the view given at construction by calling that view's
 * performClick.
 */
package com.valteno.android.whitelabel.fragments.social;

import android.view.View;

class ViewClickForwarder implements View.OnClickListener {
    final WHTSocialWeatherFragment fragment;
    final View view;

    ViewClickForwarder(WHTSocialWeatherFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.performClick();
    }
}

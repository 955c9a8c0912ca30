/*
 * Click listener that triggers refresh on the social weather fragment it was built with, whichever
 * view it is attached to.
 */
package com.valteno.android.whitelabel.fragments.social;

import android.view.View;

class WeatherRefreshClickListener implements View.OnClickListener {
    final WHTSocialWeatherFragment fragment;

    WeatherRefreshClickListener(WHTSocialWeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refresh();
    }
}

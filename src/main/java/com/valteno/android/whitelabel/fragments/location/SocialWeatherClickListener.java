/*
 * Click handler that calls openSocialWeather on the owning WHTLocationFragment; the clicked view
 * is ignored.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.view.View;

class SocialWeatherClickListener implements View.OnClickListener {

    final WHTLocationFragment owner;

    SocialWeatherClickListener(WHTLocationFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.openSocialWeather();
    }
}

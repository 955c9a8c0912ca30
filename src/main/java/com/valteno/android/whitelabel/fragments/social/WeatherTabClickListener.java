/*
 * Click handler for the weather tab: when that tab is already current it tells the conditions
 * fragment it is shown again, otherwise it forwards the click to the wrapped view.
 */
package com.valteno.android.whitelabel.fragments.social;

import android.view.View;

import com.valteno.android.whitelabel.fragments.social.tabs.ConditionsTabFragment;

class WeatherTabClickListener implements View.OnClickListener {
    final WHTSocialWeatherFragment fragment;
    final View view;

    WeatherTabClickListener(WHTSocialWeatherFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Re-selecting the weather tab shows its fragment again.
        if (fragment.currentTab == "weather") {
            // The fragment stored under "weather" must be a ConditionsTabFragment or this cast
            // throws.
            ConditionsTabFragment conditionsFragment = (ConditionsTabFragment) fragment.getTabFragment("weather");
            if (conditionsFragment != null) {
                conditionsFragment.onHiddenChanged(false);
            }
        } else {
            view.performClick();
        }
    }
}

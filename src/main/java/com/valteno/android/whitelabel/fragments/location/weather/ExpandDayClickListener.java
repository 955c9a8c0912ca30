/*
 * Closes the tablet column whose hour view is open. toggleDayView ignores null, so a tap with
 * nothing open does nothing.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.view.View;

class ExpandDayClickListener implements View.OnClickListener {

    final WeatherForecastFragment fragment;

    ExpandDayClickListener(WeatherForecastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // collapse it
        fragment.toggleDayView(fragment.openedDayView);
    }
}

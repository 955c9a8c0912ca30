/*
 * Click handler that passes taps on to WHTTabbedForecastView's tab listener when one is set;
 * otherwise the click is ignored.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.view.View;

class TabbedViewClickListener implements View.OnClickListener {

    final WHTTabbedForecastView tabbedView;

    TabbedViewClickListener(final WHTTabbedForecastView tabbedForecastView) {
        tabbedView = tabbedForecastView;
    }

    @Override
    public void onClick(View view) {
        if(tabbedView.tabListener != null) {
            tabbedView.tabListener.onTabClick(view);
        }
    }
}

/*
 * Handles a tap on a forecast day column, reading the column index from the tapped view's tag. On
 * tablets it keeps at most one column flipped to its hour view. The column recorded in
 * WeatherForecastFragment.openedDayView is closed first, unless it is the tapped one, and then the
 * tapped column is toggled. On phones it looks up that day's summary and, when the summary has
 * hourly forecasts, adds an HourlyForecastFragment full screen over the hidden parent fragment.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.view.View;

import com.valteno.android.common.dates.WDTDate;
import com.wvue.android.hurricane.R;

import java.util.List;

import unnamed.DailySummary;
import unnamed.HourlyForecast;
import unnamed.AppLogger;
import unnamed.ScreenUtils;

class DayItemClickListener implements View.OnClickListener {

    final WeatherForecastFragment fragment;

    DayItemClickListener(WeatherForecastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        WDTDate date = null;
        DailySummary dailySummary = null;
        // The tag is the column index set by setupDayView on the day name and arrow, or by
        // setupCompactDayView on the whole row. It indexes both dayViews and dates.
        Integer position = (Integer) v.getTag();

        if(ScreenUtils.isTablet()){
            AppLogger.debug("dayviewitem clicked position: " + position);

            // check if some view is already open
            if (fragment.openedDayView != null) {
                // if the current view is not the clicked view then collapse it
                if(fragment.openedDayView != fragment.dayViews.get(position)) {
                    // Tapping the open column toggles it only once, below, so it closes. With A
                    // open and B tapped, A closes here, then B opens and becomes openedDayView.
                    fragment.toggleDayView(fragment.openedDayView); // collapse it
                }
            }

            // now expand the clicked view
            fragment.toggleDayView(fragment.dayViews.get(position));

        }else{
            date = fragment.dates.get(position);

            if (date != null) {
                dailySummary = fragment.location.getMegaFeed().getDailyForDate( date );

                if(dailySummary != null){
                    List<HourlyForecast> hourlyForecastList = dailySummary.getHourlyForecasts();

                    if (hourlyForecastList != null && hourlyForecastList.size() > 0) {
                        HourlyForecastFragment hourlyForecastFragment = new HourlyForecastFragment();
                        hourlyForecastFragment.setLocationAndDate(fragment.location, date);
                        // The parent is hidden rather than removed, and the transaction goes on
                        // the back stack, so back removes the hourly page and shows the parent
                        // again.
                        fragment.getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.fadein_image, R.anim.fadeout_image,
                                        R.anim.fadein_image, R.anim.fadeout_image)
                                .add(R.id.fullScreenLayout, hourlyForecastFragment)
                                .hide(fragment.getParentFragment())
                                .addToBackStack(null)
                                .commit();
                    }
                }
            }
        }

    }
}

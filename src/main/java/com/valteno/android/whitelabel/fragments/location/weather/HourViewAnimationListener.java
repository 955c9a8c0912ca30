/*
 * Switches an hour view's visibility and touch handling at the ends of the flip animation started
 * by toggleDayView. The callbacks run on later frames, after toggleDayView has already inverted
 * holder.expanded. A false flag at start means the hour view is opening: it is shown before it
 * slides in, the arrow is hidden and touches pass through. A true flag at end means it has just
 * closed: it is hidden only once its slide is over, the arrow returns and touches on the day view
 * are consumed.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.view.View;
import android.view.animation.Animation;

import unnamed.AppLogger;

class HourViewAnimationListener implements Animation.AnimationListener {

    final WeatherForecastFragment fragment;
    final WeatherForecastFragment.DayViewHolder holder;

    HourViewAnimationListener(WeatherForecastFragment fragment, WeatherForecastFragment.DayViewHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {

        AppLogger.debug("onAnimationStart displayed: " + holder.expanded);

        if (!holder.expanded) {
            AppLogger.debug("hourView visiblility: visible");
            holder.hourView.setVisibility(View.VISIBLE);
            holder.showHourView.setVisibility(View.GONE);

            //Enable hourview touch events
            holder.dayView.setOnTouchListener(fragment.passThroughEnableListener);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        //Hide hourview at the end of animation and display hourlyforecast arrow

        AppLogger.debug("onAnimationEnd displayed: " + holder.expanded);
        if (holder.expanded) {
            AppLogger.debug("hourView visiblility: gone");
            holder.hourView.setVisibility(View.GONE);
            holder.showHourView.setVisibility(View.VISIBLE);

            //Disable hourview touch events
            holder.dayView.setOnTouchListener(fragment.passThroughDisableListener);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Touch listener put on a column's day view after its hour view closes. Returning true consumes
 * each touch, so the view's own touch handling does not run.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.view.MotionEvent;
import android.view.View;

import unnamed.AppLogger;

class PassThroughDisableListener implements View.OnTouchListener {

    final WeatherForecastFragment fragment;

    PassThroughDisableListener(WeatherForecastFragment fragment) {
        this.fragment = fragment;
    }

    //Disable hourViews Ontouch event
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppLogger.debug("mDisableTouchToPassThroughListener");
        //consume the event when hourview hidden
        return true;
    }
}

/*
 * Touch listener put on a column's day view when its hour view opens. Returning false leaves each
 * touch unconsumed, so normal handling goes on.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.view.MotionEvent;
import android.view.View;

import unnamed.AppLogger;

class PassThroughEnableListener implements View.OnTouchListener {

    final WeatherForecastFragment fragment;

    PassThroughEnableListener(WeatherForecastFragment fragment) {
        this.fragment = fragment;
    }

    //Enable hourViews onTouchEvent
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AppLogger.debug("mEnableTouchToPassThroughListener");
        //propogate the event when hourview displayed
        return false;
    }
}

/*
 * Touch listener that returns true for every event, so touches on its view are consumed and are
 * not passed on to the view's own handling or to views behind it.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {

    final WHTLocationListFragment owner;

    TouchConsumeListener(WHTLocationListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

}

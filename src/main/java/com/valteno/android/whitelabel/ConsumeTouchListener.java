/*
 * Consumes every touch by returning true; showPopup sets it on the loading popup so touches don't
 * reach the views below.
 */
package com.valteno.android.whitelabel;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final WHTMainActivity activity;

    ConsumeTouchListener(WHTMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

/*
 * Hides the activity's alert popup on any touch and consumes the event; showPopupWithClose
 * installs it so that touching the popup closes it.
 */
package com.valteno.android.whitelabel;

import android.view.MotionEvent;
import android.view.View;

class HidePopupTouchListener implements View.OnTouchListener {
    final WHTMainActivity activity;

    HidePopupTouchListener(WHTMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideAlertPopup();
        return true;
    }
}

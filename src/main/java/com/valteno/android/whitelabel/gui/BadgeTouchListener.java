package com.valteno.android.whitelabel.gui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims the badge while it is pressed. The touch itself goes on to the badge's click handling.
 */
class BadgeTouchListener implements View.OnTouchListener {

    final WHTLocationAlertBadgeButton badge;

    BadgeTouchListener(WHTLocationAlertBadgeButton badge) {
        this.badge = badge;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            badge.setAlpha(0.5f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            badge.setAlpha(1f);
        }
        return false;
    }
}

/*
 * Clears isBackPressed when run, which ends the one-second double-tap-to-exit window that
 * onBackPressed opens.
 */
package com.valteno.android.whitelabel;

class ResetBackPressRunnable implements Runnable {
    final WHTMainActivity activity;

    ResetBackPressRunnable(WHTMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isBackPressed = false;
    }
}

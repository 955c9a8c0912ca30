/*
 * Posted by onViewAlert with a three-second delay; it displays the alert and then hides the
 * loading popup. Unlike the intent path, it leaves resetting the alert count to showAlert.
 */
package com.valteno.android.whitelabel;

import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.WDTPushAlert;

class ShowMediaAlertRunnable implements Runnable {
    final WHTMainActivity activity;
    final WDTLocation location;
    final WDTPushAlert alert;

    ShowMediaAlertRunnable(WHTMainActivity activity, WDTLocation location, WDTPushAlert alert) {
        this.activity = activity;
        this.location = location;
        this.alert = alert;
    }

    @Override
    public void run() {
        activity.showAlert(location, alert);
        activity.hideAlertPopup();
    }
}

/*
 * Posted by handleIntentAlert with a three-second delay; it displays the alert for the given
 * location, resets the push alert count and hides the loading popup.
 */
package com.valteno.android.whitelabel;

import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.common.push.WDTGooglePushService;
import com.valteno.android.pushlib.WDTPushAlert;

class ShowLocationAlertRunnable implements Runnable {
    final WHTMainActivity activity;
    final WDTLocation location;
    final WDTPushAlert alert;

    ShowLocationAlertRunnable(WHTMainActivity activity, WDTLocation location, WDTPushAlert alert) {
        this.activity = activity;
        this.location = location;
        this.alert = alert;
    }

    @Override
    public void run() {
        activity.showAlert(location, alert);
        // showAlert also resets the count, so on this path the count is reset twice.
        WDTGooglePushService.resetAlertCount();
        activity.hideAlertPopup();
    }
}

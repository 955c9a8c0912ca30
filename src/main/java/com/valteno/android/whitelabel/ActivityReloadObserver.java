/*
 * Links an Observable to WHTMainActivity.loadInterface. The activity adds this observer to
 * AppConfig on resume and removes it on pause.
 */
package com.valteno.android.whitelabel;

import java.util.Observable;
import java.util.Observer;

class ActivityReloadObserver implements Observer {
    final WHTMainActivity activity;

    ActivityReloadObserver(WHTMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Reload the whole interface when notified.
        activity.loadInterface();
    }
}

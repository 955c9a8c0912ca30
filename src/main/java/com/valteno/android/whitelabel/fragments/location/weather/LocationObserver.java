/*
 * Passes java.util.Observable notices from a location on to LocationAlertListFragment, refreshing
 * its alert list only for Lightning notices and only while the application reports being in the
 * foreground.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.WDTLocation;

import java.util.Observable;
import java.util.Observer;

class LocationObserver implements Observer {

    final LocationAlertListFragment fragment;

    LocationObserver(LocationAlertListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (WDTBaseApplication.getInstance().isForeground() &&
                (WDTLocation.NotifyType)data == WDTLocation.NotifyType.Lightning) {
            fragment.refreshAlerts();
        }
    }
}

/*
 * Refreshes a CustomAlertListFragment's alerts when notified with the CustomAlerts type while the
 * application is in the foreground. Other types, and any notification arriving in the background,
 * are ignored. The data argument must be a NotifyType or null.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.WDTLocation;

import java.util.Observable;
import java.util.Observer;

class LocationUpdateObserver implements Observer {
    final CustomAlertListFragment fragment;

    LocationUpdateObserver(CustomAlertListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (WDTBaseApplication.getInstance().isForeground()) {
            WDTLocation.NotifyType nType = (WDTLocation.NotifyType) data;
            if (nType == WDTLocation.NotifyType.CustomAlerts) {
                fragment.refreshAlerts();
            }
        }
    }
}

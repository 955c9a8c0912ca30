/*
 * Watches the location manager and, only when the update reason is SELECTED, hands the manager's
 * currently selected location to the tab interface so the location tab's title is refreshed; all
 * other notifications are ignored.
 */
package com.valteno.android.whitelabel.interfaces;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;

import java.util.Observable;
import java.util.Observer;

class TabLocationObserver implements Observer {
    final WHTTabInterface tabInterface;

    TabLocationObserver(WHTTabInterface tabInterface) {
        this.tabInterface = tabInterface;
    }

    @Override
    public void update(Observable observable, Object o) {
        // instanceof is false for null, so a notification without an argument is ignored rather
        // than compared.
        if (o instanceof LocationManager.UpdateReason && ((LocationManager.UpdateReason) o) == LocationManager.UpdateReason.SELECTED) {
            WDTLocation selected = LocationManager.getInstance().getSelected();
            tabInterface.onLocationSelected(selected);
        }
    }
}

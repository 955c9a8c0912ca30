/*
 * Handles location manager updates by passing the update reason to the sidebar and then rebuilding
 * its list. Data that is not an UpdateReason is ignored.
 */
package com.valteno.android.whitelabel.interfaces.sidebar;

import com.valteno.android.common.location.LocationManager;

import java.util.Observable;
import java.util.Observer;

class SidebarLocationObserver implements Observer {
    final WHTSidebarInterface sidebarInterface;

    SidebarLocationObserver(WHTSidebarInterface sidebarInterface) {
        this.sidebarInterface = sidebarInterface;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof LocationManager.UpdateReason) {
            LocationManager.UpdateReason updateReason = (LocationManager.UpdateReason)data;

            // The mode change runs before refreshList, so the rebuilt list is built after it.
            sidebarInterface.onLocationModeChanged(updateReason);
            sidebarInterface.refreshList();
        }
    }
}

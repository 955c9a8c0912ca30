/*
 * Refreshes the sidebar list when a location notification reports megafeed, alert, custom alert or
 * lightning data. Refreshes happen only while the app is in the foreground and the sidebar
 * fragment is active.
 */
package com.valteno.android.whitelabel.interfaces.sidebar;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.WDTLocation;

import java.util.Observable;
import java.util.Observer;

import unnamed.AlertUtil;

class SidebarAlertObserver implements Observer {
    final WHTSidebarInterface sidebarInterface;

    SidebarAlertObserver(WHTSidebarInterface sidebarInterface) {
        this.sidebarInterface = sidebarInterface;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (WDTBaseApplication.getInstance().isForeground() && AlertUtil.isFragmentActive(sidebarInterface)) {
            // The cast expects every notification reaching this observer to carry a NotifyType;
            // other data would throw ClassCastException.
            WDTLocation.NotifyType notifyType = (WDTLocation.NotifyType)data;

            if (notifyType == WDTLocation.NotifyType.MegaFeed ||
                    notifyType == WDTLocation.NotifyType.Alert ||
                    notifyType == WDTLocation.NotifyType.CustomAlerts ||
                    notifyType == WDTLocation.NotifyType.Lightning) {
                sidebarInterface.refreshList();
            }
        }
    }
}

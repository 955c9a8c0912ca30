/*
 * Forwards a change in the custom alerts feed to the owning location's observers. It marks the
 * location changed first, because Observable.notifyObservers otherwise delivers nothing.
 */
package com.valteno.android.common.location;

import java.util.Observable;

import unnamed.Refresher;

class CustomAlertsListener implements Refresher.RefresherListener {
    final WDTLocation location;

    CustomAlertsListener(WDTLocation location) {
        this.location = location;
    }//-constructor

    @Override
    public void onChanged(Observable observed, Object data) {
        location.setChanged();
        location.notifyObservers(WDTLocation.NotifyType.CustomAlerts);
    }//onChanged:
}//-class CustomAlertsListener

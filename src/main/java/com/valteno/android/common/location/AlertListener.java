/*
 * When the alerts feed it is registered on reports a change, recomputes the location's active
 * alert types, then marks it changed and notifies observers with Alert.
 */
package com.valteno.android.common.location;

import java.util.Observable;

import unnamed.Refresher;

class AlertListener implements Refresher.RefresherListener {
    final WDTLocation location;

    AlertListener(WDTLocation location) {
        this.location = location;
    }//-constructor

    @Override
    public void onChanged(Observable observed, Object data) {
        location.refreshActiveAlertIds();
        location.setChanged();
        location.notifyObservers(WDTLocation.NotifyType.Alert);
    }//onChanged:

}//-class AlertListener

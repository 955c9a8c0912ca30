/*
 * Relays forecast feed changes to the owning location's observers with the MegaFeed type, calling
 * setChanged first so that notifyObservers actually delivers.
 */
package com.valteno.android.common.location;

import java.util.Observable;

import unnamed.Refresher;

class MegaFeedListener implements Refresher.RefresherListener {
    final WDTLocation location;

    MegaFeedListener(WDTLocation location) {
        this.location = location;
    }//-constructor

    @Override
    public void onChanged(Observable observed, Object data) {
        location.setChanged();
        location.notifyObservers(WDTLocation.NotifyType.MegaFeed);
    }//onChanged:
}//-class MegaFeedListener

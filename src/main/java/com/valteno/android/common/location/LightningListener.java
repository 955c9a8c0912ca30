/*
 * Forwards a change in the lightning feed to the owning location's observers, tagged Lightning. It
 * calls setChanged first, since Observable.notifyObservers otherwise delivers nothing.
 */
package com.valteno.android.common.location;

import java.util.Observable;

import unnamed.Refresher;

class LightningListener implements Refresher.RefresherListener {
    final WDTLocation location;

    LightningListener(WDTLocation location) {
        this.location = location;
    }//-constructor

    @Override
    public void onChanged(Observable observed, Object data) {
        location.setChanged();
        location.notifyObservers(WDTLocation.NotifyType.Lightning);
    }//onChanged:

}//-class LightningListener

/*
 * Runnable that makes the WHTLocationFragment observe its location field again each time it runs.
 */
package com.valteno.android.whitelabel.fragments.location;

class RefreshLocationRunnable implements Runnable {

    final WHTLocationFragment owner;

    RefreshLocationRunnable(WHTLocationFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.observeLocation(owner.location);
    }

}

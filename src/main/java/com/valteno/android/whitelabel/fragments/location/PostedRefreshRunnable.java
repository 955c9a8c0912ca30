/*
 * Runnable that schedules the owner's listRefreshRunnable on refreshHandler after refreshDelay,
 * then selects the primary location.
 */
package com.valteno.android.whitelabel.fragments.location;

class PostedRefreshRunnable implements Runnable {

    final WHTLocationListFragment owner;

    PostedRefreshRunnable(WHTLocationListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        owner.refreshHandler.postDelayed(owner.listRefreshRunnable, owner.refreshDelay);
        owner.selectPrimaryLocation();
    }

}

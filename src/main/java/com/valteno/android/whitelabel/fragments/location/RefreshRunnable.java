package com.valteno.android.whitelabel.fragments.location;

/**
 * When run, observes the fragment's present location again.
 */
class RefreshRunnable implements Runnable {

    final WHTLocationFragment owner;

    RefreshRunnable(WHTLocationFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.observeLocation(owner.location);
    }

}

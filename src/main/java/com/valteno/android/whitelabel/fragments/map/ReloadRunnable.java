/*
 * Timer task that rebuilds the fragment's weather overlay and controllers, and restarts its
 * timers.
 */
package com.valteno.android.whitelabel.fragments.map;

class ReloadRunnable implements Runnable {

    final BaseMapFragment fragment;

    ReloadRunnable(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshOverlays();
    }
}

/*
 * Timer task that asks the fragment to refresh its ops hazard polygons and alert markers.
 */
package com.valteno.android.whitelabel.fragments.map;

class OpsUpdateRunnable implements Runnable {

    final BaseMapFragment fragment;

    OpsUpdateRunnable(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateOpsOverlays();
    }
}

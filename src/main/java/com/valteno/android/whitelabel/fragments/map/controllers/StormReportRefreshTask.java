/*
 * Refreshes the storm feed on each timer tick. It cancels any pending load, points the feed at the
 * bounds that MapUtils.getBounds derives from the current map, and then loads, so each request
 * uses the map as it is at that tick.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import com.google.android.gms.maps.model.LatLngBounds;

import unnamed.MapUtils;

/**
 * Periodic task that requests updates from the {@link LsrFeed}.
 */
class StormReportRefreshTask implements Runnable {

    final StormReportMapController controller;

    StormReportRefreshTask(StormReportMapController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.dataSource.cancel();

        LatLngBounds bounds = MapUtils.getBounds(this.controller.clusterController.mapRef.get());
        this.controller.dataSource.setBounds(bounds);
        this.controller.dataSource.load(true);
    }
}

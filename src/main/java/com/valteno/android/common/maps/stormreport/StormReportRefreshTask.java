package com.valteno.android.common.maps.stormreport;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

import unnamed.MapUtils;

/**
 * Reloads the controller's report feed: cancel its pending load, set the map's bounds if the map still exists,
 * then load.
 */
class StormReportRefreshTask implements Runnable {

    final WDTStormReportController controller;

    StormReportRefreshTask(final WDTStormReportController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {

        this.controller.reports.cancel();

        final GoogleMap map = this.controller.mapRef.get();

        // Set map bounds
        if (map != null) {
            // Bounds are set only while the map is still alive; otherwise the load runs without
            // new bounds.
            LatLngBounds bounds = MapUtils.getBounds(map);
            this.controller.reports.setBounds(bounds);
        }

        this.controller.reports.load(true);

    }
}

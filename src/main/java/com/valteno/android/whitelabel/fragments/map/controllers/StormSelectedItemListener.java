/*
 * Stores the report that the ClusterManager reports as selected into
 * StormReportClusterController.selectedItem, which SingleStormReportInfoAdapter reads for its
 * title and time.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import unnamed.ClusterManager;
import unnamed.ReportMarker;

class StormSelectedItemListener implements ClusterManager.OnItemSelectListener<ReportMarker> {

    final StormReportClusterController controller;

    StormSelectedItemListener(StormReportClusterController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onItemSelected(ReportMarker item) {
        this.controller.selectedItem = item;
        return false;
    }
}

/*
 * Stores the cluster that the ClusterManager reports as selected into
 * StormReportClusterController.cluster, which StormClusterInfoAdapter reads to build its count
 * title.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import unnamed.Cluster;
import unnamed.ClusterManager;
import unnamed.ReportMarker;

/**
 * Controls setting the selected Cluster.
 */
class StormClusterUpdateListener implements ClusterManager.OnClusterSelectListener<ReportMarker> {

    final StormReportClusterController controller;

    StormClusterUpdateListener(StormReportClusterController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onClusterSelected(Cluster<ReportMarker> cluster) {
        // Only the latest selection is kept.
        this.controller.cluster = cluster;
        return false;
    }
}

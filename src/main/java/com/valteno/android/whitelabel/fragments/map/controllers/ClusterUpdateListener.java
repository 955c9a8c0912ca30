/*
 * Records the cluster that the ClusterManager reports as selected into
 * SocialWeatherClusterController.cluster, which ClusterInfoAdapter later reads to fill the cluster
 * info window.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import unnamed.Cluster;
import unnamed.ClusterManager;

/**
 * Controls setting the selected Cluster.
 */
class ClusterUpdateListener implements ClusterManager.OnClusterSelectListener<WeatherMarkerData> {

    final SocialWeatherClusterController controller;

    ClusterUpdateListener(SocialWeatherClusterController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onClusterSelected(Cluster<WeatherMarkerData> cluster) {
        // Overwrites any earlier selection, so only the latest cluster is kept.
        this.controller.cluster = cluster;
        return false;
    }
}

/*
 * Stores the item that the ClusterManager reports as selected into
 * SocialWeatherClusterController.selectedItem, where SingleItemInfoAdapter reads it to fill the
 * single-report info window.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import unnamed.ClusterManager;

class SelectedItemListener implements ClusterManager.OnItemSelectListener<WeatherMarkerData> {

    final SocialWeatherClusterController controller;

    SelectedItemListener(SocialWeatherClusterController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onItemSelected(WeatherMarkerData item) {
        this.controller.selectedItem = item;
        return false;
    }
}

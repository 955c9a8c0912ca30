/*
 * Handles a click on a single report by wrapping it in a one-element list and passing it to the
 * map fragment's showMedia, the same entry point that ClusterClickListener uses for groups.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import java.util.ArrayList;
import java.util.List;

import com.valteno.android.whitelabel.fragments.map.BaseMapFragment;

import unnamed.ClusterManager;
import unnamed.MediaItemProvider;

class ItemClickListener implements ClusterManager.OnItemClickListener<WeatherMarkerData> {

    final SocialWeatherClusterController controller;

    ItemClickListener(SocialWeatherClusterController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(WeatherMarkerData mediaItem) {

        List<MediaItemProvider> singleMediaList = new ArrayList<>();
        singleMediaList.add(mediaItem);
        BaseMapFragment mapListener = this.controller.listenerRef.get();
        // This step is skipped when the weakly held fragment is gone.
        if(mapListener != null) {
            mapListener.showMedia(singleMediaList);
        }
    }
}

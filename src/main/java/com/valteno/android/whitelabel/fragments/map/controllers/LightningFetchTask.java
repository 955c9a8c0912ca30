package com.valteno.android.whitelabel.fragments.map.controllers;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.valteno.android.common.maps.lightning.WDTLightningStrikeData;
import com.valteno.android.whitelabel.WHTNativeLib;

class LightningFetchTask implements Runnable {
    final CameraPosition position;
    final WHTLightningStrikeClusterer clusterer;

    LightningFetchTask(WHTLightningStrikeClusterer clusterer, LatLngBounds bounds, CameraPosition position) {
        this.clusterer = clusterer;
        this.bounds = bounds;
        this.position = position;
    }

    final LatLngBounds bounds;

    @Override
    public void run() {
        // Runs on the executor after earlier writes. currentTime and clusterLevel are read now,
        // not when queued. Longitude comes before latitude for each corner.
        WDTLightningStrikeData data = WHTNativeLib.getLightningMarkersForBounds
                (bounds.southwest.longitude,
                        bounds.southwest.latitude,
                        bounds.northeast.longitude,
                        bounds.northeast.latitude,
                        position.zoom,
                        clusterer.currentTime,
                        clusterer.clusterLevel);

        clusterer.addStrikes(data, bounds);
    }
}

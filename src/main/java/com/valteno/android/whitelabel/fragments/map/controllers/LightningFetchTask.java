/*
 * Asks the native cache for the strike markers inside the given bounds at the camera's zoom, then
 * hands the result and the same bounds to the clusterer, which posts the marker update.
 */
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
        // not when queued. The corners go north-east first, latitude before longitude.
        WDTLightningStrikeData data = WHTNativeLib.getLightningMarkersForBounds
                (bounds.northeast.latitude,
                        bounds.northeast.longitude,
                        bounds.southwest.latitude,
                        bounds.southwest.longitude,
                        position.zoom,
                        clusterer.currentTime,
                        clusterer.clusterLevel);

        // These are the bounds read when the task was queued; the add task compares them with the
        // region at posting time and skips the update if the camera has moved far.
        clusterer.addStrikes(data, bounds);
    }
}

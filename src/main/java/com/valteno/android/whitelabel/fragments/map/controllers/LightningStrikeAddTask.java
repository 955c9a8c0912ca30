/*
 * Applies a fetched batch of strikes to the map. When the camera is still near the bounds the
 * fetch was made for, stale markers are removed and a marker is added for each new strike that
 * lies in the visible region.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.valteno.android.common.maps.lightning.LightningMarker;
import com.valteno.android.common.maps.lightning.WDTLightningStrikeData;

import unnamed.Constants;

class LightningStrikeAddTask implements Runnable {
    final WHTLightningStrikeClusterer clusterer;
    final GoogleMap map;
    final LatLngBounds bounds;
    final WDTLightningStrikeData data;

    LightningStrikeAddTask(WHTLightningStrikeClusterer clusterer, GoogleMap map, LatLngBounds bounds, WDTLightningStrikeData data) {
        this.clusterer = clusterer;
        this.map = map;
        this.bounds = bounds;
        this.data = data;
    }

    @Override
    public void run() {

        LatLngBounds currentBounds = map.getProjection().getVisibleRegion().latLngBounds;

        // A batch for a region that differs by 10 degrees or more at any corner coordinate is
        // dropped.
        if (WHTLightningStrikeClusterer.isNearBounds
                (bounds, currentBounds, 10)) {

            // Drop strikes that no longer belong to the visible region.
            clusterer.updateStrikesForBounds(currentBounds);

            double[] lons = data.getLongitudes();
            double[] lats = data.getLatitudes();
            double[] times = data.getTimes();

            // The longitude, latitude and time arrays are read in parallel, with index i giving
            // one strike.
            for (int i = 0; i < data.getCount(); i++) {
                final LatLng position = new LatLng(lats[i], lons[i]);
                final String key = LightningMarker.keyFor(position);
                // A strike whose key is already present, or that lies outside the region, is
                // skipped, so repeated batches do not add a second marker at the same spot.
                if (!clusterer.strikeMarkers.containsKey(key) &&
                        currentBounds.contains(position)) {
                    LightningMarker newMark = new LightningMarker
                            (map, position, (long) times[i]);
                    // The new marker's alpha is set for the current time right away.
                    newMark.updateAlpha(Constants.now());
                    clusterer.strikeMarkers.put(key, newMark);
                }
            }
        }
    }
}

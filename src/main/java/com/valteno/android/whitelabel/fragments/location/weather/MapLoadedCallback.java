/*
 * Called when the map finishes loading; asks the map for a snapshot bitmap, which SnapshotCallback
 * turns into a shared screenshot.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import com.google.android.gms.maps.GoogleMap;

class MapLoadedCallback implements GoogleMap.OnMapLoadedCallback {

    final LocationAlertDetailFragment owner;

    MapLoadedCallback(final LocationAlertDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMapLoaded() {
        owner.map.snapshot(new SnapshotCallback(this));
    }
}

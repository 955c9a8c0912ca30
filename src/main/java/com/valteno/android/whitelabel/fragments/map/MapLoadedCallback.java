/*
 * Runs once the map has finished loading and reaches the fragment through its MapReadyCallback. It
 * re-registers the camera listener, applies the start camera, adds location markers and bottom
 * padding, and starts the overlays only when the map shows a region of non-zero size.
 */
package com.valteno.android.whitelabel.fragments.map;

import com.google.android.gms.maps.GoogleMap;

class MapLoadedCallback implements GoogleMap.OnMapLoadedCallback {

    final MapReadyCallback callback;

    MapLoadedCallback(MapReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onMapLoaded() {
        callback.fragment.map.setOnCameraChangeListener(callback.fragment);
        callback.fragment.computeCameraPosition(callback.fragment.map);
        callback.fragment.addLocationMarkers(callback.fragment.map);
        int padding = callback.fragment.getBottomPadding();
        callback.fragment.map.setPadding(0, 0, 0, padding);
        if (callback.fragment.hasVisibleRegion() == true) {
            callback.fragment.refreshOverlays();
            callback.fragment.updateOpsOverlays();
        }
    }
}

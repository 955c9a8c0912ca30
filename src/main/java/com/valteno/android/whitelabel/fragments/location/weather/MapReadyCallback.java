/*
 * Receives the asynchronously created GoogleMap, stores it on the detail fragment, and runs the
 * fragment's camera, marker, radar and overlay setup in that order. It then turns off rotation
 * gestures and the map toolbar.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

class MapReadyCallback implements OnMapReadyCallback {

    final LocationAlertDetailFragment owner;

    MapReadyCallback(final LocationAlertDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Assigned first because every following owner call reads owner.map.
        owner.map = googleMap;
        // Initializes the Maps factories such as CameraUpdateFactory before updateCamera uses
        // them.
        MapsInitializer.initialize(owner.getActivity());

        // Updating the location and type of map
        owner.updateCamera();
        owner.addLocationMarker();
        owner.updateRadarLayer();
        owner.updateOpsOverlays();

        final UiSettings settings = owner.map.getUiSettings();

        // Disable map rotation
        settings.setRotateGesturesEnabled(false);

        // Disable map toolbar
        settings.setMapToolbarEnabled(false);
    }
}

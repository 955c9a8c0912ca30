package com.valteno.android.googlemapslib;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

class MapViewReadyListener implements OnMapReadyCallback {

    final MapLayerManager manager;

    /**
     * This listener's only job is to get a reference to the map.
     */
    MapViewReadyListener(MapLayerManager owner) {
        manager = owner;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Once this runs, the create methods no longer return null for want of a map.
        manager.map = googleMap;
    }
}

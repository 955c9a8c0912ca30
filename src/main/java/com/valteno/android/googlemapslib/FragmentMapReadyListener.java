package com.valteno.android.googlemapslib;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

class FragmentMapReadyListener implements OnMapReadyCallback {

    final MapLayerManager manager;

    /**
     * This listener's only job is to get a reference to the map.
     */
    FragmentMapReadyListener(MapLayerManager owner) {
        manager = owner;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // After this assignment, overlays can be created because the manager's map is no longer
        // null.
        manager.map = googleMap;
    }
}

/*
 * Callback passed to getMapAsync that hands the ready GoogleMap to
 * LocationSearchConfirmFragment.showLocationOnMap, which centres the map and adds the draggable
 * marker.
 */
package com.valteno.android.whitelabel.fragments.location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

class MapReadyCallback implements OnMapReadyCallback {

    final LocationSearchConfirmFragment owner;

    MapReadyCallback(LocationSearchConfirmFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        owner.showLocationOnMap(googleMap);
    }

}

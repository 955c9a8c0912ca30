/*
 * Stores the ready map in the fragment, registers the fragment for camera changes, attaches the
 * MapView to the layer manager and restores the saved map type. It defers markers and overlays to
 * a MapLoadedCallback, which reaches the fragment through this object's field.
 */
package com.valteno.android.whitelabel.fragments.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.valteno.android.googlemapslib.MapLayerManager;

import unnamed.SharedPrefs;

class MapReadyCallback implements OnMapReadyCallback {

    final BaseMapFragment fragment;

    MapReadyCallback(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        fragment.map = googleMap;
        fragment.map.setOnCameraChangeListener(fragment);
        MapLayerManager.getInstance().attachMapView(fragment.mapView, fragment);
        MapsInitializer.initialize(fragment.getActivity());
        googleMap.setMapType(SharedPrefs.getInt("mapType", GoogleMap.MAP_TYPE_NORMAL));
        googleMap.setOnMapLoadedCallback(new MapLoadedCallback(this));
    }
}

/*
 * Once the map has finished loading, asks it for a bitmap snapshot, which ScreenshotReadyCallback
 * then decorates and shares.
 */
package com.valteno.android.whitelabel.fragments.map;

import com.google.android.gms.maps.GoogleMap;

class MapLoadedListener implements  GoogleMap.OnMapLoadedCallback{
    final WHTMapFragment fragment;

    MapLoadedListener(WHTMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapLoaded() {
        this.fragment.map.snapshot(new ScreenshotReadyCallback(this));
    }
}

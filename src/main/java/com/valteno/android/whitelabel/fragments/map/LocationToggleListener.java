/*
 * Shows or hides the user's location on the fragment's map when the location button is toggled.
 * The on or off state lives in the fragment's legendPending field, which each toggle flips. When
 * it turns on and a current location is known, the camera is animated to that point.
 */
package com.valteno.android.whitelabel.fragments.map;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.gui.WDTImageToggleButton;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;

class LocationToggleListener implements WDTImageToggleButton.OnToggleListener {
    final WHTMapFragment fragment;

    LocationToggleListener(WHTMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToggle(WDTImageToggleButton widget, boolean isChecked) {
        this.fragment.legendPending = !this.fragment.legendPending;
        this.fragment.map.setMyLocationEnabled(this.fragment.legendPending);
        // The map's own my-location button stays off, so this toggle button drives the feature
        // instead.
        this.fragment.map.getUiSettings().setMyLocationButtonEnabled(false);
        if (this.fragment.legendPending) {
            WDTLocation currentLocation = LocationManager.getInstance().getCurrentLocation();
            if (currentLocation != null) {
                // Two animations to the same point are started, first at zoom 13 and then at zoom
                // 10.
                this.fragment.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 13.0f));
                CameraPosition cp = new CameraPosition.Builder().target(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())).zoom(10.0f).build();
                this.fragment.map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
            }
        }
    }
}

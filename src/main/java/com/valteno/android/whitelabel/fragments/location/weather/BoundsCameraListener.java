/*
 * One-shot camera listener: on the first camera change after it is set, it refits the map to an
 * alert's bounds and then unregisters itself.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

class BoundsCameraListener implements GoogleMap.OnCameraChangeListener {

    final LocationAlertDetailFragment owner;
    final LatLngBounds bounds;

    BoundsCameraListener(final LocationAlertDetailFragment owner, LatLngBounds bounds) {
        this.owner = owner;
        this.bounds = bounds;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

        // The second argument, 10, is the padding in pixels kept between the bounds and the map
        // edges.
        owner.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
        // Clearing the listener stops this camera move from triggering the refit again.
        owner.map.setOnCameraChangeListener(null);
    }
}

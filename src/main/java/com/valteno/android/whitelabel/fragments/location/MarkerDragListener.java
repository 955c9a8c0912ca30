/*
 * Drag listener for the confirmation map's marker; only the end of a drag does anything.
 */
package com.valteno.android.whitelabel.fragments.location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerDragListener implements GoogleMap.OnMarkerDragListener {

    final LocationSearchConfirmFragment owner;

    MarkerDragListener(LocationSearchConfirmFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // Do nothing
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Writes the dropped position to the fragment's marker, which SaveLocationClickListener
        // reads when the location is saved.
        owner.marker.setPosition(marker.getPosition());
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // Do nothing
    }
}

/*
 * Observer that pushes the location manager's selected location into a WHTLocationFragment, but
 * only while the fragment is added to its activity. A SELECTED update always passes the selection
 * on. A CURRENT update passes on the new current location only when it equals the selected one, so
 * a changing device position updates the screen only while that position is the one being shown.
 */
package com.valteno.android.whitelabel.fragments.location;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;

import java.util.Observable;
import java.util.Observer;

class LocationSelectionObserver implements Observer {

    final WHTLocationFragment owner;

    LocationSelectionObserver(WHTLocationFragment fragment) {
        owner = fragment;
    }

    @Override
    public void update(Observable observable, Object data) {

        if (owner.isAdded()) {

            // Payloads that are not an UpdateReason, and any other reason, are ignored.
            if (data instanceof LocationManager.UpdateReason) {
                LocationManager.UpdateReason update = (LocationManager.UpdateReason) data;

                if (update == LocationManager.UpdateReason.SELECTED) {
                    WDTLocation selected = LocationManager
                            .getInstance()
                            .getSelected();

                    owner.setLocation(selected);
                } else if (update == LocationManager.UpdateReason.CURRENT ) {
                    WDTLocation selected = LocationManager
                            .getInstance()
                            .getSelected();
                    WDTLocation current = LocationManager
                            .getInstance()
                            .getCurrentLocation();

                    if (selected.equals(current)) {
                        owner.setLocation(current);
                    }
                }
            }
        }
    }

}

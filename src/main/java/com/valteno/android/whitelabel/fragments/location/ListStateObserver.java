/*
 * Observer that keeps a WHTLocationListFragment in step with location updates. It refreshes or
 * reselects depending on the update reason, hides the main activity's alert popup when attached,
 * and syncs the current location while nothing is selected.
 */
package com.valteno.android.whitelabel.fragments.location;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.whitelabel.WHTMainActivity;

import java.util.Observable;
import java.util.Observer;

class ListStateObserver implements Observer {

    final WHTLocationListFragment owner;

    ListStateObserver(WHTLocationListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void update(Observable observable, Object data) {

        if (data instanceof LocationManager.UpdateReason) {

            // STATIC refreshes the list, and every other UpdateReason reselects the current
            // location. Payloads that are not an UpdateReason skip both.
            if (data.equals(LocationManager.UpdateReason.STATIC)) {
                owner.refreshList();
            } else {
                owner.selectCurrentLocation();
            }
        }

        if (owner.getActivity() != null) {
            WHTMainActivity mainActivity = (WHTMainActivity) owner.getActivity();
            mainActivity.hideAlertPopup();
        }

        if (!owner.locationSelected) {
            owner.syncCurrentLocation();
        }
    }

}

/*
 * Click handler that makes the LocationManager's current location the selection in a
 * WHTLocationListFragment. When the fragment's data listener reports full-screen mode, it then
 * closes the list by popping the activity's back stack.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.view.View;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;

class CurrentLocationClickListener implements View.OnClickListener {

    final WHTLocationListFragment owner;

    CurrentLocationClickListener(WHTLocationListFragment fragment) {
        this.owner = fragment;
    }


    @Override
    public void onClick(View v) {

        // Select current location
        WDTLocation location = LocationManager.getInstance().getCurrentLocation();
        owner.setCurrentLocation(location);

        // The back stack is popped after the selection only in full-screen mode.
        if (owner.dataListener.isFullScreen() == true) {
            // Pops only the topmost back-stack entry.
            owner.getActivity().getSupportFragmentManager().popBackStack();
        }

    }

}

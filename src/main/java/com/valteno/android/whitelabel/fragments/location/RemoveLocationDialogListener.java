/*
 * Dialog button handler that removes one saved location and shows a removing popup. When the
 * removed location was the selected one, it moves the selection to the row above or to the current
 * location.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.content.DialogInterface;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.whitelabel.WHTMainActivity;

class RemoveLocationDialogListener implements DialogInterface.OnClickListener {

    final WHTLocationListFragment fragment;
    final int position;
    final WDTLocation location;

    RemoveLocationDialogListener(WHTLocationListFragment fragment, WDTLocation location, int position) {

        this.fragment = fragment;
        this.location = location;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Read before removeLocation, so the comparison below uses the selection as it stood when
        // the dialog was confirmed.
        WDTLocation selected = LocationManager.getInstance().getSelected();

        WHTMainActivity mainActivity = (WHTMainActivity) fragment.getActivity();
        mainActivity.showPopup("Removing " + location.getName() + " ...");

        LocationManager.getInstance().removeLocation(location);

        // Matching is by name, so any location that shares the selected one's name counts as
        // selected.
        if (location.getName().equals(selected.getName())) {

            // Select the previous location
            int newPosition = position - 1;
            // Position 0 has no row above, so the current-location view is clicked if a current
            // location exists; otherwise nothing is reselected. For example, removing position 3
            // selects row 2.
            if (newPosition < 0) {
                if (LocationManager.getInstance().getCurrentLocation() != null) {
                    // Select current location
                    fragment.currentLocationView.performClick();
                }
            } else {

                WDTLocation newLocation =
                        fragment.locationAdapter.getItem(newPosition);

                fragment.refreshLocation(newLocation);
                fragment.setCurrentLocation(newLocation);
            }
        }

        dialog.dismiss();
    }
}

/*
 * Save button handler that builds a new WDTLocation from the edited address text and the marker's
 * current position. It shows an adding popup, adds the location through LocationManager, and pops
 * the back stack through the entry named locationSearchFragmentTag.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.whitelabel.WHTMainActivity;

class SaveLocationClickListener implements View.OnClickListener {

    final LocationSearchConfirmFragment owner;

    SaveLocationClickListener(LocationSearchConfirmFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        WDTLocation location = new WDTLocation(owner.addressField.getText().toString(),
                owner.marker.getPosition());

        WHTMainActivity mainActivity = (WHTMainActivity) owner.getActivity();
        mainActivity.showPopup("Adding " + location.getName() + " ...");

        LocationManager.getInstance().addLocation(location);

        // POP_BACK_STACK_INCLUSIVE removes the named entry itself along with every entry above it.
        owner.getActivity().getSupportFragmentManager()
                .popBackStack("locationSearchFragmentTag",
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}

/*
 * Click handler that asks the WHTMainActivity hosting the location list to show its settings
 * screen. The cast requires the fragment to be attached to an activity of that type.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.view.View;

import com.valteno.android.whitelabel.WHTMainActivity;

class SettingsClickListener implements View.OnClickListener {

    final WHTLocationListFragment owner;

    SettingsClickListener(WHTLocationListFragment fragment) {
        this.owner = fragment;
    }


    @Override
    public void onClick(View v) {
        // Show settings fragment
        ((WHTMainActivity) owner.getActivity()).showSettingsFragment();
    }

}

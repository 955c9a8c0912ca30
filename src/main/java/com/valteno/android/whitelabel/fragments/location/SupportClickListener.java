/*
 * Click handler that asks the WHTMainActivity hosting the location list to show its support
 * screen. The cast requires the fragment to be attached to an activity of that type.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.view.View;

import com.valteno.android.whitelabel.WHTMainActivity;

class SupportClickListener implements View.OnClickListener {

    final WHTLocationListFragment owner;

    SupportClickListener(WHTLocationListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // Show support fragment
        ((WHTMainActivity) owner.getActivity()).showSupportFragment();
    }

}

/*
 * Click handler that asks the owning WHTLocationListFragment to open its add-location screen
 * through openAddLocation.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.view.View;

class ListActionClickListener implements View.OnClickListener {

    final WHTLocationListFragment owner;

    ListActionClickListener(WHTLocationListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.openAddLocation();
    }

}

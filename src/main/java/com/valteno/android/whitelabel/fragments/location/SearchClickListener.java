/*
 * Search button handler that runs LocationSearchFragment.searchLocations on the field's current
 * text.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final LocationSearchFragment owner;

    SearchClickListener(LocationSearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.searchLocations();
    }


}

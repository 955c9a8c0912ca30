package com.valteno.android.whitelabel.fragments.location.weather;

import android.view.View;

/**
 * onClick listener for use on rows of alerts listed in LocationAlertListFragment
 */
class RowClickListener implements View.OnClickListener {
    final LocationAlertListFragment fragment;

    RowClickListener(LocationAlertListFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {
        // Every row opens the lightning detail without looking at the clicked view, since
        // lightning is the only label listed.
        fragment.openLightningDetail();
    }
}

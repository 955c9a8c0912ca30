/*
 * Click handler for the share button that starts the map-load, snapshot and share chain through
 * takeSnapshotWhenLoaded.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final LocationAlertDetailFragment owner;

    ShareClickListener(final LocationAlertDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.takeSnapshotWhenLoaded();
    }
}

/*
 * Click handler for the store preview's buy button that opens the store screen through
 * LocationAlertDetailFragment.showStore.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.view.View;

class BuyClickListener implements View.OnClickListener {

    final LocationAlertDetailFragment owner;

    BuyClickListener(final LocationAlertDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showStore();
    }
}

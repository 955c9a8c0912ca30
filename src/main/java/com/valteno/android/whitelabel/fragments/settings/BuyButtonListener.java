/*
 * Sends clicks on the store preview's buy button to the fragment, which opens the store activity.
 */
package com.valteno.android.whitelabel.fragments.settings;

import android.view.View;

class BuyButtonListener implements View.OnClickListener {

    final WHTSettingsFragment fragment;

    BuyButtonListener(WHTSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openStore();
    }
}

/*
 * Handles the first read of the lightning alert subscription, where any non-null response counts
 * as enabled and checks the toggle. The change listener is attached only after that first
 * setChecked, so showing the stored state sends no request.
 */
package com.valteno.android.whitelabel.fragments.settings;

import com.valteno.android.common.gui.WDTTriStateCheckBox;
import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonObject;

class LightningAlertsCallback implements HttpRequester.RequestCallback {

    final WHTSettingsFragment fragment;
    final WDTTriStateCheckBox box;

    LightningAlertsCallback(WHTSettingsFragment fragment, WDTTriStateCheckBox box) {
        this.fragment = fragment;
        this.box = box;
    }

    @Override
    public void onResult(JsonObject response, IOException ex) {
        final boolean enabled = response != null;
        box.setChecked(enabled);
        box.setOnCheckedChangeListener(new LightningToggleListener(this));
    }
}

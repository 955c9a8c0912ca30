/*
 * Handles the server's reply when a custom alert subscription is read by key, where a non-null
 * response counts as subscribed and checks the box. The change listener is attached only after
 * that first setChecked, so restoring the state sends no request. The listener keeps this callback
 * to reach the box and the key.
 */
package com.valteno.android.whitelabel.fragments.settings;

import com.valteno.android.common.gui.WDTTriStateCheckBox;
import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonObject;

class SettingCheckCallback implements HttpRequester.RequestCallback {

    final WHTSettingsFragment fragment;
    final WDTTriStateCheckBox box;
    final String key;

    SettingCheckCallback(WHTSettingsFragment fragment, WDTTriStateCheckBox box, String key) {
        this.fragment = fragment;
        this.box = box;
        this.key = key;
    }

    @Override
    public void onResult(JsonObject response, IOException ex) {
        boolean isSubscribed = response != null;
        box.setChecked(isSubscribed);
        box.setOnCheckedChangeListener(new SettingCheckedChangeListener(this));
    }
}

/*
 * Runs when the request that enables a custom alert finishes. Whatever the reply or error, it only
 * clears the toggle's indeterminate state, reaching the box through the listener's
 * SettingCheckCallback.
 */
package com.valteno.android.whitelabel.fragments.settings;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonObject;

class ClearIndeterminateOnSubscribeCallback implements HttpRequester.RequestCallback {

    final SettingCheckedChangeListener parent;

    ClearIndeterminateOnSubscribeCallback(SettingCheckedChangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(JsonObject response, IOException ex) {
        parent.callback.box.setIndeterminate(false);
    }
}

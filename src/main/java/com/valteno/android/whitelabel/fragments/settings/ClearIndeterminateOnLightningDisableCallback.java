/*
 * Runs when the request that turns lightning alerts off finishes. Whatever the reply or error, it
 * only clears the indeterminate state of the lightning toggle, which it reaches through the
 * listener's LightningAlertsCallback.
 */
package com.valteno.android.whitelabel.fragments.settings;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonObject;

class ClearIndeterminateOnLightningDisableCallback implements HttpRequester.RequestCallback {

    final LightningToggleListener parent;

    ClearIndeterminateOnLightningDisableCallback(LightningToggleListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(JsonObject response, IOException ex) {
        parent.parent.box.setIndeterminate(false);
    }
}

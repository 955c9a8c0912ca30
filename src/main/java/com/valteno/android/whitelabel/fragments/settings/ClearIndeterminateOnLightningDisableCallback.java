package com.valteno.android.whitelabel.fragments.settings;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import unnamed.ApiResponse;

/**
 * Clears the indeterminate state whether the disable worked or failed; the response and error are
 * not read.
 */
class ClearIndeterminateOnLightningDisableCallback implements HttpRequester.RequestCallback {

    final LightningToggleListener parent;

    ClearIndeterminateOnLightningDisableCallback(LightningToggleListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(ApiResponse response, IOException ex) {
        parent.parent.box.setIndeterminate(false);
    }
}

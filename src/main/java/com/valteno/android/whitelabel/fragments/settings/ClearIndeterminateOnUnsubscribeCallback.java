package com.valteno.android.whitelabel.fragments.settings;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import unnamed.ApiResponse;

/**
 * Clears the indeterminate state whether the unsubscribe worked or failed; the response and error
 * are not read.
 */
class ClearIndeterminateOnUnsubscribeCallback implements HttpRequester.RequestCallback {

    final SettingCheckedChangeListener parent;

    ClearIndeterminateOnUnsubscribeCallback(SettingCheckedChangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(ApiResponse response, IOException ex) {
        parent.callback.box.setIndeterminate(false);
    }
}

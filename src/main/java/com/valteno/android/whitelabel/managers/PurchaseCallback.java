/*
 * First step of the lightning on-to-off change. Once registerDevice answers, it sends
 * pushManager.sendRequest, and RetryCallback turns a failure of that request into a five-minute
 * lightning retry.
 */
package com.valteno.android.whitelabel.managers;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonObject;

class PurchaseCallback implements HttpRequester.RequestCallback {
    final FeatureManager featureManager;
    final HttpRequester pushManager;
    final boolean showToast;

    PurchaseCallback(FeatureManager featureManager, HttpRequester pushManager, boolean showToast) {
        this.featureManager = featureManager;
        this.pushManager = pushManager;
        this.showToast = showToast;
    }

    @Override
    public void onResult(JsonObject response, IOException ex) {
        // A null response stops the chain here, because only RetryCallback schedules a retry.
        if (response != null) {
            pushManager.sendRequest(new RetryCallback(this));
        }
    }
}

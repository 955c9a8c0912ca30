/*
 * Handles the result of PurchaseCallback's sendRequest. It reads the manager and previous
 * lightning flag from its parent, and on an exception schedules a lightning retry.
 */
package com.valteno.android.whitelabel.managers;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonObject;

class RetryCallback implements HttpRequester.RequestCallback {
    final PurchaseCallback parent;

    RetryCallback(PurchaseCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(JsonObject response, IOException ex) {
        // A successful result ends the chain; only an exception leads to the five-minute retry.
        if (ex != null) {
            this.parent.featureManager.scheduleLightningRetry(parent.showToast);
        }
    }
}

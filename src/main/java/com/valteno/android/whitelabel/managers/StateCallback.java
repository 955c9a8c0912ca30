/*
 * Second step of turning polygon alerts off. Once readCustomAlert answers, it disables the same
 * custom alert key, and StateRetryCallback turns a failure of that request into a polygon retry.
 */
package com.valteno.android.whitelabel.managers;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonObject;

class StateCallback implements HttpRequester.RequestCallback {
    final FeatureManager featureManager;
    final HttpRequester pushManager;
    final String alertKey;
    final boolean showToast;

    StateCallback(FeatureManager featureManager, HttpRequester pushManager, String alertKey, boolean showToast) {
        this.featureManager = featureManager;
        this.pushManager = pushManager;
        this.alertKey = alertKey;
        this.showToast = showToast;
    }

    @Override
    public void onResult(JsonObject response, IOException ex) {
        // A null response ends the chain without disabling the alert or scheduling a retry.
        if (response != null) {
            pushManager.disableCustomAlert(alertKey, new StateRetryCallback(this));
        }
    }
}

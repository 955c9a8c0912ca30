/*
 * Failure handler for the push request that updateAlertTypes sends. It carries the previous
 * all-alerts flag, so a retry repeats the same comparison later.
 */
package com.valteno.android.whitelabel.managers;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonObject;

class AlertCallback implements HttpRequester.RequestCallback {
    final FeatureManager featureManager;
    final boolean showToast;

    AlertCallback(FeatureManager featureManager, boolean showToast) {
        this.featureManager = featureManager;
        this.showToast = showToast;
    }

    @Override
    public void onResult(JsonObject response, IOException ex) {
        // Only an exception schedules the five-minute retry; a success, or a call with neither
        // response nor exception, ends the chain here.
        if (ex != null) {
            featureManager.scheduleAlertTypesRetry(showToast);
        }
    }
}

/*
 * Failure handler for the setQuietHours request sent when lightning turns on. It carries the
 * previous lightning flag, so the retry repeats the same comparison later.
 */
package com.valteno.android.whitelabel.managers;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonObject;

class ErrorRetryCallback implements HttpRequester.RequestCallback {
    final FeatureManager featureManager;
    final boolean showToast;

    ErrorRetryCallback(FeatureManager featureManager, boolean showToast) {
        this.featureManager = featureManager;
        this.showToast = showToast;
    }

    @Override
    public void onResult(JsonObject response, IOException ex) {
        // Only an exception schedules the five-minute lightning retry; a successful result is
        // ignored.
        if (ex != null) {
            featureManager.scheduleLightningRetry(showToast);
        }
    }
}

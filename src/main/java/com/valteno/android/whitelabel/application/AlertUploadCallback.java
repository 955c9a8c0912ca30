/*
 * Handles the reply to the alert-type upload sent by WHTApplication.uploadAlerts. A reply without
 * an IOException sets the DataLogger upload-done flag, so later uploadAlerts calls skip the
 * request; a failure leaves the flag unset, so the next call tries again.
 */
package com.valteno.android.whitelabel.application;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonObject;
import unnamed.DataLogger;

class AlertUploadCallback implements HttpRequester.RequestCallback {
    final WHTApplication app;
    AlertUploadCallback(WHTApplication app) { this.app = app; }

    @Override
    public void onResult(JsonObject response, IOException exception) {
        boolean success = exception == null;
        if(success) {
            DataLogger.setUploadDone(true);
        }
    }

}

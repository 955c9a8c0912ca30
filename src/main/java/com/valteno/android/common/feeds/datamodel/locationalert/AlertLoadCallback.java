/*
 * Receives the alert-text request result started by WDTAlert.load, copying a successful response
 * into the alert or setting fallback text on failure. It then clears the alert's loading flag and
 * notifies the listener.
 */
package com.valteno.android.common.feeds.datamodel.locationalert;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonObject;

class AlertLoadCallback implements HttpRequester.RequestCallback {

    final WDTAlert alert;
    final WDTAlert.AlertListener listener;

    AlertLoadCallback(WDTAlert alert, WDTAlert.AlertListener listener) {
        this.alert = alert;
        this.listener = listener;
    }

    @Override
    public void onResult(JsonObject response, IOException exception) {
        boolean success = response != null && exception == null;
        if ( success )
            alert.applyResponse(response, exception);
        else {
            alert.text = "Unable to load alert text.";
            alert.alertBody = "Unable to load alert text.";
        }

        // Cleared on both paths so a later load call can request again; a null listener is
        // skipped.
        alert.loading = false;
        if ( listener != null )
            listener.onAlertLoaded(alert);
    }
}

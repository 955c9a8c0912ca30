/*
 * Adapts the push manager's answer to disableCustomAlert into the caller's RequestCallback,
 * passing result and error through unchanged; a null callback drops the answer.
 */
package com.valteno.android.pushlib;

import java.io.IOException;

import com.google.gson.JsonObject;

class DisableCustomAlertForwarder implements PushManager.ResponseCallback {
	final HttpRequester requester;
	final HttpRequester.RequestCallback callback;

	DisableCustomAlertForwarder(HttpRequester requester, HttpRequester.RequestCallback callback) {
		this.requester = requester;
		this.callback = callback;
	}

	@Override
	public void onResult(JsonObject result, IOException error) {
		if (callback != null) {
			callback.onResult(result, error);
		}
	}
}

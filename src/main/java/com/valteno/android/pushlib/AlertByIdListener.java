/*
 * Turns the HTTP body of a single-alert fetch into a JSON object for the optional callback, and
 * reports the request's error instead when parsing yields null or the request fails.
 */
package com.valteno.android.pushlib;

import com.google.gson.JsonObject;

class AlertByIdListener implements HttpRequest.ResponseListener {
	final HttpRequester requester;
	final HttpRequester.RequestCallback callback;

	AlertByIdListener(HttpRequester requester, HttpRequester.RequestCallback callback) {
		this.requester = requester;
		this.callback = callback;
	}

	@Override
	public void onSuccess(HttpRequest request, byte[] body) {
		// Decodes with the platform default charset before parsing.
		String s = new String(body);
		JsonObject json = JsonUtils.parseObject(s);
		if (json != null) {
			if (callback != null) {
				callback.onResult(json, null);
			}
		} else if (callback != null) {
			callback.onResult(null, request.getError());
		}
	}

	@Override
	public void onFailure(HttpRequest request) {
		if (callback != null) {
			callback.onResult(null, request.getError());
		}
	}
}

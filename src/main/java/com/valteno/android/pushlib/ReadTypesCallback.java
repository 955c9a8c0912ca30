package com.valteno.android.pushlib;

import java.io.IOException;

import unnamed.kl;
import unnamed.kr;

class ReadTypesCallback implements PushManager.ResponseCallback {
	final HttpRequester requester;
	final String label;

	ReadTypesCallback(HttpRequester requester, String label) { this.requester = requester; this.label = label; }

	@Override
	public void onResult(kr result, IOException error) {
		if (error == null) {
			kl types = result.e("types");

			requester.pushManager.readLocations(new ReadLocationsCallback(this, result, types));
		}
	}
}

package com.valteno.android.pushlib;

import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.kr;

class ResetDeviceCallback implements PushManager.ResponseCallback {
	final HttpRequester requester;

	ResetDeviceCallback(HttpRequester requester) {
		this.requester = requester;
	}

	@Override
	public void onResult(kr result, IOException error) {
		if (error != null) {
			if (error.getClass() == FileNotFoundException.class) {
				requester.pushManager.setDeviceUuid((String)null);
				requester.ensureDeviceCreated();
			}
		}
	}
}

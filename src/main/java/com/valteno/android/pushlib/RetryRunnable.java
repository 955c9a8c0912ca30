package com.valteno.android.pushlib;

/**
 * Built by HttpRequester, it retries the device creation. Built by PushManager, it is posted by
 * RegisterTask after a failed registration; registerWithGcm does nothing once a push token exists.
 */
class RetryRunnable implements Runnable {
	HttpRequester requester;
	PushManager manager;

	RetryRunnable(HttpRequester requester) {
		this.requester = requester;
	}

	RetryRunnable(PushManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (requester != null) {
			requester.ensureDeviceCreated();
		} else {
			this.manager.registerWithGcm();
		}
	}
}

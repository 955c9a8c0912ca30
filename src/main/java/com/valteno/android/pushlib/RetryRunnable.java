package com.valteno.android.pushlib;

class RetryRunnable implements Runnable {
	final HttpRequester requester;

	RetryRunnable(HttpRequester requester) {
		this.requester = requester;
	}

	@Override
	public void run() {
		requester.ensureDeviceCreated();
	}
}

package com.valteno.android.pushlib;

import java.util.List;

import unnamed.op;

class ListTypeCapture extends op<List<String>> {
	final DeviceCreatedCallback callback;

	ListTypeCapture(DeviceCreatedCallback callback) {
		this.callback = callback;
	}
}

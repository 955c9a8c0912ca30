/*
 * Gson type token for List of String, used to serialize the alert type names.
 */
package com.valteno.android.pushlib;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class ListTypeCapture extends TypeToken<List<String>> {
	final DeviceCreatedCallback callback;

	ListTypeCapture(DeviceCreatedCallback callback) {
		this.callback = callback;
	}
}

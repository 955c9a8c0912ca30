package com.valteno.android.pushlib;

import android.content.Context;

import com.google.gson.JsonObject;
import com.valteno.android.common.location.LocationTestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stubs.StandInServer;

/** What the push tests share: a fresh library, a data source, and the push server's records. */
public final class PushTestSupport {

	/** Starts the push library afresh: its singletons outlive Robolectric's application. */
	public static HttpRequester startLibrary(Context context) {
		resetLibrary();
		HttpRequester requester = HttpRequester.getInstance();
		requester.start(context);
		return requester;
	}

	/** Drops the library's singletons, as a new process would. */
	public static void resetLibrary() {
		LocationTestSupport.drop(HttpRequester.class, "instance");
		LocationTestSupport.drop(PushManager.class, "instance");
		PrefsHelper.prefs = null;
	}

	/** A data source with the given alert types and no locations. */
	public static HttpRequester.DataSource source(final List<String> types) {
		return new HttpRequester.DataSource() {
			public void onDeviceReady() { }
			public List<String> getAlertTypeNames() { return types; }
			public List<HashMap<String, Object>> getTileLocations() { return Collections.emptyList(); }
		};
	}

	/** Creates the device on the push server, as the app's sync does. */
	public static void createDevice(HttpRequester requester, List<String> types) throws Exception {
		requester.setDataSource(source(types));
		requester.setAuthorizationToken("key");
		requester.setStagingMode(false);
		requester.loadDevice();
		LocationTestSupport.await(() -> requester.getDeviceUuid() != null);
	}

	/** The id of the device that the push server holds, or null. */
	public static String deviceId(StandInServer server) {
		synchronized (server.push) {
			for (String key : server.push.keySet()) {
				if (key.matches("devices/[^/]+")) {
					return key.substring("devices/".length());
				}
			}
		}
		return null;
	}

	/** The saved locations' records on the push server. */
	public static List<JsonObject> locationRecords(StandInServer server) {
		List<JsonObject> records = new ArrayList<>();
		synchronized (server.push) {
			for (String key : server.push.keySet()) {
				if (key.matches("devices/[^/]+/locations/[^/]+")) {
					records.add(server.push.get(key));
				}
			}
		}
		return records;
	}

	/** The names of the saved locations on the push server. */
	public static List<String> locationNames(StandInServer server) {
		List<String> names = new ArrayList<>();
		for (JsonObject record : locationRecords(server)) {
			names.add(record.get("name").getAsString());
		}
		return names;
	}
}

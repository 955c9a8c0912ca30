package com.valteno.android.pushlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/** What the push tests share: a fresh library, a data source, and waiting for answers. */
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
		try {
			for (Class<?> singleton : new Class<?>[] {HttpRequester.class, PushManager.class}) {
				Field instance = singleton.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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
		await(() -> requester.getDeviceUuid() != null);
	}

	/** Runs the main looper until the condition holds: answers arrive from other threads. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.call());
	}
}

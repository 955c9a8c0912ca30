package com.valteno.android.whitelabel.managers;

import android.support.v4.content.LocalBroadcastManager;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.audio.TtsSpeaker;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.pushlib.HttpRequester;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Set;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;
import unnamed.AdController;
import unnamed.AnalyticsManager;
import unnamed.AppConfig;
import unnamed.SharedPrefs;
import unnamed.StoreHelper;

/**
 * A test of the started app: the server stand-in on a folder of the test's documents, and the host's
 * tracking service. The app's singletons outlive Robolectric's application, so a test class resets
 * them before its first test, and this rule after each one: the next application start builds its own.
 */
public final class SessionTestSupport extends ExternalResource {

	private final TemporaryFolder folder = new TemporaryFolder();
	public StandInServer server;

	public File docs() {
		return folder.getRoot();
	}

	@Override
	protected void before() throws Throwable {
		folder.create();
		server = StandInServer.start(folder.getRoot());
		LocationTestSupport.hostTrackingService(RuntimeEnvironment.getApplication());
	}

	@Override
	protected void after() {
		try {
			server.stop();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		folder.delete();
		reset();
	}

	public static void reset() {
		if (WDTBaseApplication.getInstance() == null) {
			return; // no application has started: nothing to reset
		}
		try {
			for (String singleton : new String[] {FeatureManager.class.getName(), LoginManager2.class.getName(),
					PushRegistrationManager.class.getName(), HttpRequester.class.getName(),
					"com.valteno.android.pushlib.PushManager", LocationManager.class.getName(), AppConfig.class.getName(),
					TtsSpeaker.class.getName(), AdController.class.getName(), AnalyticsManager.class.getName()}) {
				field(Class.forName(singleton), "instance").set(null, null);
			}
			field(Class.forName("com.valteno.android.pushlib.PrefsHelper"), "prefs").set(null, null);
			field(LocationManager.class, "service").set(null, null);
			field(LocationManager.class, "serviceBinder").set(null, null);
			field(LocationManager.class, "serviceBound").set(null, false);
			field(SharedPrefs.class, "prefs").set(null, null);
			field(LocalBroadcastManager.class, "mInstance").set(null, null);
			((Set<?>) field(StoreHelper.class, "recordedPurchases").get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A saved session starts with the next LoginManager2, as after a restart of the app. */
	public static void restartLogin() {
		try {
			field(LoginManager2.class, "instance").set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}

package com.valteno.android.common.location;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.valteno.android.common.application.WDTBaseApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.SharedPrefs;

/** The location singletons start afresh in each test: they outlive Robolectric's application. */
public final class LocationTestSupport {

	/** Until the app's own application compiles, the base application runs the location parts. */
	public static final class App extends WDTBaseApplication {
		@Override
		public Class<?> getMainActivityClass() {
			return Activity.class;
		}
	}

	private LocationTestSupport() {
	}

	/** Also SharedPrefs, which keeps the preferences of the first application it was given. */
	public static void reset() {
		try {
			Field instance = LocationManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
			Field prefs = SharedPrefs.class.getDeclaredField("prefs");
			prefs.setAccessible(true);
			prefs.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		SharedPrefs.initialize(RuntimeEnvironment.getApplication());
		LocationManager.service = null;
		LocationManager.serviceBinder = null;
		LocationManager.serviceBound = false;
	}

	/**
	 * The system's part: it runs the tracking service that the app starts, and binding reaches it
	 * (Robolectric hands a null binder otherwise).
	 */
	public static WDTLocationService hostTrackingService(Application app) {
		WDTLocationService service = Robolectric.buildService(WDTLocationService.class).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WDTLocationService.class),
				service.onBind(null));
		return service;
	}

	/** A document of the server stand-in's folder, e.g. "ws.geonames.net/searchJSON?q=Paris". */
	public static void write(File docs, String path, String text) throws Exception {
		File file = new File(docs, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Runs the main thread until the condition holds, while requests answer on their own threads (30 s
	 * at most: a loaded machine is slow to answer).
	 */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}

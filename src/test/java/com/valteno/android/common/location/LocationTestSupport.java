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
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.SharedPrefs;

/** The location singletons start afresh in each test: they outlive Robolectric's application. */
public final class LocationTestSupport {

	/**
	 * The base application alone: WHTApplication's start also starts the push library and the
	 * features, which turn on the sync of saved locations with the push server for the bundled
	 * config's alert types; these tests run the location parts by themselves.
	 */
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
		drop(LocationManager.class, "instance", "service", "serviceBinder", "serviceBound");
		drop(SharedPrefs.class, "prefs");
		SharedPrefs.initialize(RuntimeEnvironment.getApplication());
	}

	/** Static fields of the owner as a new process has them (null, or false for a flag): they outlive Robolectric's application. */
	public static void drop(Class<?> owner, String... names) {
		try {
			for (String name : names) {
				Field field = owner.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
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

	/**
	 * Lets the app's background work run out (for at most 10 s), so that what it hands the main
	 * thread reaches this test's looper, which Robolectric empties, and not a later test's, where
	 * the reset singletons would meet it.
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 10000;
		do {
			if (!appThreadBusy()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Whether a thread other than this one runs the app's code. */
	private static boolean appThreadBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (thread.getKey() != Thread.currentThread() && frame.getClassName().matches("(com\\.valteno|unnamed|com\\.garrotor)\\..*")) {
					return true;
				}
			}
		}
		return false;
	}

	/** A document of the server stand-in's folder, e.g. "ws.geonames.net/searchJSON?q=Paris". */
	public static void write(File docs, String path, String text) throws Exception {
		write(docs, path, text.getBytes(StandardCharsets.UTF_8));
	}

	public static void write(File docs, String path, byte[] data) throws Exception {
		File file = new File(docs, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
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

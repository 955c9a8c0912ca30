package com.valteno.android.common.push;

import static com.valteno.android.pushlib.PushTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.PushTestSupport;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.application.WHTApplication;
import com.valteno.android.whitelabel.managers.FeatureManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StandInServer;
import unnamed.ActivityNavigator;
import unnamed.AppConfig;
import unnamed.SharedPrefs;

/** Push registration and receipt as the app starts them, against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushFromStartTest.FreshStart.class)
public class PushFromStartTest {
	@ClassRule
	public static TemporaryFolder docs = new TemporaryFolder();
	private static StandInServer server;

	/** The app's own application, started as in a new process: singletons that earlier tests left are dropped first. */
	public static final class FreshStart extends WHTApplication {
		@Override
		public void onCreate() {
			PushTestSupport.resetLibrary();
			drop(FeatureManager.class, "instance");
			drop(LocationManager.class, "instance");
			drop(AppConfig.class, "instance");
			drop(SharedPrefs.class, "prefs");
			super.onCreate();
		}

		private static void drop(Class<?> owner, String name) {
			try {
				Field field = owner.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}

	@BeforeClass
	public static void serve() throws Exception {
		server = StandInServer.start(docs.getRoot());
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void startRegistersTheDeviceItsTokenTypesStationAndLocations() throws Exception {
		await(() -> device() != null && device().has("token") && server.push.containsKey(devicePath() + "/types"));
		assertEquals("WVUE", device().get("stationID").getAsString());
		// The free features' alert types, as a set: the library sends them in any order.
		assertEquals(new HashSet<>(Arrays.asList("TOR", "HUW")), new HashSet<>(Arrays.asList(
				new Gson().fromJson(server.push.get(devicePath() + "/types").get("types"), String[].class))));

		LocationManager.getInstance().addLocation(new WDTLocation("Austin, TX", 30.27, -97.74));
		await(() -> location("Austin, TX") != null && LocationManager.getInstance().count() == 1);
		assertEquals(location("Austin, TX").get("id").getAsString(),
				LocationManager.getInstance().getLocations().get(0).getLocationId());
	}

	@Test
	public void aPushInTheBackgroundBecomesANotificationThatOpensTheMainScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The system's part: only Google Play services may send the push broadcast.
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("payload", "{\"type\":\"wdt-custom\",\"locationId\":\"L1\",\"body\":\"Flooding on Main St\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent handed = shadowOf(app).getNextStartedService();
		assertEquals(WDTGooglePushService.class.getName(), handed.getComponent().getClassName());
		Robolectric.buildService(WDTGooglePushService.class, handed).create().get().onStartCommand(handed, 0, 1);

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(notifications).size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Flooding on Main St", shadowOf(notification).getContentText());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(WHTMainActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals(ActivityNavigator.actionName("gcmAction"), opens.getAction());
		assertEquals("L1", PushAlertHelper.getAlertFromIntent(opens).getLocationId());
	}

	private static String devicePath() {
		synchronized (server.push) {
			for (String key : server.push.keySet()) {
				if (key.matches("devices/[^/]+")) {
					return key;
				}
			}
		}
		return null;
	}

	private static JsonObject device() {
		String path = devicePath();
		return path != null ? server.push.get(path) : null;
	}

	private static JsonObject location(String name) {
		synchronized (server.push) {
			for (Map.Entry<String, JsonObject> record : server.push.entrySet()) {
				if (record.getKey().matches("devices/[^/]+/locations/[^/]+") && name.equals(record.getValue().get("name").getAsString())) {
					return record.getValue();
				}
			}
		}
		return null;
	}
}

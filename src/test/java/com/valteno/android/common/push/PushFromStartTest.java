/*
 * Starts the real application for each test, after dropping the singletons earlier tests left. It
 * follows push registration and delivery against one server kept for the whole class. The tests
 * wait for the device record, its types and a synced location. They then deliver a push payload as
 * the system would: with a main activity running it becomes a dialog, and without one a
 * notification. Either path is checked to select the location and open the alert's detail page.
 * Server records are cleared after each test, so each application registers anew.
 */
package com.valteno.android.common.push;

import static com.valteno.android.common.location.LocationTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTAlert;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.HttpRequester;
import com.valteno.android.pushlib.PushTestSupport;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.application.WHTApplication;
import com.valteno.android.whitelabel.fragments.location.weather.WHTLocationAlertDetailActivity;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.wvue.android.hurricane.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppConfig;
import unnamed.SharedPrefs;

/** Push registration and receipt as the app starts them, against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushFromStartTest.FreshStart.class)
public class PushFromStartTest {
	@ClassRule
	public static StandInDocs docs = new StandInDocs();

	/** The app's own application, started as in a new process: singletons that earlier tests left are dropped first. */
	public static final class FreshStart extends WHTApplication {
		@Override
		public void onCreate() {
			// The singletons are dropped before super.onCreate, which builds them again, so this
			// start reads nothing an earlier test left.
			PushTestSupport.resetLibrary();
			for (Class<?> singleton : new Class<?>[] {FeatureManager.class, LocationManager.class, AppConfig.class}) {
				LocationTestSupport.drop(singleton, "instance");
			}
			LocationTestSupport.drop(SharedPrefs.class, "prefs");
			// Earlier tests' activities stay registered there, and would each show the push too.
			LocationTestSupport.drop(LocalBroadcastManager.class, "mInstance");
			super.onCreate();
		}
	}

	/** Each test's application registers its own device. */
	@After
	public void forgetDevices() {
		// Clears the stored device and location records, so the next application's registration is
		// found and not this one's.
		docs.server.push.clear();
	}

	@Test
	public void startRegistersTheDeviceItsTokenTypesStationAndLocations() throws Exception {
		// Registration counts as complete once the device record has a token and a station ID and
		// the types record exists.
		await(() -> device() != null && device().has("token") && device().has("stationID")
				&& docs.server.push.containsKey(devicePath() + "/types"));
		assertEquals("WVUE", device().get("stationID").getAsString());
		// The free features' alert types, as a set: the library sends them in any order.
		assertEquals(new HashSet<>(Arrays.asList("TOR", "HUW")), new HashSet<>(Arrays.asList(
				new Gson().fromJson(docs.server.push.get(devicePath() + "/types").get("types"), String[].class))));

		// Adding a location after registration syncs it: the server gets a record with the name,
		// and the local location takes the server's id.
		LocationManager.getInstance().addLocation(new WDTLocation("Austin, TX", 30.27, -97.74));
		await(() -> location("Austin, TX") != null && LocationManager.getInstance().count() == 1);
		assertEquals(location("Austin, TX").get("id").getAsString(),
				LocationManager.getInstance().getLocations().get(0).getLocationId());
	}

	@Test
	public void aPushInTheForegroundShowsADialogWhoseViewOpensTheAlertOnItsLocationPage() throws Exception {
		WDTLocation austin = savedLocation();
		// An activity made again, as on a rotation: only the living one hears the push.
		Robolectric.buildActivity(WHTMainActivity.class).setup().pause().stop().destroy();
		Robolectric.buildActivity(WHTMainActivity.class).setup();
		// The living activity loads the location's alerts, and the push is delivered only once the
		// tile's list is in.
		await(() -> !austin.getAlerts().getAlerts().isEmpty());

		deliver(warningFor(austin));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Alert for Austin, TX", shadowOf(dialog).getTitle());
		assertEquals("Severe Thunderstorm Warning", shadowOf(dialog).getMessage());

		// The positive button is the dialog's view action; idling the looper runs what the click
		// posts before the three-second check.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertShowsTheWarning(austin);
	}

	/** After an alert dialog is dismissed with Back, the next alert shows its own message, not "Multiple Alerts". */
	@Test
	public void anAlertAfterOneDismissedWithBackShowsItsOwnDialog() throws Exception {
		WDTLocation austin = savedLocation();
		Robolectric.buildActivity(WHTMainActivity.class).setup();
		deliver(warningFor(austin));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Back dismisses the dialog without either button, and idling then runs the work the
		// dismissal posts.
		first.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		deliver(warningFor(austin).replace("Severe Thunderstorm Warning", "Tornado Warning"));
		// Waits for a different dialog object rather than for a non-null one, since the first
		// stays the latest until the second is shown.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Alert for Austin, TX", shadowOf(dialog).getTitle());
		assertEquals("Tornado Warning", shadowOf(dialog).getMessage());
		// Closed, so that a later test's alert starts a dialog of its own.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void aPushInTheBackgroundBecomesANotificationWhoseTapOpensTheAlert() throws Exception {
		// No activity is built, so the push arrives with the app in the background and becomes a
		// notification.
		WDTLocation austin = savedLocation();
		deliver(warningFor(austin));

		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(notifications).size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Severe Thunderstorm Warning", shadowOf(notification).getContentText());

		// The pending intent's saved intent is what a tap would start, and building the main
		// activity with it acts out the tap.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		WHTMainActivity activity = Robolectric.buildActivity(WHTMainActivity.class, tap).setup().get();
		// Right after the tap, the activity shows a loading message until the location's alerts
		// arrive.
		assertEquals("Loading alert for Austin, TX ...",
				((TextView) activity.findViewById(R.id.infoPopupTextView)).getText().toString());
		await(() -> !austin.getAlerts().getAlerts().isEmpty());
		assertShowsTheWarning(austin);
	}

	/** A location saved on the push server before the main screen opens, with one warning in its tile's list. */
	private static WDTLocation savedLocation() throws Exception {
		// The tracking service is reachable, and the device must have a uuid, before the location
		// is added, so the location is added to a registered device.
		LocationTestSupport.hostTrackingService(RuntimeEnvironment.getApplication());
		await(() -> HttpRequester.getInstance().getDeviceUuid() != null);
		LocationManager.getInstance().addLocation(new WDTLocation("Austin, TX", 30.27, -97.74));
		// A count of one means the add went through; the entry read back is the manager's own
		// object, used by later assertions.
		await(() -> LocationManager.getInstance().count() == 1);
		WDTLocation austin = LocationManager.getInstance().getLocations().get(0);
		// The alert list is written under this location's tile name, so it matches the document
		// the feed asks for; its bounds surround the Austin point.
		docs.write("weather.alerts-feed.example/feeds/mwr/alertlist?TN=" + austin.getTileName(),
				"{\"OUTPUT\":[{\"TYPE\":\"SVR\",\"ID\":\"LAC071-1\",\"END\":\"1917282800\",\"ICON_CODE\":\"SVR\","
				+ "\"BOUNDS\":\"30.1,-97.9,30.4,-97.6\"}]}");
		// The text document for the warning's ID, whose body the detail page must show.
		docs.write("content.alerts-feed.example/feeds/mwr/alerttext?ID=LAC071-1",
				"{\"OUTPUT\":[{\"HEADER\":\"Severe Thunderstorm Warning\",\"BODY\":\"Hail and wind over Austin.\"}]}");
		return austin;
	}

	private static String warningFor(WDTLocation location) {
		// The alertid and tile match the documents that savedLocation writes, so the app can find
		// this alert in the location's list.
		return "{\"aps\":{\"sound\":\"svr.aiff\",\"alert\":{\"alertid\":\"LAC071-1\",\"tile\":\"" + location.getTileName()
				+ "\",\"body\":\"Severe Thunderstorm Warning\"}}}";
	}

	/** The system's part: Google Play services broadcasts the push, and the service the receiver starts runs. */
	private static void deliver(String payload) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted so that the broadcast below, with the app's package as its
		// category, reaches the push receiver as it would from Play services.
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("payload", payload));
		// Idling runs the receiver, which starts a service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent handed;
		// Other services may be started too, so they are skipped until the push service's intent
		// turns up.
		do {
			handed = shadowOf(app).getNextStartedService();
		} while (!handed.getComponent().getClassName().equals(WDTGooglePushService.class.getName()));
		// Robolectric records started services without running them, so the push service is built
		// and handed the intent here.
		Robolectric.buildService(WDTGooglePushService.class, handed).create().get().onStartCommand(handed, 0, 1);
	}

	/** Three seconds after the alert is opened, the location is selected and its alert's page opens with the alert's text. */
	private static void assertShowsTheWarning(WDTLocation location) throws Exception {
		// idleFor advances the main looper's clock by three seconds, so that delayed posts run.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(location, LocationManager.getInstance().getSelected());
		// The detail activity's start can come after the selection, so its intent is awaited.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WHTLocationAlertDetailActivity.class.getName(), detail.getComponent().getClassName());
		WDTAlert alert = detail.getParcelableExtra("alert");
		assertEquals("LAC071-1", alert.getAlertId());

		// The page is built from that intent, and its body text loads from the alerttext document.
		Activity page = Robolectric.buildActivity(WHTLocationAlertDetailActivity.class, detail).setup().get();
		TextView body = (TextView) page.findViewById(R.id.alertBody);
		await(() -> body.getText().toString().contains("Hail and wind over Austin."));
	}

	/**
	 * The device's key in the server's push records, from the id that PushTestSupport reads.
	 */
	private static String devicePath() {
		return "devices/" + PushTestSupport.deviceId(docs.server);
	}

	private static JsonObject device() {
		// Null until the device has an id, which the awaits in the first test treat as not yet
		// registered.
		return PushTestSupport.deviceId(docs.server) != null ? docs.server.push.get(devicePath()) : null;
	}

	private static JsonObject location(String name) {
		// Returns the first synced location record with that name, or null while none exists.
		for (JsonObject record : PushTestSupport.locationRecords(docs.server)) {
			if (name.equals(record.get("name").getAsString())) {
				return record;
			}
		}
		return null;
	}
}

/*
 * Checks the configuration and preferences as the app's start reads them, under the FreshStart
 * application class. Before each test a station config is written to the rule's server, and the
 * application's onCreate is called again. The test then waits until AppConfig holds a config with
 * a "Settings" key, so each test starts with the downloaded station config in place. Tests read
 * plist keys, JSON sections, the media config of interface items, and config and preferences after
 * a further restart.
 */
package unnamed;

import static com.valteno.android.common.location.LocationTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.common.push.PushFromStartTest;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.managers.SessionTestSupport;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The configuration as the app's start reads it: the bundled plists, the station's JSON config
 * from the server stand-in, and the preferences that a restart finds again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushFromStartTest.FreshStart.class)
public class AppConfigTest {

	/**
	 * Serves the station document and resets the app's singletons after each test.
	 */
	@Rule
	public final SessionTestSupport session = new SessionTestSupport();

	/** The station serves a config of its own; the app's start in each test downloads it. */
	@Before
	public void stationConfig() throws Exception {
		// An ads section with a vendorID, a Settings section with a title and a help topic, and
		// one section "More" with a Settings item and a Support item.
		session.write(StandInDocs.STATION, "{\"ads\": {\"vendorID\": \"station-ads\"},"
				+ " \"Settings\": {\"title\": \"Preferences\", \"helpTopic\": \"units\"}, \"sections\": [{\"name\": \"More\", \"items\": ["
				+ "{\"class\": \"Settings\", \"title\": \"Settings\"}, {\"class\": \"Support\", \"title\": \"Support\"}]}]}");
		// The application of this test started before the server.
		restart();
		// Only the station document written above carries a Settings section, so this waits for
		// the downloaded config.
		await(AppConfigTest::stationConfigArrived);
	}

	/** The app starts again, as in a new process on the same device. */
	private static void restart() {
		// Calls onCreate on the same application object, so the start runs again over the
		// preferences already saved.
		RuntimeEnvironment.getApplication().onCreate();
	}

	private static boolean stationConfigArrived() {
		// The config can still be null while the start is reading or downloading it.
		ParamMap config = AppConfig.getInstance().getConfig();
		return config != null && config.containsKey("Settings");
	}

	@Test
	public void plistKeysComeFromBothBundledConfigsAndAMissingOneIsNull() {
		AppConfig config = AppConfig.getInstance();
		// android_config.plist only
		assertEquals("100000000000", config.getString("gcmSenderId"));
		// ios_config.plist: the default station, which the start set
		assertEquals("WVUE", config.getStationIdentifier());
		// The limit read from the bundled plist.
		assertEquals(10, config.getLocationLimit());
		assertNull(config.getString("noSuchKey"));
	}

	@Test
	public void jsonSectionsAreReadAndAnItemsMediaConfigIsItsClassSectionWithTheItemsKeysOnTop() {
		// the station's sections, not the bundled ones
		assertEquals("station-ads", AppConfig.getInstance().getSection("ads").get("vendorID").getAsString());
		// The station document has no analytics section, so getSection returns null.
		assertNull(AppConfig.getInstance().getSection("analytics"));

		ActivityController<WHTMainActivity> controller = Robolectric.buildActivity(WHTMainActivity.class).setup();

		// getContent(section, item): (0, 0) is the Settings item of "More" and (0, 1) its Support
		// item.
		InterfaceSections pages = controller.get().getManager().getInterfaceFragment().getSections();
		ParamMap settings = pages.getContent(0, 0).getMediaConfig();
		// The item's title "Settings" overrides "Preferences" from the Settings section, while
		// "units" comes from the section because the item has no help topic.
		assertEquals("Settings", settings.getString("title"));
		assertEquals("units", settings.getString("helpTopic"));
		// The Support item's class has no section of its own here, so it has no help topic.
		assertNull(pages.getContent(0, 1).getMediaConfig().getString("helpTopic"));
		// Ends the activity's lifecycle so it doesn't outlive this test.
		controller.pause().stop().destroy();
	}

	@Test
	public void theDownloadedStationConfigSurvivesARestart() {
		// With the document gone a new download can't succeed, so the ads value after the restart
		// must come from what the earlier start kept.
		new File(session.getRoot(), StandInDocs.STATION).delete();

		restart();

		assertEquals("station-ads", AppConfig.getInstance().getSection("ads").get("vendorID").getAsString());
	}

	@Test
	public void typedAndJsonPrefsSurviveARestart() {
		SharedPrefs.putDouble(29.951234, "mapCenterLatv2");
		SharedPrefs.putDate(WDTDate.fromMillis(1449999960000L), "date");
		JsonObject location = new JsonObject();
		location.addProperty("name", "Home");
		SharedPrefs.putJsonValue(location, "currentLocation");
		JsonArray alerts = new JsonArray();
		alerts.add("TOR");
		// The JSON array is saved as its text and read back as an array below.
		SharedPrefs.putString(alerts.toString(), "userAlertListArray");
		SharedPrefs.apply();

		restart();

		// The double is compared within 1e-6.
		assertEquals(29.951234, SharedPrefs.getDouble("mapCenterLatv2"), 1e-6);
		assertEquals(1449999960000L, SharedPrefs.getDate("date").toMillis());
		// A key that was never written reads as a null date.
		assertNull(SharedPrefs.getDate("noDate"));
		assertEquals("Home", SharedPrefs.getJsonValue("currentLocation").get("name").getAsString());
		assertEquals("TOR", SharedPrefs.getJsonArray("userAlertListArray").get(0).getAsString());
	}
}

/*
 * Runs each alert loader of the push library against documents written into the server's folder.
 * Each test waits on the main looper until its loader reports back. The loaders cover alert text,
 * a tile's location alerts, a station's active alerts and a device's custom events. The library is
 * started fresh for each test, after the resource cache is initialized, and the requester it
 * returns sets the station and device that later requests use.
 */
package com.valteno.android.common.push;

import static org.junit.Assert.assertEquals;
import static com.valteno.android.common.location.LocationTestSupport.await;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParser;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTAlert;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTCustomAlert;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.pushlib.HttpRequester;
import com.valteno.android.pushlib.PushTestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AlertEvent;
import unnamed.AlertMapUtils;
import unnamed.AlertsLoader;
import unnamed.LocationAlertsFeed;
import unnamed.ResourceCache;
import unnamed.WeatherAlert;

/** The alert feeds that the push library fetches, read from documents given to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlertFeedsTest {
	/**
	 * A per-test folder whose server answers every request the loaders make.
	 */
	@Rule
	public StandInDocs docs = new StandInDocs();

	private HttpRequester requester;

	@Before
	public void start() throws Exception {
		ResourceCache.initialize(RuntimeEnvironment.getApplication());
		requester = PushTestSupport.startLibrary(RuntimeEnvironment.getApplication());
	}

	@Test
	public void alertTextComesFromTheAlertTextFeed() throws Exception {
		// Only ID 501 gets a text document; alert 502 below gets none.
		docs.write("content.alerts-feed.example/feeds/mwr/alerttext?ID=501",
				"{\"OUTPUT\":[{\"HEADER\":\"Tornado Warning\",\"BODY\":\"Take cover,now\",\"ALERTBODY\":\"Until 5 P.M.\"}]}");
		WDTAlert alert = load(new WDTAlert("501", "TOR", "TOR", "", "1717282800", "29.8,-90.3,30.1,-89.9"));
		// The expected values show how the feed's text is cleaned: a space goes after a comma, and
		// the periods in the alert body turn into spaces, with the trailing one gone.
		assertEquals("Take cover, now", alert.getText());
		assertEquals("Until 5 P M", alert.getAlertBody());

		WDTAlert missing = load(new WDTAlert("502", "TOR", "TOR", "", "1717282800", "29.8,-90.3,30.1,-89.9"));
		// With no document for 502, the text falls back to a fixed message rather than staying
		// empty.
		assertEquals("Unable to load alert text.", missing.getText());
	}

	@Test
	public void locationAlertsComeFromTheTilesAlertList() throws Exception {
		docs.write("weather.alerts-feed.example/feeds/mwr/alertlist?TN=LLG1715902442",
				"{\"OUTPUT\":[{\"TYPE\":\"SVR\",\"ID\":\"LAC071-1\",\"END\":\"1717282800\",\"ICON_CODE\":\"SVR\",\"BOUNDS\":\"29.8,-90.3,30.1,-89.9\"}]}");
		LocationAlertsFeed feed = new LocationAlertsFeed(new LatLng(29.95, -90.07));
		// The key names the tile whose alertlist is fetched, matching the document written above.
		feed.setKey("LLG1715902442");
		final List<Object> notified = new ArrayList<>();
		feed.addObserver((observable, data) -> notified.add(data));
		// The observer's call is the signal that the list is ready, so it is awaited before the
		// alerts are read.
		feed.load(true);
		await(() -> !notified.isEmpty());

		List<WDTAlert> alerts = feed.getAlerts();
		assertEquals(1, alerts.size());
		assertEquals("LAC071-1", alerts.get(0).getAlertId());
		// The feed's "SVR" type is expected in lower case.
		assertEquals("svr", alerts.get(0).getType());
	}

	@Test
	public void stationAlertsComeFromTheStationsActiveList() throws Exception {
		docs.write("alerts-api.example/v1/alerts/stations/WVUE/active",
				"{\"active_alerts\":[{\"id\":501,\"subject\":\"Heat Advisory\",\"creationTime\":1717268400,\"expireTime\":1717282800}]}");
		// The station set here picks the stations/WVUE/active path that the loader requests.
		requester.setMediaStation("WVUE", null);
		AlertsLoader loader = new AlertsLoader();
		final List<Object> notified = new ArrayList<>();
		loader.addObserver((observable, data) -> notified.add(data));
		loader.load(true);
		await(() -> !notified.isEmpty());

		List<WeatherAlert> alerts = loader.getList();
		assertEquals(1, alerts.size());
		assertEquals("Heat Advisory", alerts.get(0).getSubject());
	}

	@Test
	public void polygonEventsComeFromTheDevicesCustomEvents() throws Exception {
		// Registers a device with no alert types, so that a uuid exists for the custom-events
		// record.
		PushTestSupport.createDevice(requester, Collections.<String>emptyList());
		// The record goes straight into the server's push records under this device's path, rather
		// than into a document.
		docs.server.push.put("devices/" + requester.getDeviceUuid() + "/custom_events/WVUE", JsonParser.parseString(
				"{\"events\":[{\"id\":\"E1\",\"eventData\":{\"subject\":\"Flooding\",\"text\":\"Water over the road\","
				+ "\"expire_time\":\"1717282800\",\"bbox\":\"29.8;-90.3;30.1;-89.9\"}}]}").getAsJsonObject());

		final List<WDTCustomAlert> loaded = new ArrayList<>();
		// Nothing else here asks for the events, so the registration leads to the callback that
		// fills the list awaited below.
		AlertMapUtils.registerAlertListener("WVUE", new AlertMapUtils.AlertsListener() {
			@Override
			public void onAlertsLoaded(ArrayList<AlertEvent> events, ArrayList<WDTCustomAlert> customAlerts) {
				loaded.addAll(customAlerts);
			}
		});
		await(() -> !loaded.isEmpty());
		assertEquals("E1", loaded.get(0).getEventId());
		assertEquals("Flooding", loaded.get(0).getSubject());
		assertEquals("Water over the road", loaded.get(0).getText());
	}

	/**
	 * Loads one alert and waits for its callback. The one-element array lets the lambda set a
	 * flag, since captured locals must be effectively final.
	 */
	private static WDTAlert load(WDTAlert alert) throws Exception {
		final boolean[] loaded = {false};
		alert.load(a -> loaded[0] = true);
		await(() -> loaded[0]);
		return alert;
	}
}

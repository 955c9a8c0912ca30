/*
 * Tests the geofence service from start intent to stop intent. It checks that the regions query
 * carries the device's last known position, that the returned regions are monitored, and that
 * START and END events for them are posted to the events host. Each test resets static state,
 * drives the service's query and dispatch ticks directly, and then polls the received requests
 * until they match.
 */
package com.garrotor.advert.geofence;

import static com.valteno.android.common.location.LocationTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.StandInDocs;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import stubs.StandInServer;

/** The ad SDK's geofence service, started and stopped by its host's intents, over the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeofenceBackgroundServiceTest {

	/**
	 * Host and path of the regions document that the docs rule serves; a test that writes nothing
	 * here makes the regions query fail.
	 */
	private static final String REGIONS = "regions.collector.example/regions";

	@Rule
	public StandInDocs docs = new StandInDocs();

	/**
	 * Kept so that each test can destroy the service it started.
	 */
	private ServiceController<GeofenceBackgroundService> host;

	@Before
	public void deviceInPortland() {
		// Resets the named static fields so that no event store or running flag carries over from
		// an earlier test.
		LocationTestSupport.drop(EventStore.class, "instance");
		LocationTestSupport.drop(GeofenceBackgroundService.class, "running");
		// A passive fix at 45.52,-122.68; the first test expects it back as the ll= parameter of
		// the regions query.
		Location here = new Location(LocationManager.PASSIVE_PROVIDER);
		here.setLatitude(45.52);
		here.setLongitude(-122.68);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
	}

	private GeofenceBackgroundService start() {
		// Builds the service, runs create, then delivers the start intent with flags 0 and startId
		// 1.
		host = Robolectric.buildService(GeofenceBackgroundService.class, new Intent(GeofenceBackgroundService.ACTION_START)).create().startCommand(0, 1);
		return host.get();
	}

	private List<StandInServer.Received> received(String hostName) {
		List<StandInServer.Received> found = new ArrayList<StandInServer.Received>();
		// Server threads may append to this list while the test reads it, so it is copied under
		// the list's own lock.
		synchronized (docs.server.received) {
			for (StandInServer.Received request : docs.server.received) {
				if (request.host.equals(hostName)) {
					found.add(request);
				}
			}
		}
		return found;
	}

	/** The region ids of the posted events of a type, in the order they were posted. */
	private List<String> posted(String type) {
		List<String> ids = new ArrayList<String>();
		// Each post body holds a "monitorevents" array. For every entry of the wanted type its
		// "ids" are appended, so an id posted twice appears twice.
		try {
			for (StandInServer.Received post : received("events.collector.example")) {
				JSONArray events = new JSONObject(post.text()).getJSONArray("monitorevents");
				for (int i = 0; i < events.length(); i++) {
					if (events.getJSONObject(i).getString("type").equals(type)) {
						JSONArray regionIds = events.getJSONObject(i).getJSONArray("ids");
						for (int j = 0; j < regionIds.length(); j++) {
							ids.add(regionIds.getString(j));
						}
					}
				}
			}
		} catch (JSONException e) {
			// A body that is not the expected JSON fails the test here instead of being skipped.
			throw new AssertionError(e);
		}
		return ids;
	}

	@Test
	public void startedServiceMonitorsTheRegionsNearTheDeviceAndPostsTheirEvents() throws Exception {
		docs.write(REGIONS, "{\"regions\": [{\"id\": \"zoo\", \"latitude\": 45.51, \"longitude\": -122.72},"
				+ " {\"id\": \"airport\", \"latitude\": 45.59, \"longitude\": -122.6}]}");
		GeofenceBackgroundService service = start();

		// Both regions are near the device, so both end up monitored.
		await(() -> service.getMonitoredIds().length == 2);
		String query = received("regions.collector.example").get(0).query;
		// The query is decoded first because the comma in "45.52,-122.68" may arrive
		// percent-encoded.
		assertTrue(query, URLDecoder.decode(query, "UTF-8").contains("ll=45.52,-122.68"));
		// Runs the dispatch step at once rather than waiting for its schedule, so the START events
		// are posted now.
		service.runDispatchTick();
		await(() -> posted("START").containsAll(Arrays.asList("zoo", "airport")));

		// The stop intent reaches the already created service with startId 2. It must post END for
		// every monitored region and leave none monitored.
		service.onStartCommand(new Intent(GeofenceBackgroundService.ACTION_STOP), 0, 2);
		await(() -> posted("END").containsAll(Arrays.asList("zoo", "airport")));
		assertEquals(0, service.getMonitoredIds().length);
		host.destroy();
	}

	@Test
	public void failedQueryLeavesNothingMonitoredAndTheServiceRunning() throws Exception {
		GeofenceBackgroundService service = start();

		// No regions document was written, so this first query fails.
		await(() -> !received("regions.collector.example").isEmpty());
		// Settles background work, runs what it queued on the main looper, then settles again, so
		// the failed response is fully handled before the asserts.
		LocationTestSupport.settle();
		shadowOf(Looper.getMainLooper()).idle();
		LocationTestSupport.settle();
		assertEquals(0, service.getMonitoredIds().length);
		assertTrue(GeofenceBackgroundService.isRunning());

		docs.write(REGIONS, "{\"regions\": [{\"id\": \"zoo\", \"latitude\": 45.51, \"longitude\": -122.72}]}");
		// A later query tick retries, and this time one region comes back.
		service.runQueryTick();
		await(() -> service.getMonitoredIds().length == 1);
		host.destroy();
	}
}

/*
 * Turns on location sync against the StandInDocs server and checks that adding and removing saved
 * locations through LocationManager changes the location records on that server. The test waits
 * until the startup traffic is done, then adds two places one at a time, waiting after each until
 * the manager counts it, and then removes the first. It checks the server's records both by name
 * and by id.
 */
package com.valteno.android.pushlib;

import static org.junit.Assert.assertEquals;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.common.location.WDTLocation;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StandInServer;

/** With sync on, saved locations live on the push server: created, fetched and deleted there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationTestSupport.App.class)
public class LocationSyncTest {

	/**
	 * Supplies the server whose push map the assertions read.
	 */
	@Rule
	public StandInDocs docs = new StandInDocs();

	@Test
	public void savedLocationsAreCreatedFetchedAndDeletedOnThePushServer() throws Exception {
		LocationTestSupport.reset();
		StandInServer server = docs.server;
		final HttpRequester requester = PushTestSupport.startLibrary(RuntimeEnvironment.getApplication());
		final LocationManager manager = LocationManager.getInstance();
		// As the app's data source does, the list is fetched once the device is known.
		manager.setSyncEnabled(true, "key", new HttpRequester.DataSource() {
			public void onDeviceReady() { manager.persist(); }
			public List<String> getAlertTypeNames() { return Collections.emptyList(); }
			public List<HashMap<String, Object>> getTileLocations() { return Collections.emptyList(); }
		});
		// Waits for the device id, an empty location list on the server and at least three
		// requests, so the additions start only after the startup traffic.
		LocationTestSupport.await(() -> requester.getDeviceUuid() != null && PushTestSupport.locationRecords(server).size() == 0
				&& server.received.size() >= 3);

		manager.addLocation(new WDTLocation("Austin, TX", 30.27, -97.74));
		LocationTestSupport.await(() -> manager.count() == 1);
		manager.addLocation(new WDTLocation("Portland, OR", 45.52, -122.68));
		LocationTestSupport.await(() -> manager.count() == 2);
		// The expected order follows the iteration order of the server's push map keys.
		assertEquals("[Austin, TX, Portland, OR]", PushTestSupport.locationNames(server).toString());
		WDTLocation austin = manager.getLocations().get(0);
		// The manager keeps the server record's id as the location's id.
		assertEquals(PushTestSupport.locationRecords(server).get(0).get("id").getAsString(), austin.getLocationId());

		manager.removeLocation(austin);
		LocationTestSupport.await(() -> manager.count() == 1);
		assertEquals("[Portland, OR]", PushTestSupport.locationNames(server).toString());
		assertEquals("Portland, OR", manager.getLocations().get(0).getName());
	}
}

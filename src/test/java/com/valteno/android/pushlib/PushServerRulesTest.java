/*
 * Checks rules that the StandInDocs server applies and how the push library reacts to them,
 * through HttpRequester calls made against that server. Before each test a device is created with
 * two alert types. The setup then waits until the device's types record is on the server, since
 * every test reads keys under that device's id. The call helper turns each callback-based request
 * into a blocking one, so each assertion sees the finished answer.
 */
package com.valteno.android.pushlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.valteno.android.common.location.LocationTestSupport.await;

import com.google.gson.JsonObject;
import com.valteno.android.common.location.StandInDocs;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What the push server's answers make the library do: the location quota, a device it lost, repeated registrations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushServerRulesTest {
	@Rule
	public StandInDocs docs = new StandInDocs();

	private HttpRequester requester;
	private final List<String> types = Arrays.asList("TOR", "SVR");

	@Before
	public void startDevice() throws Exception {
		requester = PushTestSupport.startLibrary(RuntimeEnvironment.getApplication());
		PushTestSupport.createDevice(requester, types);
		await(() -> docs.server.push.containsKey("devices/" + requester.getDeviceUuid() + "/types"));
	}

	@Test
	public void aLocationPastTheQuotaIsRefused() throws Exception {
		// The trailing slash keeps count() from also matching the device's own record or a bare
		// "locations" key.
		String locations = "devices/" + requester.getDeviceUuid() + "/locations/";
		// Four records are seeded directly in the push map, so the request below makes the fifth.
		for (int i = 1; i <= 4; i++) {
			docs.server.push.put(locations + i, new JsonObject());
		}
		assertNull(create("Home").error);
		assertEquals(5, count(locations));

		// A sixth is refused with an IOException carrying the server's message, and nothing is
		// stored, so the count stays at 5.
		Result refused = create("Camp");
		assertEquals("Location quota exceeded.", refused.error.getMessage());
		assertEquals(5, count(locations));
	}

	@Test
	public void aDeviceThePushServerLostIsCreatedAgainWithItsTypes() throws Exception {
		String lost = requester.getDeviceUuid();
		// Removing every devices/ key makes the server forget the device and everything under it.
		docs.server.push.keySet().removeIf(key -> key.startsWith("devices/"));

		requester.loadDevice();
		await(() -> requester.getDeviceUuid() != null && !requester.getDeviceUuid().equals(lost)
				&& docs.server.push.containsKey("devices/" + requester.getDeviceUuid() + "/types"));
		assertNotEquals(lost, requester.getDeviceUuid());
		// Compared as sets, so the order in which the types are stored does not matter.
		assertEquals(new HashSet<>(types), new HashSet<>(JsonUtils.toStringList(
				docs.server.push.get("devices/" + requester.getDeviceUuid() + "/types").getAsJsonArray("types"))));
	}

	@Test
	public void registrationsAreReadBackAndARepeatedEnableOrDisableCountsAsDone() throws Exception {
		assertNull(call(cb -> requester.enableCustomAlert("SPS", cb)).error);
		assertNull(call(cb -> requester.enableCustomAlert("SPS", cb)).error);
		assertNotNull(call(cb -> requester.readCustomAlert("SPS", cb)).response);
		assertNull(call(cb -> requester.disableCustomAlert("SPS", cb)).error);
		assertNull(call(cb -> requester.disableCustomAlert("SPS", cb)).error);
		Result unregistered = call(cb -> requester.readCustomAlert("SPS", cb));
		// A custom alert that is not registered reads back as neither response nor error, while a
		// disabled lightning registration reads back as an error below.
		assertNull(unregistered.response);
		assertNull(unregistered.error);

		assertNull(call(cb -> requester.enableLightningAlerts(null, null, cb)).error);
		JsonObject lightning = docs.server.push.get("devices/" + requester.getDeviceUuid() + "/lightning_alert_registrations");
		// Both null arguments end up stored as 30.
		assertEquals("30", lightning.get("radius").getAsString());
		assertEquals("30", lightning.get("allClearTimeout").getAsString());
		assertNull(call(cb -> requester.enableLightningAlerts(null, null, cb)).error);
		assertNotNull(call(cb -> requester.readLightningAlerts(cb)).response);
		assertNull(call(cb -> requester.disableLightningAlerts(cb)).error);
		assertNotNull(call(cb -> requester.readLightningAlerts(cb)).error);
	}

	private Result create(String name) throws Exception {
		JsonObject location = new JsonObject();
		location.addProperty("name", name);
		location.addProperty("tileName", "LLG1715902442");
		return call(cb -> requester.createLocation(location, cb));
	}

	/** Makes the request and waits for its answer. */
	private static Result call(Consumer<HttpRequester.RequestCallback> request) throws Exception {
		final Result result = new Result();
		request.accept(new HttpRequester.RequestCallback() {
			@Override
			public void onResult(JsonObject response, IOException error) {
				result.response = response;
				result.error = error;
				result.done = true;
			}
		});
		// Blocks until the callback sets done; response and error are written before the volatile
		// done, so they are visible once done is seen as true.
		await(() -> result.done);
		return result;
	}

	/**
	 * Counts every push-map key that starts with the prefix; the records' contents are not read.
	 */
	private int count(String prefix) {
		int n = 0;
		for (String key : docs.server.push.keySet()) {
			n += key.startsWith(prefix) ? 1 : 0;
		}
		return n;
	}

	private static final class Result {
		/**
		 * Volatile because the callback may run on a different thread from the waiting test.
		 */
		volatile boolean done;
		JsonObject response;
		IOException error;
	}
}

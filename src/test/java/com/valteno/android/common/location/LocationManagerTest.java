/*
 * Drives the location manager singleton from a fresh state that LocationTestSupport.reset gives
 * before each test. Saving, selecting and removing are checked to survive a reset that rebuilds
 * the manager from preferences. A position fix is looked up by its tile name. The equality rules
 * for moving and synced locations are checked through a hash set.
 */
package com.valteno.android.common.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LocationTestSupport.App.class)
public class LocationManagerTest {

	@Before
	public void freshManager() {
		LocationTestSupport.reset();
	}

	@Test
	public void unsyncedLocationsStayApartWhenSavedSelectedAndRemoved() {
		LocationManager manager = LocationManager.getInstance();
		WDTLocation portland = new WDTLocation("Portland, OR", 45.52, -122.68);
		WDTLocation austin = new WDTLocation("Austin, TX", 30.27, -97.74);
		manager.addLocation(portland);
		manager.addLocation(austin);
		// Adding the same object twice leaves one entry, as the count of 2 below shows.
		manager.addLocation(austin);
		manager.selectLocation(austin);
		assertEquals(2, manager.count());
		assertSame(austin, manager.getSelected());

		// A new start reads both back from the preferences, the choice too.
		LocationTestSupport.reset();
		// The instance got after the reset is a new manager built from the saved preferences, in
		// the order the locations were added.
		manager = LocationManager.getInstance();
		assertEquals("[Portland, OR, Austin, TX]", names(manager.getLocations()));
		assertEquals("Austin, TX", manager.getSelected().getName());

		manager.removeLocation(manager.getLocations().get(0));
		assertEquals("[Austin, TX]", names(manager.getLocations()));
	}

	@Test
	public void theCurrentLocationIsFoundByItsTileName() {
		LocationManager manager = LocationManager.getInstance();
		Location fix = new Location("gps");
		fix.setLatitude(29.95);
		fix.setLongitude(-90.07);
		// The update creates the manager's current location, which findByTileName then finds under
		// the encoded tile of the same point, while its display name is no key.
		manager.onLocationUpdate(fix);

		WDTLocation current = manager.getCurrentLocation();
		assertSame(current, manager.findByTileName(LlgCoordinates.encode(29.95, -90.07)));
		assertNull(manager.findByTileName(current.getName()));
	}

	/** Two moving locations, or a synced location and its copy, are one entry in a hash set. */
	@Test
	public void equalLocationsAreOneEntryInAHashSet() {
		WDTLocation here = new WDTLocation("Here", 29.95, -90.07);
		WDTLocation there = new WDTLocation("There", 30.27, -97.74);
		here.markMoving();
		there.markMoving();
		WDTLocation saved = new WDTLocation(JsonParser.parseString(
				"{\"id\": \"L7\", \"name\": \"Austin, TX\", \"latitude\": 30.27, \"longitude\": -97.74}").getAsJsonObject());
		// Four objects make two entries: the two moving ones are equal despite different names and
		// points, and the JSON-built location equals its copy.
		assertEquals(2, new HashSet<>(Arrays.asList(here, there, saved, new WDTLocation(saved))).size());
	}

	/**
	 * Joins location names into the List.toString form, e.g. "[Austin, TX]", for one-line
	 * comparisons.
	 */
	static String names(List<WDTLocation> locations) {
		List<String> names = new ArrayList<>();
		for (WDTLocation location : locations) {
			names.add(location.getName());
		}
		return names.toString();
	}
}

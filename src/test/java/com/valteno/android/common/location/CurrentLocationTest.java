/*
 * Checks the postal-code lookup that saving a location sets off. Two locations are added, and the
 * main looper runs until neither zip holds the pending "noZipCode" value. The results are then
 * compared, and read again after a reset.
 */
package com.valteno.android.common.location;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A saved place gets the zip of the nearest postal code that GeoNames finds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationTestSupport.App.class)
public class CurrentLocationTest {

	@Rule
	public StandInDocs docs = new StandInDocs();

	@Before
	public void start() throws Exception {
		LocationTestSupport.reset();
		// The lookup's query gives each coordinate six decimals, so 29.95 and -90.07 become
		// 29.950000 and -90.070000. This document answers the French Quarter point with one postal
		// code.
		docs.write("ws.geonames.net/findNearbyPostalCodesJSON?lat=29.950000&lng=-90.070000",
				"{\"postalCodes\":[{\"placeName\":\"New Orleans\",\"postalCode\":\"70112\",\"lat\":29.9568,"
						+ "\"lng\":-90.0774,\"countryCode\":\"US\",\"adminCode1\":\"LA\"}]}");
		// An empty postal-code list under the bare path; the test expects the Gulf point to end
		// with the unavailable text.
		docs.write("ws.geonames.net/findNearbyPostalCodesJSON", "{\"postalCodes\":[]}");
	}

	@Test
	public void savedLocationsGetTheZipOfTheNearestPostalCode() throws Exception {
		LocationManager manager = LocationManager.getInstance();
		manager.addLocation(new WDTLocation("French Quarter", 29.95, -90.07));
		manager.addLocation(new WDTLocation("Gulf", 27.0, -90.0));

		LocationTestSupport.await(() -> !"noZipCode".equals(manager.getLocations().get(0).getZipCode())
				&& !"noZipCode".equals(manager.getLocations().get(1).getZipCode()));
		assertEquals("70112", manager.getLocations().get(0).getZipCode());
		assertEquals("Zip Code Unavailable", manager.getLocations().get(1).getZipCode());
		// Dropping the singletons makes getInstance read the locations back from the preferences,
		// so the zip must have been saved, not only held in memory.
		LocationTestSupport.reset();
		assertEquals("70112", LocationManager.getInstance().getLocations().get(0).getZipCode());
	}
}

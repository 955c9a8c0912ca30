package com.valteno.android.common.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.valteno.android.common.application.WDTBaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device position reaches the current location through the tracking service and GeoNames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationTestSupport.App.class)
public class CurrentLocationTest {

	@Rule
	public StandInDocs docs = new StandInDocs();

	@Before
	public void start() throws Exception {
		LocationTestSupport.reset();
		docs.write("ws.geonames.net/findNearbyPostalCodesJSON?lat=29.950000&lng=-90.070000",
				"{\"postalCodes\":[{\"placeName\":\"New Orleans\",\"postalCode\":\"70112\",\"lat\":29.9568,"
						+ "\"lng\":-90.0774,\"countryCode\":\"US\",\"adminCode1\":\"LA\"}]}");
		docs.write("ws.geonames.net/findNearbyPostalCodesJSON", "{\"postalCodes\":[]}");
	}

	@Test
	public void aDevicePositionBecomesTheNamedCurrentLocation() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationTestSupport.hostTrackingService(app);
		List<Object> reasons = new ArrayList<>();
		LocationManager.getInstance().addObserver((observable, reason) -> reasons.add(reason));

		((WDTBaseApplication) app).onForeground();
		LocationTestSupport.await(() -> LocationManager.serviceBound);
		Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(29.95);
		fix.setLongitude(-90.07);
		fix.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		LocationTestSupport.await(() -> reasons.contains(LocationManager.UpdateReason.CURRENT));
		WDTLocation current = LocationManager.getInstance().getCurrentLocation();
		assertEquals("New Orleans, LA 70112", current.getName() + " " + current.getZipCode());
		assertTrue(current.isMoving());

		LocationTestSupport.reset();
		assertEquals("New Orleans, LA", LocationManager.getInstance().getCurrentLocation().getName());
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
		LocationTestSupport.reset();
		assertEquals("70112", LocationManager.getInstance().getLocations().get(0).getZipCode());
	}
}

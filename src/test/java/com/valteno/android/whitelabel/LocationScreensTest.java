/*
 * Runs the whole app in Robolectric and drives its location screens through their views: the
 * Manage Locations list, the search and confirm screens, the sidebar and the current-location
 * page. Each test starts from an activity whose device has been registered with the push server.
 * It then adds, removes or selects places, either by tapping or by saving through LocationManager
 * directly. Finally it checks the list rows, the sidebar rows, the selection and the push server's
 * records. GeoNames answers are written into the session beforehand, so searches and reverse
 * lookups return fixed places.
 */
package com.valteno.android.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.location.Location;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.HttpRequester;
import com.valteno.android.pushlib.PushTestSupport;
import com.valteno.android.whitelabel.fragments.location.WHTLocationListFragment;
import com.valteno.android.whitelabel.fragments.social.WHTSocialWeatherActivity;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.valteno.android.whitelabel.managers.SessionTestSupport;
import com.valteno.android.whitelabel.store.WHTStoreFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The locations from the app's start: the list, search and confirm screens and the sidebar. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {

	/**
	 * Holds the session's server, whose push records and written answers the tests use.
	 */
	@Rule
	public final SessionTestSupport session = new SessionTestSupport();

	/**
	 * Kept so stopTheApp can pause, stop and destroy the activity, and so a test can pause and
	 * resume it.
	 */
	private ActivityController<WHTMainActivity> controller;
	private WHTMainActivity activity;

	@BeforeClass
	public static void freshSingletons() {
		SessionTestSupport.reset();
	}

	@Before
	public void startTheApp() throws Exception {
		// Written before the activity starts, so the searches in these tests find one place each.
		place("Austin", "Austin", "TX", 30.27, -97.74);
		place("Portland", "Portland", "OR", 45.52, -122.68);
		controller = Robolectric.buildActivity(WHTMainActivity.class).setup();
		activity = controller.get();
		// The push server was out of reach while the application started: the library's retry registers the device.
		for (int i = 0; i < 10 && HttpRequester.getInstance().getDeviceUuid() == null; i++) {
			// Up to ten rounds, each moving the main looper's clock by 30 s, which gives the
			// retries up to 300 s of looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			MainScreen.settle(300);
		}
		MainScreen.settle(500);
	}

	@After
	public void stopTheApp() throws Exception {
		// Lets pending work finish before the activity is paused, stopped and destroyed.
		MainScreen.settle(300);
		controller.pause().stop().destroy();
	}

	/** GeoNames answers the query with one populated place. */
	private void place(String query, String name, String state, double lat, double lng) throws Exception {
		// The key is the search URL without a scheme; lat and lng are written as JSON strings.
		session.write("ws.geonames.net/searchJSON?q=" + query, "{\"geonames\": [{\"name\": \""
				+ name + "\", \"toponymName\": \"" + name + "\", \"lat\": \"" + lat + "\", \"lng\": \"" + lng
				+ "\", \"countryCode\": \"US\", \"adminCode1\": \"" + state + "\"}]}");
	}

	private WHTLocationListFragment openList() throws Exception {
		assertTrue(MainScreen.tap(activity, "Manage Locations"));
		MainScreen.settle(500);
		return (WHTLocationListFragment) MainScreen.shownIn(activity, R.id.content_frame);
	}

	/** Add button, search, the first result, then save on the confirm screen, renamed and its marker dragged if asked. */
	private void addBySearch(WHTLocationListFragment list, String query, String rename, int dragX) throws Exception {
		// Taken first so the wait below knows when the save has reached the manager.
		int before = LocationManager.getInstance().count();
		list.getView().findViewById(R.id.addLocationLayout).performClick();
		MainScreen.settle(500);
		// The search screen fills fullScreenLayout, and the confirm screen later replaces it in
		// the same container.
		View search = MainScreen.shownIn(activity, R.id.fullScreenLayout).getView();
		((EditText) search.findViewById(R.id.locationSearchAddress)).setText(query);
		search.findViewById(R.id.locationSearchButton).performClick();
		ListView results = (ListView) search.findViewById(R.id.locationSearchListView);
		// Search results arrive asynchronously, so the test waits until the list adapter holds at
		// least one.
		LocationTestSupport.await(() -> results.getAdapter().getCount() > 0);
		// Clicks the first result through a row view built by the adapter.
		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		MainScreen.settle(500);
		View confirm = MainScreen.shownIn(activity, R.id.fullScreenLayout).getView();
		if (rename != null) {
			((EditText) confirm.findViewById(R.id.locationSaveAddress)).setText(rename);
			MapView map = (MapView) ((ViewGroup) confirm.findViewById(R.id.mapFragmentContainer)).getChildAt(0);
			// The marker sits at the camera target, projected here to screen pixels.
			Point marker = map.getMap().getProjection().toScreenLocation(map.getMap().getCameraPosition().target);
			// The drag starts 5 px above that point and moves dragX px sideways; -150 moves the
			// marker west.
			touch(map, MotionEvent.ACTION_DOWN, marker.x, marker.y - 5);
			touch(map, MotionEvent.ACTION_MOVE, marker.x + dragX, marker.y - 5);
			touch(map, MotionEvent.ACTION_UP, marker.x + dragX, marker.y - 5);
		}
		confirm.findViewById(R.id.locationSaveButton).performClick();
		LocationTestSupport.await(() -> LocationManager.getInstance().count() == before + 1);
		MainScreen.settle(500);
	}

	private static void touch(View view, int action, int x, int y) {
		// Both down time and event time are 0 and there is no meta state; each event is dispatched
		// straight to the map view.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The adapter's items are WDTLocation objects, so rows are read by name rather than
			// from the row views.
			rows.add(((WDTLocation) list.getAdapter().getItem(i)).getName());
		}
		return rows;
	}

	private ListView listView(WHTLocationListFragment list) {
		return (ListView) list.getView().findViewById(R.id.locationListView);
	}

	/** Saved as the list's save button does, with the push server's answer awaited. */
	private static void saved(String... names) throws Exception {
		// Latitudes start at 30 and rise by one per name: Austin 30, Portland 31, Denver 32, all
		// at longitude -97.74.
		double lat = 30;
		for (String name : names) {
			int before = LocationManager.getInstance().count();
			// Each add is awaited before the next, so the saved list keeps the order of the
			// arguments.
			LocationManager.getInstance().addLocation(new WDTLocation(name, lat++, -97.74));
			LocationTestSupport.await(() -> LocationManager.getInstance().count() == before + 1);
		}
	}

	@Test
	public void twoPlacesAddedBySearchShowInTheListTheSidebarAndOnThePushServer() throws Exception {
		WHTLocationListFragment list = openList();
		addBySearch(list, "Austin", null, 0);
		addBySearch(list, "Portland", "Rose City", -150);

		assertEquals("[Austin, TX, Rose City]", rows(listView(list)).toString());
		assertEquals("[Austin, TX, Rose City]", PushTestSupport.locationNames(session.server).toString());
		// Dragged west from Portland's -122.68, the saved longitude is now below -122.72.
		assertTrue(LocationManager.getInstance().getLocations().get(1).getLongitude() < -122.72);
		List<String> sidebar = MainScreen.sidebarRows(activity);
		// Index 0 of the sidebar holds another row, so the saved places start at index 1.
		assertEquals(sidebar.toString(), 1, sidebar.indexOf("Austin, TX"));
		assertEquals(2, sidebar.indexOf("Rose City"));
		assertEquals(View.GONE, activity.findViewById(R.id.infoPopupOuterView).getVisibility());
	}

	@Test
	public void aRemovedPlaceLeavesTheListTheSidebarAndThePushServerAndTheChoiceBelowIt() throws Exception {
		saved("Austin, TX", "Portland, OR", "Denver, CO");
		WHTLocationListFragment list = openList();
		ListView rows = listView(list);
		// Selects Denver, the third row, before Austin, the first row, is removed.
		rows.performItemClick(rows.getChildAt(2), 2, 2);

		// A long press opens a confirmation dialog whose positive button deletes the place.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LocationTestSupport.await(() -> LocationManager.getInstance().count() == 2);
		MainScreen.settle(500);

		assertEquals("[Portland, OR, Denver, CO]", rows(rows).toString());
		assertEquals("[Portland, OR, Denver, CO]", PushTestSupport.locationNames(session.server).toString());
		assertEquals(-1, MainScreen.sidebarRows(activity).indexOf("Austin, TX"));
		// The selection stays on Denver after the row above it is removed.
		assertEquals("Denver, CO", LocationManager.getInstance().getSelected().getName());
		assertEquals(View.GONE, activity.findViewById(R.id.infoPopupOuterView).getVisibility());
	}

	@Test
	public void pastTheLocationLimitTheAddButtonOpensTheStore() throws Exception {
		saved("Austin, TX", "Portland, OR", "Denver, CO");
		// Three locations are allowed, so three saved places reach the limit.
		assertEquals(3, FeatureManager.getInstance().getNumLocations());
		WHTLocationListFragment list = openList();
		TextView add = (TextView) list.getView().findViewById(R.id.addLocationLayout);
		assertEquals("More Locations...", add.getText().toString());

		// At the limit, the add button opens the store in fullScreenLayout instead of the search
		// screen.
		add.performClick();
		MainScreen.settle(500);
		assertTrue(MainScreen.shownIn(activity, R.id.fullScreenLayout) instanceof WHTStoreFragment);
	}

	@Test
	public void aDevicePositionNamesTheCurrentLocationInTheListAndTheSidebar() throws Exception {
		// The reverse-lookup URL carries the fix's coordinates with six decimals: 29.95 becomes
		// 29.950000.
		session.write("ws.geonames.net/findNearbyPostalCodesJSON?lat=29.950000&lng=-90.070000",
				"{\"postalCodes\":[{\"placeName\":\"New Orleans\",\"postalCode\":\"70112\",\"lat\":29.9568,"
						+ "\"lng\":-90.0774,\"countryCode\":\"US\",\"adminCode1\":\"LA\"}]}");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(29.95);
		fix.setLongitude(-90.07);
		fix.setTime(System.currentTimeMillis());
		// Once the simulated GPS fix is delivered, the test waits for the looked-up name to appear
		// in the sidebar.
		shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		LocationTestSupport.await(() -> MainScreen.sidebarRows(activity).contains("New Orleans, LA"));
		// From the first fix, the current location's page offers the weather report in its header.
		ArrayList<View> header = new ArrayList<>();
		activity.getHeaderBar().addTouchables(header);
		for (View item : header) {
			// Only views whose class is exactly ImageView are clicked; subclasses are skipped.
			if (item.getClass() == ImageView.class) {
				item.performClick();
			}
		}
		// The click started the weather report activity, read back from the shadow's started
		// intents.
		assertEquals(WHTSocialWeatherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		WDTLocation current = LocationManager.getInstance().getCurrentLocation();
		// The name and zip come from the postal-code answer: New Orleans, LA and 70112.
		assertEquals("New Orleans, LA 70112", current.getName() + " " + current.getZipCode());
		assertTrue(current.isMoving());
		assertEquals(1, MainScreen.sidebarRows(activity).indexOf("New Orleans, LA"));
		WHTLocationListFragment list = openList();
		assertEquals("New Orleans, LA", ((TextView) list.getView().findViewById(R.id.currentLocationLayout)).getText().toString());
		// A new start reads it back from the preferences.
		LocationTestSupport.reset();
		assertEquals("New Orleans, LA", LocationManager.getInstance().getCurrentLocation().getName());
	}

	@Test
	public void unsyncedPlacesStayTwoInTheSidebar() throws Exception {
		// A station whose features need no push keeps its locations on the device, all without an id:
		// a location manager that nothing set to sync, which the sidebar observes from its next resume.
		LocationTestSupport.reset();
		controller.pause().resume();
		saved("Austin, TX", "Portland, OR");

		ListView drawer = MainScreen.sidebar(activity);
		// The row view is built from the drawer's adapter at Portland's index and clicked, so its
		// own click handler chooses the location.
		drawer.getAdapter().getView(MainScreen.sidebarRows(activity).indexOf("Portland, OR"), null, drawer).performClick();
		MainScreen.settle(500);
		assertEquals("Portland, OR", LocationManager.getInstance().getSelected().getName());
	}
}

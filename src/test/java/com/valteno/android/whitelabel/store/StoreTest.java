/*
 * Drives the store over a billing catalogue with one product, which a temp file holds and the
 * "catalogue" system property points to before any test starts the app. Each test opens activities
 * through Robolectric and drains the main looper. It then checks the store pages, the settings box
 * that leads to the store, and the features and saved location limit after a purchase is recorded
 * and restored. Singletons are reset before the class and after each test; the property is cleared
 * once the class is done.
 */
package com.valteno.android.whitelabel.store;

import static com.valteno.android.whitelabel.fragments.ScreenTestSupport.alertCheck;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.pushlib.HttpRequester;
import com.valteno.android.whitelabel.MainScreen;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.fragments.settings.WHTSettingsActivity;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.valteno.android.whitelabel.managers.FeatureManager.FeatureType;
import com.valteno.android.whitelabel.managers.SessionTestSupport;
import com.wvue.android.hurricane.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.SharedPrefs;
import unnamed.StoreHelper;

/** The store over the billing stand-in, its box in the settings, and the features that follow purchases. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/**
	 * Resets the app's singletons after each test, so each one starts the app with this class's
	 * catalogue.
	 */
	@Rule
	public final SessionTestSupport session = new SessionTestSupport();

	@BeforeClass
	public static void freshSingletons() throws Exception {
		SessionTestSupport.reset();
		// The billing service's catalogue, read when the app starts.
		Path catalogue = Files.createTempFile("catalogue", ".json");
		// The temp file goes when the JVM exits, not when this class ends.
		catalogue.toFile().deleteOnExit();
		// One in-app product priced $1.99; its title "Pack (Hurricane)" shows on the page as
		// "Pack", without the part in brackets.
		Files.write(catalogue, ("[{\"productId\": \".prod.essentialspack\", \"type\": \"inapp\", \"price\": \"$1.99\","
				+ " \"title\": \"Pack (Hurricane)\", \"description\": \"More alerts\"}]").getBytes(StandardCharsets.UTF_8));
		// A JVM-wide property, so every test of this class sees this catalogue until it is
		// cleared.
		System.setProperty("catalogue", catalogue.toString());
	}

	@AfterClass
	public static void sampleCatalogue() {
		// Cleared so that test classes run later in the same JVM don't read this catalogue.
		System.clearProperty("catalogue");
	}

	private static <T extends Activity> T open(Class<T> screen) {
		// setup() takes the activity through create, start and resume.
		T activity = Robolectric.buildActivity(screen).setup().get();
		// Drains tasks the activity posted while starting, so the views they fill are in place
		// before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static View headerItem(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Searches only the toolbar's views; get(0) throws when nothing matches, which fails the
		// test.
		activity.findViewById(R.id.toolbar).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void storeOfTheMainScreenHasAPagePerPackAndBuyEndsUnpaid() throws Exception {
		WHTMainActivity main = open(WHTMainActivity.class);
		// tap returns false when the main screen has no entry with that text.
		assertTrue(MainScreen.tap(main, "Store"));

		// One product in the catalogue gives one pager page and one child in the page bar.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.pagerBar)).getChildCount());
		assertTrue(headerItem(main, "Restore").isShown());
		assertEquals("Pack", ((TextView) main.findViewById(R.id.productTitle)).getText().toString());
		assertEquals("More alerts", ((TextView) main.findViewById(R.id.productDescription)).getText().toString());
		assertEquals("$1.99", ((TextView) main.findViewById(R.id.productBuyButton)).getText().toString());

		// The billing side doesn't complete the purchase: no dialog is left showing, the pack
		// stays unbought and the location limit stays at 3.
		main.findViewById(R.id.productBuyButton).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(FeatureManager.getInstance().isEssentialsPackPurchased());
		assertEquals(3, FeatureManager.getInstance().getNumLocations());
	}

	@Test
	public void settingsBoxOffersWhatThePackAddsAndOpensTheStore() {
		WHTSettingsActivity settings = open(WHTSettingsActivity.class);

		assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());
		// The list of the settings screen is the grandparent of the background tracking item.
		ListView list = (ListView) settings.findViewById(R.id.bgTrackingItem).getParent().getParent();
		assertNotNull(alertCheck(list, "TOR"));
		assertEquals("Lightning+More Severe Weather Notifications", ((TextView) settings.findViewById(R.id.title)).getText().toString());
		assertEquals("Get push notifications for nearby lightning strikes (saved locations only), 3 more severe weather alert "
				+ "types (saved locations + current location).", ((TextView) settings.findViewById(R.id.description)).getText().toString());
		settings.findViewById(R.id.buyButton).performClick();
		// Reads the intent Robolectric recorded, so the store activity is only asked for, not
		// started.
		assertEquals(WHTStoreActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recordedPurchaseRaisesTheLocationLimitAndUnlocksTheFeatures() {
		FeatureManager features = FeatureManager.getInstance();
		// Before a purchase the location limit is still listed among the features.
		assertTrue(features.hasFeature(FeatureType.NUM_LOCATIONS));
		assertFalse(features.getLightningEnabled());

		StoreHelper.recordPurchase(".prod.essentialspack");
		// The purchase is applied only when Restore is tapped in a store opened after it was
		// recorded.
		headerItem(open(WHTStoreActivity.class), "Restore").performClick();

		// The limit goes from 3 to 10, and the same number is saved in the preferences.
		assertEquals(10, features.getNumLocations());
		assertEquals(10, SharedPrefs.getInt("767c96368a6dc1388570c0184c57c7c3", 0));
		assertTrue(features.isEssentialsPackPurchased());
		assertTrue(features.getLightningEnabled() && features.getPolygonAlertsEnabled() && features.getMapLayersEnabled()
				&& features.getHideAdsEnabled() && features.getAllAlertsEnabled());
		// After the purchase the push alert types are the whole alert list that HttpRequester
		// holds.
		assertEquals(HttpRequester.getInstance().getAlertList(), features.getPushAlertTypes());
		assertFalse(features.hasFeature(FeatureType.NUM_LOCATIONS));
		// A store opened after the purchase shows "Purchased" where the price was.
		assertEquals("Purchased", ((TextView) open(WHTStoreActivity.class).findViewById(R.id.productBuyButton)).getText().toString());
	}
}

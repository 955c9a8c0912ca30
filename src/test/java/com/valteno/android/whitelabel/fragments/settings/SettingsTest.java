/*
 * Robolectric tests of the settings screen and of how its toggles change the push server's stored
 * registrations for the device. Each test starts the app, waits for the device to register, opens
 * Settings through MainScreen.tap and clicks rows, then waits for the server's push map, keyed by
 * paths under devices/<id>, to change. pushTypes reads the types stored for a device, and
 * settingToggle finds a toggle by its label among the rows of the list's header. One test runs
 * with no purchase and one records and restores a purchase before start, which changes the alert
 * types offered and what background tracking does.
 */
package com.valteno.android.whitelabel.fragments.settings;

import static com.valteno.android.whitelabel.fragments.ScreenTestSupport.alertCheck;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.whitelabel.MainScreen;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.fragments.ScreenTestSupport;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.valteno.android.whitelabel.managers.SessionTestSupport;
import com.valteno.android.whitelabel.store.WHTStoreActivity;
import com.wvue.android.hurricane.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConfig;
import unnamed.DataLogger;
import unnamed.StoreHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@BeforeClass
	public static void freshSingletons() {
		SessionTestSupport.reset();
	}

	@Rule
	public final SessionTestSupport session = new SessionTestSupport();

	/**
	 * Reads the types array stored at devices/<device>/types as strings, keeping the stored order
	 * so it can be compared to the config's list.
	 */
	private List<String> pushTypes(String device) {
		List<String> types = new ArrayList<>();
		for (JsonElement type : session.server.push.get("devices/" + device + "/types").getAsJsonArray("types")) {
			types.add(type.getAsString());
		}
		return types;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aTypeTurnedOffInTheSettingsIsNoLongerPushed() throws Exception {
		WHTMainActivity activity = ScreenTestSupport.startApp();
		final String device = ScreenTestSupport.awaitPushDevice(session.server);
		// The free alert types of the config are pushed; the first is turned off.
		List<String> free = (List<String>) ((Map<String, Object>) AppConfig.getInstance().getMap("features").get("free")).get("alertTypes");
		final String off = free.get(0);
		final List<String> kept = free.subList(1, free.size());
		// Before any change the pushed types equal the free list, order included.
		assertEquals(free, pushTypes(device));
		assertTrue(MainScreen.tap(activity, "Settings"));
		View tracking = activity.findViewById(R.id.bgTrackingItem);
		// The tracking row sits in a header whose parent is the settings ListView.
		final ListView list = (ListView) tracking.getParent().getParent();
		// Waits for the first type's box to be checked, reflecting the registration made at start.
		LocationTestSupport.await(() -> alertCheck(list, off) != null && alertCheck(list, off).isChecked());

		((View) alertCheck(list, off).getParent()).performClick();
		LocationTestSupport.await(() -> pushTypes(device).equals(kept));
		// The box is disabled while its request is pending, so being enabled again shows the
		// change is done.
		LocationTestSupport.await(() -> !alertCheck(list, off).isChecked() && alertCheck(list, off).isEnabled());
		assertTrue(alertCheck(list, kept.get(0)).isChecked());

		// Background tracking is a purchase away.
		tracking.performClick();
		// Without a purchase, tapping tracking opens the store activity and starts no logging.
		assertEquals(WHTStoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(DataLogger.isLogging());
	}

	/** The toggle of the settings row with that label. */
	private static CompoundButton settingToggle(View header, String label) {
		// Only the direct children of the header are scanned, and null is returned when no label
		// matches.
		for (int i = 0; i < ((ViewGroup) header).getChildCount(); i++) {
			View row = ((ViewGroup) header).getChildAt(i);
			TextView text = (TextView) row.findViewById(R.id.itemLabel);
			if (text != null && label.contentEquals(text.getText())) {
				return (CompoundButton) row.findViewById(R.id.itemToggle);
			}
		}
		return null;
	}

	@Test
	public void purchasedSettingsReachThePushServer() throws Exception {
		// The purchase is recorded and restored before the app starts, so the app offers the
		// purchased features from the start.
		StoreHelper.recordPurchase(".prod.essentialspack");
		FeatureManager.getInstance().getBillingHelper().restorePurchases();
		WHTMainActivity activity = ScreenTestSupport.startApp();
		String device = "devices/" + ScreenTestSupport.awaitPushDevice(session.server);
		assertTrue(MainScreen.tap(activity, "Settings"));
		final View header = (View) activity.findViewById(R.id.bgTrackingItem).getParent();
		// All alert types are offered, in the groups of the bundled list.
		assertEquals(View.GONE, activity.findViewById(R.id.storePreview).getVisibility());
		ListView list = (ListView) header.getParent();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows come from the adapter, not the on-screen children, so rows scrolled off screen
			// count too; group titles are TextViews, alert rows give their abbreviation and any
			// other row gives "".
			View row = list.getAdapter().getView(i, null, list);
			rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
					: row.findViewById(R.id.alertAbbrev) != null ? ((TextView) row.findViewById(R.id.alertAbbrev)).getText().toString() : "");
		}
		// The leading "" is the header row holding the settings toggles; the group titles separate
		// the alert types.
		assertEquals(Arrays.asList("", "Warnings", "TOR", "SVR", "FFW", "HUW", "TRW", "Custom Alerts", "SPS"), rows);

		// The purchase registered both with the push server; the toggles show it and undo it.
		final CompoundButton polygons = settingToggle(header, "Custom alerts");
		// Each toggle is disabled while its request runs, so the test waits for it to be enabled
		// before every click.
		LocationTestSupport.await(() -> polygons.isEnabled());
		assertTrue(polygons.isChecked());
		polygons.performClick();
		// Turning custom alerts off removes the SPS registration and turning them on again
		// restores it.
		LocationTestSupport.await(() -> !session.server.push.containsKey(device + "/custom_alert_registrations/SPS"));
		LocationTestSupport.await(() -> polygons.isEnabled());
		polygons.performClick();
		LocationTestSupport.await(() -> session.server.push.containsKey(device + "/custom_alert_registrations/SPS"));

		// Lightning is registered with the push library's own radius and all-clear time, at start and from the toggle.
		final CompoundButton lightning = settingToggle(header, "Lightning alerts");
		LocationTestSupport.await(() -> lightning.isEnabled());
		assertTrue(lightning.isChecked());
		// The exact stored JSON, with both numbers as strings, must match at start and again after
		// the toggle is turned back on.
		assertEquals("{\"radius\":\"30\",\"allClearTimeout\":\"30\"}", session.server.push.get(device + "/lightning_alert_registrations").toString());
		lightning.performClick();
		LocationTestSupport.await(() -> !session.server.push.containsKey(device + "/lightning_alert_registrations"));
		LocationTestSupport.await(() -> lightning.isEnabled());
		lightning.performClick();
		LocationTestSupport.await(() -> session.server.push.containsKey(device + "/lightning_alert_registrations"));
		assertEquals("{\"radius\":\"30\",\"allClearTimeout\":\"30\"}", session.server.push.get(device + "/lightning_alert_registrations").toString());

		// With the purchase, tracking starts logging at once and its toggle shows as checked.
		activity.findViewById(R.id.bgTrackingItem).performClick();
		assertTrue(DataLogger.isLogging());
		assertTrue(settingToggle(header, "Background location").isChecked());
	}
}

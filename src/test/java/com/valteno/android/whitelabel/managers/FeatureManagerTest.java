/*
 * Checks how FeatureManager merges the free tier with a purchased pack. Each test edits the
 * shipped config's feature maps in place, then restores purchases so the manager recomputes its
 * totals from the edited maps.
 */
package com.valteno.android.whitelabel.managers;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConfig;
import unnamed.StoreHelper;

/** FeatureManager's merging rules, over the shipped config changed by each test. */
@RunWith(RobolectricTestRunner.class)
public class FeatureManagerTest {

	@BeforeClass
	public static void freshSingletons() {
		SessionTestSupport.reset();
	}

	@Rule
	public final SessionTestSupport session = new SessionTestSupport();

	@SuppressWarnings("unchecked")
	private static Map<String, Object> features(String name) {
		// Returns the live map from the config, so changes made here are what FeatureManager reads
		// afterwards.
		return (Map<String, Object>) AppConfig.getInstance().getFeatureMap().get(name);
	}

	@Test
	public void purchasedAlertTypesJoinTheFreeOnes() {
		// With `allAlerts` removed, the pack adds only the two listed alert types.
		features(".prod.essentialspack").remove("allAlerts");
		features(".prod.essentialspack").put("alertTypes", Arrays.asList("SVR", "HUW"));

		StoreHelper.recordPurchase(".prod.essentialspack");
		FeatureManager.getInstance().getBillingHelper().restorePurchases();

		// TOR comes from the free tier and SVR and HUW from the pack.
		assertEquals(new HashSet<>(Arrays.asList("TOR", "HUW", "SVR")), new HashSet<>(FeatureManager.getInstance().getPushAlertTypes()));
		// The size check shows each type appears once in the merged list.
		assertEquals(3, FeatureManager.getInstance().getPushAlertTypes().size());
	}

	@Test
	public void withoutAFeatureLimitTheConfiguredLocationLimitHolds() {
		features("free").remove("numLocations");

		FeatureManager.getInstance().getBillingHelper().restorePurchases();

		// With the free limit removed, the limit of 10 comes from the config.
		assertEquals(10, FeatureManager.getInstance().getNumLocations());
	}
}

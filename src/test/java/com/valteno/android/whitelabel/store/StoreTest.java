package com.valteno.android.whitelabel.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.valteno.android.whitelabel.managers.FeatureManager;
import com.valteno.android.whitelabel.managers.SessionTestSupport;
import com.wvue.android.hurricane.R;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The store (J27) as the settings open it, over the billing stand-in, and the features that follow it. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	@Rule
	public final SessionTestSupport session = new SessionTestSupport();

	@BeforeClass
	public static void freshSingletons() {
		SessionTestSupport.reset();
	}

	private static WHTStoreActivity openStore() {
		WHTStoreActivity store = Robolectric.buildActivity(WHTStoreActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return store;
	}

	@Test
	public void storeHasAPagePerPackAndBuyEndsUnpaid() {
		WHTStoreActivity store = openStore();

		assertEquals(1, ((ViewPager) store.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(1, ((ViewGroup) store.findViewById(R.id.pagerBar)).getChildCount());

		store.findViewById(R.id.productBuyButton).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(FeatureManager.getInstance().isEssentialsPackPurchased());
		assertEquals(3, FeatureManager.getInstance().getNumLocations());
	}
}

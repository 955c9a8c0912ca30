package com.valteno.android.whitelabel.managers;

import static com.valteno.android.common.location.LocationTestSupport.drop;

import android.support.v4.content.LocalBroadcastManager;

import com.twitter.sdk.android.Twitter;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.audio.TtsSpeaker;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.pushlib.PushTestSupport;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import unnamed.AdController;
import unnamed.AnalyticsManager;
import unnamed.AppConfig;
import unnamed.SharedPrefs;
import unnamed.StoreHelper;
import unnamed.StoreInventory;

/**
 * A test of the started app: the server stand-in on a folder of the test's documents, and the host's
 * tracking service. The app's singletons outlive Robolectric's application, so a test class resets
 * them before its first test, and this rule after each one: the next application start builds its own.
 */
public final class SessionTestSupport extends StandInDocs {

	@Override
	protected void before() throws Throwable {
		super.before();
		LocationTestSupport.hostTrackingService(RuntimeEnvironment.getApplication());
	}

	@Override
	protected void after() {
		super.after();
		reset();
	}

	public static void reset() {
		if (WDTBaseApplication.getInstance() == null) {
			return; // no application has started: nothing to reset
		}
		PushTestSupport.resetLibrary();
		for (Class<?> singleton : new Class<?>[] {FeatureManager.class, LoginManager.class, PushRegistrationManager.class,
				LocationManager.class, AppConfig.class, TtsSpeaker.class, AdController.class, AnalyticsManager.class}) {
			drop(singleton, "instance");
		}
		drop(LocationManager.class, "service", "serviceBinder", "serviceBound");
		drop(SharedPrefs.class, "prefs");
		drop(Twitter.class, "activeSession");
		drop(LocalBroadcastManager.class, "mInstance");
		try {
			for (String state : new String[] {"unnamed.LightningFeed$LightningState", "unnamed.CustomAlertsFeed$CustomAlertsState"}) {
				drop(Class.forName(state), "singleton");
			}
			Field inventory = StoreHelper.class.getDeclaredField("inventory");
			inventory.setAccessible(true);
			for (String contents : new String[] {"purchasesBySku", "skuDetailsById"}) {
				Field map = StoreInventory.class.getDeclaredField(contents);
				map.setAccessible(true);
				((Map<?, ?>) map.get(inventory.get(null))).clear();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A saved session starts with the next LoginManager, as after a restart of the app. */
	public static void restartLogin() {
		drop(LoginManager.class, "instance");
	}
}

/*
 * Sends the boot broadcast twice and checks that the location service is started only once data
 * logging is on.
 */
package com.valteno.android.whitelabel.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.WDTLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.DataLogger;

@RunWith(RobolectricTestRunner.class)
@Config(application = LocationTestSupport.App.class)
public class WHTBootReceiverTest {

	@Test
	public void bootStartsLocationTrackingWhileDataLoggingIsOn() {
		LocationTestSupport.reset();
		Application app = RuntimeEnvironment.getApplication();
		LocationTestSupport.hostTrackingService(app);
		// Clears the services started while hosting tracking, so the next check sees only what the
		// broadcast starts.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());

		// With logging on, the same broadcast must now start WDTLocationService.
		DataLogger.setLogging(true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WDTLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}

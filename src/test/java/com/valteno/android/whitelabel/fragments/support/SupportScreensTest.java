package com.valteno.android.whitelabel.fragments.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.valteno.android.common.location.LocationTestSupport;
import com.wvue.android.hurricane.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LocationTestSupport.App.class)
public class SupportScreensTest {

	@Before
	public void hostTracking() {
		LocationTestSupport.reset();
		LocationTestSupport.hostTrackingService(RuntimeEnvironment.getApplication());
	}

	@Test
	public void helpTermsAndAcknowledgementsShowTheirPages() {
		WHTSupportHelpActivity help = Robolectric.setupActivity(WHTSupportHelpActivity.class);
		assertEquals("Help", ((TextView) help.findViewById(R.id.headerTextView)).getText().toString());
		assertEquals("http://weather.provider.example/help.html",
				shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());

		WHTSupportTermsOfUseActivity terms = Robolectric.setupActivity(WHTSupportTermsOfUseActivity.class);
		assertTrue(((TextView) terms.findViewById(R.id.termsOfUseText)).getText().toString().startsWith("Terms of Use\n"));

		WHTSupportAcknowledgementsActivity acknowledgements = Robolectric.setupActivity(WHTSupportAcknowledgementsActivity.class);
		assertEquals("file:///android_asset/html/wdt_acknowledgements.html",
				shadowOf((WebView) acknowledgements.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}

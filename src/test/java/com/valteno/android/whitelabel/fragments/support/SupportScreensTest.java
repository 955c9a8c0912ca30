package com.valteno.android.whitelabel.fragments.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.whitelabel.MainScreen;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.fragments.ScreenTestSupport;
import com.valteno.android.whitelabel.managers.SessionTestSupport;
import com.wvue.android.hurricane.R;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {

	@BeforeClass
	public static void freshSingletons() {
		// Runs once, before any test in the class, so no singleton state from other test classes
		// leaks in.
		SessionTestSupport.reset();
	}

	@Rule
	public final SessionTestSupport session = new SessionTestSupport();

	/** The config's contact of that kind, e.g. the support address for "Email". */
	private static String contact(String kind) {
		// The cast assumes every contact entry in the config is a string.
		return (String) AppConfig.getInstance().getMap("contact").get(kind);
	}

	@Test
	public void theCrashLogGoesByEmailAfterTheDiagnostics() throws Exception {
		WHTMainActivity activity = ScreenTestSupport.startApp();
		// The device identifier the push registration sent is kept, to match it against the
		// diagnostics line below.
		String device = ScreenTestSupport.awaitPushDevice(session.server);
		// The runtime's report of a crash, in the device's log.
		Log.e("AndroidRuntime", "FATAL EXCEPTION: main");
		// `tap` reports whether a main-screen item with that title was found and tapped.
		assertTrue(MainScreen.tap(activity, "Support"));
		assertEquals("Hurricane 1.0 (1)", ((TextView) activity.findViewById(R.id.versionInfo)).getText().toString());

		activity.findViewById(R.id.buttonSendLog).performClick();
		final ShadowApplication screen = shadowOf(RuntimeEnvironment.getApplication());
		// The chooser is not started within the click, so the test polls with `peek`, which leaves
		// the intent queued for `getNextStartedActivity`.
		LocationTestSupport.await(() -> screen.peekNextStartedActivity() != null);
		Intent chooser = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] {contact("Email")}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hurricane 1.0 Device Log", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = email.getStringExtra(Intent.EXTRA_TEXT);
		// The body opens with two blank lines for the user's own text, before the diagnostics.
		assertTrue(text, text.startsWith("\n\n---\nPlease include the following diagnostic information:\n"));
		assertTrue(text, text.contains("\nRegistered Device: " + device + "\n"));
		// The body ends with the log in brief form, priority/tag: message, which the `Log.e` call
		// above produced.
		assertTrue(text, text.endsWith("\n\nE/AndroidRuntime: FATAL EXCEPTION: main\n"));
	}

	private static void tapContact(ListView list, String kind) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// `contentEquals` compares the label's CharSequence with the kind. Only rows already
			// laid out are checked, and every matching row is clicked, not only the first.
			if (kind.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.alertLabel)).getText())) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
	}

	@Test
	public void supportOpensTheTermsTheAcknowledgementsAndTheContacts() throws Exception {
		WHTMainActivity activity = ScreenTestSupport.startApp();
		assertTrue(MainScreen.tap(activity, "Support"));
		ShadowApplication screen = shadowOf(RuntimeEnvironment.getApplication());

		activity.findViewById(R.id.termsOfUse).performClick();
		WHTSupportTermsOfUseActivity terms = Robolectric.buildActivity(WHTSupportTermsOfUseActivity.class,
				screen.getNextStartedActivity()).setup().get();
		assertEquals("Hurricane 1.0", ((TextView) terms.findViewById(R.id.headerText)).getText().toString());
		assertTrue(((TextView) terms.findViewById(R.id.termsOfUseText)).getText().toString().startsWith("Terms of Use\n"));

		activity.findViewById(R.id.acknowledgements).performClick();
		WHTSupportAcknowledgementsActivity acknowledgements = Robolectric.buildActivity(WHTSupportAcknowledgementsActivity.class,
				screen.getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/html/wdt_acknowledgements.html",
				shadowOf((WebView) acknowledgements.findViewById(R.id.webView1)).getLastLoadedUrl());

		// The contact list is reached through the parent of the version text, which is its
		// enclosing support view.
		View support = (View) activity.findViewById(R.id.versionInfo).getParent();
		ListView contacts = (ListView) support.findViewById(android.R.id.list);
		tapContact(contacts, "Twitter");
		// The Twitter row opens a twitter.com URL built from the configured handle.
		assertEquals("http://twitter.com/" + contact("Twitter"), screen.getNextStartedActivity().getDataString());
		tapContact(contacts, "Email");
		assertArrayEquals(new String[] {contact("Email")}, screen.getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void theSupportAndHelpActivitiesShowTheirScreens() {
		WHTSupportActivity support = Robolectric.setupActivity(WHTSupportActivity.class);
		// Opened on its own, the support activity shows the same version line as the support page
		// in the main app.
		assertEquals("Support", support.getSupportActionBar().getTitle().toString());
		assertEquals("Hurricane 1.0 (1)", ((TextView) support.findViewById(R.id.versionInfo)).getText().toString());

		WHTSupportHelpActivity help = Robolectric.setupActivity(WHTSupportHelpActivity.class);
		assertEquals("Help", ((TextView) help.findViewById(R.id.headerTextView)).getText().toString());
		// The help page loads whatever URL the config gives as `helpUrl`.
		assertEquals(AppConfig.getInstance().getString("helpUrl"),
				shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}

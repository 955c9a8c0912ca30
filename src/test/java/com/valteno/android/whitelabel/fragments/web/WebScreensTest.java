/*
 * Tests the web screens: the configured web page item reached from the main screen, and the web
 * activity opened directly with extras. The shadow web view does not navigate by itself, so each
 * test pushes pages into its history and then checks the toolbar's back, next and refresh buttons
 * against it. Share opens an alert dialog: its positive button copies the current URL to the
 * clipboard and its negative button starts a view intent for that URL. A `toolbarHidden` extra
 * removes the toolbar while still loading the page.
 */
package com.valteno.android.whitelabel.fragments.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valteno.android.whitelabel.MainScreen;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.fragments.ScreenTestSupport;
import com.valteno.android.whitelabel.managers.SessionTestSupport;
import com.wvue.android.hurricane.R;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@BeforeClass
	public static void freshSingletons() {
		// Runs once, before any test in the class.
		SessionTestSupport.reset();
	}

	@Rule
	public final SessionTestSupport session = new SessionTestSupport();

	private static final String PAGE = "http://weather.provider.example/traffic.html";
	private static final String LINK = "http://weather.provider.example/roads.html";

	private static WHTWebActivity open(Intent extras) {
		// The given extras are copied onto an explicit intent for the web activity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WHTWebActivity.class).putExtras(extras);
		return Robolectric.buildActivity(WHTWebActivity.class, intent).setup().get();
	}

	private static void share(Activity activity, int button) {
		activity.findViewById(R.id.toolbarShareButton).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shipped config's web page item. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> webItem() {
		// Pages are scanned in config order, and the first item whose class is "Web" is used; both
		// the title and the URL come from that one item.
		for (int i = 0; i < AppConfig.getInstance().getPages().size(); i++) {
			for (Map<String, Object> item : (List<Map<String, Object>>) AppConfig.getInstance().getPage(i).getList("items")) {
				if ("Web".equals(item.get("class"))) {
					return item;
				}
			}
		}
		// Fails the test outright when the shipped config holds no web item.
		throw new AssertionError("no web page in the config");
	}

	@Test
	public void theConfiguredWebPageLoadsAndBackGoesBack() throws Exception {
		WHTMainActivity activity = ScreenTestSupport.startApp();
		String title = (String) webItem().get("title");
		String page = (String) webItem().get("url");
		assertTrue(MainScreen.tap(activity, title));
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		ShadowWebView web = shadowOf(webView);
		assertEquals(page, web.getLastLoadedUrl());
		assertEquals(title, activity.getHeaderBar().getTitle().toString());

		// A link stays in the web view; its engine (the host's part) keeps both pages in its history.
		web.pushEntryToHistory(page);
		// Returning false means the link loads inside the web view rather than being handed to
		// another app.
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, LINK));
		web.pushEntryToHistory(LINK);
		// With the page and the link in history, back returns to the page.
		activity.findViewById(R.id.toolbarBackButton).performClick();
		assertEquals(page, webView.getUrl());

		// The positive button copies the URL now shown, the configured page after going back.
		share(activity, DialogInterface.BUTTON_POSITIVE);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		share(activity, DialogInterface.BUTTON_NEGATIVE);
		// The negative button opens the same URL outside the app.
		assertEquals(page, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void webActivityShowsItsPageAndTheToolbarMovesThroughIt() {
		// A title extra sets the header text, and the toolbar shows by default.
		WHTWebActivity activity = open(new Intent().putExtra("url", PAGE).putExtra("title", "Traffic"));
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		ShadowWebView web = shadowOf(webView);
		assertEquals(PAGE, web.getLastLoadedUrl());
		assertEquals("Traffic", ((TextView) activity.findViewById(R.id.headerTextView)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webToolbarPanel).getVisibility());

		web.pushEntryToHistory(PAGE);
		assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, LINK));
		web.pushEntryToHistory(LINK);
		activity.findViewById(R.id.toolbarBackButton).performClick();
		assertEquals(PAGE, webView.getUrl());
		// Next moves forward again from the page to the link.
		activity.findViewById(R.id.toolbarNextButton).performClick();
		assertEquals(LINK, webView.getUrl());
		activity.findViewById(R.id.toolbarRefreshButton).performClick();
		// Refresh reloads the current page exactly once.
		assertEquals(1, web.getReloadInvocations());

		share(activity, DialogInterface.BUTTON_POSITIVE);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// After next, the link is the current page, so that is what share copies.
		assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		share(activity, DialogInterface.BUTTON_NEGATIVE);
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(LINK, browser.getDataString());

		// Back with no page behind leaves the screen.
		activity.findViewById(R.id.toolbarBackButton).performClick();
		// The first back returns from the link to the page; only this second one, with nothing
		// behind, finishes the activity.
		activity.findViewById(R.id.toolbarBackButton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void toolbarHiddenLeavesOnlyThePage() {
		WHTWebActivity activity = open(new Intent().putExtra("url", PAGE).putExtra("toolbarHidden", true));
		// The hidden toolbar is GONE, not merely invisible, and the page still loads.
		assertEquals(View.GONE, activity.findViewById(R.id.webToolbarPanel).getVisibility());
		assertEquals(PAGE, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}

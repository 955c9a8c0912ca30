package com.valteno.android.whitelabel.fragments;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.interfaces.sidebar.WHTSidebarListView;
import com.wvue.android.hurricane.R;

import java.time.Duration;

import org.robolectric.Robolectric;

import stubs.StandInServer;

/** The started app's main screen, from which the user opens the web, settings and support screens. */
public final class ScreenTestSupport {

	private ScreenTestSupport() {
	}

	public static WHTMainActivity startApp() {
		WHTMainActivity activity = Robolectric.buildActivity(WHTMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The push device's id, once the push library's retry (30 s after the start) has made it. */
	public static String awaitPushDevice(final StandInServer server) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		LocationTestSupport.await(() -> server.push.containsKey("devices/" + deviceId(server) + "/types"));
		return deviceId(server);
	}

	private static String deviceId(StandInServer server) {
		synchronized (server.push) {
			for (String key : server.push.keySet()) {
				if (key.matches("devices/[^/]+")) {
					return key.substring("devices/".length());
				}
			}
		}
		return null;
	}

	/** Taps the sidebar's row of that title. */
	public static void openSidebarRow(WHTMainActivity activity, String title) {
		WHTSidebarListView sidebar = find(activity.getWindow().getDecorView());
		ListAdapter rows = sidebar.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, sidebar);
			TextView label = (TextView) row.findViewById(R.id.label);
			if (label != null && title.contentEquals(label.getText())) {
				row.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no sidebar row " + title);
	}

	private static WHTSidebarListView find(View view) {
		if (view instanceof WHTSidebarListView) {
			return (WHTSidebarListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WHTSidebarListView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

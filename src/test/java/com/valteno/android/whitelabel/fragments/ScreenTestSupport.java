package com.valteno.android.whitelabel.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.pushlib.PushTestSupport;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.wvue.android.hurricane.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import stubs.StandInServer;
import unnamed.AppConfig;
import unnamed.SharedPrefs;

/** The started app's main screen, from which the user opens the web, settings and support screens. */
public final class ScreenTestSupport {

	private ScreenTestSupport() {
	}

	public static WHTMainActivity startApp() {
		WHTMainActivity activity = Robolectric.buildActivity(WHTMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The station config that an earlier run saved, which the next start reads before its download. */
	public static void savedConfig(String json) {
		SharedPrefs.putString(json, "jsonconfig_2");
		SharedPrefs.apply();
		AppConfig.getInstance().loadConfigs();
	}

	/** The push device's id, once the push library's retry (30 s after the start) has made it. */
	public static String awaitPushDevice(final StandInServer server) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		LocationTestSupport.await(() -> server.push.containsKey("devices/" + PushTestSupport.deviceId(server) + "/types"));
		return PushTestSupport.deviceId(server);
	}

	/** The texts on screen in the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The check box of the settings' alert type row with that code. */
	public static CompoundButton alertCheck(ListView list, String code) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView abbrev = (TextView) list.getChildAt(i).findViewById(R.id.alertAbbrev);
			if (abbrev != null && code.contentEquals(abbrev.getText())) {
				return (CompoundButton) list.getChildAt(i).findViewById(R.id.alertCheck);
			}
		}
		return null;
	}
}

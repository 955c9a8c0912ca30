package com.valteno.android.pushlib;

import android.content.Context;

import java.lang.reflect.Field;

/** Starts the push library afresh in each test: its singletons outlive Robolectric's application. */
public final class PushTestSupport {

	public static HttpRequester startLibrary(Context context) {
		try {
			for (Class<?> singleton : new Class<?>[] {HttpRequester.class, PushManager.class}) {
				Field instance = singleton.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		PrefsHelper.prefs = null;
		HttpRequester requester = HttpRequester.getInstance();
		requester.start(context);
		return requester;
	}
}

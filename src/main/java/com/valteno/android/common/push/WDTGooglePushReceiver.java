package com.valteno.android.common.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM broadcast and hands it, with a wake lock, to WDTGooglePushService, which
 * releases the lock through completeWakefulIntent once the payload is handled.
 */
public class WDTGooglePushReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		startWakefulService(context, intent.setClass(context, WDTGooglePushService.class));
	}
}

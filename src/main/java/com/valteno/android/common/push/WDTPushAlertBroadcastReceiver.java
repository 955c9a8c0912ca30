/*
 * Listens on the local broadcast bus for alerts that the push service forwards while the app is in
 * the foreground, and shows each one with PushAlertDialog. The constructor registers the receiver
 * with LocalBroadcastManager for the gcmAction name. Creating one is enough to start listening,
 * and this class never unregisters itself.
 */
package com.valteno.android.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.valteno.android.pushlib.WDTPushAlert;

import unnamed.ActivityNavigator;

public class WDTPushAlertBroadcastReceiver extends BroadcastReceiver {

	private PushAlertDialog.AlertViewCallback callback;
	
	public WDTPushAlertBroadcastReceiver(final Context context, final PushAlertDialog.AlertViewCallback callback) {
		this.callback = callback;
		
		final IntentFilter intentFilter = new IntentFilter(ActivityNavigator.actionName("gcmAction"));
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		lbm.registerReceiver(this,intentFilter);
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		WDTPushAlert alert = PushAlertHelper.getAlertFromIntent(intent);
		// Without a callback no dialog is shown, so the View button would have nothing to call.
		if (alert != null && this.callback != null) {
			
			// Show and sound alert
			PushAlertDialog.showAlertDialog(alert, this.callback);
		}
	}
}

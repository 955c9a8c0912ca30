/*
 * Receives the binding to the location service and publishes it through LocationManager's static
 * fields, choosing balanced power in the foreground and low power otherwise. On disconnect it
 * drops the service to low power and clears the bound flag, but keeps the service reference.
 */
package com.valteno.android.common.location;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valteno.android.common.application.WDTBaseApplication;

final class LocationServiceConnection implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		LocationManager.serviceBinder = (WDTLocationService.LocalBinder) binder;
		LocationManager.service = LocationManager.serviceBinder.getService();
		boolean isForeground = WDTBaseApplication.getInstance().isForeground();
		if (isForeground) {
			LocationManager.service.useBalancedPower();
		} else {
			LocationManager.service.useLowPower();
		}
		LocationManager.serviceBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		if (LocationManager.service != null) {
			LocationManager.service.useLowPower();
		}
		LocationManager.serviceBound = false;
	}
}

/*
 * A bound and started service that keeps fused location updates flowing while the app runs or sits
 * in the background. onStartCommand builds and connects a GoogleApiClient. Once connected, the
 * service reports the last known location and subscribes with the current request settings, which
 * useBalancedPower and useLowPower switch between 5-minute and 20-minute intervals.
 * broadcastLocation passes a fix to LocationManager and then sends it out as an intent.
 */
package com.valteno.android.common.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.valteno.android.common.dates.WDTDate;

import unnamed.ActivityNavigator;

/**
 * Service responsible for keeping this devices location updated while the application is in the background
 */
public class WDTLocationService extends Service implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// locationRequest must exist before useBalancedPower runs, because that method skips a
		// null request; the request itself is sent only once the client connects.
		connecting = false;
		locationRequest = LocationRequest.create();
		useBalancedPower();
		playServicesAvailable = (GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS);
		buildApiClient();
	}
	
	private static final int balancedIntervalMs = WDTDate.millisPerMinute * 5;
	private static final int lowPowerIntervalMs = WDTDate.millisPerMinute * 20;

	public void useBalancedPower() {
		if (locationRequest != null) {
			locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
			locationRequest.setInterval(balancedIntervalMs);
			// Re-subscribes with the new settings when already connected; otherwise onConnected
			// applies them later.
			requestUpdates();
		}
	}

	public void useLowPower() {
		if (locationRequest != null) {
			locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
			locationRequest.setInterval(lowPowerIntervalMs);
			requestUpdates();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		buildApiClient();
		// The connecting flag prevents a second connect while one is pending; onConnectionFailed
		// and release clear it.
		if ((apiClient == null
				|| (playServicesAvailable && !apiClient.isConnected() && !connecting))
				&& (!apiClient.isConnected() || (!apiClient.isConnecting() && !connecting))) {
			connecting = true;
			apiClient.connect();
		}
		// START_STICKY asks Android to recreate the service after the system kills it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		release();
	}

	/**
	 * Called by Location Services when the request to connect the client
	 * finishes successfully. At this point, you can request the current
	 * location or start periodic updates
	 * */
	@Override
	public void onConnected(Bundle connectionInfo) {
		if (apiClient != null) {
			Location location = LocationServices.FusedLocationApi
					.getLastLocation(apiClient);
			if (location != null) {
				// The last known fix is reported straight away, so observers need not wait for the
				// first update interval.
				broadcastLocation(location);
			}
		}
		// Subscribes with whichever power mode was set while the client was connecting.
		requestUpdates();
	}

	/**
	 * Callback that fires when the location changes.
	 * */
	private LocationListener locationListener = new LocationListenerAdapter(this);

	@Override
	public void onConnectionSuspended(int cause) {
		if (apiClient != null) {
			// Reconnects immediately after a suspension.
			apiClient.connect();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		String errorMessage = "Location request failed with error code: "
				+ result.getErrorCode();
		Log.e("WDTLocationService", errorMessage);
		connecting = false;
		if (result.hasResolution()) {
		}
	}

	/**
	 * Gives clients in the same process the service instance directly.
	 */
	public class LocalBinder extends Binder {
		public WDTLocationService getService() {
			return WDTLocationService.this;
		}
	}

	private final IBinder binder = new LocalBinder();
	private GoogleApiClient apiClient;
	private LocationRequest locationRequest;
	private boolean connecting = false;
	private Boolean playServicesAvailable = false;

	private void buildApiClient() {
		if (apiClient == null) {
			apiClient = new GoogleApiClient.Builder(this)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
		}
	}

	private void requestUpdates() {
		if (apiClient != null && apiClient.isConnected()) {
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locationListener);
		}
	}

	private void disconnectApiClient() {
		if (apiClient != null && apiClient.isConnected()) {
			apiClient.disconnect();
		}
	}

	private void release() {
		connecting = false;
		if (playServicesAvailable) {
			disconnectApiClient();
		}
		apiClient = null;
	}

	/**
	 * LocationManager is updated before the intent is sent, so receivers that read it see the new
	 * fix; a null fix is ignored.
	 */
	final void broadcastLocation(Location location) {
		if (location != null) {
			LocationManager.getInstance().onLocationUpdate(location);

			Intent intent = new Intent();
			intent.setAction(ActivityNavigator.actionName("actionLocationChanged"));
			intent.putExtra(ActivityNavigator.actionName("extraLocation"), location);
			ActivityNavigator.send(intent);
		}
	}
}

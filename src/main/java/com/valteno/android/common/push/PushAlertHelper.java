/*
 * Helpers for push alerts: they turn an alert's sound name into a raw resource URI and play it,
 * match an alert to a saved location, and rebuild an alert from a broadcast intent.
 * PushAlertDialog uses the location and sound helpers. WDTGooglePushService uses the sound URI for
 * notifications. WDTPushAlertBroadcastReceiver uses the intent parser.
 */
package com.valteno.android.common.push;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.pushlib.WDTPushAlert;

import unnamed.ActivityNavigator;
import unnamed.StringUtils;

public class PushAlertHelper {

	private static boolean soundEnabled = false;
	
	public static Uri getAlertSoundUri(final WDTPushAlert alert) {
		
		Uri sound = null;
		if (alert != null) {
			
			String soundResource = alert.getSound();
			if (soundResource != null) {
				soundResource = soundResource.toLowerCase();
				
				// Check for special sounds
				if (soundResource.equals("111")) {
					soundResource = "a11";
				} else if (soundResource.equals("222")) {
					soundResource = "a22";
				}
				
				sound = Uri.parse("android.resource://" + WDTBaseApplication.getInstance().getPackageName() + "/raw/" + soundResource);
			}
		}
		
		return sound;
	}
	
	public static void playAlertSound(final WDTPushAlert alert) {
		if (alert != null) {
			Uri sound = PushAlertHelper.getAlertSoundUri(alert);
			if (sound != null) {
				// create returns null if the URI cannot be opened, and then nothing plays. The
				// completion listener releases each player once it finishes, so no reference needs
				// to be kept.
				MediaPlayer mp = MediaPlayer.create(WDTBaseApplication.getInstance(), sound);
				if (mp != null) {
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(final MediaPlayer player) {
							player.release();
						}
					});
					mp.start();
				}
			}
		}
	}
	
	
	
	/**
	 * Returns the saved location an alert refers to, or null. CUSTOM and LIGHTNING alerts match by
	 * location id: the current location is checked first, then the first match in the saved list.
	 * WWA alerts match by tile name and fall back to the current location. Other types always give
	 * null.
	 */
	public static WDTLocation findAlertLocation(final WDTPushAlert alert) {
		WDTLocation alertLocation = null;
		if (alert != null) {
			if (alert.getAlertType() == WDTPushAlert.AlertType.CUSTOM || alert.getAlertType() == WDTPushAlert.AlertType.LIGHTNING) {
				
				String locId = alert.getLocationId();

                WDTLocation currentLocation = LocationManager.getInstance().getCurrentLocation();
                // The current location is checked separately, so it wins even if a saved location
                // has the same id.
                if (currentLocation != null && currentLocation.getLocationId() != null && currentLocation.getLocationId().equals(locId)) {
                    alertLocation = currentLocation;
                } else {
                    // Check all locations
                    for (final WDTLocation location : LocationManager.getInstance().getLocations()) {
                        if (location.getLocationId() != null && location.getLocationId().equals(locId)) {
                            alertLocation = location;
                            break;
                        }
                    }
                }

			} else if (alert.getAlertType() == WDTPushAlert.AlertType.WWA) {
				String tile = alert.getTile();
				// An empty tile leaves the result null without any lookup.
				if (StringUtils.isEmpty(tile) == false) {
					// Look for location by tile name
					alertLocation = LocationManager.getInstance().findByTileName(tile);
					if (alertLocation == null) {
                        WDTLocation currentLocation = LocationManager.getInstance().getCurrentLocation();
                        if (currentLocation != null && currentLocation.getTileName().equals(tile)) {
                            alertLocation = currentLocation;
                        }
					}
				}
			}
		}
		
		return alertLocation;
	}

	
	/**
	 * Yields an alert only for intents whose action is the gcmAction name and whose pushAlert
	 * extra is present. These are the same keys that WDTGooglePushService.buildAlertIntent writes.
	 * The intent must not be null.
	 */
	public static WDTPushAlert getAlertFromIntent(final Intent intent) {
		WDTPushAlert alert = null;

        final String gcmAction = ActivityNavigator.actionName("gcmAction");
		if (gcmAction.equals(intent.getAction())) {
            final String pushAlert = ActivityNavigator.actionName("pushAlert");
			String rawAlert = intent.getStringExtra(pushAlert);
			if (rawAlert != null) {
				alert = WDTPushAlert.create(rawAlert);
			}
		}
		
		return alert;
	}
}

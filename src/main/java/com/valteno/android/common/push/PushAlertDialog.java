/*
 * Shows push alerts in a dialog over the current activity, then plays the alert's sound and
 * vibrates. A static builder holds the dialog state. The button and cancel listeners reset it to
 * null, so while it is non-null a later alert reuses the open dialog instead of building a new
 * one.
 */
package com.valteno.android.common.push;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.WDTPushAlert;

public class PushAlertDialog {
	
	public interface AlertViewCallback {
		void onViewAlert(WDTLocation alertLocation, WDTPushAlert alert);
	}
	
	/**
	 * A non-null value means an alert dialog was already built and has not been closed by a button
	 * or by cancelling.
	 */
	static AlertDialog.Builder dialogBuilder;

	private static AlertDialog shownDialog;

	public static void showAlertDialog(final WDTPushAlert alert,
                                       final AlertViewCallback callback) {
		// Get activity to show dialog on
		Context context = WDTBaseApplication.getInstance().getCurrentActivity();
		
		// Build alert
		WDTLocation alertLocation = PushAlertHelper.findAlertLocation(alert);
		String alertTitle = "Alert";
		if (alertLocation != null) {
			alertTitle = String.format("Alert for %s", alertLocation.getName());
		}
		
		// For the first alert, the message, title and buttons come from this alert. The View
		// button is added only when a location was found or the alert is media.
		if (dialogBuilder == null) {
			dialogBuilder = new AlertDialog.Builder(context);
			dialogBuilder.setMessage(alert.getBody());
			dialogBuilder.setTitle(alertTitle);
			
			if (alertLocation != null || alert.isMedia()) {
				dialogBuilder.setPositiveButton("View", new AlertViewClickListener(callback, alertLocation, alert));
			}
			dialogBuilder.setNegativeButton("Cancel", new AlertCancelClickListener());
			dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialogBuilder = null;
					WDTGooglePushService.setDialogVisible(false);
				}
			});
		} else {
			// For a second alert while one is open, only the title changes; the message and View
			// target stay those of the first alert. The old dialog is dismissed before the builder
			// shows a new one.
			dialogBuilder.setTitle("Multiple Alerts");
			if (shownDialog != null) {
				shownDialog.dismiss();
			}
		}
		WDTGooglePushService.setDialogVisible(true);
		shownDialog = dialogBuilder.show();
		
		// play alert sound
		PushAlertHelper.playAlertSound(alert);
		
		// Vibrates for 300 ms after the sound starts.
		Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibe.vibrate(300);
	}
}

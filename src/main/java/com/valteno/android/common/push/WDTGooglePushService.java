/*
 * Handles incoming cloud messages in the background. A data message with a "payload" extra is
 * parsed into an alert. While the app is in the foreground, the alert is re-sent as a local
 * broadcast, which WDTPushAlertBroadcastReceiver turns into a dialog. Otherwise a status-bar
 * notification is posted. The static counters let notifications show how many alerts arrived until
 * resetAlertCount is called. The dialog classes set the visible flag.
 */
package com.valteno.android.common.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.pushlib.WDTPushAlert;

import java.util.Locale;

import unnamed.ActivityNavigator;
import unnamed.AppLogger;
import unnamed.ResourceCache;

public class WDTGooglePushService extends IntentService {
	
	private static int alertCount = 0;
	private static boolean dialogVisible = false;
	
	@SuppressWarnings({"NonConstantStringShouldBeStringBuffer", "UnusedDeclaration"})
	public WDTGooglePushService() {
		super("WDTGooglePushService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
        AppLogger.debug("push: " + messageType);
        AppLogger.debug("push: " + gcm.toString());
		
		// Only ordinary data messages are processed. Other message types, and a null type, are
		// only logged.
		if (messageType != null && messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE)) {
            AppLogger.debug("push: " + intent.toString());
            // getExtras() is assumed to be non-null for data messages.
            AppLogger.debug("push: extras=" + intent.getExtras().toString());

			if (intent.hasExtra("payload")) {
				String rawAlert = intent.getStringExtra("payload");
                AppLogger.debug("push: " + rawAlert);
                // The foreground check happens when the message arrives, so the same alert becomes
                // either a dialog broadcast or a notification, never both.
                showAlert(rawAlert, WDTBaseApplication.getInstance().isForeground());
			}
			
			// Tells WDTGooglePushReceiver that work for this wakeful intent is finished.
			WDTGooglePushReceiver.completeWakefulIntent(intent);
		}
	}
	
	private void showAlert(final String rawAlert, final boolean foreground) {
		// An unparsable payload gives null and is dropped silently.
		WDTPushAlert alert = WDTPushAlert.create(rawAlert);
		if (alert != null) {
			Context context = WDTBaseApplication.getInstance().getApplicationContext();
			if (foreground) {
				Intent intent = buildAlertIntent(alert);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			} else {
				showNotification(context, alert);
			}
		}
	}

    /**
     * Resets the counter, so the next notification shows its own body text again.
     */
    public static void resetAlertCount() { alertCount = 0; }

	/**
	 * Records whether the alert dialog is visible on screen.
	 * 
	 * @param isVisible true if alert dialog currently visible on the screen
	 */
	public static void setDialogVisible(final boolean isVisible) {
		dialogVisible = isVisible;
	}
	
	/**
	 * Posts or replaces the single alert notification. The counter makes repeated alerts collapse
	 * into one summary.
	 */
	public static void showNotification(final Context context, final WDTPushAlert alert) {
		int alertIcon = ResourceCache.getResourceId("appicon_statusbar");
		PendingIntent alertIntent = buildContentIntent(context, alert);
		
		String alertTitle = alert.getIconUrl();
		// In the vibration pattern, the first value is the delay before starting and later values
		// alternate on and off: start now, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
		long[] vibrateLong = {0L, 100L, 200L, 300L};
		
		String alertText = alert.getBody();
		// The counter rises with each notification. The first shows the alert body; the third
		// shows "Multiple weather alerts (3)".
		alertCount = alertCount + 1;
		if (alertCount > 1) {
			alertText = String.format(Locale.US, "Multiple weather alerts (%d)", alertCount);
		}
		
		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.bigText(alertText);
		
		Notification notification = new NotificationCompat.Builder(context)
			.setContentTitle(alertTitle)
			.setContentText(alertText)
			.setSmallIcon(alertIcon)
			.setContentIntent(alertIntent)
			.setNumber(alertCount)
			.setSound(PushAlertHelper.getAlertSoundUri(alert))
			.setVibrate(vibrateLong)	
			.setStyle(bigStyle)
			.build();
		
		// The notification disappears once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each new alert replace the previous notification rather than add
		// another.
		manager.notify(0, notification);
	}

	private static Intent buildAlertIntent(final WDTPushAlert alert) {
        // The action and extra key must match those PushAlertHelper.getAlertFromIntent checks. The
        // alert travels as its toString text and is parsed again with WDTPushAlert.create.
        final Intent intent = new Intent(ActivityNavigator.actionName("gcmAction"));
        intent.putExtra(ActivityNavigator.actionName("pushAlert"), alert.toString());
		
		return intent;
	}
	
	private static PendingIntent buildContentIntent(Context context,
			WDTPushAlert alert) {
		
		Class<?> activity = WDTBaseApplication.getInstance().getMainActivityClass();
		Intent intent = buildAlertIntent(alert);
		intent.setClass(context, activity);
		// NEW_TASK is needed when starting from a notification. CLEAR_TOP brings an existing main
		// activity to the top instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// extras, so a tap opens the newest alert.
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

}

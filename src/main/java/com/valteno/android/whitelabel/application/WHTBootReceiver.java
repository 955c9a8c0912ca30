/*
 * Reacts to the boot broadcast by restarting the location service, but only when DataLogger
 * reports that logging is on; otherwise nothing is started.
 */
package com.valteno.android.whitelabel.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valteno.android.common.location.LocationManager;

import unnamed.DataLogger;

/**
 * Broadcast receiver that handles boot messages sent from Android.
 */
public class WHTBootReceiver extends BroadcastReceiver  {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(DataLogger.isLogging()) {
            LocationManager.startService();
        }
    }
}

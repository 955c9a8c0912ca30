package com.valteno.android.common.application;

import android.app.Activity;

/**
 * Reports an activity's visible period (onStart to onStop) to WDTApplicationStateService.
 */
public class AppLifecycleHelper
{
	public void register(Activity activity)
	{
		WDTApplicationStateService.activityStarted(activity);
	}

	public void unregister(Activity activity)
	{
		WDTApplicationStateService.activityStopped(activity);
	}
}

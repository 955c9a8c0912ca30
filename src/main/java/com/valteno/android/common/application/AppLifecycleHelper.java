package com.valteno.android.common.application;

import android.app.Activity;

import unnamed.AnalyticsManager;

/**
 * Reports an activity's visible period (onStart to onStop) to WDTApplicationStateService and to
 * the analytics trackers.
 */
public class AppLifecycleHelper
{
	public void register(Activity activity)
	{
		WDTApplicationStateService.activityStarted(activity);
		AnalyticsManager.getInstance().onActivityStart(activity);
	}

	public void unregister(Activity activity)
	{
		WDTApplicationStateService.activityStopped(activity);
		AnalyticsManager.getInstance().onActivityStop(activity);
	}
}

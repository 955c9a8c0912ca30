package com.valteno.android.common.application;

import android.app.Activity;

import unnamed.AnalyticsManager;

/**
 * Reports an activity's visible period (onStart to onStop) to WDTApplicationStateService and to
 * the analytics trackers, once each, though an activity and its base class both report it.
 */
public class AppLifecycleHelper
{
	public void register(Activity activity)
	{
		if (WDTApplicationStateService.activityStarted(activity))
		{
			AnalyticsManager.getInstance().onActivityStart(activity);
		}
	}

	public void unregister(Activity activity)
	{
		if (WDTApplicationStateService.activityStopped(activity))
		{
			AnalyticsManager.getInstance().onActivityStop(activity);
		}
	}
}

package com.valteno.android.common.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks the started activities. The app and the listeners hear onForeground when the first one
 * starts and onBackground when the last one stops.
 */
public final class WDTApplicationStateService
{
	private static final Set<Activity> startedActivities = new HashSet<Activity>();
	/**
	 * Held weakly, so a periodic task that nothing else keeps does not stay registered.
	 */
	private static final Set<AppVisibilityListener> listeners = Collections.newSetFromMap(new WeakHashMap<AppVisibilityListener, Boolean>());
	private static AppVisibilityListener application;

	private WDTApplicationStateService()
	{
	}

	/**
	 * The application hears every change first, so listeners that ask whether the app is in the
	 * foreground already get the new answer.
	 */
	public static void initialize(AppVisibilityListener app)
	{
		application = app;
		startedActivities.clear();
	}

	public static void addListener(AppVisibilityListener listener)
	{
		listeners.add(listener);
	}

	/** False when the activity was already counted as started. */
	public static boolean activityStarted(Activity activity)
	{
		boolean added = startedActivities.add(activity);
		if (added && startedActivities.size() == 1)
		{
			application.onForeground();
			for (AppVisibilityListener listener : new ArrayList<AppVisibilityListener>(listeners))
			{
				listener.onForeground();
			}
		}
		return added;
	}

	/** False when the activity was not counted as started. */
	public static boolean activityStopped(Activity activity)
	{
		boolean removed = startedActivities.remove(activity);
		if (removed && startedActivities.isEmpty())
		{
			application.onBackground();
			for (AppVisibilityListener listener : new ArrayList<AppVisibilityListener>(listeners))
			{
				listener.onBackground();
			}
		}
		return removed;
	}
}

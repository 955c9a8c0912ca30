package com.valteno.android.common.application;

/**
 * Listener invoked when the app changes visibility to the user.
 *
 */
public interface AppVisibilityListener 
{

	/**
	 * Called when app comes to the foreground
	 */
	public abstract void onForeground();

	/**
	 * Called when app goes to the background
	 */
	public abstract void onBackground();

}

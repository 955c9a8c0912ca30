package com.valteno.android.common.activity;

import android.support.v7.app.AppCompatActivity;

import com.valteno.android.common.application.AppLifecycleHelper;

/**
 * Base of the app's activities: an AppCompat activity (support fragments, a toolbar as action
 * bar) whose visible period counts towards the app being in the foreground.
 */
public class WDTBaseFragmentActivity extends AppCompatActivity
{
	private final AppLifecycleHelper lifecycleHelper = new AppLifecycleHelper();

	@Override
	protected void onStart()
	{
		super.onStart();
		lifecycleHelper.register(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		lifecycleHelper.unregister(this);
	}
}

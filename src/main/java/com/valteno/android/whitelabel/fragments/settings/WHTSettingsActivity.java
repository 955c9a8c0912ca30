/*
 * Activity that hosts the settings layout. It shows an up arrow and a fixed title in the support
 * action bar, reports a page view to analytics on every resume, and is registered with a lifecycle
 * helper between onStart and onStop.
 */
package com.valteno.android.whitelabel.fragments.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.valteno.android.common.application.AppLifecycleHelper;
import com.wvue.android.hurricane.R;

import unnamed.AnalyticsManager;

public class WHTSettingsActivity extends ActionBarActivity {

    private AppLifecycleHelper lifecycleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        lifecycleHelper = new AppLifecycleHelper();
        initialize();
    }

    private void initialize() { }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");
		// Returning false means no options menu is displayed, although the action-bar setup above
		// still runs.
		return false;
	}

    @Override
    public void onResume() {
        super.onResume();

        final AnalyticsManager manager = AnalyticsManager.getInstance();
        manager.trackPage("appear");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registration here is paired with unregistration in onStop, so the helper holds this
        // activity only while it is started.
        lifecycleHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        lifecycleHelper.unregister(this);
    }

}

/*
 * Support screen activity that inflates the support layout and sets an up-enabled action bar
 * titled "Support". It records an analytics page view on every resume and registers an app
 * lifecycle helper between onStart and onStop.
 */
package com.valteno.android.whitelabel.fragments.support;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.valteno.android.common.application.AppLifecycleHelper;
import com.wvue.android.hurricane.R;

import unnamed.AnalyticsManager;

public class WHTSupportActivity extends ActionBarActivity {

    private AppLifecycleHelper lifecycleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        lifecycleHelper = new AppLifecycleHelper();
        initialize();
    }

    private void initialize() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Support");
        // False means no menu items are shown; only the action bar title and up arrow are
        // configured.
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every return to the foreground, so each resume counts as another "appear" page
        // view.
        AnalyticsManager.getInstance().trackPage("appear");
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.unregister(this);
    }
}

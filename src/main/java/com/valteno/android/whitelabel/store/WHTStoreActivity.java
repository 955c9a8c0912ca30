/*
 * Host activity for the store screen. It sets the store layout, installs the header bar as the
 * action bar, and exposes that bar to fragments through HeaderBarProvider. Billing results for
 * request 10002 go to FeatureManager's billing helper. The lifecycle helper is registered between
 * onStart and onStop.
 */
package com.valteno.android.whitelabel.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.valteno.android.common.application.AppLifecycleHelper;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.whitelabel.application.WHTApplication;
import com.valteno.android.whitelabel.gui.WHTHeaderBar;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.wvue.android.hurricane.R;

import unnamed.AnalyticsManager;

/**
 * Activity for in-app billing/subscription purchases.
 */
public class WHTStoreActivity extends ActionBarActivity
        implements WHTHeaderBar.HeaderBarProvider {
    /**
     * MEMBERS
     **/
    private WHTHeaderBar headerBar;
    private AppLifecycleHelper lifecycleHelper;

    /**
     * LIFECYCLE
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draw ourselves
        setContentView(R.layout.activity_store);

        lifecycleHelper = new AppLifecycleHelper();

        ((WHTApplication) WDTBaseApplication.getInstance()).setActive(false);
        setupToolbar();
    }

    private void setupToolbar() {
        headerBar = (WHTHeaderBar) findViewById(R.id.toolbar);
        // The same header bar is the support action bar and what getHeaderBar returns, so
        // WHTStoreFragment's Restore button lands in this toolbar.
        setSupportActionBar(headerBar);
    }

    /**
     * A purchase launched from this screen (request 10002) reports its result here, paid or not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes reach only super, not the billing helper.
        if (requestCode == 10002) {
            FeatureManager.getInstance().getBillingHelper().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * HeaderBarProvider Interface
     */
    @Override
    public WHTHeaderBar getHeaderBar() {
        return headerBar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The up arrow and the "Store" title are set when the menu is created. Returning true lets
        // the menu show.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Store");
        return true;
    }

    /**
     * Lifecycle
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().trackPage("appear");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the helper registered only while the
        // activity is started.
        lifecycleHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.unregister(this);
    }
}

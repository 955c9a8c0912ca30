/*
 * Hosts the web layout as a fragment activity. Each time it resumes, it records an "appear" page
 * view with the shared AnalyticsManager, and it stays registered with an AppLifecycleHelper while
 * started.
 */
package com.valteno.android.whitelabel.fragments.web;

import android.content.Intent;
import android.os.Bundle;

import com.valteno.android.common.activity.WDTBaseFragmentActivity;
import com.valteno.android.common.application.AppLifecycleHelper;
import com.wvue.android.hurricane.R;

import unnamed.AnalyticsManager;

public class WHTWebActivity extends WDTBaseFragmentActivity {

    // Member Vars:
    private AppLifecycleHelper lifecycleHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        this.lifecycleHelper = new AppLifecycleHelper();
    }


    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        analyticsManager.trackPage("appear");
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so the helper only
        // holds this activity between those two callbacks.
        lifecycleHelper.register(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.unregister(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

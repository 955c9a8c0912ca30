/*
 * Full-screen host for one custom location alert. It reads a WDTCustomAlert and a WDTLocation from
 * the launching intent's extras, titles the action bar with the location name and adds a
 * LocationAlertDetailFragment built from both. onCreate loads the extras before the title and the
 * fragment use those fields, and the AppLifecycleHelper is registered in onStart and unregistered
 * in onStop.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.valteno.android.common.application.AppLifecycleHelper;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTCustomAlert;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.whitelabel.application.WHTApplication;
import com.wvue.android.hurricane.R;

public class WHTCustomAlertDetailActivity extends ActionBarActivity {

    private WDTLocation location;
    private WDTCustomAlert alert;
    private AppLifecycleHelper tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_locationalert_detail);

        this.tracker = new AppLifecycleHelper();

        ((WHTApplication)WDTBaseApplication.getInstance()).setActive(false);

        loadExtras();

        setupActionBar();

        setActionBarTitle();

        showFragment();
    }

    private void loadExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras both fields stay null: the title is left unchanged and the fragment is
        // built with nulls.
        if (extras != null) {
            alert = extras.getParcelable("alert");
            location = extras.getParcelable("location");
        }
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setActionBarTitle() {
        if (location != null && location.getName() != null) {
            getSupportActionBar().setTitle(location.getName());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.tracker.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.tracker.unregister(this);
    }

    private void showFragment() {
        Fragment fragment = LocationAlertDetailFragment.newInstance(alert, location);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // add depends on setContentView having run, since fragmentContainer comes from that
        // layout.
        fragmentTransaction.add(R.id.fragmentContainer, fragment);
        fragmentTransaction.commit();
    }
}

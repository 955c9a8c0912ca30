/*
 * Full-screen host for lightning detail on one location, opened by
 * LocationAlertListFragment.openLightningDetail with extras under the keys "location" and
 * "pushalert". onCreate sets the layout, then loads the extras, enables the up arrow, titles the
 * action bar with the location name and shows a LightningDetailFragment. Loading has to come first
 * because the title and the fragment both read the fields it sets. The AppLifecycleHelper is
 * registered in onStart and unregistered in onStop.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.valteno.android.common.application.AppLifecycleHelper;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.WDTPushAlert;
import com.valteno.android.whitelabel.application.WHTApplication;
import com.wvue.android.hurricane.R;

/**
 * Activity to display the details of a lightning alert for a location.
 */
public class WHTLightningDetailActivity extends ActionBarActivity {

    private WDTLocation location;
    private WDTPushAlert pushAlert;
    private AppLifecycleHelper tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_locationalert_detail);

        tracker = new AppLifecycleHelper();

        ((WHTApplication)WDTBaseApplication.getInstance()).setActive(false);

        loadExtras();

        setupActionBar();

        setActionBarTitle();

        showFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        tracker.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        tracker.unregister(this);
    }

    private void loadExtras() {
        Bundle extras = getIntent().getExtras();
        // Without extras both fields stay null, so the title is left unchanged and the fragment
        // gets nulls.
        if (extras != null) {
            location = extras.getParcelable("location");
            pushAlert = extras.getParcelable("pushalert");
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

    private void showFragment() {
        Fragment fragment = LightningDetailFragment.newInstance(pushAlert, location);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in fragmentContainer before adding this one, unlike
        // the add used by the two other detail activities.
        fragmentTransaction.replace(R.id.fragmentContainer, fragment);
        fragmentTransaction.commit();
    }

}

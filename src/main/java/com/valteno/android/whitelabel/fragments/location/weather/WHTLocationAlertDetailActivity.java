/*
 * Full-screen host for one standard location alert. It takes a WDTAlert and a WDTLocation from the
 * intent extras under the keys "alert" and "location", shows the location name as the action bar
 * title and adds an AlertDetailFragment for both into fragmentContainer. The steps in onCreate run
 * in order so that the fields are loaded before the title and the fragment read them. Lifecycle
 * tracking is registered in onStart and released in onStop.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.valteno.android.common.application.AppLifecycleHelper;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTAlert;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.whitelabel.application.WHTApplication;
import com.wvue.android.hurricane.R;

public class WHTLocationAlertDetailActivity extends ActionBarActivity {

    private WDTLocation location;
    private WDTAlert alert;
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
        // Missing extras leave alert and location null; the title then stays as is and the
        // fragment receives nulls.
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
        Fragment fragment = AlertDetailFragment.newInstance(alert, location);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The container comes from the layout set in onCreate, so this must run after
        // setContentView.
        fragmentTransaction.add(R.id.fragmentContainer, fragment);
        fragmentTransaction.commit();
    }
}

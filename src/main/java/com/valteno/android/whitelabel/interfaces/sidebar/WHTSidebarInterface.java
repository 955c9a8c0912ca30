/*
 * Hosts the app's pages behind a navigation drawer: the sidebar list is filled from the
 * interface's sections, and showContent swaps the chosen page into the content frame through this
 * fragment's child fragment manager, then closes the drawer. A drawer toggle ties the drawer to
 * the header bar, which gets a hamburger icon. While resumed it observes the location manager and
 * each current or saved location, the latter through one alert observer per location kept in two
 * maps by location id; pause removes all of them and pauses the periodic refresh task. Push alerts
 * open the media-alerts page or the location page and then pass the alert on.
 */
package com.valteno.android.whitelabel.interfaces.sidebar;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.WDTPushAlert;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.fragments.location.WHTLocationFragment;
import com.valteno.android.whitelabel.fragments.media.WHTMediaFragment;
import com.valteno.android.whitelabel.gui.WHTHeaderBar;
import com.wvue.android.hurricane.R;

import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import unnamed.AlertUtil;
import unnamed.BaseMediaFragment;
import unnamed.InterfaceFragment;
import unnamed.InterfaceSections;
import unnamed.PeriodicTask;
import unnamed.ThreadUtil;
import unnamed.Constants;

/**
 * Interface for controlling the app via a sidebar.
 */
public class WHTSidebarInterface extends InterfaceFragment {

    //region Member Variables

    private WHTSidebarListView sidebarList;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Created on the first resume and only paused and resumed afterwards, so one timer serves the
     * fragment.
     */
    private PeriodicTask refreshTimer;
    private final long refreshInterval = Constants.millisPerMinute;
    /**
     * Both maps use the same location id keys: the observer added to a location and that location
     * object, so the observer can later be deleted from the object it was added to.
     */
    private HashMap<String, Observer> locationObservers = new HashMap<String, Observer>();
    private HashMap<String, WDTLocation> locationsById = new HashMap<String, WDTLocation>();

    // Observers to be associated with location field
    private Observer locationObserver = new SidebarLocationObserver(this);

    // Periodic refresh task
    private Runnable refreshTask = new SidebarResetTask(this);

    //endregion

    //region Lifecycle

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_interface_sidebar, container, false);

        this.sidebarList = (WHTSidebarListView) rootView.findViewById(R.id.left_drawer);
        sidebarList.setInterface(this);

        sidebarList.setSelector(com.valteno.android.whitelabel.R.drawable.sidebar_cell_background_row);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupDrawer needs getView, which exists by now; refreshIfReady then fills the list if
        // the sections are already set.
        setupDrawer();
        refreshIfReady();
    }

    @Override
    public void onDataChanged(InterfaceSections newData) {
        refreshIfReady();
    }

    /**
     * The list is filled only when both the view and the sections exist, whichever of
     * onActivityCreated and onDataChanged comes last.
     */
    private void refreshIfReady() {
        View view = getView();
        InterfaceSections readerSettings = super.getSections();
        if (view != null && readerSettings != null) {
            refreshList();
        }
    }

    private void setupDrawer() {
        FragmentActivity activity = getActivity();

        drawerLayout = (DrawerLayout) getView().findViewById(R.id.drawer_layout);
        // set a custom shadow that overlays the main content when the drawer opens
        drawerLayout.setDrawerShadow(com.valteno.android.whitelabel.R.drawable.drawer_shadow, GravityCompat.START);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        drawerToggle = new SidebarDrawerToggle(
                this,
                activity,
                drawerLayout,                    /* DrawerLayout object */
                R.string.drawer_open,    /* "open drawer" description for accessibility */
                R.string.drawer_close,    /* "close drawer" description for accessibility */
                activity
        );
        // The toggle also listens to the drawer, so opening and closing update its icon.
        drawerLayout.setDrawerListener(drawerToggle);

        setupHeaderBar();

    }

    private void setupHeaderBar() {
        WHTMainActivity activity = (WHTMainActivity) getActivity();
        WHTHeaderBar headerBar = activity.getHeaderBar();
        activity.setHeaderBar(headerBar);

        headerBar.setNavigationIcon(com.valteno.android.whitelabel.R.drawable.hamburger);

        headerBar.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume creates the timer; later resumes restart the one paused in onPause.
        if (this.refreshTimer == null) {
            this.refreshTimer = new PeriodicTask(refreshTask, refreshInterval);
        } else {
            this.refreshTimer.resume();
        }

        LocationManager.getInstance().addObserver(locationObserver);

        // A null reason registers both the current location and all saved locations, needed
        // because onPause emptied the maps.
        onLocationModeChanged(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocationManager.getInstance().deleteObserver(locationObserver);
        // Each stored location drops the observer kept under the same id; registerLocation keeps
        // both maps in step, so every key is present in both.
        for (String key : locationObservers.keySet()) {
            locationsById.get(key).deleteObserver(locationObservers.get(key));
        }
        locationObservers.clear();
        locationsById.clear();
        if (this.refreshTimer != null) {
            this.refreshTimer.pause();
        }
    }

    //endregion

    //region Action Bar Items

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
    //endregion


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Sync the drawer toggle state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed on so the toggle can update its state for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    //endregion

    //region Tabs
    @Override
    public void onTabSelected(int index) {
    }

    /**
     * The header takes the page's title, which a page that sets its own replaces. The previous
     * content is hidden and the new content shown in one transaction of this interface's own
     * fragments, so the pages go when the interface does. The drawer closes after the commit.
     */
    public void showContent(BaseMediaFragment fragment, BaseMediaFragment previous, WDTLocation location) {
        ((WHTMainActivity) getActivity()).getHeaderBar().setTitle(fragment.getTitle());
        // The location is selected before the transaction; a null location, or one equal to the
        // selected one, leaves the manager untouched.
        setCurrentLocation(location);
        FragmentActivity activity = getActivity();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // previous is null when no page was shown before, so there is nothing to hide.
        if (previous != null) {
            ft.hide(previous);
        }
        AlertUtil.showFragment(ft, activity, fragment, fragment.getTag(), R.id.content_frame);
        ft.commit();
        // drawerLayout is null until setupDrawer has run in onActivityCreated.
        if (drawerLayout != null) {
	        drawerLayout.closeDrawers();
        }
    }

    private void setCurrentLocation(WDTLocation  newLocation) {
        if (newLocation != null && (!newLocation.equals(LocationManager.getInstance().getSelected()))) {
            LocationManager.getInstance().selectLocation(newLocation);
        }
    }
    //endregion


    //region Locations
    void onLocationModeChanged(LocationManager.UpdateReason mode) {
        // The reason decides which locations are registered again: null does both the current and
        // the saved locations, CURRENT only the current one, STATIC only the saved ones, and ERROR
        // or any other reason none.
        boolean needAllLocations = mode == LocationManager.UpdateReason.ERROR;
        boolean needCurrent = mode == LocationManager.UpdateReason.CURRENT || mode == null;
        boolean needStatic = mode == LocationManager.UpdateReason.STATIC || mode == null;
        if (!needAllLocations) {
            if (needCurrent) {
                WDTLocation currentLocation = LocationManager.getInstance().getCurrentLocation();
                if (currentLocation != null) {
                    currentLocation.pauseAll();
                    registerLocation(currentLocation);
                }
            }
            if (needStatic) {
                List<WDTLocation> locations = LocationManager.getInstance().getLocations();
                if (locations != null) {
                    for (WDTLocation location : locations) {
                        location.pauseAll();
                        registerLocation(location);
                    }
                }
            }
        }
    }

    private void registerLocation(WDTLocation location) {
        // Any earlier observer for the same id is removed first, so registering a location again
        // leaves exactly one sidebar observer on it.
        unregisterLocation(location);
        SidebarAlertObserver observer = new SidebarAlertObserver(this);
        location.addObserver(observer);

        location.getMegaFeed();
        location.getAlerts();
        location.getCustomAlerts();
        location.getLightning();
        this.locationObservers.put(location.getLocationId(), observer);
        this.locationsById.put(location.getLocationId(), location);
    }

    private void unregisterLocation(WDTLocation location) {
        // For a known id the old observer is deleted from the stored object, which may be a
        // different instance from the one passed in; an unknown id changes nothing.
        String key = location.getLocationId();
        Observer existingObserver = locationObservers.get(key);
        WDTLocation existingLocation = locationsById.get(key);
        if (existingObserver != null) {
            existingLocation.deleteObserver(existingObserver);
        }
        locationObservers.remove(key);
        locationsById.remove(key);
    }

    @Override
    public void onPushAlert(WDTPushAlert alert, WDTLocation location) {
        BaseMediaFragment fragment;
        // MEDIA alerts open the media-alerts page; other alerts open the location page only when a
        // location is given. executePendingTransactions runs the commit at once, so the page is
        // attached before it receives the alert.
        if (alert.getAlertType() == WDTPushAlert.AlertType.MEDIA) {
            BaseMediaFragment old = sidebarList.getContent();
            fragment = (WHTMediaFragment) sidebarList.findContentByType("mediaAlerts");
            showContent(fragment, old, location);
            getChildFragmentManager().executePendingTransactions();
            ((WHTMediaFragment) fragment).onPushAlert(alert, location);
        } else if (location != null) {
            BaseMediaFragment old = sidebarList.getContent();
            fragment = sidebarList.getLocationFragment();
            showContent(fragment, old, location);
            getChildFragmentManager().executePendingTransactions();
            ((WHTLocationFragment) fragment).onPushAlert(alert, location);
        }
        // Posted 5000 ms later whatever the alert type, even when no page was opened.
        ThreadUtil.postDelayed(new SidebarRefreshTask(this), 5000);
    }
    //endregion

    final void refreshList() {
        // Hands the current sections to the list; skipped while the list view does not exist yet.
        InterfaceSections section = getSections();
        if (sidebarList != null) {
            sidebarList.setSections(section);
        }
    }
}

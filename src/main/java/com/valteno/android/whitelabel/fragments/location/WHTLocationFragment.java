/*
 * Builds the weather screen for the selected location from child fragments: current conditions,
 * custom alerts, alerts, lightning alerts, forecast and optional video. Each child goes into a
 * LinearLayout generated inside one of the inflated containers and tracked by fragment. On resume
 * it commits all children in one transaction, observes the LocationManager selection, applies the
 * selected location and starts or resumes a periodic refresh task; onPause undoes the observers
 * and pauses the task. setLocation pushes the location into every child, updates the header and
 * the progress view, and reports the alert count to dataListener. Push alerts that arrive before
 * the children are ready wait until the next resume.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.WDTPushAlert;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.fragments.location.weather.CurrentConditionFragment;
import com.valteno.android.whitelabel.fragments.location.weather.AlertListFragment;
import com.valteno.android.whitelabel.fragments.location.weather.CustomAlertListFragment;
import com.valteno.android.whitelabel.fragments.location.weather.LocationAlertListFragment;
import com.valteno.android.whitelabel.fragments.location.weather.LocationCallback;
import com.valteno.android.whitelabel.fragments.location.weather.LocationWeatherFragment;
import com.valteno.android.whitelabel.fragments.location.weather.WeatherForecastFragment;
import com.valteno.android.whitelabel.fragments.social.WHTSocialWeatherActivity;
import com.valteno.android.whitelabel.gui.WHTHeaderBar;
import com.wvue.android.hurricane.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import unnamed.ActivityNavigator;
import unnamed.AlertUtil;
import unnamed.AppLogger;
import unnamed.BaseMediaFragment;
import com.google.gson.JsonObject;
import unnamed.LocationAlertsFeed;
import unnamed.ParamMap;
import unnamed.PeriodicTask;
import unnamed.ScreenUtils;
import unnamed.Constants;
import unnamed.WeatherForecastFeed;

public class WHTLocationFragment extends BaseMediaFragment {

    /**
     * Period handed to the PeriodicTask that runs refreshRunnable.
     */
    private final long refreshInterval = Constants.millisPerMinute;

    WDTLocation location;
    private String videoForecastUrl;
    private boolean videoEnabled;
    private int mapType;
    private float zoomLevel;
    private boolean mapVisible;
    private boolean allowSocialReports;
    private ParamMap forecastOverride;
    private boolean useCustomTitleView = false;

    private CurrentConditionFragment conditionsFragment;
    private Fragment forecastFragment;
    private AlertListFragment alertsFragment;
    private CustomAlertListFragment customAlertsFragment;
    private LocationAlertListFragment lightningFragment;
    private LiveVideoFragment videoFragment;

    private int summaryContainerId = -1;
    /**
     * -1 means no container yet; addVideo fills videoContainerId once and reuses it afterwards.
     */
    private int videoContainerId = -1;
    /**
     * Source of ids for generated containers; it is incremented before use, so the first id is 1.
     */
    private int containerIdCounter = 0;

    private String collectionLayoutNameDefault = null;

    /**
     * Maps each child fragment to the id of the container made for it, so a later commit reuses
     * that container while it still exists.
     */
    private Map<Fragment, Integer> fragmentContainerIds = new HashMap<>();

    private View loadProgressView;

    private WHTHeaderBar headerBar;

    /**
     * Observes the LocationManager selection while resumed; locationObserver observes the current
     * WDTLocation and is replaced whenever the location changes.
     */
    private Observer locationChangeObserver = new LocationSelectionObserver(this);
    private Observer locationObserver;
    private PeriodicTask refreshTimer;
    private Runnable refreshRunnable = new RefreshLocationRunnable(this);
    private LinearLayout alertsContainer;
    private LinearLayout contentContainer;
    private LinearLayout currentSummaryContainer;
    private LinearLayout customAlertsContainer;
    private LinearLayout videoContainer;
    private LinearLayout contentLayout;
    private LinearLayout contentLayoutTop;
    private LinearLayout contentLayoutBottomLeft;

    /**
     * Only the latest alert is kept; a second early alert replaces the first.
     */
    private WDTPushAlert pendingPushAlert;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        loadArguments();
        // loadArguments runs just before inflation, so the config fields are set before
        // setupHeaderBar reads allowSocialReports.
        View result = inflater.inflate(R.layout.fragment_weather, container, false);

        contentLayout = (LinearLayout) result.findViewById(R.id.contentLayout);
        contentLayoutTop = (LinearLayout)result.findViewById(R.id.contentLayoutTop);
        contentLayoutBottomLeft = (LinearLayout)result.findViewById(R.id.contentLayoutBottomLeft);

        // On phones every section stacks in contentLayout; on tablets conditions go to the top row
        // and all three alert lists to the bottom-left column.
        if(ScreenUtils.isNotTablet()){
            currentSummaryContainer = alertsContainer = customAlertsContainer = contentContainer = videoContainer = contentLayout;
        }
        else{
            currentSummaryContainer = contentLayoutTop;
            contentContainer = contentLayout;
            alertsContainer = contentLayoutBottomLeft;
            customAlertsContainer = contentLayoutBottomLeft;
            videoContainer = contentLayout;
        }

        setupHeaderBar();

        loadProgressView = result.findViewById(R.id.loadProgressView);

        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getMediaKey() {
        return "Location";
    }

    @Override
    public void onResume() {
        super.onResume();

        // Children must be committed first: setLocation and refreshAlertCount call
        // conditionsFragment without a null check.
        commitFragments();
        LocationManager.getInstance().addObserver(locationChangeObserver);
        setLocation(LocationManager.getInstance().getSelected());

        // The task is created on the first resume only; later resumes restart the same task, and
        // onPause pauses it.
        if (refreshTimer == null) {
            refreshTimer = new PeriodicTask(refreshRunnable, refreshInterval);
        } else {
            refreshTimer.resume();
        }

        // Handles an alert queued by onPushAlert while the children were not ready, then clears it
        // so it is not handled twice.
        if (pendingPushAlert != null) {
            handlePushAlert(pendingPushAlert);
            pendingPushAlert = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing both observers here keeps a paused fragment from reacting to selection or feed
        // changes.
        LocationManager.getInstance().deleteObserver(locationChangeObserver);
        if(location != null) {
            location.deleteObserver(locationObserver);
        }
        if (refreshTimer != null) {
            refreshTimer.pause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setupHeaderBar();
        }
    }

    private void setupHeaderBar() {
        // Requires the host to be WHTMainActivity; before attachment there is no header, and the
        // method does nothing.
        WHTMainActivity activity = (WHTMainActivity) getActivity();
        headerBar = (activity != null) ? activity.getHeaderBar() : null;

        if(headerBar != null) {
            headerBar.clearItems();

            // The report button appears only when social reports are allowed and the location
            // reports isMoving.
            boolean currentLoc = this.location != null && this.location.isMoving();
            // Add in buttons that are configurable
            if (allowSocialReports && currentLoc) {

                ImageView imageView = new ImageView(activity);
                imageView.setAdjustViewBounds(true);
                imageView.setImageResource(com.valteno.android.whitelabel.R.drawable.interface_report_weather);

                // The button is a 35dp square with a 5 pixel right margin.
                int imageSize = (int) ScreenUtils.dpToPx(35f);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                params.rightMargin = 5;
                imageView.setLayoutParams(params);

                headerBar.addItem(imageView);
                imageView.setOnClickListener(new SocialWeatherClickListener(this));
            }

            // A null name gives an empty title; with no location the previous title is left as it
            // is.
            if(this.location != null) {
                String title = (this.location.getName() != null) ? this.location.getName() : "";
                headerBar.setTitle(title);
            }
        }
    }

    /**
     * Returns the id of the container for key inside parent, creating one when none is mapped or
     * the mapped id is no longer found under parent. Example: the first call raises
     * containerIdCounter from 0 to 1, adds a LinearLayout with id 1 and maps key to 1. A repeat
     * call with the same view finds id 1 and returns it. After onCreateView inflates a fresh view,
     * the lookup fails, and a new container with id 2 is made. A weight of -1 means no weight is
     * set.
     */
    private int obtainContainerId(Fragment key, LinearLayout parent,int width,int height, int weight) {
        int result;

        Integer temp = fragmentContainerIds.get(key);
        if (temp == null || parent.findViewById(temp) == null) {
            containerIdCounter++;

            LinearLayout layout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            if(weight != -1){
                layoutParams.weight = weight;
            }

            layout.setLayoutParams(layoutParams);
            layout.setId(containerIdCounter);
            parent.addView(layout);
            fragmentContainerIds.put(key, containerIdCounter);
            result = layout.getId();
        } else {
            result = temp;
        }

        return result;
    }

    private void commitFragments() {

        FragmentManager mgr = getChildFragmentManager();
        FragmentTransaction fragTrans = null;
        fragTrans = mgr.beginTransaction();

        // All six children go into one transaction, committed once at the end, in this order;
        // containers are added to the layouts in the same order.
        addCurrentConditions(fragTrans);
        addCustomAlerts(fragTrans);
        addAlerts(fragTrans);
        addLightningAlerts(fragTrans);
        addForecast(fragTrans);
        addVideo(fragTrans);

        fragTrans.commit();

    }

    private void addCurrentConditions(FragmentTransaction transaction){
        if(conditionsFragment == null) {
            conditionsFragment = new CurrentConditionFragment();
            // The header setting is applied only when the fragment is first created.
            conditionsFragment.setHeaderVisible(isAppearEnabled());
        }

        int containerId = obtainContainerId(conditionsFragment, currentSummaryContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, -1);

        AlertUtil.showFragment(transaction, getActivity(), conditionsFragment, "currentConditionsSummary", containerId);
    }

    private void addCustomAlerts(FragmentTransaction transaction){
        if(customAlertsFragment == null){
            customAlertsFragment = new CustomAlertListFragment();
        }


        int containerId = 0;

        // On tablets the alert columns are 300dp wide; on phones they match the parent width.
        if(ScreenUtils.isNotTablet()){
            containerId = obtainContainerId(customAlertsFragment, customAlertsContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, -1);
        }
        else {

            containerId =  obtainContainerId(customAlertsFragment, customAlertsContainer, (int) ScreenUtils.dpToPx(300f), LinearLayout.LayoutParams.WRAP_CONTENT, -1);
        }

        AlertUtil.showFragment(transaction, getActivity(), customAlertsFragment, "locationCustomAlertList",containerId);
    }

    private void addAlerts(FragmentTransaction transaction){
        if (alertsFragment == null) {
            alertsFragment = new AlertListFragment();
        }

        int containerId = 0;
        if(ScreenUtils.isNotTablet()){
            containerId = obtainContainerId(alertsFragment, alertsContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, -1);
        }
        else {

            containerId =  obtainContainerId(alertsFragment, alertsContainer, (int)ScreenUtils.dpToPx(300f), LinearLayout.LayoutParams.WRAP_CONTENT, -1);
        }

        AlertUtil.showFragment(transaction, getActivity(), alertsFragment, "locationAlertList", containerId);
    }

    private void addLightningAlerts(FragmentTransaction transaction){
        if (lightningFragment == null) {
            lightningFragment = new LocationAlertListFragment();
        }

        int containerId = 0;
        if(ScreenUtils.isNotTablet()){
            // Lightning alerts share alertsContainer with the regular alerts list, below it.
            containerId = obtainContainerId(lightningFragment, alertsContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, -1);
        }
        else {

            containerId =  obtainContainerId(lightningFragment, alertsContainer, (int)ScreenUtils.dpToPx(300f), LinearLayout.LayoutParams.WRAP_CONTENT, -1);
        }
        AlertUtil.showFragment(transaction, getActivity(), lightningFragment, "lightningAlertList", containerId);
    }

    private void addForecast(FragmentTransaction transaction){
        if (forecastFragment == null) {
            // Which forecast class is used depends on collectionLayoutNameDefault, read in
            // loadArguments.
            forecastFragment = createForecastFragment();
        }

        int containerId = obtainContainerId(forecastFragment, contentContainer, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, -1);

        // The tag is whatever the fragment already carries, which is null before it has been
        // added.
        AlertUtil.showFragment(transaction, getActivity(), forecastFragment, forecastFragment.getTag(), containerId);
    }

    private void addVideo(FragmentTransaction transaction){

        // Video needs both videoEnabled and a videoForecastUrl; when either is missing, an
        // existing video fragment is removed.
        boolean showVideo = videoEnabled && (videoForecastUrl != null);

        if (showVideo) {
            if (videoFragment == null) {

                //analytics config
                ParamMap conf = getMediaConfig();
                JsonObject analytics = (conf!=null)?conf.getDictionary("analytics"):null;
                videoFragment = LiveVideoFragment.newInstance(videoForecastUrl, analytics);
            }

            // Computed once; later commits reuse this id without checking that the container still
            // exists.
            if(videoContainerId == -1){
                videoContainerId = obtainContainerId(videoFragment, videoContainer, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, -1);
            }

            AlertUtil.showFragment(transaction, getActivity(), videoFragment, "liveVideo", videoContainerId);
        } else if (videoFragment != null) {
            removeFragment(transaction, videoFragment);
        }
    }

    /**
     * Expects frag to have a view; the container holding it is detached from contentLayout and the
     * fragment is removed in the same transaction.
     */
    private void removeFragment(FragmentTransaction transaction, Fragment frag) {
        if (frag != null) {
            ViewGroup parent = (ViewGroup) frag.getView().getParent();
            contentLayout.removeView(parent);
            transaction.remove(frag);
        }
    }

    void observeLocation(WDTLocation location){
        if(location != null) {
            // Runs before setLocation assigns this.location, so the observer is removed from the
            // previous location, not the new one.
            if (locationObserver != null) {
                this.location.deleteObserver(locationObserver);
                locationObserver = null;
            }

            locationObserver = new AlertEventObserver(this);
            // The four feed getters and pauseAll run before the new observer is attached.
            location.getMegaFeed();
            location.getAlerts();
            location.getLightning();
            location.getCustomAlerts();
            location.pauseAll();
            location.addObserver(locationObserver);
        }
    }

    void setLocation(WDTLocation location) {
        // A null location is ignored and leaves the previous one in place.
        if(location != null) {
            observeLocation(location);
            this.location = location;
            setupHeaderBar();
            // Child fragments and views are touched only once the fragment is ready; before that,
            // only the observer, the field and the header change.
            if (AlertUtil.isFragmentReady(this)) {

                if(customAlertsFragment != null){
                    customAlertsFragment.setLocation(location);
                }

                if (alertsFragment != null) {
                    alertsFragment.setLocation(location);
                }

                if(conditionsFragment != null){
                    conditionsFragment.setLocation(location);
                }

                if (lightningFragment != null) {
                    lightningFragment.setLocation(location);
                }

                if (forecastFragment != null && forecastFragment instanceof LocationCallback) {
                    ((LocationCallback) forecastFragment).setLocation(this.location);
                }

                if(loadProgressView != null) {
                    // The progress view is shown here and hidden again by refreshAlertCount or
                    // refreshLocationViews once the location has a mega feed.
                    loadProgressView.setVisibility(View.VISIBLE);
                }

                if(headerBar != null) {
                    headerBar.setTitle(this.location.getName());
                }

                if (this.location.getMegaFeed() != null) {
                    this.location.getMegaFeed();
                    // Forecast overrides are applied as default parameters only after the mega
                    // feed exists.
                    WeatherForecastFeed.setDefaultParams(forecastOverride);
                }

                // Reports the alert count to dataListener: the feed's count, or 0 when the
                // location has no alerts feed.
                refreshAlertCount();
                refreshLocationViews();
            }
        }
    }

    final void refreshLocationViews() {

        // Nothing is refreshed until the conditions fragment exists; location must already be set.
        if(conditionsFragment != null) {
            conditionsFragment.setLocation(location);

            if (forecastFragment != null && forecastFragment instanceof LocationCallback) {
                ((LocationCallback) forecastFragment).setLocation(location);
            }

            if (location.getMegaFeed() != null) {
                loadProgressView.setVisibility(View.GONE);
            }
        }
    }

    final void refreshAlertCount() {

        // Expects conditionsFragment, location, dataListener and loadProgressView all to be set,
        // as they are after onResume commits the children.
        conditionsFragment.setLocation(location);
        if (alertsFragment != null) {
            alertsFragment.setLocation(location);
        }

        LocationAlertsFeed alertsFeed = location.getAlerts();
        if (alertsFeed != null) {
            dataListener.onAlertCountChanged(this, alertsFeed.getAlertCount());
        } else {
            dataListener.onAlertCountChanged(this, 0);
        }
        if (location.getMegaFeed() != null) {
            loadProgressView.setVisibility(View.GONE);
        }
    }

    public void loadArguments() {

        // Without a media config, every field keeps its current value.
        if(mediaConfig != null) {
            // Defaults are map type 0 and zoom 8, replaced only by keys present under "map".
            mapType = 0;
            zoomLevel = 8;
            ParamMap map = mediaConfig.getParams("map");
            if (map != null) {
                if (map.containsKey("defaultMapType")) {

                    mapType = map.getInteger("defaultMapType");
                }

                if (map.containsKey("defaultZoomLevel")) {

                    zoomLevel = map.getFloat("defaultZoomLevel");
                }
            }

            videoForecastUrl = mediaConfig.getString("videoForecastUrl");
            allowSocialReports = mediaConfig.getBooleanOr("allowSocialReports", false);
            // On phones the map is hidden when hideMapPhone is true; on tablets it is always
            // visible.
            mapVisible = (ScreenUtils.isNotTablet()) ? !mediaConfig.getBooleanOr("hideMapPhone",false) : true;
            videoEnabled = false;
            collectionLayoutNameDefault = mediaConfig.getString("collectionLayoutPhone");
            forecastOverride = mediaConfig.getParams("forecastOverride");
            useCustomTitleView = mediaConfig.getBooleanOr("useCustomTitleView", false);
        }
    }

    @Override
    public void assignMediaConfig(ParamMap params) {

        super.assignMediaConfig(params);

        // Re-reads the same settings as loadArguments from params; allowSocialReports and
        // collectionLayoutNameDefault are set only in loadArguments.
        mapType = 0;
        zoomLevel = 8;
        ParamMap map = params.getParams("map");
        if(map != null) {
            if (map.containsKey("defaultMapType")) {

                mapType = map.getInteger("defaultMapType");
            }

            if (map.containsKey("defaultZoomLevel")) {

                zoomLevel = map.getFloat("defaultZoomLevel");
            }
        }

        videoForecastUrl = params.getString("videoForecastUrl");
        mapVisible = (ScreenUtils.isNotTablet()) ? !mediaConfig.getBooleanOr("hideMapPhone",false) : true;
        videoEnabled = false;
        forecastOverride = params.getParams("forecastOverride");
        useCustomTitleView = params.getBooleanOr("useCustomTitleView", false);
    }

    private Fragment createForecastFragment(){
        Fragment result = null;

        if(forecastFragment != null){
            result = forecastFragment;
        }
        else {
            // Only the exact layout name "ABCLocation" picks LocationWeatherFragment; any other
            // name, or none, gives WeatherForecastFragment.
            if("ABCLocation".equals(collectionLayoutNameDefault))
            {
                result = new LocationWeatherFragment();
            }
            else
            {
                result = new WeatherForecastFragment();
            }
        }

        return result;
    }

    private void handlePushAlert(WDTPushAlert alert) {
        AppLogger.debug("push: TODO");

        WDTPushAlert.AlertType alertType = alert.getAlertType();
        // WWA alerts open by alert id, custom alerts by event id, lightning alerts with the
        // current location; other types are ignored.
        switch (alertType) {
            case WWA:
                showAlertText(alert.getAlertId());
                break;
            case CUSTOM:
                showCustomAlert(alert);
                break;
            case LIGHTNING:
                showLightningAlert(alert);
                break;
            default:
                break;
        }
    }

    public void onPushAlert(WDTPushAlert alert, WDTLocation location) {
        // Handled at once when the conditions fragment is ready; otherwise kept for the next
        // onResume.
        if(AlertUtil.isFragmentReady(conditionsFragment)) {
            handlePushAlert(alert);
        } else {
            pendingPushAlert = alert;
        }
    }

    public void showAlertText(String alertId) {

        if(alertsFragment != null) {
            alertsFragment.showAlertById(alertId);
        }
    }

    public void showCustomAlert(WDTPushAlert alert){

        if(customAlertsFragment != null) {
            customAlertsFragment.openAlertById(alert.getEventId());
        }
    }

    public void showLightningAlert(WDTPushAlert alert){

        if(lightningFragment != null) {
            // The lightning list receives the alert together with the fragment's current location,
            // which may be null.
            lightningFragment.setAlert(alert, location);
        }
    }


    final void openSocialWeather()
    {
        FragmentActivity activity = getActivity();

        // The media data is passed as its string form under "mediaConfig" for the social weather
        // activity.
        String params = getMediaData().toString();
        Bundle extras = new Bundle();

        extras.putString("mediaConfig", params);

        ActivityNavigator.startActivity(activity, WHTSocialWeatherActivity.class, extras, 0);
    }
}

/*
 * Application object that sets up app-wide singletons at start and answers HttpRequester as its
 * data source. onCreate resets AppConfig, loads the alert key and starts HttpRequester with this
 * object. onDeviceReady then persists locations, uploads the alert types until one upload
 * succeeds, and registers the media station, polygon alerts and lightning as features allow. The
 * active flag is set on each foreground and cleared by the postcard screens before they hand off
 * to camera, gallery or share activities.
 */
package com.valteno.android.whitelabel.application;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.audio.TtsSpeaker;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.HttpRequester;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.managers.ConfigHelper;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.valteno.android.whitelabel.managers.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import com.google.gson.JsonArray;
import unnamed.AnalyticsManager;
import unnamed.DataLogger;
import unnamed.FacebookLogin;
import unnamed.HttpRequest;
import unnamed.SharedPrefs;
import unnamed.StringUtils;
import unnamed.TwitterSessionManager;

public class WHTApplication extends WDTBaseApplication implements HttpRequester.DataSource {
    /**
     * Starts true and is set again by onForeground; the postcard screens call setActive(false)
     * before opening an external activity.
     */
    private boolean active = true;

    @Override
    public void onCreate() {
        super.onCreate();

        // Init singletons
        FacebookLogin.getInstance();
        TwitterSessionManager.getInstance();

        // resetState must run first, because loadAlertApiKey reads the forceMainKey switch that it
        // sets.
        AppConfig.resetState();
        AppConfig.loadAlertApiKey();

        // The agent is the app label and version name joined by a space, so label "Radar" and
        // version "3.1" give "Radar 3.1".
        HttpRequest.setUserAgent(String.format("%s %s", getAppLabel(), getVersionName()));
        DataLogger.init(this);
        HttpRequester.getInstance().start(this);
        FeatureManager.getInstance();
        TtsSpeaker.getInstance().init(this);
        AnalyticsManager.getInstance();
        TwitterSessionManager.getInstance();
    }

    @Override
    public Class<?> getMainActivityClass() {
        return WHTMainActivity.class;
    }

    @Override
    public void onForeground() {
        super.onForeground();

        AnalyticsManager.getInstance().onAppStart(this);

        active = true;

        // Login refresh only starts when the configuration supplies a login URL.
        if(ConfigHelper.hasLoginUrl()) {
            LoginManager.getInstance().startRefresh();
        }
    }

    /**
     * Whether the package manager gave the app's version name at start.
     */
    public boolean readVersionName() {
        return getVersionName() != null;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onBackground() {
        super.onBackground();
        AnalyticsManager.getInstance().onAppStop(this);
    }

    /**
     * Combines the configured fallback codes with the feature manager's push alert types. With no
     * fallback codes the feature list is returned as it is. Otherwise only types present in both
     * lists remain, without duplicates and in no set order, so [A, B, C] and [B, C, D] give B and
     * C.
     */
    @Override
    public List<String> getAlertTypeNames() {
        List<String> configList = ConfigHelper.getFallbackCodes();
        List<String> featureList = FeatureManager.getInstance().getPushAlertTypes();

        List<String> retval = null;

        if(configList == null || configList.size() == 0) {
            retval = featureList;
        }
        else {
            HashSet<String> hset = new HashSet<String>(configList);
            hset.retainAll(featureList);
            retval = new ArrayList<String>(hset);
        }

        return retval;
    }

    /**
     * Builds one map per stored location through LocationManager.toMap; with no locations the
     * result is an empty list, not null.
     */
    @Override
    public List<HashMap<String,Object>> getTileLocations() {
        List<HashMap<String,Object>> retval = new ArrayList<HashMap<String,Object>>();
        List<WDTLocation> locations = LocationManager.getInstance().getLocations();

        for(WDTLocation location : locations) {
            retval.add(LocationManager.toMap(location));
        }

        return retval;
    }

    /**
     * Runs the device steps in order: persist locations, upload alert types, restore the media
     * station saved under MEDIA_STATION_ID if there is one, then enable polygon alerts and the
     * lightning station when those features are on.
     */
    @Override
    public void onDeviceReady() {
        LocationManager.getInstance().persist();

        uploadAlerts();

        String mediaStationID = SharedPrefs.getString("MEDIA_STATION_ID");

        if (mediaStationID != null) {
            HttpRequester.getInstance().setMediaStation(mediaStationID, null);
        }

        if (FeatureManager.getInstance().getPolygonAlertsEnabled()) {
            String polygonAlertCode = ConfigHelper.getPolygonAlertType();
            HttpRequester.getInstance().enableCustomAlert(polygonAlertCode, null);
        }

        if (FeatureManager.getInstance().getLightningEnabled()) {
            int station = DataLogger.getStationNumber();
            HttpRequester.getInstance().sendPushStation(Integer.valueOf(station), null, null);
        }
    }

    /**
     * The request is skipped once DataLogger reports the upload done. AlertUploadCallback sets
     * that flag only on success, so each call after a failed upload, such as the one in
     * onDeviceReady, sends the types again.
     */
    public void uploadAlerts() {
        if(DataLogger.isUploadDone() == false) {
            JsonArray alertTypes = StringUtils.toAlertTypes(getAlertTypeNames());
            WHTApplication app = this;
            HttpRequester.getInstance().updateTypes(alertTypes, new AlertUploadCallback(app));
        }
    }
}

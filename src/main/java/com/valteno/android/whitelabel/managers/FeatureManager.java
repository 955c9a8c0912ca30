/*
 * Keeps the app's entitlement state. It merges the free, purchased and login-only feature maps
 * from AppConfig into one ParamMap, copies that map into flag fields, and notifies Observers.
 * Reloads come from init, from store events through PurchaseObserver, and from login broadcasts
 * through FeatureReceiver. Only store purchase and expiry events and login broadcasts pass
 * showToast true, which also syncs alert types, polygon alerts, lightning and background tracking
 * with the push server. Each sync method takes the previous flag value and compares it with the
 * new one. A failed request reaches a callback class that posts a five-minute retry on the main
 * handler, and the retry repeats the same method with the same previous value.
 */
package com.valteno.android.whitelabel.managers;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.pushlib.HttpRequester;
import com.valteno.android.whitelabel.application.WHTApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

import com.google.gson.JsonArray;
import unnamed.AppConfig;
import unnamed.CustomAlertsFeed;
import unnamed.DataLogger;
import unnamed.JsonUtils;
import unnamed.LightningFeed;
import unnamed.AppLogger;
import unnamed.ParamMap;
import unnamed.SharedPrefs;
import unnamed.StoreHelper;
import unnamed.ThreadUtil;

public final class FeatureManager extends Observable {

    /**
     * getFeatureKey maps every value except NONE to a configuration key; NONE maps to "none".
     */
    public enum FeatureType {
        NONE,
        ALERT_TYPES,
        ALL_ALERTS,
        NUM_LOCATIONS,
        FORECAST_AUDIO,
        ALERT_AUDIO,
        BACKGROUND_TRACKING,
        MAP_LAYERS,
        LIGHTNING,
        HIDE_ADS,
    }

    private static FeatureManager instance;

    // configuration data
    private ParamMap features;

    // billing info
    private StoreHelper billingHelper;

    // feature states
    private boolean forecastAudioEnabled;
    private boolean alertAudioEnabled;
    private boolean backgroundTrackingEnabled;
    private boolean mapLayersEnabled;
    private boolean hideAdsEnabled;
    private boolean polygonAlertsEnabled;
    private boolean lightningEnabled;
    private boolean allAlertsEnabled;
    /**
     * The location limit from the merged features, or AppConfig's location limit when the features
     * lack numLocations. hasFeature compares unowned offers against this value.
     */
    private int numLocations;
    /**
     * This is set true when any location SKU is owned. Nothing here sets it back to false, so it
     * stays true for the life of the singleton.
     */
    private boolean essentialsPackPurchased;
    /**
     * This holds the push library's full alert list when allAlerts is on, otherwise the merged
     * alertTypes list, which is empty when none are configured.
     */
    private List<String> pushAlertTypes;

    /**
     * Registered in init for LoginManager.loginAction, so each login broadcast triggers a reload.
     */
    private BroadcastReceiver featureReceiver = new FeatureReceiver(this);

    /**
     * The first call runs init, which connects billing, registers the login receiver and performs
     * the first feature load.
     */
    public static synchronized FeatureManager getInstance() {
        if (instance == null) {
            instance = new FeatureManager();
            instance.init();
        }
        return instance;
    }

    private FeatureManager() {
    }

    private void init() {
        features = new ParamMap();

        // The authorization token is set before loadFeatures, whose apply step can already call
        // updateDevice on the push library.
        HttpRequester.getInstance().setAuthorizationToken(com.valteno.android.whitelabel.application.AppConfig.alertApiKey);
        // billingHelper must exist before loadFeatures runs, because the merge calls ownsSku on it
        // for every location SKU.
        setupBilling();

        LocalBroadcastManager.getInstance(WDTBaseApplication.getInstance())
                .registerReceiver(featureReceiver, new IntentFilter(LoginManager.loginAction));
        // The startup load passes false, so applyFeatures sets flags and device state but sends no
        // per-feature sync requests.
        loadFeatures(false);
    }

    /**
     * Connects the store helper with the Play public key from config and registers the primary SKU
     * and the location SKUs. PurchaseObserver turns later store state changes into reloads.
     */
    private void setupBilling() {
        String key = AppConfig.getInstance().getString("googlePlayPublicKey");
        WDTBaseApplication application = WDTBaseApplication.getInstance();
        billingHelper = new StoreHelper(application, key);
        billingHelper.connect();

        String primarySku = AppConfig.getInstance().getPrimarySku();
        List<String> skus = AppConfig.getInstance().getLocationKeys();
        billingHelper.setPrimarySku(primarySku);
        billingHelper.setSkus(skus);
        billingHelper.addObserver(new PurchaseObserver(this));
    }

    /**
     * Called for both purchase and expiry, with true, so a gained or lost entitlement is pushed to
     * the server.
     */
    final void onStorePurchaseCompleted() {
        AppLogger.debug("WHTFeatureManager - onStorePurchaseCompleted");
        loadFeatures(true);
    }

    /**
     * An inventory query only refreshes local state; passing false skips the sync requests.
     */
    final void onStoreQueryInventoryCompleted() {
        AppLogger.debug("WHTFeatureManager - onStoreQueryInventoryCompleted");
        loadFeatures(false);
    }

    public StoreHelper getBillingHelper() {
        return billingHelper;
    }

    public boolean getMapLayersEnabled() {
        return mapLayersEnabled;
    }

    public boolean getHideAdsEnabled() {
        return hideAdsEnabled;
    }

    public boolean getLightningEnabled() {
        return lightningEnabled;
    }

    public boolean getBackgroundTrackingEnabled() {
        return backgroundTrackingEnabled;
    }

    public boolean getAlertAudioEnabled() {
        return alertAudioEnabled;
    }

    public boolean getPolygonAlertsEnabled() {
        return polygonAlertsEnabled;
    }

    public boolean getAllAlertsEnabled() {
        return allAlertsEnabled;
    }

    public List<String> getPushAlertTypes() {
        return pushAlertTypes;
    }

    public int getNumLocations() {
        return numLocations;
    }

    public boolean isEssentialsPackPurchased() {
        return essentialsPackPurchased;
    }

    /**
     * Any value without a case keeps the default "none".
     */
    private String getFeatureKey(FeatureType featureType) {
        String result = "none";
        switch (featureType) {
            case FORECAST_AUDIO:
                result = "forecastAudio";
                break;
            case ALERT_AUDIO:
                result = "alertAudio";
                break;
            case BACKGROUND_TRACKING:
                result = "backgroundTracking";
                break;
            case MAP_LAYERS:
                result = "mapLayers";
                break;
            case LIGHTNING:
                result = "lightning";
                break;
            case HIDE_ADS:
                result = "hideAds";
                break;
            case NUM_LOCATIONS:
                result = "numLocations";
                break;
            case ALERT_TYPES:
                result = "alertTypes";
                break;
            case ALL_ALERTS:
                result = "allAlerts";
                break;
        }
        return result;
    }

    /**
     * Answers whether some location SKU that the store does not report as owned would grant the
     * item, judged from that SKU's feature map in AppConfig.
     */
    public boolean hasFeature(FeatureType item) {
        String key = getFeatureKey(item);
        if (item == FeatureType.NONE || key == null) {
            return false;
        }

        ParamMap allFeatures = AppConfig.getInstance().getFeatureMap();
        List<String> locationKeys = AppConfig.getInstance().getLocationKeys();
        // The first unowned SKU with a feature map that grants the item returns true. Owned SKUs
        // and SKUs without a map are skipped.
        for (String k : locationKeys) {
            boolean itemAccepted = !billingHelper.ownsSku(k);
            ParamMap features = itemAccepted ? allFeatures.getParams(k) : null;
            if (itemAccepted && features != null) {
                switch (item) {
                    case NONE:
                        return false;
                    case FORECAST_AUDIO:
                    case ALERT_AUDIO:
                    case BACKGROUND_TRACKING:
                    case MAP_LAYERS:
                    case LIGHTNING:
                    case HIDE_ADS:
                        // A boolean feature counts only when the SKU sets it true; an absent key
                        // reads as false.
                        if (features.getBooleanOr(key, false)) {
                            return true;
                        }
                        break;
                    // The SKU's count must exceed the current limit. For example, with a current
                    // limit of 3, a SKU offering 5 gives true, while one offering 3 or omitting
                    // the key (0) does not.
                    case NUM_LOCATIONS:
                        int value = features.getIntOr(key, 0);
                        if (value > numLocations) {
                            return true;
                        }
                        break;
                    // ALERT_TYPES and ALL_ALERTS count as granted as soon as the key is present,
                    // whatever its value.
                    default:
                        if (features.containsKey(key)) {
                            return true;
                        }
                        break;
                }
            }
        }
        return false;
    }

    // merges the free features with purchased and login-only features, then applies them
    void loadFeatures(boolean showToast) {
        // The free map is the base that purchased and login-only values are written into before it
        // becomes the current features.
        ParamMap allFeatures = AppConfig.getInstance().getFeatureMap();
        ParamMap freeFeatures = allFeatures.getParams("free");

        List<String> skuList = AppConfig.getInstance().getLocationKeys();
        // Every owned SKU merges the same ".prod.essentialspack" map. Each merge rule is a plain
        // copy, union, maximum or OR, so a second owned SKU leaves the result unchanged.
        for (String sku : skuList) {
            boolean ownsSku = billingHelper.ownsSku(sku);
            if (ownsSku) {
                essentialsPackPurchased = true;
                AppLogger.debug("WHTFeatureManager - " + ".prod.essentialspack" + " purchased");

                ParamMap purchasedFeatures = allFeatures.getParams(".prod.essentialspack");
                for (String key : purchasedFeatures.keySet()) {
                    if (!freeFeatures.containsKey(key)) {
                        // not in the free set yet, take the purchased value
                        AppLogger.debug("WHTFeatureManager - adding key:value " + key + ":" + purchasedFeatures.get(key));
                        freeFeatures.put(key, purchasedFeatures.get(key));
                    } else if (key.equals("alertTypes")) {
                        // join both alert type lists
                        List<String> newList = freeFeatures.getStringList(key);
                        // For example, free [a, b] and purchased [b, c] give a, b and c once each,
                        // in HashSet order, so the original list order is not kept.
                        Set<String> alertTypes = new HashSet<>(newList);

                        List<String> secondList = purchasedFeatures.getStringList(key);
                        alertTypes.addAll(secondList);
                        freeFeatures.put(key, new ArrayList<>(alertTypes));
                    } else if (key.equals("numLocations")) {
                        // take the larger of the two values, at least one
                        int newCount1 = freeFeatures.getInteger(key);
                        int newCount2 = purchasedFeatures.getInteger(key);
                        int newCount = Math.max(newCount1, newCount2);
                        freeFeatures.put(key, Math.max(1, newCount));
                    } else {
                        // merge the currently enabled features with the new feature(s)
                        Boolean f1 = freeFeatures.getBoolean(key);
                        Boolean f2 = purchasedFeatures.getBoolean(key);
                        freeFeatures.put(key, (f1 || f2));
                    }
                }
            }
        }

        // Login-only values overwrite whatever the free and purchased merge produced; nothing here
        // unions or takes maxima for them.
        ParamMap authFeatures = allFeatures.getParams("authenticationRequired");
        if (LoginManager.getInstance().isLoggedIn()) {
            for (String key : authFeatures.keySet()) {
                freeFeatures.put(key, authFeatures.get(key));
            }
        }

        // features is replaced before applyFeatures runs, since that method reads only this map.
        features = freeFeatures;
        applyFeatures(showToast);
    }

    /**
     * Copies the merged map into the flag fields in a fixed order. Before overwriting each synced
     * flag it saves the old value, then passes that old value to the matching update method when
     * showToast is true. It finishes by enabling location sync, setting the device push state,
     * saving prefs and notifying observers.
     */
    private void applyFeatures(boolean showToast) {
        boolean oldAllAlerts = allAlertsEnabled;
        allAlertsEnabled = features.getBooleanOr("allAlerts", false);

        List<String> types = features.getStringList("alertTypes");
        if (types == null) {
            types = new ArrayList<>();
        }
        // pushAlertTypes must be set before updateAlertTypes, which sends this list when all
        // alerts turns on.
        pushAlertTypes = allAlertsEnabled ? HttpRequester.getInstance().getAlertList() : types;

        if (showToast) {
            // The argument is the all-alerts value from before this reload, not a toast switch.
            updateAlertTypes(oldAllAlerts);
        }

        updateLocationLimit();

        // audio
        forecastAudioEnabled = features.getBooleanOr("forecastAudio", false);
        alertAudioEnabled = features.getBooleanOr("alertAudio", false);

        // tracking
        boolean oldBackgroundTracking = backgroundTrackingEnabled;
        backgroundTrackingEnabled = features.getBooleanOr("backgroundTracking", false);

        // map layers
        mapLayersEnabled = features.getBooleanOr("mapLayers", false);

        // hide ads
        hideAdsEnabled = features.getBooleanOr("hideAds", false);

        // polygon alerts
        boolean oldPolygonAlerts = polygonAlertsEnabled;
        polygonAlertsEnabled = features.getBooleanOr("polygonAlerts", false);
        // The custom alerts feed is keyed by the configured polygon alert type, and its loaded
        // flag follows the new polygon setting even when showToast is false.
        CustomAlertsFeed.setKey(ConfigHelper.getPolygonAlertType());
        CustomAlertsFeed.setLoaded(polygonAlertsEnabled);

        if (showToast) {
            updatePolygonAlerts(oldPolygonAlerts);
        }

        boolean oldLightning = lightningEnabled;
        lightningEnabled = features.getBooleanOr("lightning", false);
        LightningFeed.setEnabled(lightningEnabled);

        if (showToast) {
            updateLightningState(oldLightning);
        }

        // location syncing for push: if alert types, polygon alerts or lightning features are
        // on the user needs to have location sync running
        if (pushAlertTypes.size() > 0 || lightningEnabled || polygonAlertsEnabled) {
            LocationManager locationManager = LocationManager.getInstance();
            locationManager.setSyncEnabled(true, com.valteno.android.whitelabel.application.AppConfig.alertApiKey,
                    (HttpRequester.DataSource) WHTApplication.getInstance());
            // While location sync is running without the tracking feature, the stored
            // background-tracking preference is forced off.
            if (!backgroundTrackingEnabled) {
                SharedPrefs.putBoolean(false, "backgroundTracking");
            }
        }

        if (showToast) {
            updateBackgroundTracking(oldBackgroundTracking);
        }

        // make sure the push manager matches this state
        boolean pushSet = true;
        // For example, if only map layers and hide ads are on, every push condition is false and
        // the device state becomes disabled.
        if (!allAlertsEnabled && !backgroundTrackingEnabled && !lightningEnabled
                && !polygonAlertsEnabled && pushAlertTypes.size() <= 0) {
            AppLogger.debug("WHTFeatureManager - no push alerts are allowed, could set state to NO");
            pushSet = false;
        } else {
            AppLogger.debug("WHTFeatureManager - some push alerts are allowed, could set state to YES");
        }

        // The server is updated only when the wanted state differs from the library's current one,
        // so an unchanged reload sends no device update.
        if (pushSet != HttpRequester.getInstance().isDeviceEnabled()) {
            HttpRequester.getInstance().setDeviceEnabled(pushSet);
            HttpRequester.getInstance().updateDevice(null);
        }

        // ensure that values are actually saved
        SharedPrefs.apply();

        // Observers are notified last, after every field and the preferences reflect the new
        // features.
        setChanged();
        notifyObservers();
    }

    /**
     * Called with the previous lightning flag. On-to-off registers the device and then sends the
     * request that withdraws its lightning registration. Off-to-on registers lightning with the
     * stored quiet hours. Unchanged state does nothing.
     */
    final void updateLightningState(boolean showToast) {
        HttpRequester pushManager = HttpRequester.getInstance();
        if (showToast && !lightningEnabled) {
            pushManager.registerDevice(new PurchaseCallback(this, pushManager, showToast));
        } else if (!showToast && lightningEnabled) {
            int sh = DataLogger.getQuietStartHour();
            int eh = DataLogger.getQuietEndHour();

            // On failure, ErrorRetryCallback schedules a retry with the same previous flag. The
            // retry compares it with lightningEnabled again, so if lightning has been turned off
            // meanwhile the retry does nothing.
            pushManager.setQuietHours(sh, eh, new ErrorRetryCallback(this, showToast));
        }
    }

    // retries the lightning update after five minutes
    final void scheduleLightningRetry(boolean showToast) {
        // PollRunnable calls updateLightningState with the stored flag when it runs.
        PollRunnable alertsRunnable = new PollRunnable(this, showToast);
        ThreadUtil.getMainHandler().postDelayed(alertsRunnable, 5 * DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * The argument is the previous tracking flag. A change from on to off stores false, and a
     * change from off to on stores true. No request is made and nothing is retried.
     */
    private void updateBackgroundTracking(boolean showToast) {
        // only evaluate if value has really changed
        if (showToast && !backgroundTrackingEnabled) {
            SharedPrefs.putBoolean(false, "backgroundTracking");
        }

        if (!showToast && backgroundTrackingEnabled) {
            SharedPrefs.putBoolean(true, "backgroundTracking");
        }
    }

    /**
     * The argument is the previous all-alerts flag. A request is sent only when the device already
     * has a push token and the flag differs from allAlertsEnabled. Turning on sends
     * pushAlertTypes, which is then the push library's full list, and turning off sends an empty
     * array. A missing token skips the request without scheduling a retry.
     */
    final void updateAlertTypes(boolean showToast) {
        // only possible once the device has a push registration
        HttpRequester pushManager = HttpRequester.getInstance();
        if (pushManager.getPushToken() != null) {
            // if previous all alerts state is different
            if (showToast != allAlertsEnabled) {
                // The TypeToken gives the generic List<String> type that the typed JSON conversion
                // needs.
                Type alertType = new AlertTypeToken(this).getType();
                JsonArray emptyAlerts = new JsonArray();
                pushManager.updateTypes(allAlertsEnabled ?
                        JsonUtils.toJsonArrayTyped(pushAlertTypes, alertType)
                        : emptyAlerts, new AlertCallback(this, showToast));
            }
        }
    }

    /**
     * On failure, AlertCallback calls this method. After five minutes AlertRunnable repeats
     * updateAlertTypes, which re-checks the flag against the current state first.
     */
    final void scheduleAlertTypesRetry(boolean showToast) {
        AlertRunnable alertsRunnable = new AlertRunnable(this, showToast);
        ThreadUtil.getMainHandler().postDelayed(alertsRunnable, 5 * DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * The argument is the previous polygon flag. A change from on to off first reads the custom
     * alert; StateCallback then disables it, and a failure there leads to a polygon retry. A
     * change from off to on enables the alert with no callback, so a failure of that request is
     * not retried.
     */
    final void updatePolygonAlerts(boolean showToast) {
        HttpRequester pushManager = HttpRequester.getInstance();
        String alertKey = ConfigHelper.getPolygonAlertType();
        if (showToast && !polygonAlertsEnabled) {
            pushManager.readCustomAlert(alertKey,
                    new StateCallback(this, pushManager, alertKey, showToast));
        } else if (!showToast && polygonAlertsEnabled) {
            pushManager.enableCustomAlert(alertKey, null);
        }
    }

    /**
     * After five minutes, DelayedAlertRunnable calls updatePolygonAlerts with the same previous
     * flag, which is compared with the current state again.
     */
    final void schedulePolygonRetry(boolean showToast) {
        DelayedAlertRunnable alertsRunnable = new DelayedAlertRunnable(this, showToast);
        ThreadUtil.getMainHandler().postDelayed(alertsRunnable, 5 * DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * For example, if the merged features lack numLocations and AppConfig's limit is 2,
     * numLocations becomes 2. The preference is written only when the value differs from the one
     * before this reload.
     */
    private void updateLocationLimit() {
        int oldNumLocations = numLocations;
        int defValue = AppConfig.getInstance().getLocationLimit();
        numLocations = features.getIntOr("numLocations", defValue);

        if (numLocations != oldNumLocations) {
            SharedPrefs.putInt(numLocations, "767c96368a6dc1388570c0184c57c7c3");
        }
    }
}

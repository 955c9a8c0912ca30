package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valteno.android.common.fragmentv4.ChildManagerResetFragment;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.wvue.android.hurricane.R;

import java.io.Serializable;
import java.util.Map;
import com.google.gson.JsonObject;

/**
 * Media fragment whose config comes from the arguments bundle, the app config under getMediaKey(),
 * saved state, or direct assignment.
 */
public abstract class BaseMediaFragment extends ChildManagerResetFragment {
    private static final String KEY_MEDIA_CONFIG = "mediaConfig";

    public DataListener dataListener;
    protected ParamMap mediaConfig;

    private boolean appearEnabled = true;
    private boolean analyticsEnabled = true;

    private com.valteno.android.whitelabel.gui.AppToolbar toolbar;

    /**
     * Merges into the existing arguments so other entries are kept. A null fragment or config does
     * nothing.
     */
    private static void putMediaConfig(Fragment fragment, ParamMap mediaConfig) {

        // Sanity check
        if(fragment == null || mediaConfig == null) {
            return;
        }

        // Get existing args, or create a new Bundle
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        // Add ParamMap as Serializable
        bundle.putSerializable(KEY_MEDIA_CONFIG, mediaConfig);
        fragment.setArguments(bundle);
    }

    /**
     * Reads straight from the arguments without touching mediaConfig. Returns null when there is
     * no bundle, no config or no such key. A non-String value throws ClassCastException.
     */
    private static String getMediaConfigValue(Fragment fragment, String key) {

        String configValue = null;

        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            Serializable param = bundle.getSerializable(KEY_MEDIA_CONFIG);
            if (param != null) {
                ParamMap config = new ParamMap((Map<String,Object>) param);
                configValue = (String) config.get(key);
            }
        }

        return configValue;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveMediaConfig(outState);
    }

    /**
     * A null mediaConfig is written as null.
     */
    protected void saveMediaConfig(Bundle outState) {
        if (outState != null) {
            outState.putSerializable(KEY_MEDIA_CONFIG, mediaConfig);
        }
    }

    /**
     * Fills mediaConfig only when it is unset, so a config assigned before onActivityCreated wins
     * over the saved state.
     */
    protected void restoreMediaConfig(Bundle savedInstanceState) {
        if(savedInstanceState != null && mediaConfig == null) {
            Serializable param = savedInstanceState.getSerializable(KEY_MEDIA_CONFIG);
            if (param != null) {
                mediaConfig = new ParamMap((Map<String,Object>) param);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        loadAdsIfEnabled();
    }

    /**
     * Each event is sent on every resume while its flag is enabled. They are silently skipped when
     * there is no config or no "analytics" dictionary.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Perform tracking
        if (appearEnabled) {
            trackEvent("appear");
        }

        // Track analytics appearEvent
        if (analyticsEnabled) {
            trackEvent("appearEvent");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        restoreMediaConfig(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /*-- PROPERTIES --*/
    /** Assign data listener */
    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    /** Assign toolbar */
    public void setToolbar(com.valteno.android.whitelabel.gui.AppToolbar tb) {
        toolbar = tb;
    }

    /** Retrieve toolbar */
    public com.valteno.android.whitelabel.gui.AppToolbar getToolbar() {
        return toolbar;
    }

    /** Clear the appear flag */
    public void disableAppear() {
        appearEnabled = false;
    }

    /** Clear the appear and analytics flags */
    public void disableAppearAndAnalytics() {
        disableAppear();
        analyticsEnabled = false;
    }

    public boolean isAppearEnabled() {
        return appearEnabled;
    }

    public String getTitle() {
        return getConfigValue("title");
    }

    public String getImage() {
        return getConfigValue("image");
    }

    public String getMediaClass() {
        return getConfigValue("class");
    }


    /*-- METHODS --*/
    /** Apply media configuration and perform any post-load operations */
    public void setMediaConfig(ParamMap data) {

        // Apply data to new bundle
        putMediaConfig(BaseMediaFragment.this, data);

        // Immediately load config data
        loadMediaConfig();

        // Perform any post-load operations
        onMediaConfigLoaded();
    }

    /**
     * The arguments bundle takes precedence. The app config is consulted only when there is no
     * bundle at all; a bundle without the key leaves mediaConfig unchanged.
     */
    private void loadMediaConfig() {

        // Default statistics from asset
        Bundle params = getArguments();
        if (params != null) {
            Serializable serialConfig = params.getSerializable(KEY_MEDIA_CONFIG);
            if (serialConfig != null) {
                mediaConfig = new ParamMap((Map<String,Object>) serialConfig);
            }
        }
        // Load default asset from app config object
        else {
            final String key = getMediaKey();

            ParamMap statsMap = AppConfig.getInstance().getConfig();
            if(statsMap != null) {
                mediaConfig = statsMap.getParams(key);
            }
        }

        // Apply config to analytics
        if (mediaConfig != null) {
            AnalyticsManager.getInstance().setConfig(JsonUtils.toJsonObject(mediaConfig));
        }
    }

    /** Subclasses may perform actions after updated config is applied */
    protected void onMediaConfigLoaded() {}

    /** Key of the default configuration in the app config */
    public abstract String getMediaKey();

    /** Retrieve configuration data */
    public ParamMap getMediaConfig() {
        return mediaConfig;
    }

    /** Retrieve configuration data */
    public JsonObject getMediaData() {
        ParamMap statsMap = getMediaConfig();
        return (statsMap == null) ? (null) : (JsonUtils.toJsonObject(statsMap));
    }

    /**
     * Used to assign media params directly outside of arguments bundle
     */
    public void assignMediaConfig(ParamMap mediaConfig) {
        // Unlike setMediaConfig, this does not write the arguments or update analytics. The value
        // is still saved by onSaveInstanceState.
        this.mediaConfig = mediaConfig;
    }

    /** Retrieve analytics configuration from asset */
    public JsonObject getAnalyticsConfig() {
        // Analytics dictionary
        return mediaConfig.getDictionary("analytics");
    }

    /**
     * Does nothing without a config or an "analytics" dictionary.
     */
    public void trackEvent(String event) {
        if(mediaConfig != null) {

            JsonObject analyticsDict = getAnalyticsConfig();

            if(analyticsDict != null) {
                AnalyticsManager.getInstance().track(event, analyticsDict, null);
            }
        }
    }

    public void trackEventWithData(String event, JsonObject extraData) {
        if(mediaConfig != null) {

            JsonObject analyticsDict = getAnalyticsConfig();

            if(analyticsDict != null) {
                AnalyticsManager.getInstance().track(event, analyticsDict, extraData);
            }
        }
    }

    /** Attempt to retrieve configuration value in this order 1) mediaConfig, 2) fragment arguments */
    public String getConfigValue(String key) {
        // Once mediaConfig is set, the arguments are never consulted, even for keys it lacks.
        String value;

        ParamMap config = getMediaConfig();
        if(config != null) {
            value = (String) config.get(key);
        } else {
            value = BaseMediaFragment.getMediaConfigValue(this, key);
        }

        return value;
    }

    /** Load ad if enabled and ads are enabled for asset */
    public void loadAdsIfEnabled() {
        // Ads need the hide-ads setting off, a config, and an "ads" map in that config.
        boolean shouldLoad = !FeatureManager.getInstance().getHideAdsEnabled();
        final ParamMap paramMap = getMediaConfig();
        if( (paramMap != null) && shouldLoad) {
            final Map<String, Object> rawAdsDict = (Map<String, Object>) paramMap.get("ads");
            if(rawAdsDict != null) {
                AdController.getInstance().showAd(getActivity(),
                        BaseMediaFragment.this,
                        R.id.adViewLayout,
                        rawAdsDict);
            }
        }
    }
}

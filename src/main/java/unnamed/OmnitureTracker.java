/*
 * Sends page, event and media tracking calls to the analytics SDK, configured from the "omniture"
 * section of the analytics JSON. configure must run first: it sets enabled, the platform name,
 * lastPageToKeys and persistentData, and the activity and track methods do nothing while disabled.
 * track builds one context from the caller's contextData, the info's own contextData, persistent
 * data and the last page name, resolves the page name, and hands both to trackEvent, which picks
 * the SDK call from the info's "track" value.
 */
package unnamed;

import android.app.Activity;

import com.valteno.android.common.application.WDTBaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import com.google.gson.JsonObject;

/**
 * Analytics tracker for Omniture mobile sdk
 */
public class OmnitureTracker extends AnalyticsTracker {

    /**
     * Read from the tablet or phone key according to device type, falling back to "android"; it is
     * added as "$platform" to each tracked context.
     */
    private String platformName;
    private ArrayList<String> lastPageToKeys;
    private JsonObject persistentData;
    /**
     * Page name from the most recent "page" track, written under each lastPageToKeys key on later
     * calls; null until the first page is tracked.
     */
    private String lastPage;


    /**
     * Returns whether an "omniture" object exists; without one, tracking stays disabled.
     */
    public boolean configure(JsonObject analyticsJson) {
        config = analyticsJson.getAsJsonObject("omniture");
        enabled = (config != null);

        if (enabled) {
            String key = ScreenUtils.isTablet() ? "androidTabletPlatformName" : "androidPhonePlatformName";
            platformName = JsonUtils.getString(config, key);

            if (StringUtils.isEmpty(platformName)) {
                platformName = "android";
            }

            lastPageToKeys = JsonUtils.getStringList(config, "lastPageToKeys");
            persistentData = config.getAsJsonObject("persistentData");

            if (persistentData != null && platformName != null) {
                JsonObject persistent = new JsonObject();
                persistent.addProperty("$platform", platformName);
                mergeParams(persistent, persistentData);
            }
        }

        return enabled;
    }


    @Override
    public String getName() {
        return "omniture";
    }


    @Override
    public void onActivityCreate(Activity activity) {
        if (enabled) {
            com.adobe.mobile.o.a(WDTBaseApplication.getInstance());
        }
    }


    @Override
    public void onActivityStart(Activity activity) {
        if (enabled) {
            com.adobe.mobile.o.a(activity);
        }
    }


    @Override
    public void onActivityStop(Activity activity) {
        if (enabled) {
            com.adobe.mobile.o.a();
        }
    }


    @Override
    public void track(JsonObject info, JsonObject contextData) {
        if (enabled) {
            // Params is the info from contextData that we pass as the map to Omniture
            JsonObject params = addPlatformName(contextData);

            // Form pageName from appState and params
            String appState = JsonUtils.getString(info, "appState");
            String pageName = appState;
            if (appState != null) {
                // appState is resolved against params; a null appState leaves pageName null.
                pageName = substitute(params, appState);
            }

            // Add local params to contextData params
            JsonObject contextParams = info.getAsJsonObject("contextData");
            if (contextParams != null) {
                contextParams = mergeParams(params, contextParams);
            } else {
                contextParams = params;
            }

            String track = JsonUtils.getString(info, "track");

            // Persistent entries are added after the merge, so they replace same-named keys from
            // either context source.
            addPersistentData(contextParams);

            // Add lastPageToKeys entries as keys to the context data, with the last page as the value
            if (lastPageToKeys != null && lastPageToKeys.size() > 0) {
                for (String targetKey : lastPageToKeys) {
                    // Runs before trackEvent updates lastPage, so these keys carry the previous
                    // page's name, or JSON null on the first track.
                    contextParams.addProperty(targetKey, lastPage);
                }
            }

            trackEvent(track, pageName, info, contextParams);
        }
    }


    private JsonObject addPlatformName(JsonObject params) {
        if (platformName != null) {
            params.addProperty("$platform", platformName);
        }
        return params;
    }


    private void addPersistentData(JsonObject params) {
        for (String key : JsonUtils.keySet(persistentData)) {
            params.add(key, persistentData.get(key));
        }
    }


    /**
     * Only "page" updates lastPage. For "media", the info's mediaState chooses between the open
     * call, which is given a TrackCallback, and the close call; other track or mediaState values
     * send nothing.
     */
    private void trackEvent(String track, String pageName, JsonObject destination, JsonObject contextData) {
        HashMap<String, Object> contextDataMap = JsonUtils.toHashMap(contextData);

        if (track.equals("page")) {
            lastPage = pageName;
            com.adobe.mobile.b.a(pageName, contextDataMap);
        } else if (track.equals("event")) {
            com.adobe.mobile.b.b(pageName, contextDataMap);
        } else if (track.equals("media")) {
            String mediaState = JsonUtils.getString(destination, "mediaState");
            if (mediaState.equals("open")) {
                com.adobe.mobile.t.a(com.adobe.mobile.t.a(pageName, 0.0, "video", ""), new TrackCallback(this));
            } else if (mediaState.equals("close")) {
                com.adobe.mobile.t.a(pageName);
            }
        }
    }

}

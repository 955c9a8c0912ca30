/*
 * Drives Flurry sessions and page-view and event logging from the "flurry" block of the analytics
 * config. Sessions open and close with each activity's start and stop, optionally with coarse
 * location reporting. track reads a "track" type, an optional event name and a "parameters" block,
 * fills placeholders from the caller's params, and logs either a page view or an event.
 */
package unnamed;

import android.app.Activity;
import android.location.Criteria;

import com.flurry.android.FlurryAgent;

import java.lang.reflect.Type;
import java.util.Map;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class FlurryTracker extends AnalyticsTracker {

    private String apiKey;
    /**
     * Set from config; when true, Flurry's location reporting is switched on just before each
     * session starts.
     */
    private boolean reportLocation;

    public FlurryTracker() {
        this.reportLocation = false;
    }

    /**
     * Both the "flurry" block and an apiKey are required. reportLocation is read even when apiKey
     * is missing, but has no effect because the tracker then stays disabled.
     */
    public boolean configure(JsonObject analyticsConfig) {
        config = analyticsConfig.getAsJsonObject("flurry");
        enabled = (config != null);
        if (enabled) {
            apiKey = JsonUtils.getString(config, "apiKey");
            reportLocation = JsonUtils.getBoolean(config, "reportLocation");
            enabled = (apiKey != null);
        }
        return enabled;
    }

    @Override
    public String getName() {
        return "flurry";
    }


    @Override
    public void onActivityStart(Activity activity) {
        if (enabled) {
            // The location settings are applied before onStartSession so that they affect the
            // session being opened.
            if (reportLocation) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                FlurryAgent.setLocationCriteria(criteria);
                FlurryAgent.setReportLocation(true);
            }

            FlurryAgent.onStartSession(activity, apiKey);
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        if (enabled) {
            FlurryAgent.onEndSession(activity);
        }
    }

    public void trackPageView() {
        if (enabled) {
            FlurryAgent.onPageView();
        }
    }

    /**
     * Parameters go through Gson into a HashMap<String, String> using ParamsTypeToken. An empty
     * map logs the bare event name instead of an event with an empty parameter set.
     */
    private void logEvent(String eventName, JsonObject params) {
        Type typeOfHashMap = new ParamsTypeToken(this).getType();
        Map<String, String> map = (Map<String, String>) new Gson().fromJson(params, typeOfHashMap);
        if (map.size() > 0) {
            FlurryAgent.logEvent(eventName, map);
        } else {
            FlurryAgent.logEvent(eventName);
        }
    }

    @Override
    public void track(JsonObject pageConfig, JsonObject params) {
        if (enabled) {
            String track = JsonUtils.getString(pageConfig, "track");
            String eventName = JsonUtils.getString(pageConfig, "eventName");
            JsonObject eventParams = pageConfig.getAsJsonObject("parameters");

            // platform placeholder; a page view may have no event name
            if (eventName != null) {
                // For example, "Home/$platform/Radar" first becomes "Home/Android/Radar", and then
                // any param placeholders are filled.
                eventName = substitute(params, eventName.replace("/$platform/", "/Android/"));
            }
            // The configured "parameters" values get placeholders filled from params. Without a
            // "parameters" block, params itself is sent.
            eventParams = mergeParams(params, eventParams);

            // A "page" track ignores the event name and parameters, and only counts a page view.
            if (track.equals("page")) {
                trackPageView();
            } else if (track.equals("event")) {
                logEvent(eventName, eventParams);
            }
        }
    }
}

/*
 * Builds the app's analytics trackers from the "analytics" config section and fans lifecycle
 * callbacks, page and event tracking, and location updates out to each of them. The singleton is
 * created lazily by getInstance; init builds the tracker list and then registers an
 * AnalyticsLocationObserver with LocationManager, which calls back into updateLocation. Tracking
 * looks up a per-tracker block in a page config, named after the event and the tracker, so each
 * tracker only sees events configured for it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.mobileapptracker.c;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Observer;
import com.google.gson.JsonObject;

public class AnalyticsManager {

    private static AnalyticsManager instance;
    private JsonObject config;
    /**
     * Built once in initTrackers and never null afterwards; without an analytics section it stays
     * empty, so every dispatch loop does nothing.
     */
    private ArrayList<AnalyticsTracker> trackers;
    private Observer observer = new AnalyticsLocationObserver(this);

    private AnalyticsManager() {
    }

    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
            instance.init();
        }
        return instance;
    }

    private void init() {
        initTrackers();
        LocationManager.getInstance().addObserver(observer);
    }

    /**
     * Trackers are added in a fixed order (Flurry, Google Analytics, Omniture, comScore), and
     * every callback reaches them in that same order. A tracker is kept only when its own
     * configure returns true.
     */
    private void initTrackers() {
        trackers = new ArrayList<AnalyticsTracker>();
        JsonObject analyticsConfig = AppConfig.getInstance().getSection("analytics");
        if (analyticsConfig != null) {
            FlurryTracker flurry = new FlurryTracker();
            if (flurry.configure(analyticsConfig)) {
                trackers.add(flurry);
            }
            GoogleAnalyticsTracker google = new GoogleAnalyticsTracker();
            if (google.configure(analyticsConfig)) {
                trackers.add(google);
            }
            OmnitureTracker omniture = new OmnitureTracker();
            if (omniture.configure(analyticsConfig)) {
                trackers.add(omniture);
            }
            ComscoreTracker comscore = new ComscoreTracker();
            if (comscore.configure(analyticsConfig)) {
                trackers.add(comscore);
            }
            // The object built here is not added to trackers, so it receives none of the
            // lifecycle, track or location calls.
            initMobileAppTracker(analyticsConfig);
        }
    }

    private void initMobileAppTracker(JsonObject analyticsConfig) {
        JsonObject marConfig = JsonUtils.getJsonObject(analyticsConfig, "mobileAppTracker");
        if (marConfig != null) {
            String advertiserId = JsonUtils.getString(marConfig, "advertiserID");
            String conversionKey = JsonUtils.getString(marConfig, "conversionKey");
            // Both ids must be present; if either one is missing, nothing is created.
            if (advertiserId != null && conversionKey != null) {
                WDTBaseApplication app = WDTBaseApplication.getInstance();
                c mat = new c(app, advertiserId, conversionKey);
                mat.a();
            }
        }
    }

    /**
     * Only the presence of a "facebook" key counts; its value is not inspected, and the section is
     * re-read from AppConfig on each call.
     */
    public boolean isFacebookEnabled() {
        boolean facebookEnabled = false;
        JsonObject analyticsConfig = AppConfig.getInstance().getSection("analytics");
        if (analyticsConfig != null) {
            facebookEnabled = analyticsConfig.has("facebook");
        }
        return facebookEnabled;
    }

    public void onActivityCreate(Activity activity) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onActivityCreate(activity);
        }
    }

    public void onActivityStart(Activity activity) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onActivityStart(activity);
        }
    }

    public void onActivityStop(Activity activity) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onActivityStop(activity);
        }
    }

    public void onAppStart(Context context) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onAppStart(context);
        }
    }

    public void onAppStop(Context context) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onAppStop(context);
        }
    }

    /**
     * Stores the page config that trackPage uses later; passing null turns trackPage into a no-op.
     */
    public void setConfig(JsonObject pageConfig) {
        config = pageConfig;
    }

    /**
     * Uses the config stored by setConfig and sends no extra parameters.
     */
    public void trackPage(String eventName) {
        if (config != null) {
            track(eventName, config, null);
        }
    }

    public void track(String eventName, JsonObject pageConfig, JsonObject params) {
        if (pageConfig != null) {
            // A null params becomes an empty object, so trackers always receive non-null params.
            JsonObject trackParams = params == null ? new JsonObject() : JsonUtils.copyJsonObject(params);
            for (AnalyticsTracker tracker : trackers) {
                // For example, event "radar" and the tracker named "flurry" give the key
                // "radar-flurry".
                String key = String.format(Locale.getDefault(), "%s-%s", eventName, tracker.getName());
                // Gson's getAsJsonObject returns null for an absent member, so a tracker without a
                // block for this event is skipped.
                JsonObject trackerConfig = pageConfig.getAsJsonObject(key);
                if (trackerConfig != null) {
                    tracker.track(trackerConfig, trackParams);
                }
            }
        }
    }

    /**
     * Mirrors AdController.updateLocation: only in the foreground and only with a current fix,
     * sending the same LatLng to every tracker.
     */
    final void updateLocation() {
        if (WDTBaseApplication.getInstance().isForeground()) {
            WDTLocation location = LocationManager.getInstance().getCurrentLocation();
            if (location != null) {
                for (AnalyticsTracker tracker : trackers) {
                    tracker.setLocation(location.getLatLng());
                }
            }
        }
    }
}

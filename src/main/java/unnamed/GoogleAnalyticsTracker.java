/*
 * Reports screen views and events to Google Analytics from the "gan" block of the analytics
 * config. configure creates the tracker and sends a one-time screen view that carries any
 * configured custom dimensions. track merges the page block with placeholder params and sends
 * either a screen view or an event. onAppStart marks a new session.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valteno.android.common.application.WDTBaseApplication;

import java.util.Set;
import com.google.gson.JsonObject;

public class GoogleAnalyticsTracker extends AnalyticsTracker {

    private GoogleAnalytics analytics;
    private Tracker tracker;

    public GoogleAnalyticsTracker() {
    }

    public boolean configure(JsonObject analyticsConfig) {
        config = analyticsConfig.getAsJsonObject("gan");
        enabled = (config != null);
        if (enabled) {
            analytics = GoogleAnalytics.getInstance(WDTBaseApplication.getInstance());
            // In debug builds, hits are built but not sent to Google Analytics.
            analytics.setDryRun(AppDebugConfig.DEBUG);
            analytics.enableAutoActivityReports(WDTBaseApplication.getInstance());
            String propertyId = JsonUtils.getString(config, "propertyID");
            tracker = analytics.newTracker(propertyId);
            // Dimensions are numbered from 1 in the key order of the block. For example,
            // {"a":"x","b":"y"} sets dimension 1 to "x" and dimension 2 to "y". They are sent
            // once, as a screen view, when the tracker is configured.
            JsonObject customVariables = config.getAsJsonObject("customVariables");
            if (customVariables != null) {
                Set<String> names = JsonUtils.keySet(customVariables);
                HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
                int index = 0;
                for (String name : names) {
                    String value = JsonUtils.getString(customVariables, name);
                    ++index;
                    builder.setCustomDimension(index, value);
                }
                tracker.send(builder.build());
            }
        }
        return enabled;
    }

    @Override
    public String getName() {
        return "gan";
    }

    @Override
    public void track(JsonObject pageConfig, JsonObject params) {
        if (enabled) {
            // The page block's values, with placeholders filled from params, become the source for
            // "track", "pageName" and the event fields. If the block is empty, params are used
            // directly.
            params = mergeParams(params, pageConfig);
            String track = JsonUtils.getString(params, "track");
            if (track.equals("page")) {
                String pageName = JsonUtils.getString(params, "pageName");
                tracker.setScreenName(pageName);

                HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
                tracker.send(builder.build());
            } else if (track.equals("event")) {
                String eventName = JsonUtils.getString(params, "eventName");
                String actionName = JsonUtils.getString(params, "actionName");
                String labelName = JsonUtils.getString(params, "labelName");
                // Category, action, label and value come from the keys eventName, actionName,
                // labelName and value.
                Long value = JsonUtils.getLong(params, "value");

                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.setCategory(eventName);
                builder.setAction(actionName);
                builder.setLabel(labelName);
                builder.setValue(value);
                tracker.send(builder.build());
            }
        }
    }

    @Override
    public void onAppStart(Context context) {
        if (enabled) {
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            // Starts a new session on the next hit, sent immediately as an empty screen view.
            builder.setNewSession();
            tracker.send(builder.build());
        }
    }

    @Override
    public void onAppStop(Context context) {
    }

}

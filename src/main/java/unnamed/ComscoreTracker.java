/*
 * Feeds comScore's SDK from the "comscore" block of the analytics config and reports foreground
 * and background transitions as activities start and stop. It never tracks custom events, so
 * AnalyticsManager's track calls have no effect here.
 */
package unnamed;

import android.app.Activity;

import com.valteno.android.common.application.WDTBaseApplication;
import com.google.gson.JsonObject;

public class ComscoreTracker extends AnalyticsTracker {

    public boolean configure(JsonObject analyticsConfig) {
        config = analyticsConfig.getAsJsonObject("comscore");
        enabled = false;
        if (config != null) {
            // The app context and any C4 value are set as soon as the block exists, even if C2 or
            // the secret is missing and the tracker ends up disabled.
            ComscoreSdk.setAppContext(WDTBaseApplication.getInstance());
            String c2 = JsonUtils.getString(config, "C2");
            String secret = JsonUtils.getString(config, "secret");
            String c4 = JsonUtils.getString(config, "C4");
            if (c4 != null) {
                ComscoreSdk.setC4(c4);
            }
            // C2 and the secret are both required; without them, the lifecycle hooks below stay
            // silent.
            enabled = (c2 != null && secret != null);
            if (enabled) {
                ComscoreSdk.setCustomerC2(c2);
                ComscoreSdk.setPublisherSecret(secret);
            }
        }
        return enabled;
    }

    @Override
    public String getName() {
        return "comscore";
    }

    @Override
    public void track(JsonObject pageConfig, JsonObject params) {
        // no tracking of custom events for comscore
    }

    @Override
    public void onActivityStart(Activity activity) {
        // Called for each activity start, so the SDK sees a foreground entry per activity, not
        // only one per app launch.
        if (enabled) {
            ComscoreSdk.onEnterForeground();
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        if (enabled) {
            ComscoreSdk.onExitForeground();
        }
    }
}

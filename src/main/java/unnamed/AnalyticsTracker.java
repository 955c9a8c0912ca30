/*
 * Base class for the analytics trackers that AnalyticsManager drives. Subclasses supply a name,
 * which forms part of the page-config key, and a track implementation. They may override the
 * lifecycle and location hooks, which do nothing by default. The shared helpers merge and
 * substitute placeholder parameters into configured values.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

public abstract class AnalyticsTracker {

    /**
     * False until a subclass's configure succeeds; subclasses check it before calling their SDK.
     */
    protected boolean enabled;
    protected JsonObject config;

    public AnalyticsTracker() {
        this.enabled = false;
    }

    public abstract String getName();

    public abstract void track(JsonObject pageConfig, JsonObject params);

    public void onActivityCreate(Activity activity) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onAppStart(Context context) {
    }

    public void onAppStop(Context context) {
    }

    public void setLocation(LatLng latLng) {
    }

    /**
     * If params is null, customParams is returned unchanged. If customParams is empty, params is
     * returned as is. Otherwise each customParams entry is rewritten with its string value run
     * through substitute against params.
     */
    public JsonObject mergeParams(JsonObject params, JsonObject customParams) {
        JsonObject mergedParams = customParams;
        if (params != null) {
            if (JsonUtils.isEmptyObject(customParams)) {
                mergedParams = params;
            } else {
                mergedParams = (customParams != null) ? JsonUtils.copyJsonObject(customParams) : new JsonObject();
                for (String name : JsonUtils.keySet(customParams)) {
                    String value = JsonUtils.getString(customParams, name);
                    mergedParams.addProperty(name, substitute(params, value));
                }
            }
        }
        return mergedParams;
    }

    public String substitute(JsonObject params, String value) {
        // replace each parameter name in value by the parameter's value
        String substituted = value;
        // Replacements run in the key order of params, and each one works on the output of the one
        // before.
        for (String name : JsonUtils.keySet(params)) {
            String newValue = JsonUtils.getString(params, name);
            substituted = StringUtils.replacePlaceholder(substituted, name, newValue);
        }
        return substituted;
    }
}

package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Tracks a user event of a screen through AnalyticsManager: the event's data (a postcard, a tab's
 * value) goes along as the params that the screen's analytics config fills in.
 */
public final class AnalyticsEvents {

    public enum EventType {
        POSTCARD
    }

    public static void track(EventType type, Object data, JsonObject analyticsConfig) {
        track(type.name().toLowerCase(Locale.US), data, analyticsConfig);
    }

    public static void track(String eventName, Object data, JsonObject analyticsConfig) {
        JsonElement params = data != null ? new Gson().toJsonTree(data) : null;
        AnalyticsManager.getInstance().track(eventName, analyticsConfig,
                params != null && params.isJsonObject() ? params.getAsJsonObject() : null);
    }
}

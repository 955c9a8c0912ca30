// Stand-in for Google Analytics' HitBuilders (not served): screen-view and event hits as maps of named values.
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public final class HitBuilders {
    private HitBuilders() {
    }

    static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> hit = new TreeMap<>();

        HitBuilder(String type) {
            // Hits here are keyed by plain names such as "type", "category" or "dimension1",
            // unlike Google Analytics, whose builders use Measurement Protocol keys such as "&t",
            // "&ec" and "&cd1".
            hit.put("type", type);
        }

        @SuppressWarnings("unchecked")
        T set(String name, Object value) {
            hit.put(name, String.valueOf(value));
            return (T) this;
        }

        public Map<String, String> build() {
            return new TreeMap<>(hit);
        }
    }

    public static final class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }

        public ScreenViewBuilder setNewSession() {
            return set("session", "start");
        }

        public ScreenViewBuilder setCustomDimension(int index, String value) {
            return set("dimension" + index, value);
        }
    }

    public static final class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }

        public EventBuilder setValue(long value) {
            return set("value", value);
        }
    }
}

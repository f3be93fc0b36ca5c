// Stand-in for the analytics SDK's hit builders: an event becomes a map of its parts.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> values = new LinkedHashMap<>();

        public EventBuilder setCategory(String category) {
            values.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            values.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            values.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<>();
            // Plain key names are used here; the SDK keys hits by its own parameter codes.
            hit.put("type", "event");
            hit.putAll(values);
            return hit;
        }
    }
}

// Stand-in for Google Analytics' HitBuilders: builds an event hit as a map.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uses plain key names such as category and value, where Google Analytics uses &-prefixed keys.
 */
public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> m_mapHit = new LinkedHashMap<String, String>();

        public EventBuilder() {
            m_mapHit.put("type", "event");
        }

        public EventBuilder setCategory(String category) {
            m_mapHit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            m_mapHit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            m_mapHit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            m_mapHit.put("value", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(m_mapHit);
        }
    }
}

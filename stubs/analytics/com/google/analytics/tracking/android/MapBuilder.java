// Stand-in for Google Analytics SDK v3's MapBuilder: builds the hit parameters (nothing sends them).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> mParams = new HashMap<>();

    private MapBuilder put(String key, Object value) {
        if (value != null) mParams.put(key, String.valueOf(value));
        return this;
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().put("&t", "event").put("&ec", category).put("&ea", action).put("&el", label).put("&ev", value);
    }

    public static MapBuilder createTiming(String category, Long intervalInMilliseconds, String name, String label) {
        return new MapBuilder().put("&t", "timing").put("&utc", category).put("&utt", intervalInMilliseconds)
                .put("&utv", name).put("&utl", label);
    }

    public static MapBuilder createException(String description, Boolean fatal) {
        return new MapBuilder().put("&t", "exception").put("&exd", description).put("&exf", fatal);
    }

    public Map<String, String> build() {
        return new HashMap<>(mParams);
    }
}

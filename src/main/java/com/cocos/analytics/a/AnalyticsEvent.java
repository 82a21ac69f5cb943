/*
 * Builds an event as a JSONObject holding its name and creation time. Subclasses add fields
 * through put(), and toJson() hands out that same object.
 */
package com.cocos.analytics.a;

import com.cocos.analytics.c.AnalyticsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An analytics event: its name and the time it was made, in milliseconds.
 */
public class AnalyticsEvent {
    private final JSONObject json = new JSONObject();

    public AnalyticsEvent(String name) {
        put("name", name);
        put("time", System.currentTimeMillis());
    }

    /**
     * A put that fails is logged, and the field is left out.
     */
    protected final void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            AnalyticsLog.error(e);
        }
    }

    public final JSONObject toJson() {
        return json;
    }
}

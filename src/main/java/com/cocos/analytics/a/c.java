package com.cocos.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An analytics event: its name and the time it was made, in milliseconds.
 */
public class c {
    private final JSONObject json = new JSONObject();

    public c(String name) {
        a("name", name);
        a("time", System.currentTimeMillis());
    }

    protected final void a(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            com.cocos.analytics.c.b.a(e);
        }
    }

    public final JSONObject b() {
        return json;
    }
}

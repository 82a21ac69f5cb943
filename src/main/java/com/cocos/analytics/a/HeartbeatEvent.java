/*
 * A "heartbeat" event that also carries the package name of the given Context's app.
 */
package com.cocos.analytics.a;

import android.content.Context;

/**
 * The heartbeat event, naming the app it comes from.
 */
public final class HeartbeatEvent extends AnalyticsEvent {

    public HeartbeatEvent(Context context) {
        super("heartbeat");
        put("package", context.getPackageName());
    }
}

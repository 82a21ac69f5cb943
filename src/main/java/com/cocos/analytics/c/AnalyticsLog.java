/*
 * Static wrappers over android.util.Log under the single tag "CocosAnalytics", which the tests
 * filter on to read the analytics' messages.
 */
package com.cocos.analytics.c;

import android.util.Log;

/**
 * The analytics log: error() for what went wrong, debug() for debug lines.
 */
public final class AnalyticsLog {
    private static final String TAG = "CocosAnalytics";

    public static void error(Exception e) {
        Log.e(TAG, e.toString(), e);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}

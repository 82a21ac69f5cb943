package com.cocos.analytics.c;

import android.util.Log;

/**
 * The analytics log: a() and b() for what went wrong, c() for debug lines.
 */
public final class b {
    private static final String TAG = "CocosAnalytics";

    public static void a(Exception e) {
        Log.e(TAG, e.toString(), e);
    }

    public static void b(String msg) {
        Log.e(TAG, msg);
    }

    public static void c(String msg) {
        Log.d(TAG, msg);
    }
}

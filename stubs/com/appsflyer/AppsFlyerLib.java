// Stand-in for AppsFlyer's attribution SDK, which is not rebuilt. There is no attribution service
// here: start() reports that conversion data failed, unless a test's own call gave conversion data.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Random;

public final class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static Map<String, Object> testConversionData = null;

    private String devKey;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** For tests only: the conversion data the next start() delivers (null: none). */
    public static void setTestConversionData(Map<String, Object> conversionData) {
        testConversionData = conversionData;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    /**
     * Calls the listener right away inside start() and never reaches AppsFlyer's servers, while
     * the SDK reports conversion data later; a null listener from init() throws here, though the
     * SDK accepts one.
     */
    public void start(Context context) {
        if (testConversionData != null) {
            listener.onConversionDataSuccess(testConversionData);
        } else {
            listener.onConversionDataFail("no attribution service for dev key " + devKey);
        }
    }

    /** The install's id, made once from the time and random digits and kept in preferences. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + new Random().nextInt(Integer.MAX_VALUE);
            preferences.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}

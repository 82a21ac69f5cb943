// Stand-in for Facebook's SDK (sign-in, share, app events), which is not rebuilt: app events are
// written to the log instead of being sent to Facebook.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    /**
     * Only writes to the log, where the SDK uploads the event to Facebook; null parameters throw
     * here but the SDK accepts them.
     */
    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        StringBuilder line = new StringBuilder(packageName).append(' ').append(eventName).append(' ').append(valueToSum);
        for (String key : parameters.keySet()) {
            line.append(' ').append(key).append('=').append(parameters.get(key));
        }
        Log.i("AppEventsLogger", line.toString());
    }
}

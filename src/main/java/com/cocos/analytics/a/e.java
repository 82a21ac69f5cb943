package com.cocos.analytics.a;

import android.content.Context;

/**
 * The heartbeat event, naming the app it comes from.
 */
public final class e extends c {

    public e(Context context) {
        super("heartbeat");
        a("package", context.getPackageName());
    }
}

/*
 * One shared holder, filled by init(), of the application Context and the upload address that the
 * store and upload code read.
 */
package com.cocos.analytics;

import android.content.Context;

/**
 * Holds what the analytics needs from the app: its Context and the address events are uploaded to.
 */
public final class CAAgent {
    private static final CAAgent instance = new CAAgent();
    private static volatile boolean inited = false;

    private volatile Context context = null;
    private volatile String serverUrl = null;

    public static CAAgent sharedInstance() {
        return instance;
    }

    public static boolean isInited() {
        return inited;
    }

    /**
     * The volatile flag is set last, so a thread that reads inited as true also sees both fields.
     * Calling init() again replaces them.
     */
    public void init(Context context, String serverUrl) {
        this.context = context.getApplicationContext();
        this.serverUrl = serverUrl;
        inited = true;
    }

    public Context getContext() {
        return context;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}

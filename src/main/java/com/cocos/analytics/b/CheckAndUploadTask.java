/*
 * A Runnable that passes the sender it was built with to AnalyticsSender.checkAndUploadLog, so
 * that call can be queued or scheduled.
 */
package com.cocos.analytics.b;

/**
 * The timer tick: stores pending events and uploads what is waiting.
 */
class CheckAndUploadTask implements Runnable {
    private final AnalyticsSender sender;

    CheckAndUploadTask(AnalyticsSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        AnalyticsSender.checkAndUploadLog(sender);
    }
}

/*
 * A Runnable that passes the sender it was built with to AnalyticsSender.sendHeartbeat, so
 * heartbeats can be scheduled.
 */
package com.cocos.analytics.b;

/**
 * The heartbeat tick.
 */
final class HeartbeatTask implements Runnable {
    private final AnalyticsSender sender;

    HeartbeatTask(AnalyticsSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        AnalyticsSender.sendHeartbeat(sender);
    }
}

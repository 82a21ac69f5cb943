package com.cocos.analytics.b;

/**
 * The heartbeat tick.
 */
final class b implements Runnable {
    private final AnalyticsSender sender;

    b(AnalyticsSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        AnalyticsSender.sendHeartbeat(sender);
    }
}

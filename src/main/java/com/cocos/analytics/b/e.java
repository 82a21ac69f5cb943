package com.cocos.analytics.b;

/**
 * The tick queued by each add(): does what the timer tick does, at once.
 */
final class e extends c {

    e(AnalyticsSender sender) {
        super(sender);
    }
}

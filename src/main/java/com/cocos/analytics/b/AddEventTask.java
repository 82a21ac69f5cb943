/*
 * Adds no behaviour: running it calls checkAndUploadLog on its sender, as CheckAndUploadTask does.
 */
package com.cocos.analytics.b;

/**
 * The tick queued by each add(): does what the timer tick does, at once.
 */
final class AddEventTask extends CheckAndUploadTask {

    AddEventTask(AnalyticsSender sender) {
        super(sender);
    }
}

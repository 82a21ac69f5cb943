/*
 * Drives AnalyticsSender against a local collector, or against a port with nothing listening, and
 * checks the store through EventStore under its class lock. Each test points CAAgent at a new
 * address and builds a fresh sender, as AppActivity does. The store is shared, so the heartbeat
 * test compares counts with what it found.
 */
package com.cocos.analytics.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.AnalyticsEvent;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import collector.AnalyticsCollector;

/** The analytics as AppActivity joins them: CAAgent's init, then one AnalyticsSender. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSenderTest {

    @Test
    public void addedEventReachesTheCollectorAndLeavesTheStore() throws Exception {
        AnalyticsCollector collector = new AnalyticsCollector(0);
        try {
            AnalyticsSender sender = start(collector.port());
            sender.add(new AnalyticsEvent("won_game"));
            String body = "";
            // Bodies without the event are skipped. Each poll waits up to ten seconds.
            while (!body.contains("\"won_game\"")) {
                body = collector.received.poll(10, TimeUnit.SECONDS);
            }
            // Deletion only follows the collector's answer, so the count is polled up to 100 × 100
            // ms (ten seconds) before the assertion.
            for (int i = 0; i < 100 && waiting() > 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(0, waiting());
        } finally {
            collector.stop();
        }
    }

    @Test
    public void recordsStayWhileTheCollectorIsDown() throws Exception {
        // Nothing listens on that port, so the upload ends in an IOException and UploadTask logs
        // "upload failed".
        AnalyticsSender sender = start(closedPort());
        sender.add(new AnalyticsEvent("lost_game"));
        // Waits up to ten seconds for that log line, then checks that the record is still stored.
        for (int i = 0; i < 100 && !uploadFailed(); i++) {
            Thread.sleep(100);
        }
        assertTrue(uploadFailed());
        synchronized (EventStore.class) {
            assertTrue(EventStore.readRecords().values().toString().contains("\"lost_game\""));
        }
    }

    @Test
    public void heartbeatOnlyWhileEnabledAndDestroyStoresPendingEvents() throws Exception {
        AnalyticsSender sender = start(closedPort());
        // Holding the store's lock keeps the ticks from storing events: only destroy() can here.
        synchronized (EventStore.class) {
            if (!EventStore.isOpen()) {
                EventStore.open();
            }
            long before = EventStore.countRecords();
            // Sent before enableHeartbeat(), so the unchanged count shows that no heartbeat was
            // kept.
            AnalyticsSender.sendHeartbeat(sender);
            // destroy() runs on this thread, which already holds the lock. Java monitors are
            // reentrant, so its store calls go through while other threads wait.
            sender.destroy();
            assertEquals(before, EventStore.countRecords());

            sender.enableHeartbeat();
            AnalyticsSender.sendHeartbeat(sender);
            sender.destroy();
            assertEquals(before + 1, EventStore.countRecords());
            List<String> records = new ArrayList<>(EventStore.readRecords().values());
            // Records come back in id order, so the last one is the newest: the heartbeat just
            // stored.
            JSONObject heartbeat = new JSONObject(records.get(records.size() - 1));
            assertEquals("heartbeat", heartbeat.getString("name"));
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), heartbeat.getString("package"));
        }
    }

    private static AnalyticsSender start(int port) {
        CAAgent.sharedInstance().init(RuntimeEnvironment.getApplication(), "http://localhost:" + port + "/collect");
        return new AnalyticsSender();
    }

    private static int closedPort() throws Exception {
        // Binds a free port and closes it at once, which leaves a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static long waiting() {
        synchronized (EventStore.class) {
            return EventStore.countRecords();
        }
    }

    private static boolean uploadFailed() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CocosAnalytics")) {
            if (item.msg.startsWith("upload failed")) {
                return true;
            }
        }
        return false;
    }
}

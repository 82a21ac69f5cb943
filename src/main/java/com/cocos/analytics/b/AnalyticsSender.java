package com.cocos.analytics.b;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.AnalyticsEvent;
import com.cocos.analytics.a.HeartbeatEvent;
import com.cocos.analytics.c.AnalyticsLog;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public final class AnalyticsSender {
    private static final int UPLOAD_HEART_BEAT_INTERVAL = 30;
    private static final int ADD_RECORD_FRE = 60;

    private static final Object lock = new Object();

    private ScheduledExecutorService scheduler = null;
    ExecutorService uploadExecutor = null;
    Future uploadTask = null;

    private JSONArray pendingEvents = new JSONArray();

    boolean heartbeatEnabled = false;

    public AnalyticsSender() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first run comes after one full 30 s delay. With fixed delay, a slow run pushes back
        // the next one. Both timers share one thread, so their ticks never run at the same time.
        scheduler.scheduleWithFixedDelay(new HeartbeatTask(this),
                UPLOAD_HEART_BEAT_INTERVAL, UPLOAD_HEART_BEAT_INTERVAL,
                TimeUnit.SECONDS);

        scheduler.scheduleWithFixedDelay(new CheckAndUploadTask(this),
                ADD_RECORD_FRE, ADD_RECORD_FRE,
                TimeUnit.SECONDS);

        uploadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Opens the database if needed, stores pending events and starts an upload
     * when records are waiting and no upload is running.
     */
    static void checkAndUploadLog(AnalyticsSender sender) {
        AnalyticsLog.debug("checkAndUploadLog");
        if (CAAgent.isInited()) {
            if (!EventStore.isOpen()) {
                EventStore.open();
            }
            // open() is tried once per call. If the store is still closed, nothing is flushed and
            // pendingEvents keeps growing until a later tick succeeds.
            if (!EventStore.isOpen()) {
                AnalyticsLog.error("checkAndUploadLog, database is not open!");
                return;
            }
            sender.flushPendingEvents();
            // A new upload is submitted only when records are waiting and no earlier task is still
            // running. This keeps uploads from overlapping even when heartbeat, timer and add
            // ticks arrive together.
            if (EventStore.countRecords() != 0 && (sender.uploadTask == null || sender.uploadTask.isDone())) {
                sender.uploadTask = sender.uploadExecutor.submit(new UploadTask(sender));
            }
        }
    }

    private synchronized void addRecordToDataBase(String tableName, String data) {
        if (!EventStore.isOpen()) {
            AnalyticsLog.error("addRecordToDataBase, database init failed!");
            return;
        }

        EventStore.insert(tableName, toUtf8Bytes(data));
    }

    private static byte[] toUtf8Bytes(String value) {
        try {
            if (value != null) {
                return value.getBytes("UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        // A null input or a failed encoding both yield null bytes.
        return null;
    }

    /**
     * Queues a heartbeat event when the heartbeat is enabled.
     */
    static void sendHeartbeat(AnalyticsSender sender) {
        if (sender.heartbeatEnabled) {
            AnalyticsLog.debug("send heartbeat event");
            Context context = CAAgent.sharedInstance().getContext();
            if (context != null) {
                sender.add(new HeartbeatEvent(context));
            }
        }
    }

    final void flushPendingEvents() {
        if (pendingEvents != null) {
            synchronized (lock) {
                for (int i = 0; i < pendingEvents.length(); i++) {
                    try {
                        addRecordToDataBase("userEvent", pendingEvents.get(i).toString());
                    } catch (JSONException e) {
                        AnalyticsLog.error(e);
                    }
                }
                // The array is reset while lock is still held, and add() takes the same lock, so
                // no event can be added between the last copy and the reset. An element whose
                // get() throws is logged and then dropped with the batch.
                pendingEvents = new JSONArray();
            }
        }
    }

    /**
     * Destroy the analytics sender, flushing current events to the database
     */
    public final void destroy() {
        AnalyticsLog.debug("destroy...");
        flushPendingEvents();
    }

    /**
     * Add an event JSON object to the pending event list to be logged
     */
    public final void add(AnalyticsEvent event) {
        if (pendingEvents != null) {
            synchronized (lock) {
                pendingEvents.put(event.toJson());
                // Every add also queues an AddEventTask on the scheduler thread, behind any timer
                // task that is already running.
                scheduler.execute(new AddEventTask(this));
            }
        }
    }

    /**
     * Disable the heartbeat event.
     */
    public final void disableHeartbeat() {
        heartbeatEnabled = false;
    }

    /**
     * Enable the heartbeat event.
     */
    public final void enableHeartbeat() {
        heartbeatEnabled = true;
    }
}

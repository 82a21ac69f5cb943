/*
 * Sends one batch per run. It reads every stored record, parses each into a JSONArray and POSTs
 * the array to CAAgent's server address; on a 2xx status it deletes every row up to the highest id
 * it read. Network errors and other statuses are only logged, so the rows stay for a later run.
 */
package com.cocos.analytics.b;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.c.AnalyticsLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upload: POSTs the waiting records to CAAgent's address as one JSON array and deletes them
 * once the collector answers 2xx. Otherwise they stay for a later tick.
 */
final class UploadTask implements Runnable {

    UploadTask(AnalyticsSender sender) {
    }

    @Override
    public void run() {
        Map<Long, String> records = EventStore.readRecords();
        if (records.isEmpty()) {
            return;
        }
        JSONArray events = new JSONArray();
        // Keeps the last key seen. Because the map is in id order, this ends as the highest id
        // read.
        long lastId = 0;
        for (Map.Entry<Long, String> record : records.entrySet()) {
            lastId = record.getKey();
            try {
                events.put(new JSONObject(record.getValue()));
            } catch (JSONException e) {
                // An unreadable record is dropped with the batch rather than blocking every upload.
                AnalyticsLog.error(e);
            }
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(CAAgent.sharedInstance().getServerUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Each timeout is 10 000 ms, so a stalled connect or read ends in an IOException after
            // about ten seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(events.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Integer division groups statuses by hundreds: 200 or 204 give 2 and delete the rows,
            // while 302 gives 3 and keeps them.
            if (code / 100 == 2) {
                // Rows stored after readRecords() got higher ids, so this delete leaves them in
                // place.
                EventStore.deleteUpTo(lastId);
                AnalyticsLog.debug("uploaded " + records.size() + " records");
            } else {
                AnalyticsLog.error("upload refused with HTTP " + code + ", " + records.size() + " records kept");
            }
        } catch (IOException e) {
            AnalyticsLog.error("upload failed: " + e + ", " + records.size() + " records kept");
        }
    }
}

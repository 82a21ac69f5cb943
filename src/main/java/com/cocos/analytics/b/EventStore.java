/*
 * Keeps events as UTF-8 JSON blobs in an SQLite table with auto-increment ids. open() runs once
 * after CAAgent.init(); then insert() adds rows, readRecords() returns them in id order and
 * deleteUpTo() removes a batch that was read. Every method is static synchronized, so all of them
 * share the EventStore.class lock over one database handle, and the tests take that same lock to
 * keep other threads out.
 */
package com.cocos.analytics.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.c.AnalyticsLog;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SQLite store of events waiting for upload, one table per kind of record. Every access goes
 * through the class lock, because the ticks and the upload run on different threads.
 */
final class EventStore extends SQLiteOpenHelper {
    private static final String TABLE = "userEvent";
    /**
     * Shared by every method. It stays null if open() fails, and only isOpen() checks for that.
     */
    private static SQLiteDatabase db = null;

    private EventStore(Context context) {
        super(context, "cocos_analytics.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Created on first open. AUTOINCREMENT keeps ids rising and never reuses them, which
        // deleteUpTo() relies on.
        database.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /** Opens the store on CAAgent's context; a failure is logged and leaves it closed. */
    static synchronized void open() {
        try {
            // Only SQLiteException is caught here. The first open also creates the table through
            // onCreate().
            db = new EventStore(CAAgent.sharedInstance().getContext()).getWritableDatabase();
        } catch (SQLiteException e) {
            AnalyticsLog.error(e);
        }
    }

    static synchronized boolean isOpen() {
        return db != null && db.isOpen();
    }

    /** The number of records waiting. */
    static synchronized long countRecords() {
        return DatabaseUtils.queryNumEntries(db, TABLE);
    }

    static synchronized void insert(String table, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        db.insert(table, null, values);
    }

    /** The waiting records as text, oldest first, by row id. */
    static synchronized Map<Long, String> readRecords() {
        Map<Long, String> records = new LinkedHashMap<>();
        // Ordering by _id makes the LinkedHashMap iterate oldest first, so its last key is the
        // highest id read.
        Cursor cursor = db.query(TABLE, new String[]{"_id", "data"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                records.put(cursor.getLong(0), new String(cursor.getBlob(1), StandardCharsets.UTF_8));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /** Deletes the records up to and including the row id given. */
    static synchronized void deleteUpTo(long lastId) {
        db.delete(TABLE, "_id <= ?", new String[]{String.valueOf(lastId)});
    }
}

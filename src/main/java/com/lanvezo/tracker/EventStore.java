/*
 * Holds tracked events in one SQLite table, one row each with its name, data, source and the
 * insert time, until they are reported. A process-wide instance comes from getInstance, and insert
 * and count are synchronized on that instance so that rows are written and counted one call at a
 * time.
 */
package com.lanvezo.tracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of tracked events (one row per event: name, JSON text, source and time), kept until
 * they are reported. One instance per process.
 */
public class EventStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "tracker_events.db";
    private static final int DB_VERSION = 1;

    static final String TABLE = "events";
    static final String COL_ID = "_id";
    static final String COL_NAME = "name";
    static final String COL_DATA = "data";
    static final String COL_SOURCE = "source";
    static final String COL_TIME = "time";

    private static EventStore sInstance = null;

    public static synchronized EventStore getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept whenever one exists, so the long-lived instance does
            // not keep a reference to the caller's context.
            Context ct = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            sInstance = new EventStore(ct);
        }
        return sInstance;
    }

    private EventStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT means ids are never reused after a row is deleted, and the NOT NULL name
        // makes an insert with a null name fail.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_NAME + " TEXT NOT NULL, " + COL_DATA + " TEXT, " + COL_SOURCE + " TEXT, "
                + COL_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every stored event that has not been reported and then recreates an
        // empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Saves one event; throws SQLiteException when the database cannot be written.
     *
     * @return the row id, or -1 when the insert failed
     */
    public synchronized long insertEvent(String name, String data, String source) {
        ContentValues values = new ContentValues();
        values.put(COL_NAME, name);
        values.put(COL_DATA, data);
        values.put(COL_SOURCE, source);
        values.put(COL_TIME, System.currentTimeMillis());
        // The first write opens or creates the database, running onCreate when the file is new.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized int countEvents() {
        android.database.Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            // An empty result yields 0, and the cursor is closed in finally on every path.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}

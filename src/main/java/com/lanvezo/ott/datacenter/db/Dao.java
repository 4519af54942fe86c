/*
 * Owns DataCenter.db as a lazily created singleton. getInstance builds it with the context held by
 * OttContext and opens it once; if that first open throws, the file is deleted and opened again. A
 * version change drops every user table and view and reruns the inherited schema script, so stored
 * rows do not survive an upgrade.
 */
package com.lanvezo.ott.datacenter.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.lanvezo.ott.datacenter.env.OttContext;
import com.lanvezo.ott.utils.LogUtils;

public class Dao extends DatabaseHelper {

    private final static String DATABASE_NAME = "DataCenter.db";
    public final static String DB_NAME = DATABASE_NAME;
    private static final int DATABASE_VERSION = 2;
    private static Dao mInstance = null;

    public static Dao getInstance() {
        if (mInstance == null) {
            mInstance = new Dao();
            mInstance.init();
        }
        return mInstance;
    }

    /**
     * OttContext must already hold a context, since that context goes to the open helper and is
     * used later to delete the file.
     */
    public Dao() {
        super(OttContext.getInstance().getContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public boolean deleteDatabase() {
        Context ct = OttContext.getInstance().getContext();

        return ct.deleteDatabase(DATABASE_NAME);
    }

    public void init() {

        boolean initOk = true;
        try {
            // Opening is the step that runs onCreate or onUpgrade when needed. A throw here
            // deletes the file and leads to one more attempt.
            getReadableDatabase();
        } catch (Throwable e) {
            initOk = false;
            e.printStackTrace();

            LogUtils.debug("Dao", "delete database : " + DATABASE_NAME);
            deleteDatabase();
        }
        if (initOk == false) {
            try {
                // This is the last attempt: a failure is only printed, and getInstance still
                // returns the unopened instance.
                getReadableDatabase();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.debug("Dao", "onUpgrade oldVersion = " + oldVersion + "; newVersion = " + newVersion);

        try {
            dropAllObjects(db);
            initDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dropAllObjects(SQLiteDatabase db) {
        List<String[]> objects = new ArrayList<String[]>();
        Cursor c = db.rawQuery("SELECT type, name FROM sqlite_master WHERE type IN ('table','view')"
                + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
        try {
            while (c.moveToNext()) {
                objects.add(new String[]{c.getString(0), c.getString(1)});
            }
        } finally {
            c.close();
        }
        // Names are collected and the cursor closed before any DROP runs, so the catalog is not
        // changed while it is being read. Double quotes are doubled, so a table named a"b is
        // dropped as "a""b".
        for (String[] o : objects) {
            db.execSQL("DROP " + ("view".equals(o[0]) ? "VIEW" : "TABLE") + " IF EXISTS \""
                    + o[1].replace("\"", "\"\"") + "\"");
        }
    }
}

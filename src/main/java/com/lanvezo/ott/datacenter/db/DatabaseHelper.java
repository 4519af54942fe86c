/*
 * Base open helper that builds the schema from a SQL script in the app's assets. onCreate calls
 * initDatabase, and subclasses can call it again, as Dao does on upgrade.
 */
package com.lanvezo.ott.datacenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.InputStream;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    private Context mContext = null;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, factory, version);

        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        LogUtils.debug("DatabaseHelper", "onCreate db.");

        initDatabase(db);
    }

    protected void initDatabase(SQLiteDatabase db) {

        LogUtils.debug("DatabaseHelper", "enter dbCreate");


        String descPath = mContext.getFilesDir().getPath();

        // Also copies the script into the files directory, but the statements run below are read
        // from the assets, not from this copy.
        uiutils.CopyAssetsToFiles(mContext, descPath, "DataCenterDB.sql", true);

        String strSQL = null;
        try {
            InputStream stream = mContext.getAssets().open("DataCenterDB.sql");
            strSQL = FileUtils.readByInputStream(stream);
        } catch (Throwable e) {
            strSQL = null;
            e.printStackTrace();
        }

        try {
            db.beginTransaction();
            if (StringUtils.isNotNull(strSQL)) {
                // The script uses "/" as its statement separator, so each piece between slashes
                // runs as one statement and a statement must not contain a slash of its own.
                String sqls[] = strSQL.split("/");
                for (String sql : sqls) {

                    LogUtils.debug("DatabaseHelper", "execSQL : " + sql);

                    db.execSQL(sql);
                }
            }

            // Reached only when every statement succeeds; otherwise endTransaction rolls back the
            // whole script. If the script could not be read, an empty transaction commits and no
            // objects are created.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        LogUtils.debug("DatabaseHelper", "leave onCreate");
    }


}

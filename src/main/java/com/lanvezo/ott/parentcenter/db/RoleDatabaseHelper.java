/*
 * Creates and opens the SQLite file role.db at schema version 1, whose single roleinfo table holds
 * one row per role.
 */
package com.lanvezo.ott.parentcenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvezo.ott.utils.LogUtils;

public class RoleDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Package-private, so it can be built only from within this package, as
	 * RoleInfoProvider.onCreate does.
	 */
	RoleDatabaseHelper(Context context) {
		super(context, "role.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.debug("Child:RoleDatabaseHelper", "onCreate", new Object[0]);

		createDatabase(db);
	}

	private void createDatabase(SQLiteDatabase db) {
		// IF NOT EXISTS lets the statement run again without error when the table is already
		// present.
		String sql = "CREATE TABLE IF NOT EXISTS roleinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "nick_name VARCHAR(64),gender INTEGER,birth_year INTEGER,birth_month INTEGER,"
				+ "watch_once_time INTEGER,watch_everyday_time INTEGER,selected INTEGER,lock_type INTEGER )";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.debug("Child:RoleDatabaseHelper", "onUpgrade, oldVersion = " + oldVersion + ", newVersion = "
				+ newVersion, new Object[0]);
	}

}

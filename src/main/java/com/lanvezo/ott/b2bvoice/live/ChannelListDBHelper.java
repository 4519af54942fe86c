/*
 * Opens version 1 of channellist.db and creates the channellist table. The table holds name,
 * display number, lookback URL and channel code, all as non-null text.
 */
package com.lanvezo.ott.b2bvoice.live;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChannelListDBHelper extends SQLiteOpenHelper {

	public ChannelListDBHelper(Context context) {
		super(context, "channellist.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) throws SQLException {
		db.execSQL("CREATE TABLE IF NOT EXISTS channellist("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name VARCHAR NOT NULL," + "no VARCHAR NOT NULL,"
				+ "lookbackURL VARCHAR NOT NULL,"
				+ "channelcode VARCHAR NOT NULL);");
	}

	/**
	 * Makes no change to an existing table when the version number rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			throws SQLException {

	}

}

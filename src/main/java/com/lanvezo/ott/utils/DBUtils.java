/*
 * Reads cursor columns by name as strings and converts them through StringUtils, and runs a single
 * SQL statement inside its own transaction. Every typed getter goes through getString, so a
 * missing column or failed read reaches StringUtils as null.
 */
package com.lanvezo.ott.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBUtils {
	

	private static final String TAG ="DBUtils";
	
	public static String getString(Cursor c, String key){
		String ret = null;
		try{
			// Any Throwable here, such as an unknown column giving index -1, is logged and turned
			// into a null return.
			ret = c.getString(c.getColumnIndex(key));
		} catch(Throwable e){
			LogUtils.debug(TAG, "getString(" + key + ") failed, because of " + e.toString());
		}
		return ret;
	}

	public static int getStringToInt(Cursor c, String key, int defaultValue){
		return StringUtils.stringToInt(getString(c, key), defaultValue);
	}

	public static int getStringToInt(Cursor c, String key){
		return StringUtils.stringToInt(getString(c, key));
	}

	public static long getStringToLong(Cursor c, String key, long defaultValue){
		return StringUtils.stringToLong(getString(c, key), defaultValue);
	}

	public static long getStringToLong(Cursor c, String key){
		return StringUtils.stringToLong(getString(c, key));
	}

	public static boolean getStringToBoolean(Cursor c, String key, boolean defaultValue){
		return StringUtils.stringToBoolean(getString(c, key), defaultValue);
	}

	public static boolean getStringToBoolean(Cursor c, String key){
		return StringUtils.stringToBoolean(getString(c, key));
	}
	
	public static int  exeSql(SQLiteDatabase db, String sql){
		// Returns OK (0) only when execSQL finishes; any failure leaves UNEXPECT_ERROR (-1).
		// endTransaction in finally commits only if setTransactionSuccessful was reached, so a
		// failed statement is rolled back.
		int ret =UNEXPECT_ERROR;    
		try {
			LogUtils.debug(TAG, "exeSql : " + sql);
			db.beginTransaction();
			db.execSQL(sql);							
			db.setTransactionSuccessful();
			ret =OK;    
		} catch (final Throwable e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return ret;
}
	
    private static final int OK =0;
    private static final int UNEXPECT_ERROR =-1;   
}

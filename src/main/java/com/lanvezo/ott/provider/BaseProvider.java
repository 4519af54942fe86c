/*
 * Abstract content provider that keeps one table per subclass in the shared database from Dao and
 * mirrors local changes to overridable cloud hooks. The constructor registers five URI paths under
 * the subclass authority: the main path and count for queries, and delOldest, clear and clearLocal
 * for deletes. Insert works as an upsert keyed by the subclass selection. A matching row is
 * updated when needUpdate agrees; otherwise the oldest rows are trimmed so the table stays within
 * getMaxCount before the new row goes in. Subclasses supply table, key and limits through the
 * abstract getters and may override the before-insert, update-check and online hooks.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lanvezo.ott.datacenter.cloud.CloudProxy;
import com.lanvezo.ott.datacenter.db.Dao;
import com.lanvezo.ott.datacenter.env.OttContext;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.Arrays;

public abstract class BaseProvider extends ContentProvider {
	private final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Runs the abstract getters during construction, before any subclass fields are set, so
	 * subclass overrides must return constants.
	 */
	public BaseProvider(){
		URI_MATCHER.addURI(getAuthorities(), getMainPath(), 0);
		URI_MATCHER.addURI(getAuthorities(), "count", 1);
		URI_MATCHER.addURI(getAuthorities(), "delOldest", 2);
		URI_MATCHER.addURI(getAuthorities(), "clear", 3);
		URI_MATCHER.addURI(getAuthorities(), "clearLocal", 4);
	}

	public String getTAG() {
		return "BaseProvoider";
	};

	abstract String getAuthorities();
	abstract String getTableName();
	abstract String getOrderField();
	abstract String getMainPath();
	abstract int getMaxCount();
	abstract String getSelection(ContentValues cv);
	abstract String[] getSelectionArgs(ContentValues cv);

	public Boolean needUpdateData(){
		return CloudProxy.INSTANCE.needUpdateData();
	}
	
	/**
	 * Returns false only for plan types 1, 2 and 4; every other value, including 0 and negatives,
	 * yields true.
	 */
	public boolean isBizTypeOtt(int resPlanType) {
		switch (resPlanType) {
		case 1:
			return false;
		case 2:
			return false;
		case 4:
			return false;
		default:
			return true;
		}
	}
	
	/**
	 * Builds a statement that deletes the rows with the lowest order-field values, chosen through
	 * a subquery limit. The default limit is 1, or delNum when it is above 1. A first selection
	 * arg overrides both after trimming and parsing as a long, so " 5 " gives limit 5 and "abc"
	 * gives limit 0, which deletes nothing.
	 */
	String getDelOldestSql(String[] args, int delNum) {
		String tableName = getTableName();
		String orderField = getOrderField();
		String lim = "1";
		if (delNum > 1) {
			lim = "" + delNum;
		}
		if (args != null && args.length > 0) {
			// only a numeric limit is put into the statement
			try {
				lim = String.valueOf(Long.parseLong(args[0].trim()));
			} catch (RuntimeException e) {
				lim = "0";
			}
		}
		return "delete from " + tableName + " where " + orderField + " in (select " + orderField
				+ " from " + tableName + " order by " + orderField + " limit " + lim
				+ " )";
	}
	
	private String getClearSql() {
		return "delete from " + getTableName();
	}
	
	private String getClearLocalSql() {
		// Removes only rows whose Remain3 column equals this constant and leaves all other rows in
		// place.
		return "delete from " + getTableName() + " where Remain3=120000000003";
	}
	
	private SQLiteQueryBuilder newQueryBuilder() {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(getTableName());
		// Strict mode makes the builder validate the caller-supplied selection before running it.
		builder.setStrict(true);
		return builder;
	}
	
	/**
	 * Returns a one-column cursor holding count(*) over the rows matching sel; the caller must
	 * close it.
	 */
	private Cursor getCountCursor(String sel, String[] args) {
		SQLiteDatabase db = Dao.getInstance().getReadableDatabase();
		return newQueryBuilder().query(db, new String[] { "count(*)" }, sel, args, null, null, null);
	}
	
	/**
	 * Counts every row in the table; any failure is swallowed and reported as 0.
	 */
	private int getCount() {
		Cursor cursor = null;
		int ret = 0;
		try {
			cursor = getCountCursor(null, null);
			if (cursor != null && cursor.moveToFirst()) {
				ret = cursor.getInt(0);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		LogUtils.debug("BaseProvoider", "getCount() return " + ret);
		return ret;
	}
	
	/**
	 * Selects full rows matching selection and returns null when the query throws, so callers must
	 * null-check the result.
	 */
	protected Cursor getCursor(String selection, String[] args) {
		Cursor ret = null;
		try {
			SQLiteDatabase db = Dao.getInstance().getReadableDatabase();
			Cursor cursor = db.query(getTableName(), null, selection, args, null, null, null);
			if (cursor != null) {
			    ret = cursor;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug("BaseProvoider", "getCursor(" + selection + ", " + args + ") return " + ret);
		return ret;
	}
	
	/**
	 * Reads the row count of an already opened cursor, or 0 for null or on error; it neither moves
	 * nor closes the cursor.
	 */
	protected int getCount(Cursor cursor) {
		int ret = 0;
		if (cursor != null) {
			try {
				ret = cursor.getCount();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		LogUtils.debug("BaseProvoider", "getCount(" + cursor + ") return " + ret);
		return ret;
	}
	
	/**
	 * Returns -1 when getting the database or running the statement throws; otherwise it returns
	 * whatever DBUtils.exeSql reports.
	 */
	private int delOldestRow(String[] args, int delNum) {
		int ret = -1;
		try {
			SQLiteDatabase db = Dao.getInstance().getWritableDatabase();
			ret = DBUtils.exeSql(db, getDelOldestSql(args, delNum));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug("BaseProvoider", "call delOldestRow(" + args + ") return " + ret);
		return ret;
	}
	
	private int clear() {
		int ret = -1;
		try {
			SQLiteDatabase db = Dao.getInstance().getWritableDatabase();
			ret = DBUtils.exeSql(db, getClearSql());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug("BaseProvoider", "call clear() return " + ret);
		return ret;
	}
	
	private int clearLocal() {
		int ret = -1;
		try {
			SQLiteDatabase db = Dao.getInstance().getWritableDatabase();
			ret = DBUtils.exeSql(db, getClearLocalSql());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug("BaseProvoider", "call clearLocal() return " + ret);
		return ret;
	}
	
    public void onlineInsert(ContentValues cv) {
    }
    
    public void onlineUpdate(ContentValues cv) {
    }
    
    public void onlineDelete(String[] selArgs) {
    }
    
    public void onlineClear() {
    }
    
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int ret = 0;
		SQLiteDatabase db = Dao.getInstance().getWritableDatabase();
		LogUtils.debug(getTAG(), "enter delete (" + uri + ", " + selection + ", "
		                + ((selectionArgs != null)? Arrays.toString(selectionArgs) : "") + ")");
		try {
			// Code 2 trims the oldest rows, 3 clears everything including the cloud copy, 4 clears
			// only the Remain3-marked rows without notifying observers, and any other URI is a
			// normal delete.
			switch (URI_MATCHER.match(uri)) {
			case 2:
				// Passes the caller's selection args so the first one can set the limit; with
				// none, exactly one row goes.
				ret = delOldestRow(selectionArgs, 1);
				break;
			case 3:
				onlineClear();
				ret = clear();
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			case 4:
				ret = clearLocal();
				break;
			default:
				// The cloud delete receives the raw selection args and runs before the local
				// delete, whatever the number of matching rows.
				onlineDelete(selectionArgs);
				ret = db.delete(getTableName(), selection, selectionArgs);
				
				// The notified URI carries the deleted row count as its id, so deleting 3 rows
				// notifies uri/3.
				Uri retUri = ContentUris.withAppendedId(uri, ret);
				LogUtils.debug(getTAG(), "retUri: " + retUri.toString());
				getContext().getContentResolver().notifyChange(retUri, null);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(getTAG(), "leave delete, return " + ret);
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
	
	/**
	 * Hook that lets subclasses fill in fields; insert ignores the returned object, so changes
	 * must be made to cv itself.
	 */
	public ContentValues beforeInsert(ContentValues cv) {
		return cv;
	}
	
	/**
	 * Decides whether an existing matching row is overwritten; the cursor arrives still positioned
	 * before its first row.
	 */
	public boolean needUpdate(ContentValues cv, Cursor cursor) {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		LogUtils.debug(getTAG(), "enter insert(" + uri + ", " + values + ")");
		Uri ret = null;
		boolean cloudFlag = false;
		SQLiteDatabase db = Dao.getInstance().getWritableDatabase();
		try {
			beforeInsert(values);
			if (values != null) {
				values.remove("Id");
				try {
					// A missing Type makes the unboxing throw, which is caught and leaves
					// cloudFlag false; only Type 2 sets it here.
					int type = values.getAsInteger("Type");
					LogUtils.debug("BaseProvoider", "type : " + type);
					if (type == 2) {
						cloudFlag = true;
					}
				} catch (Throwable e) {
					// do nothing
				}
				// read and remove cloudFlag unless the type already marks it
				if (!cloudFlag) {
					// CloudFlag is removed so it is not written as a column; when Type is 2 this
					// step is skipped and any CloudFlag entry stays in values.
					try {
						cloudFlag = values.getAsBoolean("CloudFlag");
						values.remove("CloudFlag");
					} catch (Throwable e) {
						cloudFlag = false;
					}
				}
			}
			// The subclass key lookup picks the branch: any existing matching row means update,
			// none means insert.
			String selection = getSelection(values);
			String[] selArgs = getSelectionArgs(values);
			Cursor cursor = getCursor(selection, selArgs);
			if (getCount(cursor) > 0) {
				// update
				if (values != null) {
					try {
						// Dropping Status keeps the stored row's Status unchanged by the update.
						values.remove("Status");
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				int cnt = 0;
				boolean flag = needUpdate(values, cursor);
				LogUtils.debug(getTAG(), "updateFlag: " + flag);
				if (flag) {
					cnt = db.update(getTableName(), values, selection, selArgs);
					// When cloudFlag is set, onlineInsert is skipped for this change.
					if (!cloudFlag) {
						onlineInsert(values);
					}
				}
				// Observers are notified even when needUpdate declined and nothing changed.
				getContext().getContentResolver().notifyChange(uri, null);
				LogUtils.debug(getTAG(), "update return " + cnt);
			} else {
				// insert
				LogUtils.debug(getTAG(), "getCount()= " + getCount() + ",getMaxCount()=" + getMaxCount());
				// delete oldest row if necessary
				int delCount = getCount() - getMaxCount();
				// Keeps the table at or below getMaxCount rows after the insert. With 100 rows and
				// a limit of 100, delCount is 0 and one oldest row goes; with 98 rows it is -2 and
				// nothing is deleted.
				if (delCount >= 0) {
					delOldestRow(null, delCount + 1);
				}
				long rowId = Dao.getInstance().getWritableDatabase().insert(getTableName(), null, values);
				if (!cloudFlag) {
					onlineInsert(values);
				}
				// SQLiteDatabase.insert returns -1 on failure, so only a real row id yields a
				// result URI and a notification; otherwise null is returned.
				if (rowId > 0) {
					ret = ContentUris.withAppendedId(uri, rowId);
					LogUtils.debug(getTAG(), "ret : " + ret);
					// 通知到uri的监听者有数据改变
					getContext().getContentResolver().notifyChange(ret, null);
				}
			}
			
			if (cursor != null) {
				cursor.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(getTAG(), "leave insert, return = " + ret);
		return ret;
	}

	@Override
	public boolean onCreate() {
		// Sets up the shared context with the application context when the provider is created.
		OttContext.getInstance().init(getContext().getApplicationContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		LogUtils.debug(getTAG(), "enter query(" + uri + ", " + projection + ", " + selection + ", "
		                + ((selectionArgs != null)? Arrays.toString(selectionArgs) : "") + ", " + sortOrder + ")");
		Cursor cursor = null;
		// When the cloud reports pending data, the query waits one fixed 500 ms and then reads
		// whatever is stored, without rechecking.
		if (needUpdateData()) {
			LogUtils.showLog(getTAG(), "query, localDataNeed update, so wait......");
			try {
				Thread.sleep(500L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		SQLiteDatabase db = Dao.getInstance().getReadableDatabase();
		try {
			switch (URI_MATCHER.match(uri)) {
			// The count path ignores projection and sortOrder and returns a single count(*)
			// column.
			case 1:
				cursor = getCountCursor(selection, selectionArgs);
				break;
			default:
				cursor = newQueryBuilder().query(db, projection, selection, selectionArgs,
						null, null, sortOrder);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(getTAG(), "leave query, cursor = " + cursor);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int ret = 0;
		LogUtils.debug(getTAG(), "enter update(" + uri + ", " + values + ", " + selection + ", " + selectionArgs + ")");
		try {
			if (values != null) {
				values.remove("Id");
			}
			SQLiteDatabase db = Dao.getInstance().getWritableDatabase();
		    // The cloud hook gets the full values set after the local update, whatever the number
		    // of changed rows.
		    ret = db.update(getTableName(), values, selection, selectionArgs);
			onlineUpdate(values);
		    getContext().getContentResolver().notifyChange(uri, null);
		
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(getTAG(), "leave upgrade, return " + ret);
		return ret;
	}
	
}

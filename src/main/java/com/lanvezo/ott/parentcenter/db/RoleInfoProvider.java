/*
 * Exposes the roleinfo table through two URI forms: roleinfo for the whole table and
 * roleinfo/<number> for one row. onCreate only builds the helper. Each operation then asks the
 * helper for a database, turns a row URI into an _id condition, runs the statement and notifies
 * observers of the URI involved.
 */
package com.lanvezo.ott.parentcenter.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvezo.ott.parentcenter.model.RoleInfo;

import java.util.HashMap;

/**
 * 角色信息的 ContentProvider
 */
public class RoleInfoProvider extends ContentProvider {

	/**
	 * Maps each column to itself, so a caller's projection may name only these columns, and a null
	 * projection returns all of them.
	 */
	private static final HashMap<String, String> ROLEINFO_PROJECTION = new HashMap<String, String>();
	/**
	 * # matches digits only, so the id read from the second path segment is always numeric.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int ROLES_LIST = 1;
	/**
	 * 角色ID
	 */
	private static final int ROLE_ID = 2;

	static {
		MATCHER.addURI("com.lanvezo.ott.provider.child", "roleinfo", ROLES_LIST);
		MATCHER.addURI("com.lanvezo.ott.provider.child", "roleinfo/#", ROLE_ID);

		ROLEINFO_PROJECTION.put("_id", "_id");
		ROLEINFO_PROJECTION.put("nick_name", "nick_name");
		ROLEINFO_PROJECTION.put("gender", "gender");
		ROLEINFO_PROJECTION.put("birth_year", "birth_year");
		ROLEINFO_PROJECTION.put("birth_month", "birth_month");
		ROLEINFO_PROJECTION.put("watch_once_time", "watch_once_time");
		ROLEINFO_PROJECTION.put("watch_everyday_time", "watch_everyday_time");
		ROLEINFO_PROJECTION.put("selected", "selected");
		ROLEINFO_PROJECTION.put("lock_type", "lock_type");
	}

	private RoleDatabaseHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new RoleDatabaseHelper(getContext());
		return true;
	}

	/**
	 * A URI such as roleinfo/7 adds _id=7 on top of the caller's selection. The roleinfo URI
	 * queries the whole table, and so does any URI matching neither pattern, because this switch
	 * has no default.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables("roleinfo");
		sqb.setProjectionMap(ROLEINFO_PROJECTION);

		switch (MATCHER.match(uri)) {
		case ROLES_LIST:
			break;

		case ROLE_ID: {
			sqb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
		}
			break;
		}

		// Without a caller sort order, rows come back by _id, which with AUTOINCREMENT is
		// insertion order.
		String order = sortOrder;
		if (TextUtils.isEmpty(order)) {
			order = "_id ASC";
		}

		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor c = sqb.query(db, projection, selection, selectionArgs, null, null, order);
		// Tell the cursor what uri to watch, so it knows when its source data
		// changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Unknown URIs throw rather than returning null.
	 */
	@Override
	public String getType(Uri uri) {
		String mimeType;
		switch (MATCHER.match(uri)) {
		case ROLES_LIST:
			mimeType = "vnd.android.cursor.dir/roleinfo";
			break;

		case ROLE_ID:
			mimeType = "vnd.android.cursor.item/roleinfo";
			break;

		default:
			throw new java.lang.IllegalArgumentException("Unknown URI " + uri);
		}

		return mimeType;
	}

	/**
	 * Only the collection URI accepts inserts. insert returns -1 on failure, so only a positive id
	 * yields a row URI, for example 5 appended to RoleInfo.CONTENT_URI. Otherwise the case breaks
	 * and the trailing throw fires with the Unknown URI message.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		long rowId;

		int match = MATCHER.match(uri);
		SQLiteDatabase database = mHelper.getWritableDatabase();

		switch (match) {
		case ROLES_LIST: {
			rowId = database.insert("roleinfo", null, initialValues);
			Uri contentUri = RoleInfo.CONTENT_URI;
			if (rowId > 0) {
				Uri roleUri = ContentUris.withAppendedId(contentUri, rowId);
				// Notify observers registered against this provider that the
				// data changed.
				getContext().getContentResolver().notifyChange(roleUri, null);
				return roleUri;
			}
		}
			break;

		default:
			throw new java.lang.IllegalArgumentException("Unknown URI " + uri);
		}

		throw new java.lang.IllegalArgumentException("Unknown URI " + uri);
	}

	/**
	 * Observers of the given URI are notified even when no row was removed.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase database = mHelper.getWritableDatabase();
		int deleteCount;
		int match = MATCHER.match(uri);
		switch (match) {
		case ROLES_LIST: {
			deleteCount = database.delete("roleinfo", where, whereArgs);
		}
			break;

		case ROLE_ID: {
			// roleinfo/3 with where gender=? becomes _id=3 AND (gender=?). whereArgs bind only the
			// caller's placeholders, because the id part has none.
			String roleId = uri.getPathSegments().get(1);
			deleteCount = database.delete("roleinfo", "_id=" + roleId + (!TextUtils.isEmpty(where) ? " AND (" + where 
					+ ')' : ""), whereArgs);
		}
			break;

		default:
			throw new java.lang.IllegalArgumentException("Unknown URI " + uri);
		}

		// Notify observers registered against this provider that the data
		// changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return deleteCount;
	}

	/**
	 * Follows the same URI rules as delete: the whole table or one _id, optionally narrowed by the
	 * caller's where, with a change notification whatever the count.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		int count;

		switch (MATCHER.match(uri)) {
		case ROLES_LIST:
			count = db.update("roleinfo", values, where, whereArgs);
			break;

		case ROLE_ID: {
			String roleId = uri.getPathSegments().get(1);
			count = db.update("roleinfo", values, "_id" + "=" + roleId + (!TextUtils.isEmpty(where)
					? " AND (" + where + ')' : ""), whereArgs);
		}
			break;

		default:
			throw new java.lang.IllegalArgumentException("Unknown URI " + uri);
		}

		// Notify observers registered against this provider that the data
		// changed.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

}

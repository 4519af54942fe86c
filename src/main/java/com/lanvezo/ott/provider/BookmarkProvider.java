/*
 * Bookmark provider over the userBookMark table, keyed by ItemCode and trimmed by oldest
 * CreateTime, with its row limit read from a local module setting. Before insert it stamps a
 * missing CreateTime with the current time. An existing bookmark is overwritten only when the
 * incoming CreateTime is numerically newer than the stored one. Local inserts, deletes and clears
 * are mirrored to CloudProxy.
 */
package com.lanvezo.ott.provider;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvezo.ott.datacenter.cloud.CloudProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BookmarkProvider extends BaseProvider {
	String getAuthorities() {
		return "com.lanvezo.ott.provider.bookmark";
	}

	@Override
	String getTableName() {
		return "userBookMark";
	}
	
	String getMainPath() {
		return "bookmark";
	}
	
	@Override
	public String getTAG() {
		return "BookmarkProvoider";
	}

	@Override
	public String getOrderField() {
		return "CreateTime";
	}

	/**
	 * Reads the limit from the TM_USER_BOOKMARK_COUNT setting; a missing or non-numeric value
	 * throws and the limit falls back to 100.
	 */
	@Override
	public int getMaxCount() {
		int count = 0;
		try {
			String startCountValue = AuthenProxy.getInstance().getLocalModuleService("TM_USER_BOOKMARK_COUNT");
			count = Integer.valueOf(startCountValue);
		} catch (Exception e) {
			e.printStackTrace();
			count = Integer.valueOf("100");
		}

		return count;
	}

	@Override
	public String getSelection(ContentValues cv) {
		return "ItemCode=?";
	}

	@Override
	public String[] getSelectionArgs(ContentValues cv) {
		// Keyed on ItemCode alone, so two bookmarks for the same item end up in one row.
		String[] ret = {
			StringUtils.safeString(cv.getAsString("ItemCode")),
		};
		return ret;
	}

	@Override
	public ContentValues beforeInsert(ContentValues cv) {
		String createTime = StringUtils.safeString(cv
				.getAsString("CreateTime"));
		if (StringUtils.isNull(createTime)) {
			// Fourteen-digit stamp from year down to second; its fixed width makes the numeric
			// comparison in needUpdate follow time order.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			cv.put("CreateTime", simpleDateFormat.format(new Date()));
			LogUtils.debug(getTAG(), "new createTime : " + cv.getAsString("CreateTime"));
		}
		return cv;
	}
	
	@Override
	public boolean needUpdate(ContentValues cv, Cursor cursor) {
		boolean ret = true;
		String createTime = StringUtils.safeString(cv.getAsString("CreateTime"));
		// An empty CreateTime never overwrites a stored bookmark.
		if (StringUtils.isNull(createTime)) {
			ret = false;
		} else {
			try {
				if (cursor != null && cursor.moveToFirst()) {
					long localTime = cursor.getLong(cursor.getColumnIndex("CreateTime"));
					long cloudTime = Long.parseLong(createTime);
					LogUtils.debug(getTAG(), "localTime: " + localTime + ", cloudTime: " + cloudTime);
					// Ties keep the stored row: stored 20 against incoming 20 gives false, and
					// incoming 21 gives true; a non-numeric value throws and leaves the result
					// true.
					if (localTime >= cloudTime) {
						ret = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public void onlineInsert(ContentValues cv) {
		LogUtils.showLog("BookmarkProvoider", "onlineInsert---mode = "
				+ ModeProxy.INSTANCE.getMode().getFirst());
		Bookmark bookmark = new Bookmark();
		bookmark.setCategoryCode(StringUtils.safeString(cv.getAsString("CategoryCode")));
		bookmark.setItemCode(StringUtils.safeString(cv.getAsString("ItemCode")));
		bookmark.setUri(StringUtils.safeString(cv.getAsString("Uri")));
		bookmark.setItemTitle(StringUtils.safeString(cv.getAsString("ItemTitle")));
		bookmark.setCreateTime(StringUtils.safeString(cv.getAsString("CreateTime")));
		bookmark.setEpisodeIndex(cv.getAsInteger("EpisodeIndex"));
		bookmark.setPlayTime(cv.getAsInteger("PlayTime"));
		CloudProxy.INSTANCE.addBookmark(bookmark);
	}
	
	@Override
	public void onlineDelete(String[] selArgs) {
		// Only the first selection arg is used as the item code, so callers must pass ItemCode
		// first.
		String itemCode = selArgs[0];
		CloudProxy.INSTANCE.deleteBookmark(itemCode);
	}
	
    @Override
    public void onlineClear() {
    	// The no-argument overload removes every bookmark from the cloud.
    	CloudProxy.INSTANCE.deleteBookmark();
    }
}

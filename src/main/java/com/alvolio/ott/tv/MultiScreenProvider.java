/*
 * Keeps a one-table SQLite store behind a ContentProvider: table tab, with columns name and
 * groupType. Static helpers record and read back whether the bound TV list is empty and the group
 * type. The helpers go through the ContentResolver at smartLinkUrl, so they reach this provider's
 * insert, query and update, which ignore the Uri. The column called name holds the empty flag, and
 * the read helpers use only the first row.
 */
package com.alvolio.ott.tv;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class MultiScreenProvider extends ContentProvider {
	/**
	 * Opened in onCreate and used by every data method, so those methods rely on onCreate having
	 * run first.
	 */
	private SQLiteDatabase sqLiteDatabase;
	public final static Uri smartLinkUrl = Uri.parse("content://com.alvolio.ott.tv");
	public final static String emptyFlag = "name";
	public final static String groupType = "groupType";
	/**
	 * Set to 1 by onCreate when it finds an existing table called tab, which skips the create
	 * statement.
	 */
	private int isOk = 0;
	
	@Override
	public boolean onCreate() {
		// 创建或打开数据库（只有数据库名称name必须指定，其它参数mode、factory可选）
		
		sqLiteDatabase =  getContext().openOrCreateDatabase("YdMultiscreen.db",
				Context.MODE_PRIVATE, null);
		// 查询已存在的表，判断tab表是否已创建
		Cursor cursor = sqLiteDatabase.rawQuery(
				"select name from sqlite_master where type='table';", null);
		
		if (cursor != null) {
			cursor.moveToFirst();
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				System.out.println("存在表：" + name);
				
				String tab = "tab";
				if(name.equals(tab)){
					isOk = 1;
					break;
				}
			}
			
			cursor.close();
		}

		// Creates tab only when the scan did not find it; both text columns are NOT NULL, so every
		// row needs a name and a groupType.
		if(isOk == 0){
			// 执行创建表操作（不用每次都创建，这样省点时间，执行多次时这里需注意）
			sqLiteDatabase.execSQL("create table tab (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,groupType TEXT NOT NULL)");
		}
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		// Returns null instead of a row Uri, so callers cannot learn the new row id.
		sqLiteDatabase.insert("tab", "_id", contentValues);
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Ignores projection, selection, arguments and sort order, and returns every row of tab.
		Cursor cursor = sqLiteDatabase.query("tab", null, null,
				null, null, null, null);// 取出所有数据
		
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
		// Passes the selection through; the helpers pass null, which updates every row.
		return sqLiteDatabase.update("tab", contentValues, selection, selectionArgs);
	}
	/*
	 * 在第一次获取到当前绑定电视类型列表时，记录是否为空
	 */
	public static void writeBindLisIfEmptyFlag(Context ctx, String flag, String _groupType){
	  if(ctx == null){
    	  return;
      }
      LogUtil.getInstance().debug("== writeBindLisIfEmptyFlag,flag=" + flag +",groupType=" + _groupType);
      
      Cursor cur = null;
      cur = ctx.getContentResolver().query(smartLinkUrl, null, null, null, null );
      // With no rows, the flag and group type are inserted as the first row; otherwise
      // updateBindLisIfEmptyFlag rewrites them. If the query returns null, nothing is written.
      if(cur != null){
    	  int count = cur.getCount();
      	  if(count <= 0){
    		  ContentValues values = new ContentValues();
        	  values.put(emptyFlag, flag);
        	  values.put(groupType, _groupType);
        	  ctx.getContentResolver().insert(smartLinkUrl, values);
    	  }else{
    		  updateBindLisIfEmptyFlag(ctx, flag, _groupType);
    	  }
    	  
    	  cur.close();
      }
      
      return;
    }
	
	public static void updateBindLisIfEmptyFlag(Context ctx, String flag, String _groupType) {
		if(ctx == null){
      	  return;
        }
        LogUtil.getInstance().debug("== updateBindLisIfEmptyFlag,flag=" + flag +",groupType=" + _groupType);

        ContentValues values = new ContentValues();
        values.put(emptyFlag, flag);
        values.put(groupType, _groupType);
        
        // A null selection updates every row, so all stored rows end up with the same flag and
        // group type.
        ctx.getContentResolver().update(smartLinkUrl, values, null, null);
        return;
	}
	
	/*
	 * 获取当前绑定列表是否为空，默认为true
	 */
	public static boolean isBindListEmpty(Context ctx) {
		LogUtil.getInstance().debug("== call isBindListEmpty");
		
		if(ctx == null){
			LogUtil.getInstance().debug("== call isBindListEmpty,but ctx == null");
			return true;
		}
		
		// Defaults to true: with a null cursor or no rows, strFlag stays "0". Only a first-row
		// flag equal to "1" gives false; "0", "" or null all keep true.
		boolean flag = true;
		String strFlag = "0";
		
		Cursor cur = null;
		cur = ctx.getContentResolver().query(smartLinkUrl, null, null, null, null );
	    if(cur != null){
	    	cur.moveToFirst(); //指向第一个数据
	    	int nCount = cur.getCount();
	    	// 只读取第一条记录
	    	if(nCount > 0){
	    		strFlag = cur.getString(cur.getColumnIndex(emptyFlag));
	    		cur.moveToNext();
	    	}
	    	 
	    	cur.close();
	    	
	    	if(!TextUtils.isEmpty(strFlag) && strFlag.equals("1")){
	    		flag = false;
	    		LogUtil.getInstance().debug("== call isBindListEmpty,bind list is not empty");
	    	}
	     }
	    
	    if(flag){
	    	 LogUtil.getInstance().debug("== call isBindListEmpty,bind list is empty");
	    }
	    
		return flag;
	}
	
	public static String getGroupType(Context ctx){
		LogUtil.getInstance().debug("== call getGroupType");
		
		if(ctx == null){
			LogUtil.getInstance().debug("== call getGroupType,but ctx == null");
			return "";
		}
		
		// Stays "" when the query returns null or tab has no rows; otherwise it takes groupType
		// from the first row.
		String strGroupType = "";
		
		Cursor cur = null;
		cur = ctx.getContentResolver().query(smartLinkUrl, null, null, null, null );
		if(cur != null){
			cur.moveToFirst(); //指向第一个数据
	    	int nCount = cur.getCount();
	    	// 只读取第一条记录
	    	if(nCount > 0){
	    		strGroupType = cur.getString(cur.getColumnIndex(groupType));
	    		cur.moveToNext();
	    	}
	    	
	    	cur.close();
		 }else{
			 LogUtil.getInstance().debug("== call getGroupType,but query failure!");
		 }
		   
		return strGroupType;
	}
}

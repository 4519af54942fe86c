/*
 * Serves upgrade state to other apps through query on the authority below, returning an
 * InsideUpgradeCursor for two of the four registered paths and null for the rest. onCreate logs
 * the app version and initializes OttContext with the application context. The cursor relies on
 * that when it reads the upgrade server address, and the platform runs onCreate before any query.
 * Insert, update, delete and getType do nothing.
 */
package com.lanvezo.inside.upgrade.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.ott.utils.LogUtils;

public class InsideUpgradeProvider extends ContentProvider {
    public static final int URI_INIT_VERSIONS = 0;
    public static final int URI_NORMAL_VERSION = 1;
	public static final int URI_INIT_BEANUPGRADE = 2;
	public static final int URI_REPORT_INSIDE_VERSION = 3;
	
    /**
     * queryInitVersion and queryInitBeanUpgrade are registered, but query has no case for them, so
     * they fall to default and return null like unmatched URIs.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI("com.lanvezo.ott.inside.upgrade.provider", "queryInitVersion", URI_INIT_VERSIONS);
        URI_MATCHER.addURI("com.lanvezo.ott.inside.upgrade.provider", "queryNormalVersion", URI_NORMAL_VERSION);
		URI_MATCHER.addURI("com.lanvezo.ott.inside.upgrade.provider", "queryInitBeanUpgrade", URI_INIT_BEANUPGRADE);
		URI_MATCHER.addURI("com.lanvezo.ott.inside.upgrade.provider", "detectInsideVersion", URI_REPORT_INSIDE_VERSION);
    }
 

 
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
    	printAppVersion();
        OttContext.getInstance(this.getContext().getApplicationContext());		
        return true;
    }

	 /**
	  * The cursor is built synchronously, so this call blocks until the version query inside the
	  * cursor constructor returns. moveToFirst puts the cursor on its first row so a caller can
	  * read columns without moving it. Any Exception yields null.
	  */
	 @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        LogUtils.debug("InsideUpgradeProvider", "InsideUpgradeProvider --- enter query uri = " + uri, new Object[0]);
        Cursor cur = null;
        try {
           
            int match = URI_MATCHER.match(uri);
            switch (match) {
			
                case URI_NORMAL_VERSION:
                    // The match code is passed as queryMode, which the cursor only logs.
                    cur = new InsideUpgradeCursor(this.getContext(), URI_NORMAL_VERSION);
                    break;
           		case URI_REPORT_INSIDE_VERSION:					
					cur = new InsideUpgradeCursor(this.getContext(), URI_REPORT_INSIDE_VERSION);
					break;		
				
	            default:
	                break;
            } 
			
            if (cur != null) {
                LogUtils.debug("InsideUpgradeProvider", "InsideUpgradeProvider --- query cursor moveToFirst", new Object[0]);
                cur.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cur = null;
        }
        LogUtils.debug("InsideUpgradeProvider", "InsideUpgradeProvider --- leave query", new Object[0]);
        return cur;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

   

  	/**
  	 * Only logs; a NameNotFoundException for the app's own package is printed and ignored.
  	 */
  	private void printAppVersion() {
		try {
            PackageInfo pinfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            int versionCode = pinfo.versionCode;
            String versionName = pinfo.versionName;
            LogUtils.showLog("InsideUpgradeProvider", "InsideUpgradeProvider ---printAppVersion versionName = "
                    + versionName + ", versionCode = " + versionCode, new Object[0]);            
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 		
	}

 
}

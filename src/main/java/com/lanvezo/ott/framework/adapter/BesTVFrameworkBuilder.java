/*
 * Picks one IBesTVFramework implementation per process and returns that same instance on every
 * later call. BuildBesTVFramework asks getSdkApiLevel for a level. That method reads
 * MiddlewareVersion from a config content provider; if no version comes back, it asks
 * isFrameworkV1Valid whether any service answers the IAidlOttCService action. A level of 1 or
 * less, including the unresolved -1, selects BesTVFrameworkV1, and anything higher selects
 * BesTVFrameworkV2.
 */
package com.lanvezo.ott.framework.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.framework.BesTVServicesMgr;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.framework.utils.utils;

import java.util.List;

public class BesTVFrameworkBuilder {
    /**
     * Once set, it is never rebuilt, so the mgr and ct passed to later calls are ignored.
     */
    private static IBesTVFramework mInstance = null;
    private static int mSDKVersion = -1;
    
    public static IBesTVFramework BuildBesTVFramework(BesTVServicesMgr mgr, Context ct){
        if(mInstance == null){
            // API 级别不大于1时使用V1，否则使用V2
            if(getSdkApiLevel(ct) <= 1){
            	mInstance = new BesTVFrameworkV1(mgr);
            }else{
            	mInstance = new BesTVFrameworkV2(mgr);
            }
        }
        return mInstance;
    }
    
    static int getSdkApiLevel(Context ct){
        // A value of -1 means unresolved. It stays negative when no version is read and the V1
        // service exists, so the provider query repeats on each later call.
        if(mSDKVersion < 0){
        	Cursor cursor = null;
        	try {
        		Uri URI = Uri.parse("content://com.lanvezo.ott.configprovider/getBesTVConfig");
        		cursor = ct.getContentResolver().query(URI, null, null, null, null);
	        	if (cursor != null) {
	        		cursor.moveToFirst();
	        		mSDKVersion = DBUtils.getStringToInt(cursor, "MiddlewareVersion");
	        	}
        	} catch (Throwable e) {
        		utils.LOGD("content://com.lanvezo.ott.configprovider not existed.");
        	}finally{
        		// 关闭cursor，释放资源
        		if(cursor != null){
        			cursor.close();
        			cursor = null;
        		}
        	}
        	
        	// 如果MiddlewareVersion小于0，再尝试通过查找服务是否存在来进行判断
        	if ((mSDKVersion < 0)  
        			&& (isFrameworkV1Valid(ct) == false)) {
        			// With no version and no V1 service the level is forced to 2, so V2 is chosen.
        			// If the service is present the value stays -1 and the builder picks V1.
        			mSDKVersion = 2;
        		}
        	}
        utils.LOGD("Ott SDK Version is " + mSDKVersion);
        return mSDKVersion;
    }

    /**
     * 判断FrameworkV1是否适合使用,检测其依赖的服务是否存在,不存在則不能使用FrameworkV1
     */
    static boolean isFrameworkV1Valid(Context ct) {
    	// It starts true, so an exception during the lookup still reports V1 as usable.
    	boolean ret = true;
		try {
			// 检测serverService是否存在,根据过滤器查找,如果存在,肯定能查到结果
	    	Intent it = new Intent("com.lanvezo.ott.aidl.IAidlOttCService");
			List<ResolveInfo> info = ct.getPackageManager().queryIntentServices(it, 0);
			if(info != null && info.size() != 0){
				return ret;
			}else{
				ret = false;
			}
		}catch (Throwable e) {
			utils.LOGD("BesTVFrameworkBuilder", "failed to check service, because of : " + e.toString());
		}
		return ret;
    }

}

/*
 * Static helpers for an Android app: checking for and copying bundled asset files, reading and
 * writing typed values in one private SharedPreferences file, and launching activities, broadcasts
 * and services. uriForward parses a colon-separated string into an implicit intent and hands it to
 * startActivitySafely. That method, like its two for-result variants, uses the intent's own
 * package if it has one, else tries a fixed package and then no package. The preference methods
 * share only the PREFS_NAME file. The launch, broadcast and service methods change the package of
 * the intent passed in, and callers see that change afterwards. Failures are logged or printed and
 * turned into return values rather than thrown.
 */
package com.lanvezo.ott.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class uiutils
{
    private static String TAG="UI_UTILS";
    /**
     * Name of the single preferences file that every get and set method here opens in private
     * mode; values saved under one file name are not read under another, so renaming it hides all
     * saved settings.
     */
    public final static String PREFS_NAME="BesTVPrefsFile";
    
    /**
     * Answers whether the asset manager can open this name; any exception, including a missing
     * asset, leaves the answer false.
     */
    public static boolean isAssetsFileExist(Context ct, String fileName){
        boolean ret=false;
        String fileSrcPath = null;
        try{
            fileSrcPath = "file:///android_asset/"+fileName;
            InputStream in = ct.getAssets().open(fileName);
            if( in!=null ){
                ret = true;
            }
        }catch(IOException e){
        }catch(Throwable e){
        }
        LogUtils.debug(TAG, "isAssetsFileExist(" + fileName + ") return "+ret, new Object[0]);
        return ret;
    }
    
    /**
     * Copies one asset into destPath under the same file name and returns the number of bytes
     * written. An existing non-empty target is kept and 0 returned unless cover is true; an
     * existing empty file is overwritten regardless. On an IOException the count so far is
     * returned, so a missing asset gives 0 and a copy broken after three full chunks gives 3072.
     */
    public static int CopyAssetsToFiles(Context ct, String destPath, String fileName, boolean cover){
    	int ret = 0;
        String fileSrcPath = "file:///android_asset/"+fileName;
        String fileDestPath = destPath+"/"+fileName;
        LogUtils.debug(TAG, "enter CopyAssetsToFiles : Context = "+ct+", fileName = "+fileName, new Object[0]);
        LogUtils.debug(TAG, "    copy file " + fileSrcPath + " to " + fileDestPath, new Object[0]);
        try{
            InputStream in = ct.getAssets().open(fileName);
            File outFile = new File(destPath, fileName);
            if( outFile.exists() && (outFile.length()!=0) && cover==false){
                LogUtils.debug(TAG, "leave CopyAssetsToFiles, file " + fileDestPath + " exists.", new Object[0]);
                in.close();
                return 0;
            }
            OutputStream out = new FileOutputStream(outFile);
            // Copies in 1024-byte chunks; read() returns -1 at end of stream, which ends the loop,
            // and the total adds only the bytes actually read in each pass.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf))>0) {
                out.write(buf, 0, len);
                ret += len;
            }
            in.close();
            out.close();
        }catch(IOException e){
            LogUtils.debug(TAG, "Fail to CopyAssetsToFiles, becase of : "+e.toString(), new Object[0]);
        }
        LogUtils.debug(TAG, "leave CopyAssetsToFiles : ret = "+ret, new Object[0]);
    	return ret;    	
    }
    
    /**
     * Returns the stored string, or defValue when the key is absent; any failure, such as the key
     * holding a non-string value, is caught and also yields defValue.
     */
    public static String getPreferenceKeyValue(Context ct, String key, String defValue){
        LogUtils.debug(TAG, "enter getPreferenceKeyValue("+ct+", "+key+").", new Object[0]);
        String ret = defValue;
        try{
        SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        ret = settings.getString(key, defValue);

        }catch(Throwable e){
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave getPreferenceKeyValue : ret = "+ret, new Object[0]);
        return ret;
    }
    public static void setPreferenceKeyValue(Context ct, String key, String value){
        LogUtils.debug(TAG, "enter setPreferenceKeyValue("+ct+", "+key+", " + value + ").", new Object[0]);
        try{
        SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit() writes synchronously before returning, so a read straight after this call sees
        // the new value.
        editor.commit();
        }catch(Throwable e){
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave setPreferenceKeyValue.", new Object[0]);
    }
    public static void setPreferenceKeyIntValue(Context ct, String key, int value){
        LogUtils.debug(TAG, "enter setPreferenceKeyIntValue("+ct+", "+key+", " + value + ").", new Object[0]);
        try{
        SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
        }catch(Throwable e){
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave setPreferenceKeyValue.", new Object[0]);
    }
    /**
     * Same fallback as the string getter: reading as int a key saved by setPreferenceKeyValue
     * throws ClassCastException, which is caught and gives defValue.
     */
    public static int getPreferenceKeyIntValue(Context ct, String key, int defValue){
        LogUtils.debug(TAG, "enter getPreferenceKeyIntValue("+ct+", "+key+", "+defValue+").", new Object[0]);
        int ret = defValue;
        try{
        SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        ret = settings.getInt(key, defValue);

        }catch(Throwable e){
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave getPreferenceKeyIntValue.", new Object[0]);
        return ret;
    }
    
    /**
     * Returns the stored long, or defValue when the key is missing or the read throws.
     */
    public static long getPreferenceKeyLongValue(Context ct, String key, long defValue){
        LogUtils.debug(TAG, "enter getPreferenceKeyLongValue("+ct+", "+key+").", new Object[0]);
        long ret = defValue;
        try{
        SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        ret = settings.getLong(key, defValue);

        }catch(Throwable e){
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave getPreferenceKeyLongValue : ret = "+ret, new Object[0]);
        return ret;
    }
    public static void setPreferenceKeyLongValue(Context ct, String key, long value){
        LogUtils.debug(TAG, "enter setPreferenceKeyLongValue("+ct+", "+key+", " + value + ").", new Object[0]);
        try{
        SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
        }catch(Throwable e){
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave setPreferenceKeyLongValue.", new Object[0]);
    }
    
    /**
     * Returns the stored boolean, or defValue when the key is missing or the read throws.
     */
    public static boolean getPreferenceKeyBooleanValue(Context ct, String key, boolean defValue){
        LogUtils.debug(TAG, "enter getPreferenceKeyBooleanValue("+ct+", "+key+").", new Object[0]);
        boolean ret = defValue;
        try{
        SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        ret = settings.getBoolean(key, defValue);

        }catch(Throwable e){
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave getPreferenceKeyBooleanValue : ret = "+ret, new Object[0]);
        return ret;
    }
    public static void setPreferenceKeyBooleanValue(Context ct, String key, boolean value){
        LogUtils.debug(TAG, "enter setPreferenceKeyBooleanValue("+ct+", "+key+", " + value + ").", new Object[0]);
        try{
        SharedPreferences settings = ct.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
        }catch(Throwable e){
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave setPreferenceKeyBooleanValue.", new Object[0]);
    }
    
    /**
     * Turns a string of the form actionName:param:operation into an implicit intent with that
     * action, carrying param and operation as string extras, and starts it through
     * startActivitySafely. Returns 0 when the start succeeds and -1 otherwise. For example
     * "ACT:42:open" gives action ACT, param 42 and operation open, while "ACT" alone leaves both
     * extras null.
     */
    public static  int uriForward(Context ct, String uri)
    {
    	LogUtils.debug(TAG, "uriForward :" +uri, new Object[0]);
    	int ret=-1;
        String actionName=null;
        String param=null;
        String operation=null;
    	if(StringUtils.isNull(uri)||ct==null)
    	{
    		LogUtils.error(TAG, "the uri is null or empty", new Object[0]);
    		return ret;
    	}
    	//uri Format actionName:param:operation
    	String[] ss=uri.split(":");
    	if(ss!=null&&ss.length>0)
    	{
    		if(ss.length>2)
    		{
    			operation=ss[2];
    		}
    		if(ss.length>1)
    		{
                param=ss[1];
            }
    		if(ss.length>0)
            {
                actionName=ss[0];
            }
    	}else{
    		LogUtils.error(TAG, "the uri is null or empty", new Object[0]);
    	}
    	// A leading colon, as in ":42", makes the first field empty and stops here with -1.
    	if(StringUtils.isNull(actionName))
        {
            LogUtils.error(TAG, "the uri actionName is null or empty", new Object[0]);
            return ret;
        }
    
    	try{
    		LogUtils.debug(TAG, "the uri detail is: actionName="+actionName+",param="+param+",operation="+operation, new Object[0]);
		    Intent intent=new Intent();
		    intent.setAction(actionName);
		    intent.putExtra("operation",operation);
		    intent.putExtra("param",param);
		    // NEW_TASK is needed because ct may be a non-activity Context, from which
		    // startActivity otherwise throws.
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(startActivitySafely(ct,intent))
				ret=0;
    	}catch(Exception e){
    		LogUtils.error(TAG, "start activity fail , actionName is ="+actionName, new Object[0]);
    		e.printStackTrace();
    	}
    	return ret;
    }
    /**
     * True for a component of this app that its manifest does not export: input from other apps
     * or from pages is not to start it.
     */
    public static boolean isHiddenComponent(Context context, ComponentName name) {
        // A null name, or a component of another package, counts as not hidden.
        if (name == null || !context.getPackageName().equals(name.getPackageName())) {
            return false;
        }
        // The name is looked up as an activity, then a service, then a receiver; the first kind
        // found decides by its exported flag, and a name matching none of them returns false.
        PackageManager pm = context.getPackageManager();
        try {
            return !pm.getActivityInfo(name, 0).exported;
        } catch (PackageManager.NameNotFoundException e) {
        }
        try {
            return !pm.getServiceInfo(name, 0).exported;
        } catch (PackageManager.NameNotFoundException e) {
        }
        try {
            return !pm.getReceiverInfo(name, 0).exported;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Returns true when startActivity returns without throwing. An intent that already names a
     * package gets one attempt. Otherwise it is first restricted to a fixed package; if that
     * throws (for example ActivityNotFoundException), it is retried with no package so any
     * matching app may handle it. The intent keeps whatever package the last attempt set.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean ret = false;
        String origPackage = intent.getPackage();
        if( StringUtils.isNotNull(origPackage) ){
            try{
                LogUtils.debug(TAG, "startActivitySafely with package : "+origPackage, new Object[0]);
                context.startActivity(intent);
                ret = true;
            }catch(Throwable e){
                LogUtils.debug(TAG, "startActivitySafely with package fail : "+e.toString(), new Object[0]);
            }
        }
        else{
            // try bestv first
            try{
                LogUtils.debug(TAG, "startActivitySafely", new Object[0]);
                intent.setPackage("com.lanvezo.ott.baseservices");
                context.startActivity(intent);
                ret = true;
            }catch(Throwable e){
                LogUtils.debug(TAG, "startActivitySafely fail : "+e.toString(), new Object[0]);
            }
            if( !ret ){// try reset pkg
                try{
                    LogUtils.debug(TAG, "startActivitySafely try2", new Object[0]);
                    intent.setPackage(null);
                    context.startActivity(intent);
                    ret = true;
                }catch(Throwable e){
                    LogUtils.debug(TAG, "startActivitySafely try2 fail : "+e.toString(), new Object[0]);
                }
            }
        }
        return ret;
    }
    /**
     * Same package fallback as startActivitySafely, but the result goes back to the activity's
     * onActivityResult under requestCode.
     */
    public static boolean startActivityForResultSafely(Activity at, Intent intent, int requestCode) {
        boolean ret = false;
        String origPackage = intent.getPackage();
        if( StringUtils.isNotNull(origPackage) ){
            try{
                LogUtils.debug(TAG, "startActivityForResultSafely with package : "+origPackage, new Object[0]);
                at.startActivityForResult(intent, requestCode);
                ret = true;
            }catch(Throwable e){
                LogUtils.debug(TAG, "startActivityForResultSafely with package fail : "+e.toString(), new Object[0]);
            }
        }
        else{
            // try bestv first
            try{
                LogUtils.debug(TAG, "startActivityForResultSafely", new Object[0]);
                intent.setPackage("com.lanvezo.ott.baseservices");
                at.startActivityForResult(intent,requestCode);
                ret = true;
            }catch(Throwable e){
                LogUtils.debug(TAG, "startActivityForResultSafely fail : "+e.toString(), new Object[0]);
            }
            if( !ret ){// try reset pkg
                try{
                    LogUtils.debug(TAG, "startActivityForResultSafely try2", new Object[0]);
                    intent.setPackage(null);
                    at.startActivityForResult(intent,requestCode);
                    ret = true;
                }catch(Throwable e){
                    LogUtils.debug(TAG, "startActivityForResultSafely try2 fail : "+e.toString(), new Object[0]);
                }
            }
        }
        return ret;
    }
    /**
     * Variant for a platform Fragment, so the result reaches the fragment's own onActivityResult;
     * the same two-step package fallback applies.
     */
    public static boolean startActivityForResultSafelyFromFragment(Fragment fa, Intent intent, int requestCode) {
        boolean ret = false;
        String origPackage = intent.getPackage();
        if( StringUtils.isNotNull(origPackage) ){
            try{
                LogUtils.debug(TAG, "startActivityForResultSafely with package : "+origPackage, new Object[0]);
                fa.startActivityForResult(intent, requestCode);
                ret = true;
            }catch(Throwable e){
                LogUtils.debug(TAG, "startActivityForResultSafely with package fail : "+e.toString(), new Object[0]);
            }
        }
        else{
            // try bestv first
            try{
                LogUtils.debug(TAG, "startActivityForResultSafely", new Object[0]);
                intent.setPackage("com.lanvezo.ott.baseservices");
                fa.startActivityForResult(intent,requestCode);
                ret = true;
            }catch(Throwable e){
                LogUtils.debug(TAG, "startActivityForResultSafely fail : "+e.toString(), new Object[0]);
            }
            if( !ret ){// try reset pkg
                try{
                    LogUtils.debug(TAG, "startActivityForResultSafely try2", new Object[0]);
                    intent.setPackage(null);
                    fa.startActivityForResult(intent,requestCode);
                    ret = true;
                }catch(Throwable e){
                    LogUtils.debug(TAG, "startActivityForResultSafely try2 fail : "+e.toString(), new Object[0]);
                }
            }
        }
        return ret;
    }
    
    /**
     * Sends the same intent as a broadcast to fixed packages in turn: two for most actions, three
     * when the action equals the logged-in action checked below, with the extra receiver second.
     * All sends share one try, so an exception stops the remaining sends, and the intent keeps the
     * last package set.
     */
    public static void sendInternalBroadcast(Context context, Intent intent) {
        // send to bestv
        try{
            intent.setPackage("com.lanvezo.ott.baseservices");
            context.sendBroadcast(intent);
            if(intent.getAction()!=null&&intent.getAction().equals("bestv.ott.action.logined"))
            {
            	intent.setPackage("com.lanvezo.ott.bestvServiceCore");
            	context.sendBroadcast(intent);
            }
            intent.setPackage("com.lanvezo.ott.appstore");
            context.sendBroadcast(intent);
        }catch(Throwable e){
            LogUtils.debug(TAG, "sendInternalBroadcast fail : "+e.toString(), new Object[0]);
        }
    }
    /**
     * Starts the service only within a fixed package, with no fallback; a failure is logged and
     * ignored, and the intent keeps that package.
     */
    public static void startInternalService(Context context, Intent intent) {
        // send to bestv
        try{
            intent.setPackage("com.lanvezo.ott.baseservices");
            context.startService(intent);
        }catch(Throwable e){
            LogUtils.debug(TAG, "startInternalService fail : "+e.toString(), new Object[0]);
        }
    }
}

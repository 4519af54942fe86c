/*
 * Static switchboard that decides whether an intent action is handled by React Native. Other code
 * publishes the supported-action list, the plugin version and a support type. isReactNativeSupport
 * matches actions against that list, and isInitActionSupports reports whether both the list and
 * the version are in place. The volatile fields let readers on other threads see the latest
 * published reference.
 */
package com.dralerio.helper;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class RNSupportsHelper {
    /**
     * Null means no list was ever published, so every lookup fails; the empty list left by
     * restActionSupports also fails every lookup.
     */
    public static volatile List<String> sActionSupports = null;
    public static String sCurPluginVersion = "";
    /**
     * A value of 0 on API level 15 or lower turns React Native support off outright.
     */
    public static volatile int sSupportType = 0;
    public static volatile boolean sRNRunning = false;

    private static boolean mlocalDebug = false;

    public static boolean isReactNativeSupport(String action){
        boolean isSupport = false;
        if(action==null){
            android.util.Log.d("RNUpdate","RNSupportsHelper isReactNativeSupport action= "+null);
            return isSupport;
        }
        android.util.Log.d("RNUpdate","RNSupportsHelper isReactNativeSupport action="+action+" sSupportType="+sSupportType);
        // Checked before the list: on an old platform with type 0, any action is rejected without
        // looking at sActionSupports.
        if(Build.VERSION.SDK_INT <=15 && sSupportType == 0){
            return isSupport;
        }
        if(sActionSupports==null) {
            if(!mlocalDebug) {
                return isSupport;
            }
            sActionSupports = new ArrayList<String>();
            sActionSupports.add("bestv.ott.action.topicmain");
            sActionSupports.add("bestv.ott.action.online.topic");
            sActionSupports.add("bestv.ott.action.topicvideo");
            sActionSupports.add("bestv.ott.action.topicnews");
            sActionSupports.add("bestv.ott.action.topicmix");
            sActionSupports.add("com.lanvezo.online.detail");
        }
        android.util.Log.d("RNUpdate","RNSupportsHelper sActionSupports="+sActionSupports.toString());
        for(String p : sActionSupports){
            if(p!=null){

                // This is a substring match on the trimmed entry, not equality. With the entry
                // "bestv.ott.action.topicmain", the action "topicmain" or even "topic" counts as
                // supported, and an empty action matches any non-null entry.
                if(p.trim().contains(action)){
                   isSupport = true;
                    return isSupport;
                }
            }

        }
        android.util.Log.d("RNUpdate","RNSupportsHelper isReactNativeSupport isSupport="+isSupport);
        return isSupport;
    }

    public static synchronized void setCurPluginVersion(String strPluginVersion){
        android.util.Log.d("RNUpdate","RNSupportsHelper setCurPluginVersion strPluginVersion="+strPluginVersion);
        if(sCurPluginVersion!=null) {
            synchronized (sCurPluginVersion) {
                sCurPluginVersion = strPluginVersion;
            }
        }else {
            sCurPluginVersion = strPluginVersion;
        }
        android.util.Log.d("RNUpdate","RNSupportsHelper setCurPluginVersion sCurPluginVersion="+sCurPluginVersion);
    }

    /**
     * Returns null when the field is null, otherwise the current value; the initial value is the
     * empty string.
     */
    public static String getCurPluginVersion(){
        String strCurPluginVersionName = null;
        if(sCurPluginVersion!=null) {
            synchronized (sCurPluginVersion) {
                android.util.Log.d("RNUpdate", "RNSupportsHelper getCurPluginVersion sCurPluginVersion=" + sCurPluginVersion);
                strCurPluginVersionName = sCurPluginVersion;
            }
        }else{
            android.util.Log.d("RNUpdate", "RNSupportsHelper getCurPluginVersion sCurPluginVersion=" + strCurPluginVersionName);
        }
        return strCurPluginVersionName;
    }



    /**
     * Acts only when a list already exists and swaps in an empty one, so a null list stays null;
     * either way later lookups return false.
     */
    public static void restActionSupports(){
        if(sActionSupports!=null){
            sActionSupports = new ArrayList<String>();
            android.util.Log.d("RNUpdate","RNSupportsHelper restActionSupports sActionSupports="+sActionSupports.toString());
        }
    }


    /**
     * Copies the argument into a new list before publishing, so later changes to the caller's list
     * do not show here; a null argument makes addAll throw.
     */
    public static void updateActionSupports(List<String> actionSupports){
        android.util.Log.d("RNUpdate","updateActionSupports");
        List<String> supports = new ArrayList<String>();
        supports.addAll(actionSupports);
        sActionSupports = supports;
        android.util.Log.d("RNUpdate","sActionSupports="+sActionSupports.toString());
    }

    /**
     * True only after a list is published and the version is non-empty; a reset, empty list still
     * counts because it is non-null.
     */
    public static boolean isInitActionSupports() {
        if (sActionSupports != null && sCurPluginVersion != null && !sCurPluginVersion.isEmpty()) {
            return true;
        }
        return false;
    }

    public  static boolean isRNRunning(){
        android.util.Log.d("RNUpdate","RNSupportsHelper isRNRunning sRNRunning="+sRNRunning);
        return sRNRunning;
    }


    public static synchronized void setRNRunning(boolean isRNRunning){
        sRNRunning = isRNRunning;
        android.util.Log.d("RNUpdate","RNSupportsHelper setRNRunning sRNRunning="+sRNRunning);
    }


    public static int getSupportType(){
        android.util.Log.d("RNUpdate","RNSupportsHelper getSupportType sSupportType="+sSupportType);
        return sSupportType;
    }

    public static synchronized void setSupportType(int supportType){
        sSupportType = supportType;
        android.util.Log.d("RNUpdate","RNSupportsHelper setSupportType sSupportType="+sSupportType);
    }
}

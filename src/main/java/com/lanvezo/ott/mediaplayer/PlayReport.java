/*
 * Sends playback and device statistics to a native library named "report", logging each call. The
 * library is loaded once when the class loads, and one shared instance runs native setup against
 * the first Context it is given. Each public report method passes its arguments to a native call
 * only while the library is usable and reporting has been turned on with enableReport(true).
 * Static helpers give the network type, app version name and a hardware address that
 * initReportBaseInfo sends with the device id and channel.
 */
package com.lanvezo.ott.mediaplayer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;

import com.obrilor.video.p2p.FileUtil;
import com.obrilor.video.p2p.LogUtil;

import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class PlayReport 
{
	private static final String LANG = "JavaReport";
	
    /**
     * Set only when the library loads and native setup succeeds; once false, every report method
     * does nothing.
     */
    private static boolean sLoadLibStatus = false;
    private static String ReportLibName = "report";

    private static PlayReport mInstance = null;
    /**
     * False by default, so nothing is reported until enableReport(true) is called.
     */
    private boolean bReport = false;
    private Context mContext = null;
    
    private static String MAC_ADDRESS = "020000000000";
    private static final String DEFAULT_ADDRESS = "020000000000";

    static {
        // Any load failure is caught and only logged, so the class still loads and the flag stays
        // false.
        try {
        	sLoadLibStatus = false;   
            System.loadLibrary(ReportLibName);           
            sLoadLibStatus = true;
        } catch (UnsatisfiedLinkError ule) {
            ule.printStackTrace();
        } catch (NoClassDefFoundError nfe) {
            nfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }      
        LogUtil.e(LANG, "loadP2PLibrary status=" + sLoadLibStatus);      
    }

    /**
     * The Context and native setup come from whichever caller reaches getInstance first; later
     * Contexts are ignored.
     */
    private PlayReport(Context context) {
        if (sLoadLibStatus) {
            boolean initP2PFlag = false;
            try {
                Looper looper;
                // Native init runs only when a main looper exists; otherwise the flag is cleared
                // below and reporting stays off.
                if ((looper = Looper.getMainLooper()) != null) {
                    String dumpPath = FileUtil.getCrashFileDirectory(context);
                    mContext = context;
                    LogUtil.e(LANG, "native init begin, dumpPath=" + dumpPath + ", log_level=" + mJniLogLevel);
                    // mJniLogLevel is an instance field whose initializer runs before this body,
                    // so 4 is passed unless that initializer changes.
                    native_init(dumpPath, mJniLogLevel);
                    
                    // The native side gets only a weak reference, so it does not keep this object
                    // alive by itself.
                    native_setup(new WeakReference<PlayReport>(this));
                    
                    
                    initP2PFlag = true;
                    LogUtil.e(LANG, "native init end");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (UnsatisfiedLinkError ule) {
                ule.printStackTrace();
            }
            // Covers both a thrown exception and a missing looper, turning reporting off for the
            // whole process.
            if (!initP2PFlag)
                sLoadLibStatus = false;
        }
    }
     
    /**
     * Double-checked lookup: the lock is taken only while no instance exists, and the inner check
     * stops two racing callers from both building one.
     */
    public static PlayReport getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PlayReport.class) {
                if (mInstance == null) {
                	mInstance = new PlayReport(context);
                    LogUtil.i(LANG, "new Instance=" + mInstance);
                }
            }
        }
        return mInstance;
    }
    
    
    public int mJniLogLevel = 4;


    public static final int TYPE_ERROR = -1;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_ETHERNET = 3;

    private native void native_init(String dumpPath, int logLevel);
    
    private native void native_setup(Object this_PlayReport);
    
    private native void testDump(int logLevel);
    private native void setupDevInfo(String dev ,String mac,String channelid, String vesionName,int netType);
    
    private native void initWithPlayPos(float playPos,String url,String pType,String localIP);
    
    private native void onBootstrap(int miUserID ,int realMemory,int wholeDiskCapacity,int freeDiskCapacity,String screenRes);
    
    /*
     * 此函数用于播放时因缓冲调用
     */
    private native void onPlayBuffering(float playPos);     //播放时认为是缓冲开始
    private native void onPlayBufferOK(String  downRate);
    private native void onPlayStop(float playPos,int reason);
    
    private native void onPlayDragFromPlayPos(float fromPos,float playAblePos,float toPlayPos);
    
    /*
     * 此函数用于暂停播放上报
     */
    private native void pauseButtonClicked();
    private native void playButtonClicked();
 
    /*
     * 使能上报
     */
    public void enableReport(boolean enableReport ){
    	bReport = enableReport;
    }
    
    
    /*
     * 基础信息上报，包括设备信息
     */
    public void initReportBaseInfo(String dev ,String channelid){
    	if (sLoadLibStatus && bReport){
        	// mContext is always set here, because sLoadLibStatus stays true only after the
        	// constructor stored it.
        	int network =  reportNetType(mContext);
        	String mac = getCurrentSysMac();
        	// The version argument is the package versionName, or an empty string if it is missing
        	// or cannot be read.
        	setupDevInfo(dev,mac,channelid ,getAppVersionCode(mContext),network);
            LogUtil.e(LANG, "dev="+dev+ "mac="+mac+"channelid=" +channelid + "vesionName="+getAppVersionCode(mContext) );
        } 
    }
    
    /*
     * 开始播放时上报
     * @playPos 开始播放时的位置
     * @url   			播放的文件路径
     * @pType  			播放的类型
     * @localIP  		本地IP地址	    
     */
    public void startPlayWithPos(float playPos,String url,String pType ,String localIP){
    	if (sLoadLibStatus && bReport){
    		initWithPlayPos(playPos,url,pType,localIP);
        	LogUtil.e(LANG, "startPlayWithPos:playPos="+playPos+ "url="+url+"pType="+pType+ "localIP="+localIP );
        } 
    }
    
    /*
     * 启动时上报
     * @type  类型
     * @realMemory  物理内存
     * @wholeDiskCapacity  全部磁盘容量
     * @freeDiskCapacity  剩余磁盘容量  
     * @screenRes 屏幕分辨率
     */
    public void startBootstrap(int type,int realMemory,int wholeDiskCapacity,int freeDiskCapacity,String screenRes){
    	if (sLoadLibStatus && bReport){
    		onBootstrap(type,realMemory,wholeDiskCapacity,freeDiskCapacity,screenRes);
        	LogUtil.e(LANG, "onBootstrap:type="+type+ "realMemory="+realMemory+"wholeDiskCapacity="+wholeDiskCapacity+ 
        			"freeDiskCapacity="+freeDiskCapacity+ "screenRes="+screenRes );
        } 
    }
    
    
    /*
     * 播放缓冲开始时上报
     * @playPos 缓冲时播放位置  
     */
    public void playStartBuffering(float playPos){
    	if (sLoadLibStatus && bReport){
    		onPlayBuffering(playPos);
        	LogUtil.e(LANG, "playStartBuffering:playPos="+playPos);
        } 
    }
    
    /*
     * 播放开始缓冲结束上报
     */
    public void playEndBufferOK(String downRate){
    	if (sLoadLibStatus && bReport){
    		onPlayBufferOK(downRate);
        	LogUtil.e(LANG, "onPlayBufferOK:downRate="+downRate);
        } 
    }
    
    
    /*
     * 播放停止时上报
     * @playPos 停止时的播放位置
     * @reason  停止原因
     */
    public void playStop(float playPos,int reason){
    	if (sLoadLibStatus && bReport){
    		onPlayStop(playPos,reason);
        	LogUtil.e(LANG, "playStop:playPos"+playPos+"reason="+reason);
        } 
    }
    
    /*
     * 播放拖拽时上报
     * @fromPos 拖拽开始时的位置
     */
    public void playDragFromPlayPos(float fromPos,float playAblePos,float toPlayPos){
    	if (sLoadLibStatus && bReport){
    		onPlayDragFromPlayPos(fromPos,playAblePos,toPlayPos);
        	LogUtil.e(LANG, "onPlayDragFromPlayPos:fromPos="+fromPos+ "playAblePos="+playAblePos +"toPlayPos="+toPlayPos );
        } 
    }
    
    
    /*
     * 播放暂停时上报
     */
    public void pauseClicked(){
    	if (sLoadLibStatus && bReport){
    		pauseButtonClicked();
        	LogUtil.e(LANG, "pauseButtonClicked:");
        } 
    }

    /*
     * 播放恢复(继续点击时)上报
     */
    public void playClicked(){
    	if (sLoadLibStatus && bReport){
    		playButtonClicked();
        	LogUtil.e(LANG, "playButtonClicked:");
        } 
    }




    
    /**
     * Returns only TYPE_ERROR (-1), TYPE_WIFI (1) or TYPE_MOBILE (2); TYPE_ETHERNET is never
     * produced.
     */
    public static int reportNetType(Context context) {
        int netMode = TYPE_ERROR;
        try {
            NetworkInfo netInfo = getNetworkInfo(context);
            // No active network, an unavailable one, or a thrown exception all leave the result at
            // TYPE_ERROR.
            if (netInfo != null && netInfo.isAvailable()) {
                final int netType = netInfo.getType();
                switch (netType) {
                    case ConnectivityManager.TYPE_WIFI:
                    // Both Wi-Fi and this type report as TYPE_WIFI; any other network type stays
                    // TYPE_ERROR.
                    case 9: // ethernet
                        netMode = TYPE_WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        netMode = TYPE_MOBILE;
                        break;
                    default:
                        break;
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return netMode;
    }

    /**
     * Returns null when the connectivity service is absent or the lookup throws, and the caller
     * treats that as no network.
     */
    private static NetworkInfo getNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                return cm.getActiveNetworkInfo();
            }
        } catch (final Exception e) {
        }
        return null;
    }
    
    /**
     * Formats one byte as two lowercase hex digits and a colon; a negative byte widens to eight
     * digits and the last three characters are kept: -1 gives "00ffffffff:", cut to "ff:", and
     * 0x0A gives "00a:", cut to "0a:".
     */
    private static String parseByte(byte b) {
        String str = "00" + Integer.toHexString(b) + ":";
        return str.substring(str.length() - 3);
    }
    
    public static String getAppVersionCode(Context ctx) { 
        String versionCode = "";  
        try {         
            PackageManager packageManager = ctx.getPackageManager();        
             PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);   
            versionCode = packInfo.versionName;   
            // Both a null and an empty versionName become "".
            if(versionCode == null ||  versionCode.length() <= 0){
                versionCode = "";
            }
          } catch (Exception e) {         
        	  Log.e("VersionInfo", "Exception", e);     
          }
          return versionCode; 
      } 

    /**
     * Walks every interface and IPv4 address, skipping wildcard and loopback addresses, and takes
     * the hardware address of an interface with a site-local address or a non-link-local one.
     */
    public static final String getCurrentSysMac() {  
        String sSysMac = MAC_ADDRESS;  
        InetAddress ip = null;  
        NetworkInterface network = null;  
        byte[] mac=null;  
        StringBuffer sb=new StringBuffer();  
        try {  
            Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();  
            while (networks.hasMoreElements()) {  
               network = networks.nextElement();  
                Enumeration<InetAddress> address = network.getInetAddresses();  
                while (address.hasMoreElements()) {  
                    ip = address.nextElement();  
                    if (!ip.isAnyLocalAddress()  && ip instanceof Inet4Address) {  
                        //过滤掉127.0.0.1
                        if(!ip.isLoopbackAddress()){
                        		// A site-local match does not stop the walk, so a later match can
                        		// overwrite mac, and the last assignment wins even if it is null.
                        		if(ip.isSiteLocalAddress()) {
                        			   mac= network.getHardwareAddress();
                        		}else {
                        			if(!ip.isLinkLocalAddress()) {
                        				mac= network.getHardwareAddress();
                                        // Only the address loop is left; the walk over interfaces
                                        // goes on and can still replace mac.
                                        break;
                        			}
                        		} 
                        }  
                    }  
                }  
            }  
            if (mac != null) {  
                for(int i=0;i<mac.length;i++) {  
                    sb.append(parseByte(mac[i]));  
                }  
                // Drops the final colon; an empty address makes this throw, which the catch turns
                // into the default result.
                sSysMac = sb.substring(0, sb.length() - 1);  
            } 
        } catch (SocketException e) {  
            e.printStackTrace();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        // Removes colons and upper-cases, so bytes 0a,1b,... give "0A1B..."; with no address found
        // the default is returned.
        return sSysMac.replace(":", "").toUpperCase(Locale.US);  
    } 

	

}

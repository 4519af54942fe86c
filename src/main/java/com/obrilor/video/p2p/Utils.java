/*
 * Static helpers for storage, logging, networking and strings. They pick or create the funP2P and
 * image cache directories, using external storage when it is mounted and the app's internal files
 * directory otherwise, and they append to a shared log file. They also classify the active
 * network, convert IPv4 addresses between dotted text and a packed int, report free space in MB,
 * and produce MD5 and SHA-1 hex strings and byte-limited prefixed strings.
 */
package com.obrilor.video.p2p;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {
	public static final String CACHE_IMAGES_PATH = "/funP2P/imgfiles/";
	public static final String TAG = "FileUtil"; 
	
	// 缓存的配置
	public static final int CACHE_SIZE = 3;
	public static final int SD_CACHE_SIZE = 10;
	public static final int POOL_SIZE = 5;
	public static final int MB = 1024 * 1024;
	
	/**
	 * The external storage path is resolved once, when the class loads, and every path constant
	 * below is built from it.
	 */
	public static final String SDCARD_PATH  = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String SAVE_FILE_PATH_DIRECTORY = SDCARD_PATH+"/funP2P";
	
	public static final String FINAL_SAVE_MEDIA_PATH = SAVE_FILE_PATH_DIRECTORY;
	public static final String CACHE_IMG_DIR_PATH = "/imgfiles/";
	public static final String SAVE_STATE_TO_FILE_PATH =SDCARD_PATH+"/SYSTEM_OBRILOR.ini";

	// sdcard不存在
	public static final int  SDCARD_NOT_EXIST = 1;
	// sdcard无空间
	public static final int  SDCARD_NO_SPACE = 2;
	// sdcard 被挂载
	public static final int  SDCARD_CHANGE = 3;
	public static final int  SDCARD_CHOICE = 4;
	
	public static final int TYPE_ERROR = -1;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;
	public static final int TYPE_ETHERNET = 3;
	
	private static final String LOG_PATH = SAVE_FILE_PATH_DIRECTORY + "/fslog.txt";
	/**
	 * This is the single log file that writeFile appends to.
	 */
	public static File file = new File(LOG_PATH);
	
	/**
	 * Returns true only when the storage state is MEDIA_MOUNTED; any exception while reading the
	 * state yields false.
	 */
	public static boolean isSDcardExist() {
		boolean state = false;
		try {
			state = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}
	
	/**
	 * The method is synchronized, so appends from different threads go one after another. Null or
	 * empty data, or unmounted storage, writes nothing, and any I/O exception is swallowed.
	 */
	public static synchronized void writeFile(String data) {
		if (!TextUtils.isEmpty(data)) {
			if (isSDcardExist()) {
				try {
					if (!file.exists()) {
						file.createNewFile();
					}
					
					RandomAccessFile raf = new RandomAccessFile(file, "rw");
					// Seeking to the current length makes each write an append. writeBytes stores
					// one byte per char, its low eight bits.
					long len = raf.length();
					raf.seek(len);
					raf.writeBytes(data);
					raf.close();
				} catch (Exception e) {
					// file lock exception || remove log file exception
				}
			}
		}
	}
	
	//检测SD卡下是否有这个目录 如果没 建立
	public static boolean checkFileDirectory(){
		// The result is true when the directory already exists or when mkdirs created it, and
		// false if mkdirs failed or threw.
		boolean ret = false;
		try {
			File filePath = new File(FINAL_SAVE_MEDIA_PATH);
			if(!filePath.exists()){
			    boolean result = filePath.mkdirs();
			    ret = result;
			}else{
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;    
	}
	
	public static String getAppFilesDirBySDCard(Context context) {
		return SAVE_FILE_PATH_DIRECTORY;
	}
	
	/**
	 * Creates the imgfiles subdirectory under the external funP2P directory if it is absent.
	 */
	public static void initCacheFileBySDCard(Context context){
		String cacheDir = getAppFilesDirBySDCard(context)+CACHE_IMG_DIR_PATH;
		File cacheFilePath = new File(cacheDir);
		if(!cacheFilePath.exists()){
			cacheFilePath.mkdirs();
		}
	}

	public static String getAppFilesDirByData(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
	
	//检测应用数据目录是否存在 如果没 建立
	public static boolean checkAppFileDirectory(Context context){
		boolean ret = false;
		try {
			String imageCache = getAppFilesDirByData(context);
			File filePath = new File(imageCache);
			if(!filePath.exists()){
			    boolean result = filePath.mkdirs();
			    ret = result;
			}else{
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;    
	}
	
	/**
	 * Chooses the external cache directory when storage is mounted, and the internal files
	 * directory otherwise.
	 */
	public static void initCacheFile(Context context) {
		if (isSDcardExist()) {
			initCacheFileBySDCard(context);
		} else {
			initCacheFileByData(context);
		}
	}
	
	public static void initCacheFileByData(Context context) {
		String cacheDir = getAppFilesDirByData(context) + CACHE_IMG_DIR_PATH;
		File cacheFilePath = new File(cacheDir);
		if(!cacheFilePath.exists()){
			cacheFilePath.mkdirs();
		}
	}
	
	/**
	 * Returns true only when the path was an existing regular file when checked; directories and
	 * missing paths return false.
	 */
	public static boolean  deleteFile(String sPath) {  
	    boolean flag = false;  
	    File file = new File(sPath);  
	    // 路径为文件且不为空则进行删除  
	    if (file.isFile() && file.exists()) {
	    	file.delete();  
	        flag = true;  
	    }
	    return flag;  
	} 
	
	/**
	 * write string to file
	 * @param content
	 * @param fileName
	 * @param isAppend
	 * @return
	 */
	public static boolean WriteStringToFile(String content, String fileName, boolean isAppend) 
	{ 
		// Content must be non-null, since content.length() runs before the try. The file is
		// created if missing, then overwritten or appended to according to isAppend. The result is
		// true only after the UTF-8 bytes are written and flushed.
		boolean bFlag = false;
	    int iLen = content.length(); 
	    File file = new File(fileName); 
	    try 
	    { 
	        if(!file.exists()) 
	        {
	            file.createNewFile(); 
	        }

	        FileOutputStream fos=new FileOutputStream(file, isAppend);
	        byte[] bs = new byte[iLen];
	        try 
	        { 	
	        	byte[] buffer = content.getBytes("UTF-8");
	            fos.write(buffer);
	            fos.flush();
	            bFlag = true;
	        } 
	        catch(IOException e) 
	        { 
                LogUtil.e("Excetion : ioexception  at write string to file! "); 
	        } 
	        finally 
	        { 
	        	// The stream is closed in finally, so it is released even when the write fails.
	        	fos.close();
	        } 
	    } 
	    catch(Exception e) 
	    { 
	        LogUtil.e("Exception : write string to file"); 
	    } 

	    return bFlag;
	}
	
	/**
	 * Removes every colon from the text, for example "ab:cd:ef" becomes "abcdef"; null gives "".
	 */
	public static String toHexString(String info){
		String str = "";
		if(info != null){
		String [] sSplits =info.split("\\:");
			StringBuffer out = new StringBuffer();
			for(String s:sSplits){
				out.append(s);
			}
		    str = out.toString();
		}
		return str;
	}
	
	/**
	 * 得到网络状态
	 * 
	 * @param context
	 * @return state ；
	 */
	private static NetworkInfo getNetworkInfo(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				return connectivityManager.getActiveNetworkInfo();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Wi-Fi and Ethernet both report TYPE_WIFI, and mobile reports TYPE_MOBILE. Any other type, an
	 * unavailable network or no network yields TYPE_ERROR.
	 */
	public static int reportNetType(Context context) {
		int netMode = Utils.TYPE_ERROR;
		try {
			NetworkInfo networkInfo = getNetworkInfo(context);
			if (networkInfo != null && networkInfo.isAvailable()) {
				int netType = networkInfo.getType();

				if (netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_ETHERNET) {
					netMode = Utils.TYPE_WIFI;
				} else if (netType == ConnectivityManager.TYPE_MOBILE) {
					netMode = Utils.TYPE_MOBILE;
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netMode;
	}
	
	public static byte[] ipToBytesByReg(String ipAddr) {
		byte[] ret = new byte[4];
		if(ipAddr != null){
			String[] ipArr = ipAddr.split("\\.");
			ret[3] = (byte) (Integer.parseInt(ipArr[0]) & 0xFF);
			ret[2] = (byte) (Integer.parseInt(ipArr[1]) & 0xFF);
			ret[1] = (byte) (Integer.parseInt(ipArr[2]) & 0xFF);
			ret[0] = (byte) (Integer.parseInt(ipArr[3]) & 0xFF);
		}
		return ret;
	}

	/**
	 * 把IP地址转化为整数
	 * 
	 * @param ipAddr
	 * @return
	 */
	public static int ipToInt(String ipAddr) {
		try {
			return bytesToInt(ipToBytesByReg(ipAddr));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0x0100007F;
	}

	/**
	 * 
	 * @param bytes
	 * @return
	 */
	public static int bytesToInt(byte[] bytes) {
		int addr = bytes[3] & 0xFF;
		addr |= ((bytes[2] << 8) & 0xFF00);
		addr |= ((bytes[1] << 16) & 0xFF0000);
		addr |= ((bytes[0] << 24) & 0xFF000000);
		return addr;
	}

	/**
	 * 将int类型的IP地址转化为String类型
	 * 
	 * @param ip
	 * @return
	 */
	public static String intToIp(int ip) {

		StringBuffer sb = new StringBuffer("");
		sb.append(String.valueOf((ip & 0x000000FF)));
		sb.append(".");
		sb.append(String.valueOf((ip & 0x0000FFFF) >>> 8));
		sb.append(".");
		sb.append(String.valueOf((ip & 0x00FFFFFF) >>> 16));
		sb.append(".");
		sb.append(String.valueOf((ip >>> 24)));

		return sb.toString();
	}
	
	/**
	 * 检查下载路径是否有足够的空间
	 * 
	 * @return boolean: true or false
	 */
	public static boolean isSpaceAvailable(String downloadPath, int spacesize) {
		boolean isSdAvailable = false;
		double free;
		int pos = downloadPath.indexOf("/obrilor");
		String sPath = downloadPath;
		if (-1 != pos) {
			sPath = downloadPath.substring(0, pos);
		}
		free = getSdcardStorage(sPath);
		if(free > spacesize){
			isSdAvailable = true;
		}
		return isSdAvailable;
	}
	
	/**
	 * sdcard剩余空间
	 * 
	 * @param sPath
	 * @return 剩余空间，单位MB
	 */
	public static double getSdcardStorage(String sPath) {
		double availStorage = 0;
		if (isSDcardExist()) {
			try {
				StatFs sf = new StatFs(sPath);
				long blockSize = sf.getBlockSize();
				long availCount = sf.getAvailableBlocks();
				// Both divisions are integer divisions on long, so the result is truncated to
				// whole MB; 1,572,864 free bytes give 1.0. The result stays 0 when storage is
				// unmounted or StatFs rejects the path.
				availStorage = ((availCount * blockSize) / 1024) / 1024;
			} catch (IllegalArgumentException e) {

			}
		}
		return availStorage;
	}

	/**
	 * Returns null if MD5 or UTF-8 is unavailable. Otherwise the 32-character hex digest,
	 * zero-padded per byte so positions stay fixed, is cut to its middle 16 characters (indexes 8
	 * to 23) and uppercased.
	 */
	public static String getMD5Str(String str) { 
	    MessageDigest messageDigest = null; 
	    String s = null;
	    try { 
	        messageDigest = MessageDigest.getInstance("MD5"); 
	        messageDigest.reset(); 
	        messageDigest.update(str.getBytes("UTF-8")); 
	        
	    } catch (NoSuchAlgorithmException e) { 
	    	LogUtil.e(TAG, e.toString());
	    	return s;
	    } catch (UnsupportedEncodingException e){
	    	LogUtil.e(TAG, e.toString());
	    	return s;
	    }
	    
	    byte[] byteArray = messageDigest.digest(); 
	    
	    StringBuffer md5StrBuff = new StringBuffer(); 
	    
	    for (int i = 0; i < byteArray.length; i++) { 
	        if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) 
	            md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i])); 
	        else 
	            md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
	    }
	    s =  md5StrBuff.substring(8 , 24).toString().toUpperCase(Locale.US);
	    return s;
	}
	
	/**
	 * 截取规定字节长度的字符串并添加前缀
	 * @param str 原字符串
	 * @param toCount 截取的字节数
	 * @param more 字符串前要添加的字符
	 * @return 截取并添加后的字符串
	 */
	public static String substringAndAddPrefix(String str , int toCount , String more) {
		// Builds more + ":" and then copies characters until the UTF-8 byte count reaches toCount.
		// The check runs before each character, so the limit can be passed: with "中文ab" and
		// toCount 4, '中' adds 3 bytes and '文' adds 3 more, giving "more:中文". The whole result,
		// prefix included, is then trimmed and lowercased, and a null str gives "".
		String reStr = "";
		if (str == null) { 
			reStr = "";
		} else {
			try {
				int reInt = 0;
				char[] tempChar = str.toCharArray();
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(more).append(":");//前面添加前缀:
				for (int i = 0 ; i < tempChar.length ; i ++) {
					if (toCount <= reInt) {
						break;
					}
					byte[] b = String.valueOf(tempChar[i]).getBytes("UTF-8");
					reInt += b.length;
					stringBuilder.append(tempChar[i]);
				}
				reStr = stringBuilder.toString();
				if (!TextUtils.isEmpty(reStr)) {
					reStr = reStr.trim().toLowerCase(Locale.US);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return reStr;
	}
	
	//获取当前时间
	public static String currentTime(){
		
		// Produces 14 digits of local time, year down to seconds.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.getDefault());
		return  sdf.format(Calendar.getInstance(java.util.Locale.getDefault()).getTime());
	}
	
	/**
	 * Hashes the string's bytes in the platform default charset. Each byte becomes two hex digits,
	 * padded with a zero when needed, giving 40 uppercase characters; "" is returned when SHA-1 is
	 * unavailable.
	 */
	public static String getSHA1Str(String decript) {
		
		MessageDigest digest;
		String s = "";
		try {
		    digest = MessageDigest.getInstance("SHA-1");
		    digest.update(decript.getBytes());
		    byte messageDigest[] = digest.digest();
		    // Create Hex String
		    StringBuffer hexString = new StringBuffer();
		    // 字节数组转换为 十六进制 数
		    for (int i = 0; i < messageDigest.length; i++) {
		        String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
		        if (shaHex.length() < 2) {
		            hexString.append(0);
		        }
		        hexString.append(shaHex);
		    }
		    
		   s = hexString.toString().toUpperCase(Locale.getDefault());
		}catch(NoSuchAlgorithmException e) {
		    e.printStackTrace();
		}
		return s;
	}
}

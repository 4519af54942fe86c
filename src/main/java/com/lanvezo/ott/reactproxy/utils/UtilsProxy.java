/*
 * Gives callers one object through which they reach static helpers for shell commands, SQLite,
 * files, networking, hashing, hex and cipher conversion, storage paths, string parsing, system
 * properties, preferences and assets. Most methods pass their arguments straight through, adding
 * the stored Context where the helper needs one. The two key watchers live in static fields, so
 * every instance shares them, and only the first init call after a destroy creates and starts one.
 * The hex helpers convert between hex strings and the byte arrays that SecretKeyUtil works on.
 * checkNetworkStatus tries a list of URLs in turn until one connects or the time budget runs out.
 */
package com.lanvezo.ott.reactproxy.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.CommandUtils;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StorageUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.SysKeyWatcher;
import com.lanvezo.ott.utils.SysProp;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.utils.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

public class UtilsProxy{
    private final static String TAG = "UtilsProxy";
    /**
     * Default budget in milliseconds for checkNetworkStatus, used when the caller passes zero or
     * less; a third of it, 5000 ms, becomes the connect timeout of each attempt.
     */
    private final static int TIMEOUT = 15 * 1000;
    /**
     * Passed to every helper that needs a Context; the constructor stores it without a null check,
     * so a null here reaches those helpers unchanged.
     */
    Context mContext = null;
    /**
     * Static, so one home-key watcher is shared by all UtilsProxy instances in the process rather
     * than one per instance.
     */
    private static HomeKeyWatcher homeKeyWatcher = null;
    private static SysKeyWatcher sysKeyWatcher = null;

    public UtilsProxy(Context context){
        mContext = context;
    }

    /**
     * 命令行
     * @param path
     * @return
     */
    public String execDommand(String path){
        return CommandUtils.doExec(path);
    }


    /**
     * 从游标里根据列名获得String
     */
    public String getString(Cursor cursor, String col){
        return DBUtils.getString(cursor, col);
    }

    public int exeSql(SQLiteDatabase dbHelper, String sql){
        return DBUtils.exeSql(dbHelper, sql);
    }

    public void deleteDir(String sPath, boolean deleteRoot){
        FileUtils.deleteDir(sPath, deleteRoot);
    }

    public void deleteFile(String sPath){
        FileUtils.deleteFile(sPath);
    }

    public void clearDirWithExcept(String dirPath, String[] exceptFileExt) {
        FileUtils.clearDirWithExcept(dirPath, exceptFileExt);
    }

    public boolean createFileIfNotExist(String filePath){
        return FileUtils.createFileIfNotExist(filePath);
    }

    /**
     * 创建目录如果不存在
     */
    public boolean createDirIfNotExist(String dirPath){
        return FileUtils.createDirIfNotExist(dirPath);
    }

    public boolean dirExisted(String dirPath){
        return FileUtils.dirExisted(dirPath);
    }

    /**
     * 目录存在有内容
     */
    public boolean dirExisted(String dirPath, boolean hasContent){
        return FileUtils.dirExisted(dirPath, hasContent);
    }

    /**
     * 文件存在
     */
    public boolean fileExisted(String filePath){
        return FileUtils.fileExisted(filePath);
    }

    /**
     * 文件存在有内容
     */
    public boolean fileExisted(String filePath, boolean hasContent){
        return FileUtils.fileExisted(filePath, hasContent);
    }

    public void writeFile(String str, String desPathName, boolean isApp) throws Exception{
        FileUtils.writeFile(str, desPathName, isApp);
    }

    public String getTempName(String filePath){
        return FileUtils.getTempName(filePath);
    }

    public void chmod777(String path, String file){
        FileUtils.chmod777(path, file);
    }

    public long getFreeSpaceInKB(String path){
        return FileUtils.getFreeSpaceInKB(path);
    }

    public String readFile(String path){
        return FileUtils.readFile(path);
    }

    public void copy(String from_name, String to_name) throws IOException{
        FileUtils.copy(from_name, to_name);
    }

    public boolean writeFile(String srcPath, String json){
        return FileUtils.writeFile(srcPath, json);
    }

    public boolean copyFolder(String oldPath, String newPath){
        return FileUtils.copyFolder(oldPath, newPath);
    }

    public String readFileByLines(String src){
        return FileUtils.readFileByLines(src);
    }

    public String[] getFiles(String dirPath){
        return FileUtils.getFiles(dirPath);
    }

    public boolean createFile(String filePath){
        return FileUtils.createFile(filePath);
    }

    /**
     * 获得字符串
     */
    public String getString(int id){
        // init runs on every call with this instance's context before the lookup, so each lookup
        // uses whichever context the last caller supplied.
        GlobalContext gbContext = GlobalContext.getInstance();
        gbContext.init(this.mContext);
        return gbContext.getString(id);
    }

    /**
     * 初始化
     * @param listener
     */
    public void initHomeKeyWatcher(HomeKeyWatcher.OnHomePressedListener listener) {
        // A second call while a watcher exists is ignored along with its listener, so to change
        // the listener call destroyHomeKeyWatcher first.
        if (homeKeyWatcher == null) {
            homeKeyWatcher = new HomeKeyWatcher(mContext);
            homeKeyWatcher.setOnHomePressedListener(listener);
            homeKeyWatcher.startWatch();
        }
    }

    /**
     * 停止按键监听
     */
    public void destroyHomeKeyWatcher() {
        if (homeKeyWatcher!=null) homeKeyWatcher.stopWatch();
        // Cleared even when nothing was running, so the next initHomeKeyWatcher always builds and
        // starts a fresh watcher.
        homeKeyWatcher = null;
    }

    public boolean isValidUrl(String src){
        return HttpUtils.isValidUrl(src);
    }


    /**
     * net connected status
     * @Title: isNetConnected
     * @return
     */

    public boolean isNetConnected(){
        return HttpUtils.isNetConnected(this.mContext);
    }

    public boolean isNetworkConnected(){
        return NetworkUtils.isNetworkConnected(mContext);
    }

    public int getConnectType(){
        return NetworkUtils.getConnectType(mContext);
    }

    public String getMacAddress(String interfaceName){
        return NetworkUtils.getMacAddress(interfaceName);
    }

    public String getEthMacAddress(){
        return NetworkUtils.getEthMacAddress();
    }

    public String getWifiMacAddress(){
        return NetworkUtils.getWifiMacAddress(mContext);
    }

    public String getIPAddress(String interfaceName){
        return NetworkUtils.getIPAddress(interfaceName);
    }


    public boolean isInsideLite(){
        return OemUtils.isInsideLite();
    }

    public boolean isFullMode(){
        return OemUtils.isFullMode();
    }

    public String getTargetOEM(){
        return ConfigProxy.getInstance().getLocalConfig().getTargetOEM();
    }

    public String getFileMD5(String path){
        return HashUtil.getFileMD5(path);
    }

    public String getBase64(String path){
        return HashUtil.getBase64(path);
    }

    public String encryptMD5(String str){
        String sResult = null;
        try{
            // Null or empty input returns null without hashing; any exception from encoding or
            // hashing is swallowed and also yields null, so callers cannot tell these cases apart.
            if(str != null && str.length() != 0){
                sResult = HashUtil.encryptMD5(str.getBytes("utf-8"));
            }
        }catch(Exception e){}
        return sResult;
    }

    public String crypt(String key, String content, String str){
        // Key and content arrive as hex strings, are decoded to bytes for SecretKeyUtil, and the
        // result is re-encoded as uppercase hex; an empty key or content decodes to null before
        // the call.
        final byte[] key01 = this.decodeFromHex(key);
        final byte[] content01 = this.decodeFromHex(content);
        final byte[] output01 = SecretKeyUtil.crypt(key01, content01, str);
        return this.convertToHex(output01);

    }

    public String decrypt(String key, String content, String str){
        final byte[] key01 = this.decodeFromHex(key);
        final byte[] content01 = this.decodeFromHex(content);
        // The result is hex, not text, so a caller wanting a string must decode it; a null result
        // from SecretKeyUtil becomes an empty string through convertToHex.
        final byte[] output01 = SecretKeyUtil.decrypt(key01, content01, str);
        return this.convertToHex(output01);
    }

    public String sha1(String str){
        String result = null;
        try {
            // Any exception is swallowed and the method returns null.
            result = SecretKeyUtil.SHA1(str);
        } catch (Exception e) {}
        return result;
    }

    /**
     * Writes each byte as two uppercase hex digits, high nibble first; for example the byte 0x3A
     * gives "3A" and the byte -1 gives "FF"; a null array gives an empty string rather than null.
     */
    public String convertToHex(byte data[]){
        final StringBuffer buf = new StringBuffer();
        if(data != null){
            for(int i = 0; i < data.length;i++){
                // The byte is sign-extended to an int before the shift, so the mask is needed: for
                // -1, the unsigned shift alone leaves 0x0FFFFFFF, and the mask cuts it to 15.
                int halfbyte =(data[i] >>> 4)& 0x0F;
                int two_halfs = 0;
                do{
                    if((0 <= halfbyte)&&(halfbyte <= 9))
                        buf.append((char)('0'+ halfbyte));
                    else
                        buf.append((char)('A'+(halfbyte - 10)));
                    // After the high digit is written, the low nibble is loaded so the loop's
                    // second pass writes it.
                    halfbyte = data[i]& 0x0F;
                } while(two_halfs++ < 1);
            }
        }
        return buf.toString();
    }

    /**
     * Encodes the UTF-8 bytes, so "A" becomes "41"; null or empty input returns null, unlike
     * convertToHex, which returns an empty string for a null array.
     */
    public String stringToHex(String str){
        String sResult = null;
        try{
            if(str != null && str.length() != 0){
                sResult = convertToHex(str.getBytes("utf-8"));
            }
        }catch(Exception e){}
        return sResult;
    }


    public byte[] decodeFromHex(String content){
        byte[] ret;
        // A null argument throws NullPointerException here, while an empty string returns null.
        if(content.length() < 1){
            ret = null;
        }else{
            // Each pair of characters makes one byte; an odd trailing character is dropped, so
            // "ABC" gives the single byte 0xAB.
            ret =  new byte[content.length()/2];
            for(int i =0;i < content.length()/2; i++){
                // Radix 16 accepts upper and lower case, and a non-hex character throws
                // NumberFormatException out of the method.
                int high = Integer.parseInt(content.substring(i*2, i*2+1), 16);
                int low = Integer.parseInt(content.substring(i*2+1, i*2+2), 16);
                // For "FF", high 15 and low 15 give 255, which the cast stores as -1; "7f" gives
                // 127.
                ret[i] =(byte)(high * 16+ low);
            }
        }
        return ret;
    }

    // For device.
    public String getSDCardDirectory(){
        return StorageUtils.getSDCardDirectory();
    }
    public String getExternalSDCardDirectory(){
        return StorageUtils.getExternalSDCardDirectory();
    }
    public List<String> getUsbDirectory(){
        return StorageUtils.getUsbDirectory();
    }
    public String getUsbDir(){
        return StorageUtils.getUsbDir();
    }

    // For string.
    public long stringToLong(String src){
        return StringUtils.stringToLong(src);
    }
    public long stringToLong(String src, long defValue) {
        return StringUtils.stringToLong(src, defValue);
    }

    public int stringToInt(String src){
        return StringUtils.stringToInt(src);
    }
    public int stringToInt(String src, int defValue) {
        return StringUtils.stringToInt(src, defValue);
    }

    public boolean stringToBoolean(String src){
        return StringUtils.stringToBoolean(src);
    }
    public boolean stringToBoolean(String src, boolean defValue){
        return StringUtils.stringToBoolean(src, defValue);
    }

    public String intToString(Integer num){
        return StringUtils.intToString(num);
    }

    public String byteArrayToHexString(byte[] b, int offset, int size){
        return StringUtils.byteArrayToHexString(b, offset, size);
    }

    public boolean isNull(String str){
        return StringUtils.isNull(str);
    }

    public boolean isNotNull(String str){
        return StringUtils.isNotNull(str);
    }

    public String safeString(String src){
        return StringUtils.safeString(src);
    }

    /**
     * 初始化
     * @param listener
     */
    public void initHomeKeyWatcher(SysKeyWatcher.OnSysKeyListener listener) {
        // Overload of the home-key method name that starts the shared system-key watcher instead;
        // it keeps the same once-only rule, so destroySysKeyWatcher must run before a new listener
        // can take effect.
        if (sysKeyWatcher == null) {
            sysKeyWatcher = new SysKeyWatcher(mContext);
            sysKeyWatcher.setOnSysKeyListener(listener);
            sysKeyWatcher.startWatch();
        }
    }

    /**
     * 停止按键监听
     */
    public void destroySysKeyWatcher() {
        if (sysKeyWatcher!=null) sysKeyWatcher.stopWatch();
        // Cleared even when nothing was running, so the next init call with an OnSysKeyListener
        // always builds a fresh watcher.
        sysKeyWatcher = null;
    }

    public String get(String key) {
        return SysProp.get(key);
    }

    public String get(String key, String def) {
        return SysProp.get(key, def);
    }

    public int getInt(String key, int def) {
        return SysProp.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return SysProp.getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return SysProp.getBoolean(key, def);
    }

    public void set(String key, String value) {
        SysProp.set(key, value);
    }

    public boolean isAssetsFileExist(String filename){
        return uiutils.isAssetsFileExist(mContext, filename);
    }

    public int CopyAssetsToFiles(String destPath, String fileName, boolean cover){
        return uiutils.CopyAssetsToFiles(mContext, destPath, fileName, cover);
    }

    public String getPreferenceKeyValue(String key, String defValue){
        return uiutils.getPreferenceKeyValue(mContext, key, defValue);
    }

    public void setPreferenceKeyValue(String key, String value){
        uiutils.setPreferenceKeyValue(mContext, key, value);
    }

    public long getPreferenceKeyLongValue(String key, long defValue){
        return uiutils.getPreferenceKeyLongValue(mContext, key, defValue);
    }

    public void setPreferenceKeyLongValue(String key, long value){
        uiutils.setPreferenceKeyLongValue(mContext, key, value);

    }

    public boolean getPreferenceKeyBooleanValue(String key, boolean defValue){
        return uiutils.getPreferenceKeyBooleanValue(mContext, key, defValue);
    }

    public void setPreferenceKeyBooleanValue(String key, boolean value){
        uiutils.setPreferenceKeyBooleanValue(mContext, key, value);
    }

    public int uriForward(String key){
        return uiutils.uriForward(mContext, key);
    }

    public String yearEndSecond(){
        return utils.yearEndSecond();
    }
    public String generalTaskID(String baseString){
        return utils.generalTaskID(mContext, baseString);
    }
    /**
     * 是否api ics系统
     */
    public boolean isHigherThanIcecream(){
        return utils.isHigherThanIcecream();
    }

    /**
     * checkout internet is good or not
     *
     * @param certainTimeout
     * @param urls
     * @return
     */
    public boolean checkNetworkStatus(int certainTimeout, String[] urls) {
        // uptimeMillis is used because it is monotonic, so a wall-clock change cannot stretch or
        // cut the budget.
        long start = SystemClock.uptimeMillis();
        boolean yes = false;
        // urls must be non-null; its length sets how far the rotation index wraps.
        int urlCnt = urls.length;
        int index = 0;
        // With certainTimeout 0 the budget is 15000 ms; with 6000 it is 6000 ms and each connect
        // may take up to 2000 ms.
        long timeout = certainTimeout > 0 ? certainTimeout : TIMEOUT;
        long checkTime = start;
        String injectedUrl = null;
        // The budget is checked only before each attempt, so an attempt started near the end can
        // run past it by up to one connect timeout plus a one-second pause.
        while (checkTime - start < timeout) {
            HttpURLConnection httpUrl = null;
            try {
                // Wrapping the index retries the URLs in turn, so with two URLs the attempts go 0,
                // 1, 0, 1 until one succeeds or time runs out.
                index = index % urlCnt;
                injectedUrl = urls[index];
                // empty entries are skipped but still count towards the timeout
                if (injectedUrl != null && injectedUrl.length() > 0) {
                    URL url = new URL(injectedUrl);
                    httpUrl = (HttpURLConnection) url.openConnection();
                    httpUrl.setConnectTimeout((int) (timeout / 3));
                    // Success counts as soon as connect returns; no request is sent and no
                    // response code is read.
                    httpUrl.connect();
                    yes = true;
                    // Breaking still runs the finally block, so the connection is closed on
                    // success as well.
                    break;
                }
            } catch(UnknownHostException he) {
                LogUtils.debug(TAG, "network is not connected, because of " + he.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (httpUrl != null) {
                    httpUrl.disconnect();
                }
            }
            index ++;
            // The one-second pause follows only a real attempt, which limits retries to roughly
            // once per second, while empty entries move straight to the next URL.
            if (injectedUrl != null && injectedUrl.length() > 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // Refreshed after the pause so the loop condition counts the time spent sleeping.
            checkTime = SystemClock.uptimeMillis();
        }

        long end = SystemClock.uptimeMillis();
        LogUtils.debug(TAG, "-------------------checkNetworkStatus--" + yes);
        return yes;
    }
}

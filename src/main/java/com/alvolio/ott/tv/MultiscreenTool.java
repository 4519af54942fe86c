/*
 * Builds the JSON body for an updateUserId request from a device identifier, the user id, a signed
 * timestamp and the app credentials. The device identifier is an MD5 of the DeviceUuidFactory UUID
 * joined with a fixed package name. The timestamp field is the current millisecond time followed
 * by an uppercase MD5 over the app key, package name, signing-certificate MD5, device identifier
 * and that same time, with a time-dependent number of leading characters cut off first. The
 * helpers turn a null context or a failure into an empty string instead of throwing, except
 * getTimeMD5, which needs a non-null context.
 */
package com.alvolio.ott.tv;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONObject;

/**
 * updateUserId所需信息的获取与拼装工具类
 */

public class MultiscreenTool {
    //样例用appid
    public static final String appId = "YOUR_APP_ID";
    //样例用appKey
    public static final String appKey = "YOUR_APP_KEY";
    //样例用包名
    public static final String alvoLioPakageName = "com.alvolio.ott.tv";

    //样例用url
    public static final String urlPre = "http://api.example";
    //样例用updateUserId的url
    public static final String updateUserIdUrl = urlPre + "/updateUserId";


    /**
     * 拼装updateUserId的postBody
     */
    public static String getUpdateUserIdPostBody(Context mContext, String userid){
        // A null context, or any exception during assembly, yields an empty body, so callers must
        // treat "" as failure.
        if(mContext == null){
            return "";
        }
        String result = "";
        try {
            JSONObject request = new JSONObject();
            // msid is computed once and used both as the mscid field and as input to the timestamp
            // hash, so the two always match within one body.
            String msid = generateUserIdentity(mContext);
            LogUtil.getInstance().debug("msid==" + msid);
            request.put("mscid", msid);
            request.put("userid", userid);
            String timestamp = getTimeMD5(mContext, msid, appKey);
            request.put("timestamp", timestamp);
            request.put("appid", appId);
            request.put("key", appKey);
            result = request.toString();
        } catch (Exception e) {
        }
        return result;
    }



    /**
     * 获取msid，设备唯一标识
     *
     * @return msid(32位)
     */
    public static String generateUserIdentity(Context ctx){
        if(ctx == null){
            return "";
        }
        String packageName = alvoLioPakageName;
        // The new instance is not kept; the value actually used is the static
        // DeviceUuidFactory.uuid read on the next line.
        new DeviceUuidFactory(ctx);
        UUID uuid = DeviceUuidFactory.uuid;
        // md5加密
        return md5((uuid + packageName).toString());

    }

    /**
     * Hex-encodes the MD5 of the string's bytes in the platform default charset, two lowercase
     * digits per byte, giving 32 characters; it returns "" if MD5 is unavailable.
     */
    private static String md5(String str) {
        String value = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xff maps negative bytes to 0 to 255, so byte -1 becomes "ff" and
                // byte 10 becomes "a", which the switch pads to "0a".
                String shaHex = Integer.toHexString(messageDigest[i] & 0xff);
                switch (shaHex.length()) {
                    case 0:
                        hexString.append("00");
                        break;
                    case 1:
                        hexString.append("0").append(shaHex);
                        break;
                    default:
                        hexString.append(shaHex);
                        break;
                }
            }
            value = hexString.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 拼装时间信息
     */
    public static String getTimeMD5(Context mContext, String m_msid, String appKey) {
        // The signature hash is always taken from the fixed package alvoLioPakageName, while
        // packageName below is the running app's own, so the two can describe different packages.
        String appSignKey = getSelfAppSign(mContext);
        LogUtil.getInstance().debug("appSignKey==" + appSignKey);
        String packageName = mContext.getPackageName();
        LogUtil.getInstance().debug("packageName==" + packageName);
        String times = String.valueOf(System.currentTimeMillis());
        LogUtil.getInstance().debug("the times is==" + times);
        //取出时间戳的后3位
        String m3 = times.substring(times.length() - 3, times.length());
        // a1 becomes the digit sum of the last three millisecond digits, from 0 to 27, and a2 is
        // its last digit, from 0 to 9.
        int a1 = 0;
        for (int i = 0; i < m3.length(); i++) {
            String s = String.valueOf(m3.charAt(i));
            a1 += Integer.valueOf(s);
        }
        int a2 = a1 % 10;
        String sAll = appKey + packageName + appSignKey + m_msid + times;
        // Drops the first a2 characters, at most nine. For example, a time ending in 487 gives a1
        // = 19 and a2 = 9, so hashing starts at the tenth character of sAll.
        String a3 = sAll.substring(a2, sAll.length());
        String a4 = md5Upper(a3);
        // The result is the plain time digits followed by 32 uppercase hex characters.
        String result = times + a4;
        LogUtil.getInstance().debug("the result is==" + result);
        return result;
    }

    /**
     * md5，结果大写
     *
     * @param str 传入的字符串
     * @return MD5
     */
    public static String md5Upper(String str) {
        String value = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String shaHex = Integer.toHexString(messageDigest[i] & 0xff);
                switch (shaHex.length()) {
                    case 0:
                        hexString.append("00");
                        break;
                    case 1:
                        hexString.append("0").append(shaHex);
                        break;
                    default:
                        hexString.append(shaHex);
                        break;
                }
            }
            // Only the letter case differs from md5, so both give the same 32 digits for the same
            // input.
            value = hexString.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 拿到自己App的签名
     */

    public static String getSelfAppSign(Context context) {
        if(context == null){
            return "";
        }
        String appSignKey = "";
        try {
            // Looks up alvoLioPakageName rather than the context's own package and hashes only the
            // first certificate; if the package is not found, the method returns "".
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(alvoLioPakageName, PackageManager.GET_SIGNATURES);
            Signature sign = packageInfo.signatures[0];
            appSignKey = encryptionMD5(sign.toByteArray());
            LogUtil.getInstance().debug("== appSignKey=" + appSignKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appSignKey;
    }

    /**
     * 签名的MD5，结果大写
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            // Single-digit bytes get a leading zero, giving 32 uppercase hex characters; if MD5 is
            // unavailable, the buffer stays empty and "" is returned.
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5StrBuff.toString().toUpperCase();
    }
}

/*
 * Helpers for a log file on external storage and for the string work used when generating device
 * identifiers. The static paths are built once at class load from the external storage directory,
 * and file points at fslog.txt inside the funP2P folder there. writeFile appends to that file only
 * while storage is mounted; getMD5Str and substringAndAddPrefix are chained by FunDevice.Network
 * to turn a timestamp into a colon-separated identifier.
 */
package com.milavia.crash;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {
    public final static String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public final static String SAVE_FILE_PATH_DIRECTORY = (SDCARD_PATH + "/" + "funP2P");
    public final static String FINAL_SAVE_MEDIA_PATH = SAVE_FILE_PATH_DIRECTORY;  // 文件夹路径
    public final static String SAVE_STATE_TO_FILE_PATH = (SDCARD_PATH + "/" + "SYSTEM_OBRILOR.ini"); // 文件路径
    private static final String LOG_PATH = SAVE_FILE_PATH_DIRECTORY + "/fslog.txt"; // 文件路径
    /**
     * Shared by every writeFile call; writeFile is synchronized on the class so appends from
     * different threads do not interleave.
     */
    public static File file = new File(LOG_PATH);

    public static boolean isSDcardExist() {
        boolean exists = false;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                exists = true;
            } else {
                exists = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            exists = false;
        }

        return exists;
    }

    public static synchronized void writeFile(String content) {
        // Empty content and unmounted storage are ignored silently, as are any exceptions below.
        if (TextUtils.isEmpty(content) || !isSDcardExist()) {
            return;
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            long len = raf.length();
            // Seeking to the current length makes each write an append.
            raf.seek(len);
            // writeBytes writes only the low eight bits of each char, one byte per character.
            raf.writeBytes(content);
            raf.close();
        } catch (Exception e) {
        }
    }

    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        String md5 = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("FileUtil", e.toString());
            // Returns null when MD5 or UTF-8 is unavailable.
            return md5;
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("FileUtil", e.toString());
            return md5;
        }

        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // Pads each byte to two hex digits so the 16 digest bytes always give 32 characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }

        // Keeps the middle 16 hex digits, indices 8 to 23, uppercased.
        md5 = md5StrBuff.substring(8, 24).toString().toUpperCase();
        return md5;
    }

    /**
     * @param str     字符串
     * @param toCount 要截取的长度(按UTF-8字节数计算)
     * @param more    截取后的字符串添加的前缀
     * @return 截取字符串 从开始截取到toCount位置
     */
    public static String substringAndAddPrefix(String str, int toCount, String more) {
        int reInt = 0;
        String reStr = "";
        if (str == null)
            return reStr;
        try {
            char[] tempChar = str.toCharArray();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(more).append(":");
            // Stops once the running UTF-8 byte count reaches toCount; a multi-byte character can
            // push the count past toCount.
            for (int kk = 0; (kk < tempChar.length && toCount > reInt); kk++) {
                String charText = String.valueOf(tempChar[kk]);
                byte[] b = charText.getBytes("UTF-8");
                reInt += b.length;
                stringBuilder.append(tempChar[kk]);
                // A colon follows every even byte count except the final one: with prefix "AF" and
                // toCount 10, "0A1B2C3D4E..." becomes "AF:0A:1B:2C:3D:4E".
                if (reInt % 2 == 0 && reInt != toCount) {
                    stringBuilder.append(":");
                }
            }
            reStr = stringBuilder.toString();
            if (!TextUtils.isEmpty(reStr))
                reStr = reStr.trim().toUpperCase(Locale.US);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return reStr;
    }

    public static String currentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.getDefault());
        // Formats to 14 digits, year through second, in the default locale and time zone.
        return sdf.format(Calendar.getInstance(Locale.getDefault()).getTime());
    }
}

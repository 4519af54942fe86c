/*
 * Performs one resumable HTTP download of a file. breakpointDownLoad skips the work when the
 * destination already exists and reads the length of the temporary sibling file as the resume
 * offset. It opens the stream through getHttpInputStream, restarts from zero when the server
 * answers with the full body, and checks free space with checkSpace. It then hands the stream to
 * FileUtils.randomWriteBigFile and returns an integer code that DownloadManager.downloadFile
 * interprets, while the finally block always closes the stream.
 */
package com.lanvezo.inside.upgrade.manager;

import android.content.Context;

import com.lanvezo.inside.upgrade.env.Constants;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class FileDownload {
    private static FileDownload mInstance = null;

    private FileDownload() {

    }

    public static FileDownload getInstance() {
        if (mInstance == null) {
            mInstance = new FileDownload();
        }
        return mInstance;
    }

    /**
     * Returns false only when the free bytes on the parent's volume are below
     * Constants.UPGRADE_LEFT_SIZE plus size. Any exception leaves it true, and the initial
     * freeSize is then only what gets logged. A size of -1, as for an unknown content length,
     * lowers the requirement by one byte.
     */
    public boolean checkSpace(Context context,File file, int size) {
        boolean ret = true;
        long freeSize = 314572800L;

        LogUtils.debug("FileDownload", "enter checkSpace("+size+") : UPGRADE_LEFT_SIZE = "+Constants.UPGRADE_LEFT_SIZE);

        try {
            String path = file.getParent();
            // Free space comes back in KB and is converted to bytes for the comparison.
            freeSize = FileUtils.getFreeSpaceInKB(path) * 1024L;
            if (freeSize < Constants.UPGRADE_LEFT_SIZE + size) {
                ret = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

       LogUtils.debug("FileDownload", "leave checkSpace : return "+ret+", freeSize="+freeSize);


        return ret;
    }



    /**
     * Holds the stream plus the response length, and whether the body is the whole file (status
     * 200) rather than a partial one.
     */
    class InputStreamEx {
        InputStream inputStream = null;
        int length = 0;
        boolean fullBody = false;
    }

    /**
     * Returns an InputStreamEx whose inputStream is null on any failure, which is what
     * breakpointDownLoad checks.
     */
    public InputStreamEx getHttpInputStream(String src, long offset) {
        InputStreamEx ret = new InputStreamEx();

        HttpURLConnection http;

        LogUtils.debug("FileDownload", "enter getHttpInputStream("+src+", "+offset+")");

        try {
            http = HttpUtils.httpBP(src, offset);
            ret.length = http.getContentLength();
            // HttpURLConnection.getInputStream throws for error statuses, which lands in the catch
            // and leaves the stream null.
            ret.inputStream = http.getInputStream();
            ret.fullBody = http.getResponseCode() == 200;

            // Any other success status is also rejected: only 200 and 206 keep the stream.
            if (http.getResponseCode() != 206 && http.getResponseCode() != 200) {
                LogUtils.debug("FileDownload", "request fail .url=" + src + " . response code:" + http.getResponseCode());
                FileUtils.close(ret.inputStream);
                ret.inputStream = null;
            }

        } catch (Throwable e) {
            e.printStackTrace();
            FileUtils.close(ret.inputStream);
            ret.inputStream = null;
        }

        LogUtils.debug("FileDownload", "leave getHttpInputStream, return "+ret);

        return ret;
    }

    // 使用URLConnection实现断点续传
    public int breakpointDownLoad(Context context, String desc, String src) {
        // Codes: 1 destination already present, -16 directory creation failed, -3 no stream, -32
        // not enough space, -255 exception; otherwise whatever randomWriteBigFile returns.
        int ret = -255;
        long offset = 0;
        InputStreamEx inputStream = null;

        LogUtils.debug("FileDownload", "enter breakpointDownLoad(" + desc + ", "+ src + ")");

        try {

            do {
                // 目标文件已存在
                if (FileUtils.fileExisted(desc, true)) {
                    ret = 1;
                    break;
                }

                //建立目录，失败则返回
                if (!FileUtils.createDirIfNotExist(desc)) {
                    ret = -16;
                    break;
                }

                // 使用临时文件的长度来断点续传
                File tempSaveFile = new File(FileUtils.getTempName(desc));

                // 临时文件存在的话，读取长度
                if (tempSaveFile.isFile()) {
                    // The resume point is the byte count already on disk, e.g. a 4096-byte
                    // temporary file requests from offset 4096.
                    offset = tempSaveFile.length();
                }

                // 发送http请求，使用URLConnection
                inputStream = getHttpInputStream(src, offset);
                if (inputStream.inputStream == null) {
                    ret = -3;
                    break;
                }

                // 服务器未支持断点续传，返回完整内容时从头写入
                if (offset > 0 && inputStream.fullBody) {
                    tempSaveFile.delete();
                    offset = 0;
                }

                //判断空间是否足够
                if (!checkSpace(context,tempSaveFile, inputStream.length)) {
                    ret = -32;
                    break;
                }

                ret = FileUtils.randomWriteBigFile(inputStream.inputStream, desc, offset);
            } while(false);


        } catch (Throwable e) {
            e.printStackTrace();
            ret = -255;
        }
        finally {
            if (inputStream != null) {
                FileUtils.close(inputStream.inputStream);
                inputStream.inputStream = null;
            }
        }

        LogUtils.debug("FileDownload", "leave breakpointDownLoad, return "+ret);

        return ret;
    }
}

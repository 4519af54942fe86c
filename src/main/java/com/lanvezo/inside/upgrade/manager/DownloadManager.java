/*
 * Downloads an upgrade package to a local path and turns it into a usable file. downloadPatch
 * picks the destination, falling back to getLocalUpgradeFile, and makes sure the temporary sibling
 * file exists. It then calls downloadFile, which retries FileDownload.breakpointDownLoad and maps
 * its integer codes to error codes. After a successful transfer, the temporary file's MD5 is
 * checked against the hash in the Upgrade, the temporary file is renamed to the destination,
 * permissions are widened and timing figures are packed into a DownloadResult. mIsDownLoading is
 * the only shared state, and it is true only while downloadPatch runs.
 */
package com.lanvezo.inside.upgrade.manager;

import android.content.Context;

import com.lanvezo.inside.upgrade.env.Constants;
import com.lanvezo.inside.upgrade.qos.ErrCodeDef;
import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;

public class DownloadManager {
    private static DownloadManager mInstance = null;
    /**
     * Raised at the start of a download and lowered after the single-pass block, including when an
     * exception was caught inside it.
     */
    private boolean mIsDownLoading = false;

    private DownloadManager() {

    }

    /**
     * Lazily creates the single instance on the first call; later calls return the same object.
     */
    public static DownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadManager();
        }
        return mInstance;
    }

    /**
     * 下载文件
     *
     * @param filePath, 指定的下载文件位置地址
     * @param upgrade, 包含下载文件地址和文件md5的信息
     * @param timeout, 下载超时，小于0时使用默认值
     */
    public BesTVResult downloadPatch(Context context,String filePath, Upgrade upgrade, int timeout) {
        BesTVResult ret = new BesTVResult();
        String descFile = "";  //下载目标文件
        String url =""; //请求URL地址
        DownloadResult downloadResult = null;
        String tempDescFile = "";
        long beginTime = 0; //下载起始时间
        long endTime = 0; //下载终止时间
        int avgSpeed = 0; //平均下载速率
        boolean success = false;
        BesTVResult downloadOsRet;
        File tempFile;

        // The result starts as the generic download error, so an early return or a caught
        // exception reports that code unless a later step has replaced it.
        ret.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_DOWNLOAD);
        ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));

        //Step1 参数判断
        if(null == upgrade) {
            LogUtils.error("DownloadManager", "downloadPatch upgrade == null ");
            return ret;
        }

        //Step2 更新文件保存路径
        if (StringUtils.isNull(filePath)) {
            LogUtils.error("DownloadManager", "downloadPatch filePath is invalid!! ");
            // A null or empty path falls back to the upgrade directory plus the file name taken
            // from the upgrade URL.
            filePath=DownloadManager.getInstance().getLocalUpgradeFile(upgrade);
        }

        descFile = filePath;
        LogUtils.debug("DownloadManager", "downloadPatch descFile = " + descFile);
        mIsDownLoading = true;

        //Step3 下载补丁文件
        url = upgrade.getFileURL();
        // The do/while(false) runs once; each break leaves the block with ret holding the failure
        // of the step that broke.
        do {
            try {

                tempDescFile = FileUtils.getTempName(descFile);

                //临时文件不存在时先创建
                tempFile = new File(tempDescFile);
                // When absent, the temporary file is created empty along with its directories, so
                // the later isFile and MD5 checks have a file to inspect. An existing one is kept,
                // since its length is the resume offset FileDownload uses.
                if (!tempFile.isFile()) {
                    FileUtils.createDirIfNotExist(tempDescFile);
                    tempFile.createNewFile();
                }

                beginTime = AuthenProxy.getInstance().getServerTime();

                downloadOsRet = downloadFile(context,descFile, url, timeout);
                // A nonzero retCode from downloadFile is returned as it is, carrying the error
                // code chosen there.
                if (downloadOsRet.getRetCode() != 0) {
                    ret = downloadOsRet;
                    break;
                }

                if (tempFile.isFile()) {
                    //判断文件的完整性。
                    String md5 = HashUtil.getFileMD5(tempDescFile);
                    // The hash is compared case-insensitively, so an upper-case hex hash from the
                    // server still matches a lower-case computed one.
                    if (!md5.equalsIgnoreCase(upgrade.getFileHash())) {
                        LogUtils.error("DownloadManager", "upgrade os md5 does not match! " +
                                "Calculate=" + md5 + "  get md5=" + upgrade.getFileHash());
                        ret.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_NOT_VALID);
                        ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));
                        break;
                    }
                }
                else {
                    ret.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_FILE_WRITE_TO_LOCAL);
                    ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));
                    LogUtils.error("DownloadManager", "The download is complete, but the file does not exist. ");
                    break;
                }

                File finishedTempFile=new File(tempDescFile);
                File destFile=new File(descFile);
                // renameTo returns false rather than throwing, so the outcome is checked; the file
                // only appears under its final name after the hash has matched.
                success = finishedTempFile.renameTo(destFile);
                if (!success) {
                    LogUtils.error("DownloadManager", "file change to normal file fail. tempFile=" + tempDescFile + "   file=" + descFile);
                    ret.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_FILE_WRITE_TO_LOCAL);
                    ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));
                    break;
                }

                File patchFile = new File(descFile);
                // Readable and executable by everyone, writable only by the owner.
                patchFile.setReadable(true, false);
                patchFile.setExecutable(true, false);
                patchFile.setWritable(true, true);

                //Step4 文件下载完成,设置结束时间
                endTime = AuthenProxy.getInstance().getServerTime() + 1;
                //下载速度，单位是KB/s
                avgSpeed = (int) ((new File(descFile).length() * 1000 / 1024) / (endTime - beginTime));
                downloadResult = new DownloadResult();
                downloadResult.descFile = descFile;
                downloadResult.beginTime = beginTime;
                downloadResult.endTime = endTime;
                downloadResult.avgSpeed = avgSpeed;
                ret.setSuccessReturn();
                ret.setResultObj(downloadResult);

            } catch (Throwable e) {
                e.printStackTrace();
            }


        } while(false);

        mIsDownLoading = false;

        return ret;
    }

    /**
     * Runs breakpointDownLoad up to three times, sleeping five seconds between attempts while the
     * time budget lasts. Example with a negative doTime: the budget becomes 30000, and three
     * failures take tryTime 3→2→1→0, sleeping twice (budget 20000) and stopping on the third. With
     * doTime 5000, one failure sleeps once, drops the budget to 0 and ends the loop after a single
     * attempt.
     */
    private BesTVResult downloadFile(Context context,String desc, String src, int doTime) {
        int tryTime = 3;
        int sleepTime = 5 * 1000;

        LogUtils.debug("DownloadManager", "enter downloadFile( desc = "+desc+", src = "+src+" )");

        BesTVResult ret = new BesTVResult();
        ret.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_DOWNLOAD);
        ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));

        if (doTime < 0 ) {
            doTime = 30000;
        }

        do {
            LogUtils.debug("DownloadManager", "downloadFile, call breakpointDownLoad= ");
            int dlRet = FileDownload.getInstance().breakpointDownLoad(context,desc, src);
            LogUtils.debug("DownloadManager", "downloadFile, dlRet= "+dlRet);

            // Only 0 and 1 set a zero retCode; every other code records an error and, except -32,
            // spends one retry.
            switch (dlRet) {
                case -16:
                case -6:
                case -4:
                case -2:
                    ret.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_FILE_WRITE_TO_LOCAL);
                    ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));
                    tryTime--;
                    break;
                case -5:
                case -3:
                case -1:
                    ret.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_DOWNLOAD_FAILED);
                    ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));
                    tryTime--;
                    LogUtils.debug("DownloadManager", "downloadFile, FILE_ERROR_READ_IO_EXCEPTION,break ");
                    break;
                case -32: {
                    ret.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_STORAGESPACE);
                    ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));
                    // Setting this to zero forces the break below, so no sleep follows.
                    tryTime = 0;
                    break; //磁盘空间不足，重试也不会成功，固不需要重试
                }
                case 0:
                case 1:
                    ret.setRetCode(0);
                    tryTime = 0;
                    break;
                default:
                    tryTime--;
                    ret.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_DOWNLOAD_ERROR);
                    ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));
                    break;
            }

            LogUtils.debug("DownloadManager", "downloadFile, tryTime= "+tryTime);

            // Checked before sleeping, so the last attempt returns at once.
            if (tryTime <= 0) {
                break;
            }

            try {
                LogUtils.debug("DownloadManager", "downloadFile, sleep,sleepTime= "+sleepTime);
                Thread.sleep(sleepTime);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Only sleep time counts against the budget; time spent inside the download itself is
            // not subtracted.
            doTime -= sleepTime;

            LogUtils.debug("DownloadManager", "downloadFile, doTime= "+doTime);
        } while (doTime > 0);

        LogUtils.debug("DownloadManager", "leave downloadFile, return " + ret);

        return ret;
    }

    /**
     * The file name is the last path segment of the upgrade URL, e.g. a URL ending in
     * /pkg/patch.bin gives <upgrade path>/patch.bin; any query string stays part of the name.
     */
    public String getLocalUpgradeFile(Upgrade upgrade) {
        return Constants.getInstance().getInsideUpgradePath() + "/" + new File(upgrade.getFileURL()).getName();
    }

    /**
     * Same naming as getLocalUpgradeFile, but under the app store APK directory.
     */
    public String getAppStoreApkFile(Upgrade upgrade) {
        return Constants.getInstance().getAppStoreApkPath() + "/" + new File(upgrade.getFileURL()).getName();
    }

}

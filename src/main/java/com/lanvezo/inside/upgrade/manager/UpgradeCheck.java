/*
 * Asks the upgrade server whether a new package applies to this device and reports how far any
 * local copy has got. queryBeansUpgradeVersion builds the request from OttContext device and user
 * data and sends it through UpgradeRequest.upgradeApks. It saves the raw response to upgrade.json
 * and runs checkUpgradeOsInfo on the returned Upgrade to get a status code. The status, local file
 * paths and the Upgrade are packed into an UpgradeResult attached to the returned BesTVResult.
 * mDefVersion, taken from the TV version when the singleton is built, is the fallback current
 * version when none has been stored.
 */
package com.lanvezo.inside.upgrade.manager;

import com.lanvezo.inside.upgrade.env.Constants;
import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.qos.ErrCodeDef;
import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.inside.upgrade.reqproxy.UpgradeReqParam;
import com.lanvezo.inside.upgrade.reqproxy.UpgradeRequest;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;

public class UpgradeCheck {
    /**
     * Static but set in the constructor, so it is null until getInstance has run once.
     */
    private static String mDefVersion = null;

    private static UpgradeCheck mInstance = null;

    private UpgradeCheck(){
        mDefVersion = OttContext.getInstance().getTVVersion();//默认版本号
    }

    /**
     * Lazily creates the single instance; the first call also captures mDefVersion.
     */
    public static UpgradeCheck getInstance() {
        if (mInstance == null) {
            mInstance = new UpgradeCheck();
        }
        return mInstance;
    }

    /**
     * 根据地址获取升级信息
     *
     * @param svr    服务器地址
     * @param timeout
     * @return
     */
    public BesTVResult queryBeansUpgradeVersion(String svr,int mode,int timeout) {
        LogUtils.debug("UpgradeCheck","queryBeansUpgradeVersion svr = "+svr+", timeout = "+timeout);
        BesTVResult ret = new BesTVResult();
        UpgradeResult upgradeResult = new UpgradeResult();
        int upgradeStatus;
        String url = "";
        String tvProfile = "";
        Upgrade upgrade = null;

        // Starts as a failed request; a success response without an Upgrade object leaves it that
        // way, even though upgrade.json may already have been saved.
        ret.setFailedReturn();
        ret.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_REQUEST);
        ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));

        try {
            BesTVResult result;

            //Step1 更新URL
            UpgradeReqParam param = new UpgradeReqParam();
            if(StringUtils.isNull(svr)){
                LogUtils.error("UpgradeCheck", "queryBeansUpgradeVersion svr == null");
                url = OttContext.getInstance().getUserProfile().getUpgradeSrvAddress();
            }else{
                url = svr;
            }
            // The service path is appended to whichever base was chosen.
            url += "/OttService/UpgradeInsideV2";

            //Step2 获取TV Profile 和 OS Profile，即版本信息
            OttContext ottContext = OttContext.getInstance();
            tvProfile = ottContext.getTVProfile();

            //Step3 填充请求服务器的参数

            param.url = url;
            param.tvID = ottContext.getTVID();
            param.tvProfile = tvProfile;
            param.ipAddress = "";
            param.mode = mode;

            param.osProfile = ottContext.getOSProfile();
            param.ChipType = ottContext.getChipType();
            param.ProductModel = ottContext.getProductModel();


            // Any mode other than 1 is normalized to 0, and the request then also carries the user
            // ID and token.
            if (1 != param.mode) {
                param.mode = 0;
                param.userID = ottContext.getUserProfile().getUserID();
                param.userToken = ottContext.getUserProfile().getUserToken();
            }

            //Step4 请求服务器
            result = UpgradeRequest.upgradeApks(param, 30*1000);

            //Step5 结果处理
            BesTVHttpResult httpResult = result.getHttpResult();
            // ret becomes the request's own result object, so its retCode and message are kept
            // while the code is replaced below.
            if (0 != result.getRetCode()) {
                ret = result;
                if (null != httpResult) {
                    if (-98 == httpResult.getResultCode()) {
                        ret.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_REQCONTENT);
                    } else {
                        // Example: a result code of -3 gives 120100 + 3 = 120103.
                        ret.setResultCode(120100 + Math.abs(result.getResultCode()));
                    }
                } else {
                    ret.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_REQUEST);
                }
            } else {
                if (null != httpResult) {
                    try {
                        // Cast and write failures are caught here, so a bad body does not stop the
                        // Upgrade handling below.
                        upgradeResult.upgradeJsonFile = saveUpgradeJson((String) httpResult.getObj());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                if (result.getResultObj() instanceof Upgrade) {
                    upgrade = (Upgrade) result.getResultObj();
                } else {
                    upgrade = null;
                }

                if (null == upgrade) {
                    LogUtils.error("UpgradeCheck", "queryBeansUpgradeVersion upgrade == null");
                } else {
                    upgradeStatus = UpgradeCheck.getInstance().checkUpgradeOsInfo(upgrade);
                    upgradeResult.upgradeStatus = upgradeStatus;
                    upgradeResult.upgradeMode = upgrade.getUpgradeMode();

                    upgradeResult.upgradePatchFile =
                            DownloadManager.getInstance().getLocalUpgradeFile(upgrade);
                    upgradeResult.upgradePatchTempFile =
                            FileUtils.getTempName(upgradeResult.upgradePatchFile);
                    upgradeResult.upgrade = upgrade;
                    ret.setResultObj(upgradeResult);

                    // Statuses 0 and 5 set retCode 0 directly, 9 sets code 120205, and every other
                    // status (1, 2, 8) goes through setSuccessReturn.
                    if (0 == upgradeStatus || 5 == upgradeStatus) {
                        ret.setRetCode(0);
                    } else if (9 == upgradeStatus) {
                        ret.setResultCode(120205);
                        ret.setResultMsg(ErrCodeDef.getErrMsg(ret.getResultCode()));
                    } else {
                        ret.setSuccessReturn();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ret.setResultCode(ErrCodeDef.ERRCODE_UPGRADE_REQUEST);
        }

        LogUtils.debug("UpgradeCheck","queryBeansUpgradeVersion , return = "+ret);
        return ret;
    }

    /**
     * 判断升级文件是否一致
     *
     * @param upgrade
     * @return
     */
    private int checkUpgradeOsInfo(Upgrade upgrade) {
        // Status codes: 0 when the mode is 0 or the versions match, 1 when versions differ, 2 when
        // a temporary file exists, 5 when the final file exists, 8 for an empty URL, and 9 when
        // isValidUrl rejects the URL. Example: stored 1.2, server 1.3, no final file but a
        // temporary one gives 2.
        int result = 0;
        String descOSFile;
        String tempFile;
        String version, versionNew;
        String url;

        // Mode 0 skips the version check entirely, so the result stays 0 and no file checks
        // happen.
        if (upgrade.getUpgradeMode() != 0) {
            //当前版本
            version = SharedUpgradeData.getValueOfSharedPreferences(
                    OttContext.getInstance().getContext(), "upgrade_version", mDefVersion);
            versionNew = upgrade.getInsideVersion();
            LogUtils.debug("UpgradeCheck", "checkUpgradeOsInfo version = " + version + ", versionNew = " + versionNew);
            // Any difference, including a lower server version, leads to 1; the stored
            // upgrade_version overrides mDefVersion, which is only its default.
            if (versionCompare(version, versionNew)) {
                result = 0;
            } else {
                result = 1;
            }
        }
        LogUtils.debug("UpgradeCheck","checkUpgradeOsInfo result = "+result);
        if (result == 1) {
            url = upgrade.getFileURL();
            if (StringUtils.isNull(url)) {
                result = 8;
            } else {
                if ( HttpUtils.isValidUrl(url) ) {
                    descOSFile = DownloadManager.getInstance().getLocalUpgradeFile(upgrade);
                    tempFile = FileUtils.getTempName(descOSFile);

                    LogUtils.debug("UpgradeCheck","checkUpgradeOsInfo descOSFile = "+descOSFile);

                    File osFile = new File(descOSFile);
                    // A finished file takes precedence over a temporary one; with neither present,
                    // the result stays 1.
                    if (osFile.isFile()) {
                        result = 5;
                    } else {
                        File tempOsFile = new File(tempFile);
                        if (tempOsFile.isFile()) {
                            result = 2;
                        }
                    }
                }
                else {
                    result = 9;
                }
            }

            LogUtils.debug("UpgradeCheck","checkUpgradeOsInfo result1 = "+result);
        }

        return result;
    }

    /**
     * 比较新旧版本
     *
     * @param oldVersion
     * @param newVersion
     * @return
     */
    private boolean versionCompare(String oldVersion, String newVersion) {
        String currVersion;
        boolean result = false;

        // This is plain case-insensitive equality, not an ordering; a null newVersion throws, is
        // caught and yields false.
        try {
            currVersion = newVersion;
            if (currVersion.equalsIgnoreCase(oldVersion)) {
                result = true;
            }
        } catch (Exception e) {
            LogUtils.debug("UpgradeCheck","Compare os upgrade version fail.");
        }

        return result;
    }

    /**
     * 保存升级操作响应的json文件
     *
     * @param src
     * @return
     */
    private String saveUpgradeJson(String src) {
        // The path is fixed, so every response targets the same upgrade.json; the path is returned
        // even if writing failed.
        String saveFile = "";
        try {
            saveFile = Constants.getInstance().getInsideUpgradePath() + "/upgrade.json";
            LogUtils.debug("UpgradeCheck", "saveUpgradeJson " + saveFile);
            FileUtils.writeFile(src, saveFile, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }


        return saveFile;
    }

}

/*
 * Asks an upgrade server for the loading-background image and installs a newer copy locally.
 * startQueryLoadingBg throttles runs to one per two-hour window and runs upgradeRes on an RxJava
 * io thread. upgradeRes posts user and terminal identifiers, converts the reply into an UpgradeRes
 * and passes it to upgradeLoadingImgFile. That method gates on URL, reported size and version,
 * downloads through Glide, and hands the file to verifyFile, which checks it and copies it to the
 * path from getLoadingBgUrl. The stored "LoadingImgVersion" preference is updated only after that
 * copy succeeds.
 */
package com.lanvezo.ott.kit.loadingbg;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.ui.utils.SharedPrefsUtil;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * 版本动态资源任务处理
 */
public class UpgradeResTask {

    private static final String TAG = "UpgradeResTask";
    private static final String CLASS = "UpgradeResTask.";
    public final static int RC_FAIL = -1;
    public final static int RC_SUCCESS = 0;
    public final static int RC_UN_UPDATE = 1;
    public static final String FILE_SEPARATOR = "/";
    /**
     * Two hours in milliseconds (7,200,000), the minimum gap between queries started by
     * startQueryLoadingBg.
     */
    public static final long LOAINDGIMG_PEROIDTIME = 2 * 60 * 60 * 1000;
    /**
     * 2 MiB, 2,097,152 bytes; images whose server-reported size is larger are never downloaded.
     */
    public static long POWERON_IMG_SIZE = 2* 1024 *1024; //默认2M
    public static String FILE_POWER_ON_LOADING_IMG = "loading_img.jpg";
    /**
     * Appended to the upgrade server address from the user profile to form the request URL.
     */
    private static final String UPGRADE_RES = "/OttService/UpgradeRes";
    private static UpgradeResTask mInstance = null;
    /**
     * Elapsed-realtime millisecond value of the last query start; 0 means no query has started
     * yet.
     */
    private long mLastUpdateDatasTime = 0;

    private UpgradeResTask() {
    }

    /**
     * Creates the single instance lazily on first call; later calls return the same object and so
     * share mLastUpdateDatasTime.
     */
    public static UpgradeResTask getInstance() {
        if (mInstance == null) {
            mInstance = new UpgradeResTask();
        }
        return mInstance;
    }

    public void startQueryLoadingBg() {
        LogUtils.debug(TAG, "startQueryLoadingBg start ", new Object[0]);
        // Example: with a last start of 1,000,000 ms, the next query runs only once elapsed time
        // passes 8,200,000; a value of 0 always lets the first query through.
        if (SystemClock.elapsedRealtime() > getLastUpdateDatasTime() + LOAINDGIMG_PEROIDTIME
                || getLastUpdateDatasTime() == 0) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    // The timestamp is set when the background work begins, not after it succeeds,
                    // so a failed query also waits out the full period.
                    setLastUpdateDatasTime(SystemClock.elapsedRealtime());
                    upgradeRes();
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }


    /**
     * 动态升级
     */
    public void upgradeRes() {
        // When OemUtils.isFullMode() returns true, nothing is requested or downloaded.
        if (!OemUtils.isFullMode()) {
            LogUtils.showLog(TAG, "enter upgradeRes", new Object[0]);
            BesTVHttpResult result = null;
            BesTVResult ottResult = new BesTVResult();
            try {
                // The user ID and token come from the auth user profile; the TV ID and profile
                // come from the system config.
                result = upgradeRes(
                        AdapterManager.getInstance().getAuth().getUserProfile().getUserID(),
                        ConfigProxy.getInstance().getSysConfig().getTvID(),
                        ConfigProxy.getInstance().getSysConfig().getTvProfile(),
                        AdapterManager.getInstance().getAuth().getUserProfile().getUserToken());

                // A negative result code stops here, leaving the current image and stored version
                // untouched.
                if (isFail(result)) {
                    return;
                }

                UpgradeRes upgrade = new UpgradeRes();
                // Fills the UpgradeRes fields (URL, version, hash, mode, size) from the HTTP
                // result.
                ottResult.convert(result, upgrade);
                upgradeLoadingImgFile(upgrade);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.showLog(TAG, "leave upgradeRes", new Object[0]);
        }
    }


    /**
     * Only a negative result code counts as failure; zero and positive codes go on to conversion.
     */
    private boolean isFail(BesTVHttpResult ottResult) {
        boolean result = false;
        if (ottResult.getResultCode() < 0) {
            LogUtils.error(TAG, CLASS + ottResult.toString(), new Object[0]);
            result = true;
        }
        return result;
    }

    /**
     * @param besTVHttpResult 请求返回数据
     * @return String 返回数据
     */
    protected String getHttpResult(BesTVHttpResult besTVHttpResult) {
        // Returns the payload cast to String only for result code exactly 0; any other code yields
        // the empty string.
        String result = "";
        if (besTVHttpResult.getResultCode() == 0) {
            result = (String) besTVHttpResult.getObj();
        }
        return result;
    }

    /**
     * 动态资源加载接口
     *
     * @param TVProfile 终端Falvor风格
     */
    public BesTVHttpResult upgradeRes(String UserID, String TVID, String TVProfile, String UserToken) {
        BesTVHttpResult result = null;
        Map<String, String> param = new HashMap<>();
        param.put("UserID", UserID);
        param.put("TVID", TVID);
        param.put("TVProfile", TVProfile);
        param.put("UserToken", UserToken);
        try {
            // Returns null when the post throws, because the exception is caught below.
            result = (BesTVHttpResult) OttDataManager.INSTANCE.syncPostWithParamMap(
                    AdapterManager.getInstance().getAuth().getUserProfile().getUpgradeSrvAddress() + UPGRADE_RES, param).getObj();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 更新启动LOADING背景图
     */
    private void upgradeLoadingImgFile(UpgradeRes upgradeRes) {
        try {
            String fileUrl = upgradeRes.getLoadingImgFileUrl();
            String version = upgradeRes.getLoadingImgFileVersion();
            String fileHash = upgradeRes.getLoadingImgFileHash();
            int updateMode = upgradeRes.getLoadingImgUpdateMode();
            long fileSize = upgradeRes.getLoadingImgSize().longValue();

            LogUtils.showLog(TAG, "upgradeLoadingImgFile fileUrl: " + fileUrl + ", version: " + version + ", fileHash: " + fileHash + ", updateMode: " + updateMode + ", fileSize" + fileSize, new Object[0]);
            // An empty or null URL means the server offered no image.
            if (TextUtils.isEmpty(fileUrl)) {
                LogUtils.showLog(TAG, "upgrade.getLoadingImgFileUrl() is null", new Object[0]);
                return;
            }

            // The check uses the size the server reports, before any download; for example,
            // 3,000,000 bytes exceeds 2,097,152 and is skipped.
            if (fileSize > POWERON_IMG_SIZE) {
                LogUtils.showLog(TAG, "upgradeLoadingImgFile fileSize is larger than POWERON_IMG_SIZE" +
                        " fileSize = " + fileSize, new Object[0]);
                return;
            }

            String saveFilePath = getLoadingBgUrl();
            File preSavefile = new File(saveFilePath);
            //版本降低，不更新
            String curVersion = SharedPrefsUtil.getStringFromSharePreference("LoadingImgVersion");
            // The download is skipped when the server version sorts equal to or below the stored
            // one, ignoring case, and a local file already exists; if the file is gone it is
            // fetched again even at the same version. Numeric version components compare as
            // numbers, so "10" sorts above "9".
            if (compareVersion(version, curVersion) < 1 && preSavefile != null && preSavefile.isFile()) {
                LogUtils.showLog(TAG, "upgradeLoadingImgFile Lower server version. server=" + version
                        + "  local=" + curVersion, new Object[0]);
                return;
            }

            // get() blocks the calling thread until Glide has fetched the file at original size
            // into its own cache, or throws.
            File tempfile = Glide.with(GlobalContext.getInstance().getContext())
                    .load(fileUrl)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();

            //校验并重命名
            if (tempfile != null) {
                // The version is recorded only when verification and copying succeed, so a
                // rejected download is tried again in a later period.
                if (verifyFile(fileSize, tempfile.getAbsolutePath(), saveFilePath, fileHash)) {
                    SharedPrefsUtil.putStringToSharePreference("LoadingImgVersion", version);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits both strings on dots and pads the shorter one with "0" components, so "1.0" equals
     * "1". It returns the first nonzero component comparison. Digit-only pairs compare as numbers,
     * so "1.10" vs "1.9" is positive. Any other pair compares as text ignoring case, so "2" sorts
     * below "2a". The result's magnitude is not limited to 1, which is why the caller tests for
     * values below 1.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                // BigInteger keeps very long numeric components from overflowing.
                c = new BigInteger(x).compareTo(new BigInteger(y));
            } else {
                c = x.compareToIgnoreCase(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public long getLastUpdateDatasTime() {
        return mLastUpdateDatasTime;
    }

    public void setLastUpdateDatasTime(long time) {
        mLastUpdateDatasTime = time;
    }

    /**
     * 取得启动LOAING背景图保存本地路径
     */
    public String getLoadingBgUrl() {
        // The path from the system config wins. If it is empty, the files-dir
        // "poweron/loading_img.jpg" path is used only in inside-lite mode; otherwise the empty
        // string is returned.
        String ret = "";
        try {
            ret = ConfigProxy.getInstance().getSysConfig().getSysLoadingBgPath();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(ret)) {
            if (AdapterManager.getInstance().getConfig().isInsideLiteMode()) {
                ret = GlobalContext.getInstance().getContext().getApplicationContext().getFilesDir().getAbsolutePath()
                        + "/poweron/"
                        + FILE_POWER_ON_LOADING_IMG;
            }
        }
        LogUtils.debug(TAG, "getLoadingBgUrl return " + ret, new Object[0]);
        return ret;
    }


    /**
     * 下载完成后：校验并重命名
     */
    private boolean verifyFile(long fileSize, String tempSaveFilePath, String saveFilePath, String fileHash) {
        // Checks run in order: file exists, exact byte length, then MD5. The method then ensures
        // the target directory exists, deletes any old file and copies. It returns false at the
        // first step that fails.
        LogUtils.showLog(TAG, "upgradeLoadingImgFile verifyFile:" + tempSaveFilePath, new Object[0]);
        boolean isSuccessful = false;
        //下载完成后，判断文件是否存在
        if (!new File(tempSaveFilePath).isFile()) {
            //文件不存在，认为下载失败
            LogUtils.showLog(TAG, "upgradeLoadingImgFile The download is complete, but the file does not exist.", new Object[0]);
            return isSuccessful;
        }
        //判断文件大小是否匹配
        long tmpSize = new File(tempSaveFilePath).length();
        // The downloaded length must equal the server-reported size exactly.
        if (tmpSize != fileSize) {
            LogUtils.showLog(TAG, "upgradeLoadingImgFile filesize does not match! Calculate=" + tmpSize +
                    ",  get fileSize = " + fileSize, new Object[0]);
            return isSuccessful;
        }

        //验证文件md5
        String md5 = HashUtil.getFileMD5(tempSaveFilePath);
        // The computed digest is compared with the server hash ignoring case, so upper- and
        // lower-case hex both match.
        if (!md5.equalsIgnoreCase(fileHash)) {
            LogUtils.showLog(TAG, "upgradeLoadingImgFile md5 does not match! Calculate=" + md5
                    + "  get md5=" + fileHash, new Object[0]);
            return isSuccessful;
        }

        //验证文件目录是否创建
        File savefile = createWriteFileByUrl(saveFilePath);
        if (savefile == null) {
            return isSuccessful;
        }

        if (savefile.isFile()) {
            //删除旧文件
            LogUtils.showLog(TAG, "upgradeLoadingImgFile delete old file:" + saveFilePath, new Object[0]);
            savefile.delete();
        }

        //拷贝上个步骤校验完成的文件到指定目录
        try {
            // The file is copied rather than moved, so the temporary file stays where Glide put
            // it.
            FileUtils.copy(tempSaveFilePath, saveFilePath);
        } catch (Exception e) {
            LogUtils.showLog(TAG, "upgradeLoadingImgFile file change to formal fail. tempFile=" +
                    tempSaveFilePath + "   file=" + saveFilePath, new Object[0]);
            return isSuccessful;
        }

        LogUtils.showLog(TAG, "upgradeLoadingImgFile download successful" + saveFilePath, new Object[0]);
        isSuccessful = true;
        return isSuccessful;
    }

    /**
     * Returns a File for the path when its parent directory exists or was created, else null; it
     * does not create the file itself.
     */
    private final File createWriteFileByUrl(String url) {
        File file = new File(url);
        File dir = new File(file.getParent());
        boolean needWriteFile = dir.isDirectory() || dir.mkdirs();
        if (!needWriteFile) {
            file = null;
        }
        return file;
    }

}

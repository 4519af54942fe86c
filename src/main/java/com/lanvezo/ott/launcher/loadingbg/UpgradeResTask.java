/*
 * Asks the upgrade server at intervals whether a new loading background image exists, then
 * downloads, checks and installs it. startQueryLoadingBg allows one query per two hours and runs
 * upgradeRes on an RxJava io thread. upgradeRes posts the user and TV identity, parses the
 * Response, Header and Body reply into an OttResult and an UpgradeRes, and passes the
 * loading-image fields to upgradeLoadingImgFile. That method compares versions and downloads
 * through Glide. verifyFile checks size and hash before copying the file to the path from
 * getLoadingBgUrl, and the version is then saved in shared preferences. The singleton's only state
 * is the start time of the last query.
 */
package com.lanvezo.ott.launcher.loadingbg;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.launcher.LauncherApplicationInitProxy;
import com.lanvezo.ott.launcher.util.SharedPrefsUtil;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.HashUtil;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpgradeResTask {
    private static final String CLASS = "UpgradeResTask.";
    private static final String TAG = "UpgradeResTask";

    private static final String RESPONSE = "Response";
    private static final String HEADER = "Header";
    private static final String BODY = "Body";
    private static final String RC = "RC";
    private static final String RM = "RM";
    /**
     * isFail treats only codes below RC_SUCCESS as failure, so RC_UN_UPDATE still lets the Body be
     * parsed and copied.
     */
    public static final int RC_SUCCESS = 0;  //表示成功
    public static final int RC_UN_UPDATE = 1; //无需更新,表示不需要更新
    public static final int RC_FAIL = -1; //程序请求失败

    private static final String UPGRADE_RES = "/OttService/UpgradeRes";

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes; a loading image declared as 3,000,000 bytes is therefore
     * never downloaded.
     */
    public static long POWERON_IMG_SIZE = 2*1024*1024;         //设置loading图文件的最大字节数 B
    public static String FILE_POWER_ON_LOADING_IMG = "loading_img.jpg";  /** 默认的loading图文件名*/
    public static final String FILE_SEPARATOR = "/";

    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, measured on SystemClock.elapsedRealtime, which counts
     * from boot.
     */
    public static final long LOAINDGIMG_PEROIDTIME = 2*60*60*1000; //ms

    private static UpgradeResTask mInstance = null;

    /**
     * Holds the elapsedRealtime at which the last query started; 0 means no query has run in this
     * process, which forces the first one.
     */
    private long mLastUpdateDatasTime = 0L;

    private UpgradeResTask() {
    }

    public static UpgradeResTask getInstance() {
        if (mInstance == null) {
            mInstance = new UpgradeResTask();
        }
        return mInstance;
    }

    public void startQueryLoadingBg() {
        LogUtils.debug(TAG, "startQueryLoadingBg start ");
        // For example, if the last query started at 1,000 ms, the next one is allowed only after
        // 7,201,000 ms.
        if (SystemClock.elapsedRealtime() > (getLastUpdateDatasTime() + LOAINDGIMG_PEROIDTIME) //定时2h 拉起升级查询
                || getLastUpdateDatasTime() == 0) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    // The time is stored when the work starts, not when it succeeds, so a failed
                    // query still waits the full period before the next try.
                    setLastUpdateDatasTime(SystemClock.elapsedRealtime());
                    // This call blocks on the HTTP request and the Glide download, which is why it
                    // runs on Schedulers.io; the emitter never emits and never completes.
                    upgradeRes();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    public void upgradeRes() {
        if (OemUtils.isFullMode()){
            return;
        }
        LogUtils.showLog(TAG, "enter upgradeRes");
        OttResult ottResult = new OttResult();
        try {
            // The identity values come from the auth user profile and the system config. If the
            // POST returns null, getHttpResult throws, and the catch below records RC_FAIL.
            BesTVHttpResult besTVHttpResult = upgradeRes(
                    AdapterManager.getInstance().getAuth().getUserProfile().getUserID(),
                    ConfigProxy.getInstance().getSysConfig().getTvID(),
                    ConfigProxy.getInstance().getSysConfig().getTvProfile(),
                    AdapterManager.getInstance().getAuth().getUserProfile().getUserToken());

            String jsonObj = getHttpResult(besTVHttpResult);
            JSONObject upgradeRes = parseCResult(jsonObj, ottResult);
            // Only negative codes stop here. The Body object is then copied into UpgradeRes, and
            // only its loading-image fields are used.
            if (isFail(ottResult)) {
                return;
            }
            UpgradeRes upgrade = new UpgradeRes();
            JsonUtils.attributeCopy(upgradeRes, upgrade);
            upgradeLoadingImgFile(upgrade);
        } catch (Exception e) {
            ottResult.setCode(RC_FAIL);
            e.printStackTrace();
        }

        LogUtils.showLog(TAG, "leave upgradeRes");
    }

    /**
     * For example, RC_FAIL (-1) fails, while 0 and 1 both pass.
     */
    private boolean isFail(OttResult ottResult) {
        boolean result = false;
        if (ottResult.getCode() < RC_SUCCESS) {
            LogUtils.error(TAG, CLASS + ottResult.toFailString());
            result = true;
        }
        return result;
    }

    /**
     * Returns the Body object or null. If StringUtils.isNotNull rejects the string, RC_FAIL is set
     * without parsing; otherwise parseBaseInfo sets the code.
     */
    protected JSONObject parseCResult(String jsonString, OttResult outObject) {
        JSONObject result = null;
        try {
            if (StringUtils.isNotNull(jsonString) ){
                result = parseBaseInfo(jsonString, outObject);
            } else {
                outObject.setCode(RC_FAIL);
            }
        } catch (Exception e) {
            outObject.setCode(RC_FAIL);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Expects a Response object holding a Header with RC and RM, plus a Body. RC is stored before
     * Body is read, so when Body is missing the server code is overwritten with RC_FAIL and null
     * is returned.
     */
    protected JSONObject parseBaseInfo(String json, OttResult outObject) {
        JSONObject result = null;
        try {
            JSONObject Response = new JSONObject(json).getJSONObject(RESPONSE);
            JSONObject Header = Response.getJSONObject(HEADER);
            outObject.setCode(Header.getInt(RC));
            outObject.setMsg(Header.getString(RM));
            result = Response.getJSONObject(BODY);
        } catch (Exception e) {
            LogUtils.error(TAG, CLASS + json);
            e.printStackTrace();
            outObject.setCode(RC_FAIL);
        }
        LogUtils.showLog(TAG, CLASS + "request end!");
        return result;
    }

    /**
     * Reads the payload only when the result code is 0, and casts it to String. Any other code
     * gives an empty string, which parsing then turns into RC_FAIL. A null besTVHttpResult throws
     * here.
     */
    protected String getHttpResult(BesTVHttpResult besTVHttpResult) {
        String result = "";
        if (besTVHttpResult.getResultCode() == 0) {
            result = (String) besTVHttpResult.getObj();
        }
        return result;
    }

    /**
     * Posts the four values as form pairs to the user profile's upgrade server address with
     * /OttService/UpgradeRes appended. Any exception is printed and null is returned.
     */
    public BesTVHttpResult upgradeRes(String UserID, String TVID, String TVProfile, String UserToken) {

        BesTVHttpResult switchBesTVHttpResult = null;
        Map<String, String> param = new HashMap<>();

        param.put("UserID", UserID);
        param.put("TVID", TVID);
        param.put("TVProfile", TVProfile);
        param.put("UserToken", UserToken);
        try{
            switchBesTVHttpResult = HttpUtils.post(
                    AdapterManager.getInstance().getAuth().getUserProfile().getUpgradeSrvAddress()+UPGRADE_RES,
                    paramMap2paramList(param), 1000
            );
        }catch (Exception e) {
            e.printStackTrace();
        }
        return switchBesTVHttpResult;
    }

    /**
     * Entries come out in HashMap iteration order, which is unspecified, and null values are
     * passed through as they are.
     */
    private List<NameValuePair> paramMap2paramList(Map<String, String> paramsMap) {
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        Iterator<Map.Entry<String, String>> iter = paramsMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
            paramsList.add(new BasicNameValuePair(key, val));
        }
        return paramsList;
    }

    /**
     * Steps run in this order: a URL is required, the size must be within POWERON_IMG_SIZE, the
     * version is checked against the saved LoadingImgVersion, and then the file is downloaded and
     * verified. The version is saved only after verifyFile succeeds, so a failed install is tried
     * again on the next query.
     */
    private void upgradeLoadingImgFile(UpgradeRes upgrade) {
        try {
            String fileUrl = upgrade.getLoadingImgFileUrl();
            String version = upgrade.getLoadingImgFileVersion();
            String fileHash = upgrade.getLoadingImgFileHash();
            // Unboxing a null update mode or size throws here, and the catch at the end then skips
            // the update.
            int updateMode = upgrade.getLoadingImgUpdateMode();
            long fileSize = upgrade.getLoadingImgSize();

            LogUtils.showLog(TAG, "upgradeLoadingImgFile fileUrl: "+ fileUrl + ", version: "+ version + ", fileHash: " + fileHash
                    + ", updateMode: "+ updateMode  + ", fileSize" + fileSize);

            if(TextUtils.isEmpty(fileUrl)){
                LogUtils.showLog(TAG, "upgrade.getLoadingImgFileUrl() is null");
                return;
            }

            if(fileSize > POWERON_IMG_SIZE){
                LogUtils.showLog(TAG, "upgradeLoadingImgFile fileSize is larger than POWERON_IMG_SIZE fileSize = "+ fileSize);
                return;
            }

            String saveFilePath = getLoadingBgUrl();
            File preSavefile = new File(saveFilePath);
            String curVersion = SharedPrefsUtil.getStringFromSharePreference("LoadingImgVersion");
            // The download is skipped only when compareVersion returns less than 1 and a regular
            // file already exists at the target path. A missing file forces a download whatever
            // the versions are.
            if(com.lanvezo.ott.kit.loadingbg.UpgradeResTask.compareVersion(version, curVersion) < 1 && preSavefile != null && preSavefile.isFile()) {
                LogUtils.showLog(TAG, "upgradeLoadingImgFile Lower server version. server=" + version + "  local=" + curVersion);
                return;
            }

            //开始下载资源
            LauncherApplicationInitProxy launcherApplicationInitProxy = LauncherApplicationInitProxy.getInstance();
            Context context = launcherApplicationInitProxy.getContext();

            // get() blocks until Glide has the file in its cache; verifyFile copies that cached
            // file and does not move it.
            File tempfile = Glide.with(context)
                            .load(fileUrl)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();

            if(tempfile != null && verifyFile(fileSize, tempfile.getAbsolutePath(), saveFilePath, fileHash)){
                SharedPrefsUtil.putStringToSharePreference("LoadingImgVersion", version);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public long getLastUpdateDatasTime() {
        return mLastUpdateDatasTime;
    }

    public void setLastUpdateDatasTime(long time) {
        mLastUpdateDatasTime = time;
    }

    /**
     * Prefers the system config path; an error while reading it is printed and treated as empty.
     * When the path is empty, inside-lite mode falls back to filesDir/poweron/loading_img.jpg, and
     * every other case returns an empty string.
     */
    public String getLoadingBgUrl(){
        String ret = "";
        try {
            ret = ConfigProxy.getInstance().getSysConfig().getSysLoadingBgPath();
        }catch (Throwable th) {
            th.printStackTrace();
        }

        if(TextUtils.isEmpty(ret)){
            if(AdapterManager.getInstance().getConfig().isInsideLiteMode()) {
                LauncherApplicationInitProxy launcherApplicationInitProxy = LauncherApplicationInitProxy.getInstance();
                Context context = launcherApplicationInitProxy.getContext();
                ret = context.getApplicationContext().getFilesDir().getAbsolutePath() +
                        FILE_SEPARATOR +
                        "poweron" +
                        FILE_SEPARATOR +
                        FILE_POWER_ON_LOADING_IMG;
            } else{
                ret = "";
            }
        }

        LogUtils.debug(TAG, "getLoadingBgUrl return "+ret);
        return ret;
    }

    /**
     * Accepts the download only if the file exists, its length equals the declared size, and its
     * getFileMD5 hash matches fileHash ignoring case. It then creates the target directory,
     * deletes any old file, copies the new one and changes its permissions. It returns true only
     * after the copy succeeds.
     */
    private boolean verifyFile(long fileSize, String tempSaveFilePath, String saveFilePath, String fileHash){
        LogUtils.showLog(TAG, "upgradeLoadingImgFile verifyFile:"+tempSaveFilePath);
        boolean isSuccessful =false;
        if(!new File(tempSaveFilePath).isFile()){
            LogUtils.showLog(TAG, "upgradeLoadingImgFile The download is complete, but the file does not exist.");
        }else{
            long tmpSize = new File(tempSaveFilePath).length();
            // For example, a declared size of 150,000 bytes against 149,800 bytes downloaded
            // counts as a mismatch, and the method returns false.
            if(tmpSize != fileSize){
                LogUtils.showLog(TAG, "upgradeLoadingImgFile filesize does not match! Calculate="+ tmpSize+ ",  get fileSize = "+fileSize);
            }else{
                String md5 = HashUtil.getFileMD5(tempSaveFilePath);
                if(!md5.equalsIgnoreCase(fileHash)){
                    LogUtils.showLog(TAG, "upgradeLoadingImgFile md5 does not match! Calculate="+md5+"  get md5="+fileHash);
                }else{
                    File savefile = createWriteFileByUrl(saveFilePath);
                    // If the directory cannot be created, nothing is written and the method
                    // returns false.
                    if(savefile == null ){

                    }else{
                        if( savefile.isFile()){
                            LogUtils.showLog(TAG, "upgradeLoadingImgFile delete old file:"+saveFilePath);
                            // The old image is deleted before the copy, so a failed copy leaves no
                            // image at the target path.
                            savefile.delete();
                        }

                        try {
                            FileUtils.copy(tempSaveFilePath,saveFilePath);
                        } catch (Exception e) {
                            LogUtils.showLog(TAG, "upgradeLoadingImgFile file change to formal fail. tempFile="+tempSaveFilePath+"   file=" + saveFilePath);
                            return isSuccessful;
                        }
                        LogUtils.showLog(TAG, "upgradeLoadingImgFile download successful"+saveFilePath);
                        isSuccessful = true;

                        // Permissions are changed only when the copy produced a regular file;
                        // isSuccessful is already true at this point.
                        if(savefile.isFile()){
                            FileUtils.chmod777(savefile,null);
                        }
                    }
                }
            }
        }

        return isSuccessful;
    }

    /**
     * Returns a File for the path after making sure its parent directory exists, or null when
     * mkdirs fails. A path with no parent, such as an empty one, makes getParent return null, and
     * the File constructor then throws.
     */
    private final File createWriteFileByUrl(String url) {
        File file = new File(url);
        File directory = new File(file.getParent());
        if (!directory.isDirectory()) { // dir
            if(!directory.mkdirs()) {
                file = null;
            }
        }
        return file;
    }

}

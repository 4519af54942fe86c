/*
 * Fetches the power-on advertising description from a marketing service, checks it, and caches its
 * images under PowerOnAdsUtils.FILE_SAVE_PATH. startQueryLoadingPowerOnAd limits requests to one
 * per two hours and runs startLoad on an RxJava io thread. startLoad builds the service address,
 * account and verify code, then hands mEpgDataCallBack to OttDataManager. The callback filters
 * failed results and passes the PowerOnAdInfo to savePowerOnAdInfoIfNeeded. That method skips
 * content whose MD5 is unchanged, checks the sign against a hash of user id, user group and the
 * items JSON, and then replaces all cached images. The SharedPreferences file "power_on_ad_info"
 * keeps the last applied MD5 and interval between runs.
 */
package com.lanvezo.ott.kit.loadingbg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.marketing.PowerOnAdInfo;
import com.lanvezo.ott.data.entity.marketing.PowerOnAdItem;
import com.lanvezo.ott.data.entity.marketing.PowerOnImage;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.kit.utils.PowerOnAdsUtils;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class PowerOnAdsLoader {
    private static final String TAG = "PowerOnAdsLoader";

    //the interval between each load for load the images of loading-bg
    public static final long LOAD_IMAGE_INTERVAL = 2 * 60 * 60 * 1000L;
    /**
     * Besides isSuccessed(), a result must carry this status code before its payload is used.
     */
    private static final int RET_CODE_SUCCESS = 200;
    private static final String VERIFY_KEY = "VERIFY_KEY_PLACEHOLDER";
    private static final String VERSION = "v1";
    private static volatile PowerOnAdsLoader sInstance;
    /**
     * SystemClock.elapsedRealtime() in milliseconds at the last startLoad call; 0 means no load
     * has started since this instance was created.
     */
    private long mLastUpdatedTime;

    private EpgDataCallBack mEpgDataCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            // A null result, a failed flag, a non-200 code or a payload of another type all end
            // here with only a log entry, so no stored state changes.
            if ((result == null) || (result.isSuccessed() == false) || (result.getResultCode() != RET_CODE_SUCCESS)
                    || (result.getResultObj() instanceof PowerOnAdInfo == false)) {
                String strInfo = "";
                if (result != null) {
                    strInfo = "RC: " + result.getResultCode() + " | RM: " + result.getResultMsg();
                }
                LogUtils.error(TAG, "[onReceiveEpgData] return failure " + strInfo);
                return;
            }

            PowerOnAdInfo powerOnAdInfo = (PowerOnAdInfo)result.getResultObj();
            if (powerOnAdInfo != null) {
                LogUtils.debug(TAG, "[onReceiveEpgData], get mPowerOnAdsInfo successfully");
                savePowerOnAdInfoIfNeeded(powerOnAdInfo);
            } else {
                LogUtils.error(TAG, "[onReceiveEpgData], get mPowerOnAdsInfo failed");
            }
        }
    };

    /**
     * Double-checked locking: the volatile sInstance lets the unsynchronized first check see a
     * fully built instance, and the lock ensures only one instance is ever constructed.
     */
    public static PowerOnAdsLoader getInstance() {
        if (sInstance == null) {
            synchronized (PowerOnAdsLoader.class) {
                if (sInstance == null) {
                    sInstance = new PowerOnAdsLoader();
                }
            }
        }
        return sInstance;
    }

    private PowerOnAdsLoader() {
    }

    public void startQueryLoadingPowerOnAd() {
        LogUtils.debug(TAG, "startQueryLoadingBg start ");
        // Loads only if more than LOAD_IMAGE_INTERVAL (7,200,000 ms) has passed since the last
        // start. The zero test covers a first call soon after boot: at elapsedRealtime 1,800,000
        // the first comparison is false, so only mLastUpdatedTime == 0 lets it run.
        if ((SystemClock.elapsedRealtime() > getLastUpdatedTime() + LOAD_IMAGE_INTERVAL)
                || (getLastUpdatedTime() == 0L)) {
            // Runs startLoad on an RxJava io-scheduler thread; nothing is emitted, and the
            // Observable only moves the work off the caller's thread.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    startLoad();
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    private long getLastUpdatedTime() {
        return mLastUpdatedTime;
    }

    /**
     * Public, so callers can also reach it directly and skip the two-hour check. The timestamp is
     * recorded before any other check, so a run that stops on an empty address still counts toward
     * the interval.
     */
    public void startLoad() {
        LogUtils.debug(TAG, "startLoad");
        // memorize last updated time
        mLastUpdatedTime = SystemClock.elapsedRealtime();

        String serviceAddress = getMarketingServiceAddress();
        if (TextUtils.isEmpty(serviceAddress)) {
            LogUtils.error(TAG, "[startLoad], serviceAddress is empty.");
            return;
        }
        String userAccount = getUserAccount();
        String verifyCode = getVerifyCode();
        LogUtils.debug(TAG, ">> startLoad, serviceAddress: " + serviceAddress
                + ", userAccount: " + userAccount);
        // The result arrives later through mEpgDataCallBack; OttDataManager decides which thread
        // runs it.
        OttDataManager.INSTANCE.getPowerOnAdInfo(serviceAddress, userAccount, verifyCode, mEpgDataCallBack);
    }

    /**
     * Each check returns before deleteOldImages, so the current images survive any rejected or
     * unparseable response.
     */
    private void savePowerOnAdInfoIfNeeded(PowerOnAdInfo powerOnAdInfo) {
        String md5 = powerOnAdInfo.getMD5();
        boolean update = needUpdate(md5);
        if (!update) {
            LogUtils.debug(TAG, "savePowerOnAdInfoIfNeeded, no need to update");
            return;
        }

        /* check sign */
        String sign = powerOnAdInfo.getSign();
        if (TextUtils.isEmpty(sign)) {
            LogUtils.error(TAG, "savePowerOnAdInfoIfNeeded, sign is empty");
            return;
        }

        String itemsValue = powerOnAdInfo.getItems();
        if (TextUtils.isEmpty(itemsValue)) {
            LogUtils.error(TAG, "savePowerOnAdInfoIfNeeded, itemsValue is empty");
            return;
        }
        // The items JSON is checked as received text, before parsing, against the server sign.
        boolean checkResult = checkMd5(itemsValue, sign);
        if (!checkResult) {
            LogUtils.error(TAG, "savePowerOnAdInfoIfNeeded, checkMd5 failed.");
            return;
        }

        PowerOnAdItem powerOnAdItem = JsonUtils.ObjFromJson(itemsValue, PowerOnAdItem.class);
        if (powerOnAdItem == null) {
            LogUtils.error(TAG, "savePowerOnAdInfoIfNeeded, powerOnAdItem is null");
            return;
        }

        /* check images size */
        List<PowerOnImage> images = powerOnAdItem.getImages();
        // An empty image list is rejected here, which leaves the current images and the stored MD5
        // untouched.
        if ((images == null) || (images.size() < 1)) {
            LogUtils.error(TAG, "savePowerOnAdInfo, images is empty.");
            return;
        }

        long interval = powerOnAdItem.getInterval();

        // Every file in the folder is removed, not only those named in the new list, so afterwards
        // the folder holds just the images downloaded below.
        deleteOldImages();

        boolean allSaved = true;
        for (PowerOnImage image : images) {
            String url = image.getUrl();
            if (!TextUtils.isEmpty(url)) {
                saveImage(url);
                // saveImage swallows its errors, so success is judged by whether the target file
                // now exists.
                if (!new File(PowerOnAdsUtils.FILE_SAVE_PATH + getImageNameFromUrl(url)).exists()) {
                    allSaved = false;
                }
            }
        }

        SharedPreferences sp = GlobalContext.getInstance().getContext()
                .getSharedPreferences("power_on_ad_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The MD5 is stored only when every image landed, so after a partial download needUpdate
        // accepts the same content again next time; the interval is stored either way.
        if (allSaved) {
            editor.putString("md5", md5);
        }
        editor.putLong("interval", interval);
        editor.apply();
    }

    private void deleteOldImages() {
        LogUtils.debug(TAG, "cleanOldImages");
        File dir = new File(PowerOnAdsUtils.FILE_SAVE_PATH);
        // A missing path, or a plain file at that path, means there is nothing to clear.
        if (!(dir.isDirectory() && dir.exists())) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f != null && f.exists()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Returns true when nothing is stored yet or the stored MD5 differs from the new one. For
     * example, a stored "" gives true and a stored value equal to md5 gives false; a null md5
     * against a stored value also gives true.
     */
    private boolean needUpdate(String md5) {
        Context context = GlobalContext.getInstance().getContext();
        SharedPreferences sp = context.getSharedPreferences("power_on_ad_info", Context.MODE_PRIVATE);
        String lastMd5 = sp.getString("md5", "");
        LogUtils.debug(TAG, "[needUpdate], md5: " + md5 + ", lastMd5: " + lastMd5);
        boolean update = true;

        if (TextUtils.isEmpty(lastMd5)) {
            return true;
        }

        if (TextUtils.equals(lastMd5, md5)) {
            update = false;
        }
        return update;
    }

    /**
     * check MD5
     *
     * @param itemsValue json format with the advertising info
     * @param targetMd5 the md5 corresponding to the itemsValue
     * @return false for not matching, true for being matched
     */
    private boolean checkMd5(String itemsValue, String targetMd5) {
        LogUtils.debug(TAG, "checkMd5, taqrgetMd5: " + targetMd5);

        // The user id comes from EpgDataParamConstants first and falls back to the authenticated
        // profile; a null id is hashed as the empty string.
        String userId = EpgDataParamConstants.USER_ID;
        if (TextUtils.isEmpty(userId)) {
            userId = AuthenProxy.getInstance().getUserProfile().getUserID();
        }
        if (userId == null) {
            LogUtils.error(TAG, "checkMd5 userId is null");
            userId = "";
        }
        LogUtils.info(TAG, "checkMd5, userId: " + userId);

        String userGroup = EpgDataParamConstants.USER_GROUP;
        if (TextUtils.isEmpty(userGroup)) {
            userGroup = AuthenProxy.getInstance().getUserProfile().getUserGroup();
        }
        // Without a user group the expected sign cannot be rebuilt, so the check fails.
        if (TextUtils.isEmpty(userGroup)) {
            LogUtils.error(TAG, "checkValid getUserGroup is null");
            return false;
        }
        String destUserGroup = getUserGroup(userGroup);
        LogUtils.info(TAG, "checkMd5, destUserGroup: " + destUserGroup);

        LogUtils.info(TAG, "checkMd5, itemsValue: " + itemsValue);

        // The expected sign is the lowercase hex MD5 of userId, the group prefix and itemsValue
        // joined together; for example "u1", "g1" and "{...}" are hashed as "u1g1{...}". The
        // comparison is case-sensitive.
        StringBuilder sb = new StringBuilder(userId);
        sb.append(destUserGroup).append(itemsValue);
        String values = sb.toString();
        LogUtils.info(TAG, "checkMd5, values: " + values);

        boolean b = false;
        try {
            String md5 = getMD5Str(values);
            b = TextUtils.equals(targetMd5, md5);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "checkValid, exception occurs, e: " + e.toString());
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Trims the group and keeps the text before the first '$': " g1$extra " becomes "g1", while
     * "g1" is returned unchanged.
     */
    private String getUserGroup(String userGroup) {
        String result = userGroup.trim();
        if (result.contains("$")) {
            result = result.subSequence(0, result.indexOf("$")).toString();
        }
        return result;
    }

    /**
     * Downloads one image into FILE_SAVE_PATH under the last path segment of its URL; failures are
     * only printed, and the caller checks for the file itself.
     */
    private void saveImage(String url) {
        LogUtils.debug(TAG, "[saveImage], url: " + url);
        String fileName = getImageNameFromUrl(url);
        String localPath = PowerOnAdsUtils.FILE_SAVE_PATH + fileName;

        File oldFile = new File(localPath);
        // Removing any earlier copy first means a failed download cannot leave an old file that
        // the caller would count as saved.
        if (oldFile.isFile() && oldFile.exists()) {
            oldFile.delete();
        }

        try {
            // get() blocks this thread until Glide has the file in its own cache; the MIN_VALUE
            // sizes ask for the image without resizing.
            File imageFile = Glide.with(GlobalContext.getInstance().getContext())
                    .load(url)
                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            String absPath = imageFile.getAbsolutePath();
            LogUtils.debug(TAG, "[saveImage], tempFilePath: " + absPath + ", imageFilePath: " + localPath);
            // The cached file is copied to the local path, which is where
            // savePowerOnAdInfoIfNeeded checks for it.
            FileUtils.copy(absPath, localPath);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String getImageNameFromUrl(String url) {
        int position = url.lastIndexOf('/');
        String name = url.substring(position + 1);
        LogUtils.debug(TAG, "[getImageNameFromUrl], name: " + name);
        return name;
    }

    /**
     * Reads the module config, keeps the part before the first '#' and appends VERSION. Returns ""
     * when the config or that part is empty, which makes startLoad stop.
     */
    public static String getMarketingServiceAddress() {
        String marketConfig = AuthenProxy.getInstance().getLocalModuleService("SERVICE_BRICK_MARKTET_SYSTEM");
        String serviceAddress = "";
        if (TextUtils.isEmpty(marketConfig)) {
            LogUtils.error(TAG, "[getMarketingServiceAddress], marketConfig is empty.");
            return serviceAddress;
        }

        // split drops trailing empty strings, so a config made only of '#' yields no elements and
        // takes the else branch; "#x" yields an empty first element, which is rejected below.
        String[] values = marketConfig.split("#");
        if (values.length >= 1) {
            serviceAddress = values[0];
        } else {
            LogUtils.debug(TAG, "[getMarketingServiceAddress], oss config value count is wrong");
            return serviceAddress;
        }

        if (TextUtils.isEmpty(serviceAddress)) {
            LogUtils.debug(TAG, "[getMarketingServiceAddress], oss config values invalid");
            return "";
        }
        if (serviceAddress.endsWith("/")) {
            serviceAddress += VERSION;
        } else {
            serviceAddress += "/" + VERSION;
        }
        return serviceAddress;
    }

    /**
     * Returns "" when there is no AuthConfig; otherwise it returns whatever AuthConfig holds.
     */
    public static String getUserAccount() {
        String userAccount = "";
        AuthConfig authConfig = ConfigProxy.getInstance().getAuthConfig();
        if (authConfig != null) {
            userAccount = authConfig.getUserAccount();
        }
        return userAccount;
    }

    /**
     * Returns the MD5 hex of the user id followed by VERIFY_KEY, or "" when no user id is found or
     * MD5 is unavailable. It looks up the id in the same order as checkMd5.
     */
    public static String getVerifyCode() {
        String userId = EpgDataParamConstants.USER_ID;
        if (TextUtils.isEmpty(userId)) {
            userId = AuthenProxy.getInstance().getUserProfile().getUserID();
        }
        if (TextUtils.isEmpty(userId)) {
            LogUtils.error(TAG, "SS>> getVerifyCode getUserId is null");
            return "";
        }

        String verifyCode = "";
        try {
            verifyCode = getMD5Str(userId + VERIFY_KEY);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "SS>> getVerifyCode " + e.getMessage());
        }
        return verifyCode;
    }

    /**
     * Turns the 16-byte MD5 digest into 32 lowercase hex characters; str.getBytes() uses the
     * platform default charset.
     */
    private static String getMD5Str(String str) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] byteArray = messageDigest.digest(str.getBytes());
        StringBuilder md5StrBuff = new StringBuilder(40);
        for (byte b : byteArray) {
            // Bytes below 0x10 print as a single hex digit, so a leading "0" is added: 0x0A
            // becomes "0a" while 0xAB stays "ab".
            if ((b & 0xFF) >> 4 == 0) {
                md5StrBuff.append("0").append(Integer.toHexString(b & 0xFF));
            } else {
                md5StrBuff.append(Integer.toHexString(b & 0xFF));
            }
        }
        return md5StrBuff.toString();
    }

}

/*
 * Keeps one process-wide cache of terminal and operator-terminal data plus open and login flags,
 * and can restore them after a process restart. Construction runs initCache, which starts hashing
 * the configured user ID in the background and, unless the app version just changed, checks for a
 * restart and then acts by the load type from OttContext: reload the two JSON files and mark
 * everything logged in, or start the auto-login service. When setLogined(true) is called, both
 * objects are written to JSON files and a restart marker is recorded, either the boot start time
 * in preferences or a system property, depending on lite mode.
 */
package com.lanvezo.ott.authen.cache;

import android.content.Intent;
import android.os.SystemClock;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysPropertiesProxy;
import com.lanvezo.ott.utils.FeatureVersionCheck;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataCache {
    private static final String TAG = "DataCache";
    /**
     * Created lazily by getInstance; the constructor does file, preference and property work
     * through initCache.
     */
    private static DataCache mInstance = null;

    private Terminal mTerminal = new Terminal();
    private OperTerminal mOperTerminal = new OperTerminal();
    private boolean isOpened = false;
    private boolean isLogined = false;
    private boolean isOperOpened = false;
    private boolean isOperLogined = false;
    private boolean isFirstRun = false;

    /**
     * SHA1 of the user ID, filled by a background thread; stays null until that thread finishes,
     * or for good if no user ID is set.
     */
    private String permentKey = null;

    //login flag property, used when not in lite mode
    private static final String SYS_PROPERTY_LOGINED = "dev.bestv.ott_logined";

    /**
     * Preference key holding the boot start time last recorded in lite mode.
     */
    private static final String PRE_KEY_SYS_START_TIME = "sys.start_time";

    public static DataCache getInstance() {
        if (null == mInstance) {
            mInstance = new DataCache();
        }

        return mInstance;
    }

    private DataCache() {

        // Any failure during cache setup is only printed, so the instance is still created with
        // default objects and all flags false.
        try {
            initCache();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private String getLocalTerminalFile() {
        return OttContext.getInstance().getLocalFilePath() + "/terminal.json";
    }

    private String getLocalOperTerminalFile() {
        return OttContext.getInstance().getLocalFilePath() + "/operTerminal.json";
    }

    /**
     * Writes the operator terminal first, then the terminal; returns true only when both writes
     * return without throwing, so a failure in the second write can leave only the first file
     * updated.
     */
    public boolean saveToLocal() {
        boolean ret = false;
        try {
            String json = JsonUtils.ObjToJson(mOperTerminal);
            String descFile = getLocalOperTerminalFile();
            FileUtils.writeFile(json, descFile, false);

            json = JsonUtils.ObjToJson(mTerminal);
            descFile = getLocalTerminalFile();
            FileUtils.writeFile(json, descFile, false);
            ret = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "saveToLocal return " + ret);
        return ret;
    }

    /**
     * Returns true only when terminal.json parses to an object; the operator terminal is replaced
     * on its own when its file parses, and an unparsable file keeps the current object.
     */
    private boolean loadFromLocal() {
        boolean ret = false;
        try {
            String json = FileUtils.readFile(getLocalOperTerminalFile());
            OperTerminal operTerminal = JsonUtils.ObjFromJson(json, OperTerminal.class);
            if (operTerminal != null) {
                mOperTerminal = operTerminal;
            }

            json = FileUtils.readFile(getLocalTerminalFile());
            Terminal terminal = JsonUtils.ObjFromJson(json, Terminal.class);
            if (terminal != null) {
                mTerminal = terminal;
                ret = true;
            }

            LogUtils.debug(TAG, "loadFromLocal() return " + ret);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    // identify whether reboot or kill process happened
    private boolean isRestarted() {
        boolean ret = false;

        try {

            // In lite mode a restart is detected by comparing boot start times, and only when the
            // load type is not 0; otherwise by the login property written in setRestartedFlag.
            if (ConfigProxy.getInstance().isInsideLiteMode()) {
                LogUtils.debug(TAG, "Not in BesTV-self STB");
                if (OttContext.getInstance().getDataCacheLoadType() != 0) {
                    // Wall clock minus time since boot gives the moment the device booted.
                    // Example: clock 1,000,000 ms and elapsed 400,000 ms give 600,000; a stored
                    // 610,000 differs by 10,000, under 30000 ms, so the same boot is assumed and
                    // the process counts as restarted, while a reboot yields a start time far from
                    // the stored one.
                    long startTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                    long lastStartTime = uiutils.getPreferenceKeyLongValue(OttContext.getInstance().getContext(), PRE_KEY_SYS_START_TIME, 0);
                    LogUtils.debug(TAG, "startTime is " + startTime + "lastStartTime is " + lastStartTime);
                    long validStartTime = 0;
                    try {
                        // The parsed fixed date acts as a floor: a computed start time not later
                        // than it is rejected, and a parse failure leaves the floor at 0.
                        String s = "2017-01-02";
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = df.parse(s);
                        validStartTime = date.getTime();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // A stored value of 0 means nothing was recorded yet, so a first run never
                    // counts as restarted.
                    if (lastStartTime > 0 && startTime > validStartTime && Math.abs(startTime - lastStartTime) < 30000) {
                        ret = true;
                    }
                }
            } else {
                String logined = SysPropertiesProxy.getInstance().getProperty(SYS_PROPERTY_LOGINED, "0");
                LogUtils.debug(TAG, "call isRestarted, logined : " + logined);
                if ("1".equalsIgnoreCase(logined)) {
                    ret = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "isRestarted() return " + ret);
        return ret;
    }

    // record start time or login flag, used later to detect a restart
    private void setRestartedFlag() {

        try {

            if (ConfigProxy.getInstance().isInsideLiteMode()) {
                LogUtils.debug(TAG, "Not in BesTV-self STB");
                // Stores the same boot start value that isRestarted recomputes and compares
                // against.
                long startTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                LogUtils.debug(TAG, "set lastStartTime : " + startTime);
                uiutils.setPreferenceKeyLongValue(OttContext.getInstance().getContext(), PRE_KEY_SYS_START_TIME, startTime);
            } else {
                SysPropertiesProxy.getInstance().setProperty(SYS_PROPERTY_LOGINED, "1");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no restart is detected or the load type is neither 1 nor 2.
     */
    private boolean doIfRestarted() {
        boolean ret = false;
        try {
            if (isRestarted()) {
                switch (OttContext.getInstance().getDataCacheLoadType()) {
                    case 1:
                        ret = loadCacheIfRestarted();
                        break;
                    case 2:
                        ret = triggerLoginIfRestarted();
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    //used with LoadType = 1
    protected boolean loadCacheIfRestarted() {
        boolean ret = false;
        LogUtils.debug(TAG, "loadCacheIfRestarted");

        try {
            // The four flags are set only when the terminal file loaded; a missing or unreadable
            // file leaves them false and nothing is notified.
            ret = loadFromLocal();
            if (ret) {
                isOpened = true;
                isLogined = true;
                isOperOpened = true;
                isOperLogined = true;

                //notify later in a thread, since this runs during construction
                new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        try
                        {
                            // An interrupted sleep still goes on to notify, and ottLogined is
                            // always reported before ottStarted.
                            Thread.sleep(500L);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        OttContext.getInstance().ottLogined();
                        OttContext.getInstance().ottStarted();
                    }
                }).start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    protected void sendBCIfRestarted() {
        LogUtils.debug(TAG, "send logined broadcast.");
        // One intent object is reused: its action is changed after the first send, so the login
        // broadcast goes out before the started one.
        Intent it = new Intent("bestv.ott.action.logined");
        uiutils.sendInternalBroadcast(OttContext.getInstance().getContext(), it);
        LogUtils.debug(TAG, "send ottStarted broadcast.");
        it.setAction("bestv.ott.action.OTT_STARTED");
        uiutils.sendInternalBroadcast(OttContext.getInstance().getContext(), it);
    }

    //used with LoadType = 2
    protected boolean triggerLoginIfRestarted() {
        boolean ret = false;
        try {
            LogUtils.debug(TAG, "trigger login service because of restart");
            // A true result only means the service start call returned; it says nothing about
            // whether login succeeds.
            OttContext.getInstance().startAutoLoginService();
            ret = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    private void doAfterLogined() {
        try {
            // The restart marker is written only after both files are saved, so a later detected
            // restart has cached data to load.
            if (saveToLocal()) {
                setRestartedFlag();
            }
        } catch (Throwable e) {
            LogUtils.debug(TAG, "Fail to save login-flag, because of " + e.toString());
        }
    }

    private void initCache() {
        LogUtils.debug(TAG, "call initCache");
        // A non-empty configured user ID marks the cache opened at once and starts hashing it; the
        // login flags stay false here.
        String userID = ConfigProxy.getInstance().getAuthConfig().getUserID();
        if (StringUtils.isNotNull(userID)) {
            isOpened = true;
            preparePermentKeyAsync(userID);
        }
        // After a version change the stored version is updated and restart handling is skipped, so
        // cached data is not reused across that update.
        if(FeatureVersionCheck.INSTANCE.versionUpdated(OttContext.getInstance().getContext(), "DataCacheLastVersion")){
            FeatureVersionCheck.INSTANCE.updateVersion(OttContext.getInstance().getContext(), "DataCacheLastVersion");
        }else{
            doIfRestarted();
        }
        // Runs after any restore, so init acts on the terminal loaded from file when one was
        // loaded.
        mTerminal.init();
        LogUtils.debug(TAG, "end initCache");
    }

    public void preparePermentKeyAsync(final String userID) {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (StringUtils.isNotNull(userID))
                    {
                        permentKey = SecretKeyUtil.SHA1(userID);
                    }

                    LogUtils.debug(TAG, "permentKey prepared: " + (permentKey != null));
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public String getPermentKey() {
        return permentKey;
    }

    public Terminal getTerminal() {
        return mTerminal;
    }

    public OperTerminal getOperTerminal() {
        return mOperTerminal;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean isOpened) {
        LogUtils.debug(TAG, "setOpened("+isOpened+")");
        this.isOpened = isOpened;
    }

    public boolean isLogined() {
        return isLogined;
    }

    /**
     * Only true triggers saving and the restart marker; false just clears the flag and leaves the
     * files and marker as they are.
     */
    public void setLogined(boolean isLogined) {
        this.isLogined = isLogined;

        if (isLogined) {
            doAfterLogined();
        }
    }

    public boolean isOperOpened() {
        return isOperOpened;
    }

    public void setOperOpened(boolean isOperOpened) {
        this.isOperOpened = isOperOpened;
    }

    public boolean isOperLogined() {
        return isOperLogined;
    }

    public void setOperLogined(boolean isOperLogined) {
        this.isOperLogined = isOperLogined;
    }

    /**
     * Only stored and returned here; nothing in this class sets it.
     */
    public boolean isFirstRun() {
        return isFirstRun;
    }

    public void setFirstRun(boolean isFirstRun) {
        this.isFirstRun = isFirstRun;
    }


}

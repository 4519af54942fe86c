/*
 * Turns status messages from a service manager into screen navigation, and works as one shared
 * instance for the whole process. init must run first: it keeps the context used later for
 * broadcasts and services, and it creates the service manager that getResponseMsg asks for the
 * service step. dealServiceStatus stores each message as the current status and builds a
 * user-facing error text, using the mapped message first and a formatted default second. Then,
 * keyed on the message ID, it starts activities by class or by intent action, finishes the splash
 * screen, or launches the configured first action. Activities register through pushActivity and
 * popActivity in a map of weak references keyed by class name, and closeAllActivity and destroy
 * empty that map when the handler exits.
 */
package com.lanvezo.guide;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lanvezo.guide.ServiceManger.BesTVMessage;
import com.lanvezo.guide.ServiceManger.BesTVServiceManger;
import com.lanvezo.guide.ServiceManger.BesTVServiceMangerBuilder;
import com.lanvezo.guide.env.OemOptionsBuilder;
import com.lanvezo.guide.env.OttContext;
import com.lanvezo.guide.env.UserConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.err.ErrCodeProxy;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.proxy.forward.ForwardProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class GuideHandler
{

    /**
     * Holder idiom: the nested class is set up only on the first getInstance call, and JVM class
     * initialization makes that creation happen once, even across threads.
     */
    private static class GuideHandlerHolder
    {
        public static final GuideHandler INSTANCE = new GuideHandler();
    }

    public static GuideHandler getInstance()
    {
        return GuideHandlerHolder.INSTANCE;
    }

    private BesTVServiceManger mServiceManger = null;
    /**
     * Last message ID seen by dealServiceStatus, or -1 before any message arrives;
     * setServiceStatus can overwrite it.
     */
    private int mServiceStatus = -1;
    private BesTVMessage mServiceMsg = null;
    /**
     * Set on the first gotoFirstAction call, so the configured first action is tried at most once
     * per process.
     */
    private boolean mbFirstApkStarted = false;

    /**
     * Weak references let tracked activities be garbage collected without popActivity; the
     * class-name key allows one tracked instance per activity class.
     */
    private Map<String, WeakReference<Activity>> mActivityRefs = new HashMap<String, WeakReference<Activity>>();

    private boolean mbInited = false;
    /**
     * Context kept from init; ottStarted sends its broadcast and starts services through it, so
     * init must run before that path.
     */
    private Context mCT = null;

    private GuideHandler()
    {

    }

    private static final String TAG = "GuideHandler";

    /**
     * Builds the manager through the shared builder and logs its concrete class.
     */
    private BesTVServiceManger createServiceMgr(Context ct)
    {
        BesTVServiceManger mgr = null;
        mgr = BesTVServiceMangerBuilder.INSTANCE.buildBesTVServiceManger(ct);
        LogUtils.debug(TAG, "mgr.class = " + mgr.getClass(), new Object[] {});

        return mgr;
    }

    /**
     * Synchronized and guarded by mbInited, so only the first successful call stores the context
     * and later calls do nothing; if anything throws, mbInited stays false and the next call
     * retries.
     */
    public synchronized void init(Context ct)
    {
        try
        {
            if (!mbInited)
            {
                LogUtils.debug(TAG, "enter init", new Object[] {});

                mCT = ct;

                // A manager built by an earlier call that then failed is reused here rather than
                // rebuilt.
                if (null == mServiceManger)
                {
                    mServiceManger = createServiceMgr(mCT);
                }

                mbInited = true;
                LogUtils.debug(TAG, "leave init", new Object[] {});
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the ErrCodeProxy mapping message only when both its mapping code and message are
     * non-empty; otherwise returns the empty string so getResponseMsg falls back to getDefErrMsg.
     */
    protected String getErrMappingMsg(String fmtErrCode)
    {
        String ret = "";
        ErrMappingInfo errInfo = ErrCodeProxy.getInstance().getErrMappingInfo(fmtErrCode);
        if (null != errInfo && StringUtils.isNotNull(errInfo.MappingCode) && StringUtils.isNotNull(errInfo.Message))
        {
            ret = StringUtils.safeString(errInfo.Message);
        }

        LogUtils.debug(TAG, "getErrMappingMsg(" + fmtErrCode + ") return " + ret, new Object[] {});

        return ret;
    }

    /**
     * Builds the fallback text from the localized error-code label, the configured prefix, the
     * formatted code and the raw message, joined with a full-width comma.
     */
    protected String getDefErrMsg(Resources resources, int errCode, String fmtErrCode, String errMsg)
    {
        // The step here is fetched without a message, unlike getResponseMsg, which passes the
        // message.
        int step = mServiceManger.getServiceStep(null);
        String codePrefix = StringUtils.safeString(OttContext.getInstance().getErrCodePrefix());
        String ret = resources.getString(R.string.guide_error_code_str) + codePrefix + fmtErrCode + "， " + errMsg;

        if (OemUtils.isJsdx())
        {
            String jsdxMsg = resources.getString(R.string.jsdx_deferror_msg);
            // Worked example: errCode -123456 gives fmtCode "123456", so the tail is the prefix
            // plus "2" (index 1) and "56" (index 4 on), which is prefix + "256"; errCode 42 gives
            // "000042" and a tail of prefix + "042".
            String fmtCode = String.format(Locale.getDefault(), "%06d", Math.abs(errCode));
            ret = fmtCode + ": " + errMsg + jsdxMsg + codePrefix + fmtCode.substring(1, 2) + fmtCode.substring(4);

            // In steps 5 and 9, codes of five or more digits replace the whole text with the
            // signed raw code and the message, e.g. "-12345: msg".
            if (((5 == step) || (9 == step)) && (Math.abs(errCode) >= 10000))
            {
                ret = errCode + ": " + errMsg;
            }
        }
        LogUtils.debug(TAG, "getErrMappingMsg(" + errCode + ", " + fmtErrCode + ") return " + ret, new Object[] {});
        return ret;
    }

    /**
     * Returns "" for a null message and the generic request-failure string when the response text
     * is null; otherwise it returns the mapped message for the formatted code, or the default text
     * when no mapping exists.
     */
    public String getResponseMsg(Resources resources, BesTVMessage msg)
    {
        String ret = "";
        int step;
        String resMsg;
        int errCode;
        String errMsg;

        if (null != msg)
        {
            resMsg = msg.getResponseMsg();
            if (null == resMsg)
            {
                ret = resources.getString(R.string.guide_request_fail_msg);
            }
            else
            {
                // Reads mServiceManger, so init must have created it before any message with a
                // response text arrives.
                step = mServiceManger.getServiceStep(msg);

                errCode = msg.getResponseCode();

                errMsg = msg.getResponseMsg();
                // Zero-padded to six digits from the absolute code: 1234 becomes "001234"; values
                // longer than six digits are not truncated.
                String fmtCode = String.format(Locale.getDefault(), "%06d", Math.abs(errCode));

                if ((5 == step) || (9 == step))
                {
                    // For steps 5 and 9 the first two digits are dropped, so "001234" becomes
                    // "1234" for both the mapping lookup and the default text.
                    fmtCode = fmtCode.substring(2);
                }
                ret = getErrMappingMsg(fmtCode);
                if (StringUtils.isNull(ret))
                {
                    ret = getDefErrMsg(resources, errCode, fmtCode, errMsg);
                }
            }
        }

        return ret;
    }

    /**
     * Handles each service message, first computing the response text and storing the message as
     * the current status. When isDeal is true nothing is started or finished, except that IDs 48
     * and 51 still set the agreement flag and ID 512 still refreshes the activity UI.
     */
    public void dealServiceStatus(BaseActivity activity, BesTVMessage besTVMsg, boolean isDeal)
    {
        // Built up front so every offline branch can pass it as the "param" extra; computing it
        // needs the service manager.
        String responseMsg = getResponseMsg(activity.getApplicationContext().getResources(), besTVMsg);

        mServiceStatus = besTVMsg.getID();
        mServiceMsg = besTVMsg;
        LogUtils.debug(TAG, "enter dealServiceStatus. MsgID=" + besTVMsg.getID() + "; isDeal=" + isDeal + "; activity="
                + activity, new Object[] {});

        switch (besTVMsg.getID())
        {
            case 32:
            {
                if (!isDeal)
                {
                    // The result object is read as an Integer: 0 leads to registration, and any
                    // other value leads to registration only while the agreement flag is unset,
                    // otherwise to the password check.
                    int userStatus = ((Integer) besTVMsg.getResultObj()).intValue();
                    LogUtils.debug(TAG, "userStatus = " + userStatus, new Object[] {});

                    if (0 == userStatus)
                    {
                        gotoRegisterActivity(activity);
                    }
                    else if (!isInsideShownAgree(activity))
                    {
                        gotoRegisterActivity(activity);
                    }
                    else
                    {
                        checkUserPwd(activity);
                    }
                }
            }
                break;

            case 33:
            case 34:
            {
                if (!isDeal)
                {
                    gotoActivityByAction(activity, "bestv.ott.action.inside.offline", responseMsg);
                }
            }
                break;

            // The flag below is set whether or not isDeal is true, so it is recorded even when
            // navigation is suppressed.
            case 48:
            case 51:
                // 标记内测用户已查看用户政策协议
                setInsideShownAgreeFlag(activity);

                if (!isDeal)
                {
                    checkUserPwd(activity);
                }

                // The splash screen is finished with no transition animation unless the current
                // activity is the guide activity itself.
                if (!isDeal && !(activity instanceof BesTV_GuideActivity))
                {
                    // finish splash activity
                    activity.overridePendingTransition(0, 0);
                    finishActivity(activity);
                }
                break;

            case 49:
            case 50:
            {
                if (!isDeal)
                {
                    gotoActivityByAction(activity, "bestv.ott.action.inside.offline", responseMsg);
                }
            }
                break;

            case 65:
            case 66:
            {
                if (!isDeal)
                {
                    // Stays false when the OEM option declines a reset, when the result object
                    // can't be read as an Integer, or when doReset can't start its screen; in each
                    // of these cases the offline screen is shown instead.
                    boolean resetDone = false;

                    try
                    {
                        int resultCode = ((Integer) besTVMsg.getResultObj()).intValue();
                        if (OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().isNeedReset(resultCode))
                        {
                            resetDone = doReset(activity, besTVMsg.getResponseCode(), besTVMsg.getResponseMsg());
                        }
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }

                    if (!resetDone)
                    {
                        gotoActivityByAction(activity, "bestv.ott.action.inside.offline", responseMsg);
                    }
                }
            }
                break;

            case 69:
            case 196:
                if (!isDeal)
                {
                    // Passes "1" as the param, where checkUserPwd passes "0", so the password
                    // screen can tell the two entry paths apart.
                    gotoActivity(activity, BesTV_Check_Pwd_Style1.class, "1");
                }
                break;

            case 81:
            case 82:
                if (!isDeal)
                {
                    gotoActivityByAction(activity, "bestv.ott.action.inside.offline", responseMsg);
                }
                break;

            case 96: // 检查最新版本
            {
                if (!isDeal)
                {
                    // Default used when the result object can't be read as an Integer; it is
                    // neither 11 nor 12, so no upgrade screen opens.
                    int newVerStatus = 10;

                    try
                    {
                        newVerStatus = ((Integer) besTVMsg.getResultObj()).intValue();
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                    LogUtils.debug(TAG, "newVerStatus = " + newVerStatus, new Object[] {});

                    // Status 11 opens the upgrade action and 12 the beansupgrade action; any other
                    // status does nothing.
                    if (11 == newVerStatus)
                    {
                        gotoActivityByAction(activity, "bestv.ott.action.upgrade");
                    }
                    else if (12 == newVerStatus)
                    {
                        gotoActivityByAction(activity, "bestv.ott.action.beansupgrade");
                    }
                }
            }
                break;

            case 144:
            {
                if (!isDeal)
                {
                    boolean isLoaded = ((Boolean) besTVMsg.getResultObj()).booleanValue();
                    LogUtils.debug(TAG, "isLoaded = " + isLoaded, new Object[] {});

                    // When loaded, the first configured action is tried; only if it isn't started
                    // (none configured, already tried, or the launch threw) does the handler close
                    // its activities and announce startup.
                    if (isLoaded)
                    {
                        if (!gotoFirstAction(activity))
                        {
                            exitGuide(false);

                            // 启动百视通OTT启动时的相关APK
                            ottStarted();
                        }
                    }
                    else
                    {
                        gotoActivityByAction(activity, "bestv.ott.action.inside.offline", responseMsg);
                    }
                }
            }
                break;

            case 161:
            case 162:
            {
                if (!isDeal)
                {
                    // Checks run in order, so the first matching OEM condition wins; the last
                    // fallback picks the inside offline action when isInsideLite holds and the
                    // plain offline action otherwise.
                    if (OemUtils.isGdyd())
                    {
                        // Here the wrap launcher is started without clearing tracked activities,
                        // unlike gotoOfflineLauncher.
                        Intent intent = new Intent("bestv.ott.action.wrap.launcher");
                        if (null != activity)
                        {
                            activity.startActivity(intent);
                        }
                    }
                    else if (OemUtils.isBjgh())
                    {
                        gotoOfflineLauncher(activity);
                    }
                    else if (OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().isAhdxFirstRun())
                    {
                        gotoNetSetting(activity);
                    }
                    else
                    {
                        if (OemUtils.isInsideLite())
                        {
                            gotoActivityByAction(activity, "bestv.ott.action.inside.offline");
                        }
                        else
                        {
                            gotoActivityByAction(activity, "bestv.ott.action.offline");
                        }
                    }
                }
            }
                break;

            case 193:
            case 194:
            {
                if (!isDeal)
                {
                    gotoActivityByAction(activity, "bestv.ott.action.inside.offline", responseMsg);
                }
            }
                break;

            case 195:
            {
                if (!isDeal)
                {
                    gotoActivityByAction(activity, "bestv.ott.action.inside.offline", responseMsg);
                }
            }
                break;

            case 208:
                if (!isDeal)
                {
                    // If the OEM option does not handle the operation in the registration UI,
                    // registration opens; otherwise only the splash screen is finished, skipping
                    // the guide activity.
                    if (!OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().isDoOperOpenInRegUI())
                    {
                        gotoRegisterActivity(activity);
                    }
                    else
                    {
                        if (!(activity instanceof BesTV_GuideActivity))
                        {
                            // finish splash activity
                            activity.overridePendingTransition(0, 0);
                            finishActivity(activity);
                        }
                    }
                }
                break;

            case 209:
            case 210:
            case 225:
            case 226:
            {
                if (!isDeal)
                {
                    gotoActivityByAction(activity, "bestv.ott.action.inside.offline", responseMsg);
                }
            }
                break;

            case 512:
            {
                // Runs regardless of isDeal; the result object is handed to the activity
                // unchanged.
                activity.refreshUI(besTVMsg.getResultObj());
            }
                break;

            default:
                break;

        }

        LogUtils.debug(TAG, "leave handleMessage MsgID:" + besTVMsg.getID(), new Object[] {});
    }

    public BesTVServiceManger getServiceManger()
    {
        return mServiceManger;
    }

    public int getServiceStatus()
    {
        return mServiceStatus;
    }

    public void setServiceStatus(int serviceStatus)
    {
        this.mServiceStatus = serviceStatus;
    }

    public BesTVMessage getServiceMsg()
    {
        return mServiceMsg;
    }

    public void setServiceMsg(BesTVMessage serviceMsg)
    {
        this.mServiceMsg = serviceMsg;
    }

    /**
     * Registers an activity under its class name; an earlier live instance of the same class is
     * finished first, so at most one instance per class stays tracked.
     */
    public void pushActivity(Activity ac)
    {
        LogUtils.debug(TAG, " enter registerActivity. at=" + ac, new Object[] {});
        if (null == mActivityRefs)
        {
            mActivityRefs = new HashMap<String, WeakReference<Activity>>();
        }

        String key = ac.getClass().getName();
        if (mActivityRefs.containsKey(key))
        {
            WeakReference<Activity> ref = mActivityRefs.get(key);
            Activity activity = null;
            if (null != ref)
            {
                activity = ref.get();
            }
            if (activity != null && !activity.isFinishing())
            {
                activity.finish();
            }
            mActivityRefs.remove(key);
        }

        mActivityRefs.put(key, new WeakReference<Activity>(ac));
    }

    /**
     * Removes by class name, so it drops whichever instance is stored for that class.
     */
    public void popActivity(Activity ac)
    {
        LogUtils.debug(TAG, " enter unRegisterActivity. at=" + ac, new Object[] {});
        if (null != mActivityRefs)
        {
            String key = ac.getClass().getName();
            mActivityRefs.remove(key);
        }
    }

    /**
     * Finishes every tracked activity that is still alive and not already finishing, and removes
     * each entry through the iterator so the map is empty afterwards; cleared references and empty
     * keys are dropped without any other action.
     */
    public void closeAllActivity()
    {
        if (null != mActivityRefs)
        {
            Iterator<String> iterator = mActivityRefs.keySet().iterator();
            if (null != iterator)
            {
                while (iterator.hasNext())
                {
                    String key = iterator.next();

                    if (!TextUtils.isEmpty(key))
                    {
                        WeakReference<Activity> ret = mActivityRefs.get(key);
                        Activity ac = null;
                        if (null != ret)
                        {
                            ac = ret.get();
                        }
                        if (null != ac && !ac.isFinishing())
                        {
                            // A failure to finish one activity is caught so the remaining entries
                            // are still processed.
                            try
                            {
                                ac.finish();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Always closes tracked activities; with killProcess it also asks ActivityManager to kill this
     * package's background processes and then exits the JVM. Any Throwable is printed and
     * swallowed.
     */
    public void destroy(boolean killProcess)
    {
        try
        {
            LogUtils.debug(TAG, "destroy--" + killProcess, new Object[] {});
            closeAllActivity();
            this.finalize();
            if (killProcess)
            {
                Context ct = OttContext.getInstance().getContext();
                ActivityManager manager = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);
                manager.killBackgroundProcesses(ct.getPackageName());
                System.exit(0);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts an explicit intent for the class; null arguments do nothing, and launch failures such
     * as a missing activity are only printed, so callers cannot detect them.
     */
    private void gotoActivity(Activity at, Class<?> cls)
    {
        if (null != at && null != cls)
        {
            try
            {
                Intent intent = new Intent();
                intent.setClass(at, cls);
                at.startActivity(intent);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    private void gotoActivity(Activity at, Class<?> cls, String param)
    {
        if (null != at && null != cls)
        {
            try
            {
                Intent intent = new Intent();
                intent.setClass(at, cls);
                // The extra is added only for a non-null param, so receivers see no "param" key
                // otherwise.
                if (null != param)
                {
                    intent.putExtra("param", param);
                }
                at.startActivity(intent);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Implicit-intent variant: the system resolves the action, and the optional param travels as
     * the "param" extra.
     */
    private void gotoActivityByAction(Activity at, String action, String param)
    {
        if (null != at && null != action)
        {
            try
            {
                Intent intent = new Intent();
                intent.setAction(action);
                if (null != param)
                {
                    intent.putExtra("param", param);
                }
                at.startActivity(intent);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    private void gotoActivityByAction(Activity at, String action)
    {
        if (null != at && null != action)
        {
            try
            {
                Intent intent = new Intent();
                intent.setAction(action);
                at.startActivity(intent);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    private void finishActivity(Activity at)
    {
        if (null != at)
        {
            at.finish();
        }
    }

    /**
     * Delegates to destroy(false), which finishes tracked activities and leaves the process
     * running.
     */
    public void exitGuide(boolean killProcess)
    {
        destroy(false);
    }

    /**
     * Requests the offline launcher before destroy(false) finishes the tracked activities.
     */
    public void gotoOfflineLauncher(Activity at)
    {
        try
        {
            gotoActivityByAction(at, "bestv.ott.action.launcher.offline");
            destroy(false);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it works without the singleton instance; REORDER_TO_FRONT with NEW_TASK brings an
     * existing settings activity forward instead of stacking a new one.
     */
    public static void gotoBestvSetting(Activity at)
    {
        try
        {
            Intent intent = new Intent();
            intent.setAction("bestv.ott.action.bestvsetting");
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory("android.intent.category.DEFAULT");
            at.startActivity(intent);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty OEM registration action takes priority; otherwise the OEM registration class is
     * started explicitly.
     */
    public void gotoRegisterActivity(Activity at)
    {
        if (!TextUtils.isEmpty(OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().getRegActivityAction()))
        {
            this.gotoActivityByAction(at, OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().getRegActivityAction());
        }
        else
        {
            this.gotoActivity(at, OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().getRegClass());
        }
    }

    /**
     * Opens the password check with param "0" only when the user config reports a modified
     * password; otherwise does nothing.
     */
    private void checkUserPwd(Activity at)
    {
        if (UserConfig.getInstance().isPasswordModified())
        {
            gotoActivity(at, BesTV_Check_Pwd_Style1.class, "0");
        }
    }

    /**
     * Returns true only when a first action is configured, hasn't been tried before, and its
     * launch didn't throw; the flag is set even when no action is configured, so later calls
     * always return false.
     */
    private boolean gotoFirstAction(Activity activity)
    {
        String firstAction = OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().getFirstApkAction();
        boolean firstActionRunOk = false;

        if (StringUtils.isNotNull(firstAction) && !mbFirstApkStarted)
        {
            firstActionRunOk = startFirstAction(activity, firstAction);
        }

        mbFirstApkStarted = true;

        return firstActionRunOk;
    }

    /**
     * True means startActivity returned without throwing, not that the target screen finished
     * loading.
     */
    private boolean startFirstAction(Activity at, String action)
    {
        LogUtils.debug(TAG, "startFirstAction(" + action + ").", new Object[] {});

        boolean ret = false;

        try
        {
            Intent intent = new Intent(action);
            at.startActivity(intent);
            ret = true;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Each step has its own try block, so a failed broadcast or service start doesn't stop the
     * later ones; the two service failures are logged and the broadcast failure is printed.
     */
    private void ottStarted()
    {
        LogUtils.debug(TAG, "ottStarted.", new Object[] {});

        // send broadcast OTT_STARTED
        try
        {
            Intent intent = new Intent("bestv.ott.action.OTT_STARTED");
            mCT.sendBroadcast(intent);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        // start upgrade service
        try
        {
            Intent intent = new Intent("bestv.ott.action.upgradeservice");
            // Implicit service intent; if the platform rejects it, the exception lands in the
            // catch below.
            mCT.startService(intent);
        }
        catch (Throwable e)
        {
            LogUtils.debug(TAG, "fail to start upgrade service, because of " + e.toString(), new Object[] {});
        }

        // start inside-upgrade service
        try
        {
            LogUtils.debug(TAG, "GuideHandler ottStarted inside upgrade", new Object[] {});
            Intent intent = new Intent("bestv.ott.action.inside.upgrade.service.upgrade");
            mCT.startService(intent);
        }
        catch (Throwable e)
        {
            LogUtils.debug(TAG, "fail to start inside-upgrade service, because of " + e.toString(), new Object[] {});
        }
    }

    /**
     * 跳转至网络配置
     * 
     * @param at
     */
    public void gotoNetSetting(Activity at)
    {
        // Outside full mode, ForwardProxy opens network settings; in full mode the settings action
        // is started directly with setting_type 1.
        if (!ConfigProxy.getInstance().isFullMode())
        {
            ForwardProxy.getInstance().startNetSetting(at, null);
        }
        else
        {
            try
            {
                Intent i = new Intent();
                i.setAction("com.lanvezo.setting.netSetting");
                i.putExtra("setting_type", 1);
                at.startActivity(i);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }

    }

    /** 标记内测用户已查看用户政策协议 **/
    private void setInsideShownAgreeFlag(Activity at)
    {
        // Recorded only when isInsideLite holds; isInsideShownAgree reads the same preference key.
        if (OemUtils.isInsideLite())
        {
            uiutils.setPreferenceKeyBooleanValue(at, "AGREEMENT_HAS_SHOWN", true);
        }
    }

    /** 内测用户是否查看过用户政策协议 **/
    public boolean isInsideShownAgree(Activity at)
    {
        // Defaults to true, so the agreement gate applies only when isInsideLite holds and the OEM
        // registration activity is configured; there the stored flag decides, and it defaults to
        // false.
        boolean ret = true;

        // 内测版并且 注册政策协议不为空时，才需要
        if (OemUtils.isInsideLite() && !OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().isRegActivityIsNull())
        {
            ret = uiutils.getPreferenceKeyBooleanValue(at, "AGREEMENT_HAS_SHOWN", false);
        }

        return ret;
    }

    /**
     * 跳转至登录失败界面
     * 
     * @param at
     * @param code
     * @param msg
     * @return
     */
    public boolean doReset(Activity at, int code, String msg)
    {
        // True only when startActivity didn't throw; on false, dealServiceStatus shows the offline
        // screen instead. The code and message travel as the errCode and errMsg extras.
        boolean ret = false;

        try
        {
            Intent intent = new Intent();
            intent.setAction("bestv.ott.action.failed.login");
            intent.putExtra("errMsg", msg);
            intent.putExtra("errCode", code);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            at.startActivity(intent);
            ret = true;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return ret;
    }

}

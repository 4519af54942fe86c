/*
 * Queries upgrade content providers for system, beans and inside packages and turns the first
 * cursor row into either a forced-upgrade code or a BesTVResult carrying an UpgradeResult.
 * checkVersion reads only mode and status, checking the system provider before the beans one, so a
 * forced system upgrade takes precedence. detectVersion picks a provider URI and default result
 * code by type, then overwrites them from the row when a cursor is returned. The three public
 * detect methods only fix that type. Every query catches any Throwable and closes its cursor in
 * finally, so failures surface as default values rather than exceptions.
 */
package com.lanvezo.ott.proxy.upgrade;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.defines.ErrCodeDef;
import com.lanvezo.ott.utils.DBUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class UpgradeProxy {
    private static UpgradeProxy mInstance = null;

    private final int UPGRADE_TYPE_OS = 1;
    private final int UPGRADE_TYPE_BEANS = 2;
    private final int UPGRADE_TYPE_INSIDE = 3;

    /**
     * Application context stored by init; the query methods use the context passed to each call
     * instead.
     */
    Context mCT = null;

    private UpgradeProxy() {

    }

    public static UpgradeProxy getInstance() {
        if (mInstance == null) {
            mInstance = new UpgradeProxy();
        }
        return mInstance;
    }

    public void init(Context ct) {
        if (ct != null) {
            // Keeps the application context rather than the caller's context; a null argument
            // leaves any earlier value in place.
            mCT = ct.getApplicationContext();
        }
    }

    /*****************************************************************
     * 查询系统是否需要强制升级
     *
     * @param context  上下文
     * @param isBeans 是否进行蒲公英升级检测, true 检测, false 不检测
     * @return 返回 10 不需要强制升级；11 需要强制升级(系统)；12 需要强制升级(蒲公英)
     *****************************************************************/
    public int checkVersion(Context context, boolean isBeans) {
        // 10 means no forced upgrade, which is also the result when a query throws or returns no
        // cursor.
        int ret = 10;
        Cursor cursor = null;
        int upgradeStatus = 0;
        int upgradeMode = 0;

        try {
            cursor = context.getContentResolver().query(
                    Uri.parse("content://com.lanvezo.ott.upgradeprovider/queryOsVersion"),
                    null, null, null, null);

            if (cursor != null) {
                // Only the first row of the provider's answer is read.
                cursor.moveToFirst();
                String temp = DBUtils.getString(cursor, "UpgradeMode");
                LogUtils.debug("UpgradeProxy", "queryOsVersion , upgradeMode is " + temp);
                if (StringUtils.isNotNull(temp)) {
                    upgradeMode = StringUtils.stringToInt(temp);
                }

                temp = DBUtils.getString(cursor, "UpgradeStatus");
                LogUtils.debug("UpgradeProxy", "queryOsVersion , upgradeStatus is " + temp);
                if (StringUtils.isNotNull(temp)) {
                    upgradeStatus = StringUtils.stringToInt(temp);
                }
            }

            // Forced means a nonzero status with mode 1. For example, status 2 with mode 1 returns
            // 11 at once, while status 2 with mode 0 falls through to the beans check.
            if (upgradeStatus != 0 && 1 == upgradeMode) {
                ret = 11;
                // Returning inside try still runs finally, so the cursor is closed on this path
                // too.
                return ret;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            if (isBeans) {
                // Reset so values from the system row cannot carry into the beans decision when
                // the beans query yields no cursor.
                upgradeStatus = 0;
                upgradeMode = 0;

                cursor = context.getContentResolver().query(
                        Uri.parse("content://com.lanvezo.ott.beansupgrade.provider/queryNormalVersion"),
                        null, null, null, null);

                if (cursor != null) {
                    cursor.moveToFirst();
                    String temp = DBUtils.getString(cursor, "UpgradeMode");
                    LogUtils.debug("UpgradeProxy", "queryOsVersion of beans , upgradeMode is " + temp);
                    if (StringUtils.isNotNull(temp)) {
                        upgradeMode = StringUtils.stringToInt(temp);
                    }

                    temp = DBUtils.getString(cursor, "UpgradeStatus");
                    LogUtils.debug("UpgradeProxy", "queryOsVersion of beans , upgradeStatus is " + temp);
                    if (StringUtils.isNotNull(temp)) {
                        upgradeStatus = StringUtils.stringToInt(temp);
                    }
                }

                if (upgradeStatus != 0 && 1 == upgradeMode) {
                    // A forced beans upgrade gives 12; otherwise ret keeps its default of 10.
                    ret = 12;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /*****************************************************************
     * 检测版本
     *****************************************************************/
    private BesTVResult detectVersion(Context context, int type) {

        BesTVResult besTVResult = new BesTVResult();
        Cursor cursor = null;
        UpgradeResult upgradeResult = new UpgradeResult();
        // -1 marks that the provider supplied no mode, distinct from the 0 the UpgradeResult
        // constructor sets.
        upgradeResult.setUpgradeMode(-1);
        String whichDetect = "content://com.lanvezo.ott.upgradeprovider/detectOsVersion";

        // Beans and inside start with code 120000 and system with 20100, each paired with its
        // looked-up message. These survive only when no cursor comes back, because a returned row
        // overwrites them.
        if (UPGRADE_TYPE_BEANS == type) {
            besTVResult.setResultCode(120000);
            besTVResult.setResultMsg(ErrCodeDef.getErrMsg(120000));
            // Beans detection queries the same provider path that checkVersion uses for its beans
            // check.
            whichDetect = "content://com.lanvezo.ott.beansupgrade.provider/queryNormalVersion";
        } else if (UPGRADE_TYPE_INSIDE == type) {
            besTVResult.setResultCode(120000);
            besTVResult.setResultMsg(ErrCodeDef.getErrMsg(120000));
            whichDetect = "content://com.lanvezo.ott.inside.upgrade.provider/detectInsideVersion";
        } else {
            besTVResult.setResultCode(20100);
            besTVResult.setResultMsg(ErrCodeDef.getErrMsg(20100));
        }

        try {
            cursor = context.getContentResolver().query(Uri.parse(whichDetect), null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                // From here the result fields come from the provider row and replace the defaults
                // chosen above.
                besTVResult.setRetCode(DBUtils.getStringToInt(cursor, "RetCode"));
                besTVResult.setResultCode(DBUtils.getStringToInt(cursor, "ResultCode"));
                besTVResult.setResultMsg(DBUtils.getString(cursor, "ResultMsg"));

                String upgradeMode = DBUtils.getString(cursor, "UpgradeMode");
                if (StringUtils.isNotNull(upgradeMode)) {
                    upgradeResult.setUpgradeMode(StringUtils.stringToInt(upgradeMode));
                }
                upgradeResult.setInitUpgraded(DBUtils.getStringToBoolean(cursor, "InitUpgraded"));
                upgradeResult.setUpgradeStatus(DBUtils.getStringToInt(cursor, "UpgradeStatus"));
                upgradeResult.setSoftName(DBUtils.getString(cursor, "UpgadeSoftName"));
                upgradeResult.setSoftSize(DBUtils.getStringToInt(cursor, "UpgadeSoftSize"));
                upgradeResult.setSoftCode(DBUtils.getString(cursor, "UpgradeSoftCode"));
                upgradeResult.setLastedVersion(DBUtils.getString(cursor, "UpgradeLastedVersion"));
                upgradeResult.setLocalTempFile(DBUtils.getString(cursor, "UpgradeLocalTempFile"));
                upgradeResult.setLocalFile(DBUtils.getString(cursor, "UpgradeLocalFile"));
                upgradeResult.setDesc(DBUtils.getString(cursor, "UpgradeDesc"));
                upgradeResult.setLocalDescFile(DBUtils.getString(cursor, "UpgradeLocalDescFile"));
                upgradeResult.setDescFileType(DBUtils.getStringToInt(cursor, "UpgradeDescFileType"));
                // Only the version column matching the type is read; the other version field stays
                // null.
                if (UPGRADE_TYPE_BEANS == type) {
                    upgradeResult.setBeansLastedVersion(DBUtils.getString(cursor, "BeansLastedVersion"));
                } else if (UPGRADE_TYPE_INSIDE == type) {
                    upgradeResult.setInsideLastedVersion(DBUtils.getString(cursor, "InsideLastedVersion"));
                }

                LogUtils.debug("UpgradeProxy", upgradeResult);
                LogUtils.debug("UpgradeProxy", "detectVersion , upgradeMode is " + upgradeMode + ", " +
                        upgradeResult.getUpgradeMode() + ", upgradeStatus is " + upgradeResult.getUpgradeStatus()
                        + ", initUpgraded is " + upgradeResult.isInitUpgraded());

            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The UpgradeResult is attached even when the query failed, so callers always receive a
        // result object holding defaults.
        besTVResult.setResultObj(upgradeResult);
        return besTVResult;
    }

    /*****************************************************************
     * 检测系统版本
     *****************************************************************/
    public BesTVResult detectOsVersion(Context context) {
        // The OS type takes the else branch in detectVersion and queries the detectOsVersion path.
        return detectVersion(context, UPGRADE_TYPE_OS);
    }

    /*****************************************************************
     * 检测beans版本
     *****************************************************************/
    public BesTVResult detectBeansVersion(Context context) {
        return detectVersion(context, UPGRADE_TYPE_BEANS);
    }

    /*****************************************************************
     * 检测内部版本
     *****************************************************************/
    public BesTVResult detectInsideVersion(Context context) {
        return detectVersion(context, UPGRADE_TYPE_INSIDE);
    }


}

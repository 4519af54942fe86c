/*
 * Presents the outcome of one upgrade-version query as a read-only cursor whose values are read as
 * strings by column name. The constructor runs the query through InsideUpgradeManager at once,
 * stores the returned UpgradeResult and result codes, and may start an asynchronous download of
 * the upgrade file before the caller reads anything. getString maps each of the 16 column names to
 * a field of that stored state. getCount reports one row per column name, and because no getter
 * looks at the cursor position, every row yields the same values.
 */
package com.lanvezo.inside.upgrade.provider;

import android.content.Context;
import android.database.AbstractCursor;

import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.manager.InsideUpgradeManager;
import com.lanvezo.inside.upgrade.manager.SharedUpgradeData;
import com.lanvezo.inside.upgrade.manager.UpgradeResult;
import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;

public class InsideUpgradeCursor extends AbstractCursor{
	private static final String TAG = "UpgradeCursor";
	private int mRowCount = 100;    
	 /**
	  * Keeps this cursor from starting a second download; it is false for each new cursor, and the
	  * provider builds a new cursor on every query.
	  */
	 private boolean mDownLoading = false;	
    /**
     * The order fixes the column indices that getString resolves, and getCount returns this
     * length, 16.
     */
    private String[] mColumnNames = {
   		 "RetCode",
             "ResultCode",
             "ResultMsg",
             "UpgradeMode",
             "InsideLastedVersion",
             "InitUpgraded",
             "UpgradeStatus",
             "UpgadeSoftName",
             "UpgadeSoftSize",
             "UpgradeSoftCode",
             "UpgradeLastedVersion",
             "UpgradeLocalTempFile",
             "UpgradeLocalFile",
             "UpgradeDesc",
             "UpgradeLocalDescFile",
             "UpgradeDescFileType",
    };
    /**
     * These stay at -1, -1 and empty until setResult gets a non-null result, so a query that
     * throws leaves them at these values.
     */
    private int mRetCode = -1;
    private int mResultCode = -1;
    private String mResultMsg = "";
    private String mUpgradeMode = "";
    private Context mContext;
    private UpgradeResult mUpgradeResult = new UpgradeResult();

    public InsideUpgradeCursor(Context context, int queryMode) {
        mContext = context;
        initData(context, queryMode);
    }

 
    /**
     * queryMode is only logged; the query always passes upgrade mode 0 and a timeout argument of
     * 10000. Any Throwable, including a failed cast of the result object, is swallowed and leaves
     * the defaults.
     */
    private void initData(Context context, int queryMode) {
        try{
			String upgradeAddr = OttContext.getInstance().getUserProfile().getUpgradeSrvAddress();
			int upgradeMode = 0;
			LogUtils.debug(TAG, "initData upgradeAddr = " 
		                    + upgradeAddr + ", queryMode = " + queryMode + ", upgradeMode = "
		                    + upgradeMode, new Object[0]);
			BesTVResult result = InsideUpgradeManager.getInstance().queryBeansUpgradeVersion(upgradeAddr, upgradeMode, 10000);		
			// Only a successful result is cast and adopted, but the codes are copied below either
			// way, so a failed query still reports its RetCode, ResultCode and message.
			if(result.isSuccessed()) {
				UpgradeResult upgradeResult = (UpgradeResult)result.getResultObj();
				mUpgradeMode = ""+upgradeResult.upgradeMode;
				mUpgradeResult = upgradeResult;
				handleQueryUpgradeResult();
			}
			setResult(result);
        }catch(Throwable t) {
        	t.printStackTrace();
        }
    }

     /**
      * Status 0 or 8 does nothing and 5 clears the flag. Any other status, for example 3, starts
      * an asynchronous download of upgradePatchFile with a 30000 timeout argument. It then sets
      * the flag, so no second download starts while the flag stays set.
      */
     private void handleQueryUpgradeResult() {
        LogUtils.debug(TAG, "handleQueryUpgradeResult upgradeStatus = " + mUpgradeResult.upgradeStatus
                    + ", mDownLoading = " + mDownLoading, new Object[0]);
        if ((mUpgradeResult.upgradeStatus == 0) 
			|| (8 == mUpgradeResult.upgradeStatus)) {

        } else if (5 == mUpgradeResult.upgradeStatus) {

            mDownLoading = false;
        } else {
            if (!mDownLoading) {
                LogUtils.debug(TAG, "handleQueryUpgradeResult call asyncDownLoadUpgradeFile", 
					new Object[0]);
                Upgrade upgrade = mUpgradeResult.upgrade;
                InsideUpgradeManager.getInstance().asyncDownLoadUpgradeFile(mContext, 
					mUpgradeResult.upgradePatchFile, upgrade, 30000);
                mDownLoading = true;
            }
        }
    }

    /**
     * A null result leaves the previously stored codes and message unchanged.
     */
    public void setResult(BesTVResult result) {
		if(result != null) {
	        mRetCode = result.getRetCode();
	        mResultCode = result.getResultCode();
	        mResultMsg = result.getResultMsg();
		}
    }

    @Override
    public String[] getColumnNames() {
        return mColumnNames;
    }

    @Override
    public int getCount() {
        return mColumnNames.length;
    }

    /**
     * The numeric getters ignore the column and return 0, so values can be read only through
     * getString.
     */
    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public int getInt(int column) {
        return 0;
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    /**
     * Matches the column name ignoring case. An unknown name leaves ret null, which isNull reports
     * as true. Any Throwable while reading, such as an index outside 0 to 15, yields an empty
     * string instead.
     */
    @Override
    public String getString(int column) {
        String ret = null;
  
        try {
            String key = getColumnName(column);
			if (key.equalsIgnoreCase("UpgradeMode")) {
                ret = mUpgradeMode;
            } else if (key.equalsIgnoreCase("InsideLastedVersion")) {
                ret = mUpgradeResult.upgrade.getInsideVersion();				
			} else if (key.equalsIgnoreCase("ResultMsg")) {
                ret = mResultMsg;
            } else if (key.equalsIgnoreCase("RetCode")) {
                ret = "" + mRetCode;
            } else if (key.equalsIgnoreCase("ResultCode")) {
                ret = "" + mResultCode;
            } else if (key.equalsIgnoreCase("InitUpgraded")) {
                // Read from shared preferences on every call rather than from the query result,
                // defaulting to "0".
                ret = SharedUpgradeData.getValueOfSharedPreferences(mContext, "upgrade_init", "0");
            } else if (key.equalsIgnoreCase("UpgradeStatus")) {
                ret = "" + mUpgradeResult.upgradeStatus;
            } else if (key.equalsIgnoreCase("UpgadeSoftName")) {
                ret = mUpgradeResult.upgrade.getSoftName();
            } else if (key.equalsIgnoreCase("UpgadeSoftSize")) {
                ret = "" + mUpgradeResult.upgrade.getSoftSize();
            } else if (key.equalsIgnoreCase("UpgradeSoftCode")) {
                ret = mUpgradeResult.upgrade.getSoftCode();
            } else if (key.equalsIgnoreCase("UpgradeLastedVersion")) {
                ret = mUpgradeResult.upgrade.getLastedVersion();
            } else if (key.equalsIgnoreCase("UpgradeLocalTempFile")) {
                ret = mUpgradeResult.upgradePatchTempFile;
            } else if (key.equalsIgnoreCase("UpgradeLocalFile")) {
                ret = mUpgradeResult.upgradePatchFile;
            } else if (key.equalsIgnoreCase("UpgradeDesc")) {
                ret = mUpgradeResult.upgrade.getDesc();
            } else if (key.equalsIgnoreCase("UpgradeLocalDescFile")) {
                // Always empty, whatever the query returned.
                ret = "";
            } else if (key.equalsIgnoreCase("UpgradeDescFileType")) {
                ret = "" + mUpgradeResult.upgrade.getDescFileType();
            }
        } catch (Throwable t) {
            LogUtils.error(TAG, "BeansUpgradeCursor --- getString error !", new Object[0]);
            ret = "";
        }
        return ret;
    }

    /**
     * Calls getString, so each check repeats its work, including the preference read for
     * InitUpgraded.
     */
    @Override
    public boolean isNull(int column) {
        return getString(column) == null;
    }
}

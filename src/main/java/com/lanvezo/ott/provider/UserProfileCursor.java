/*
 * Exposes the terminal's cached profile as a single-row cursor whose every value is read as a
 * string by column name. getString turns a column index into a name through the inherited
 * getColumnName, which looks it up in mColumnNames, then walks a case-insensitive chain of name
 * checks. Each branch reads the current Terminal or OperTerminal, or a flag from the DataCache
 * singleton, at call time, so nothing is cached in the cursor. The numeric getters ignore the data
 * and isNull reuses getString. A static flag shared by all instances makes the terminal dump
 * happen at most once after login.
 */
package com.lanvezo.ott.provider;

import android.database.AbstractCursor;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.cache.OperTerminal;
import com.lanvezo.ott.authen.cache.Terminal;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

/**
 * 自定义游标
 */
public class UserProfileCursor extends AbstractCursor {

    /**
     * Static, so it is shared by every instance; the shown code sets it to true once and never
     * clears it, so the terminal is dumped only on the first logged-in read.
     */
    private static boolean mPrinted = false;        // 是否打印过信息
    /**
     * Array position is the column index callers pass in; index 0 reads "UserID" and index 53
     * reads "Cellphone". Adding a column needs both an entry here and a matching branch in
     * getString, or that column reads as null.
     */
    private String[] mColumnNames = new String[]{
            "UserID",
            "UserGroup",
            "UserGroup2",
            "UserToken",
            "ServerAuth",
            "AAASrvAddress",
            "AAASrvAddress2",
            "AAASrvAddress3",
            "EpgSrvAddress",
            "EpgSrvAddress2",
            "PlaySrvAddress",
            "PlaySrvAddress2",
            "UpgradeSrvAddress",
            "UpgradeSrvAddress2",
            "IMGSrvAddress",
            "IMGSrvAddress2",
            "ServiceAddress",
            "DRMSrvAddress",
            "DRMSrvAddress2",
            "DTAlogAdress",
            "DTAlogAdress2",
            "ForcedUpgrade",
            "LogAddress",
            "LogAddress2",
            "SmallThirdAddress",
            "SmallThirdAddress2",
            "OperAAASrvAddress",
            "OperAAASrvAddress2",
            "OperAAASrvAddress3",
            "ModuleAddress",
            "ModuleAddress2",
            "MsgSrvAddress",
            "MsgSrvAddress2",
            "BindStatus",
            "BindTimeout",
            "PayAgentAddress",
            "PayAgentAddress2",
            "MarketAddress",
            "MarketAddress2",
            "DefaultLauncherAction",
            "DefaultLauncherParam",
            "WeatherAddress",
            "UserStatus",
            "IsOperOpened",
            "IsOperLogined",
            "IsOpened",
            "IsLogined",
            "OperToken",
            "IsFirstRun",
            "OperAuthInfo",
            "CurrentTime",
            "ElapsedTime",
            "MemberContent",
            "Cellphone",
            };
    /**
     * Never changed, so the cursor always reports exactly one row; getString ignores the cursor
     * position anyway.
     */
    private int mRowCount = 1;      // 记录游标的记录数

    public UserProfileCursor(){

    }

    @Override
    public String[] getColumnNames() {
        return mColumnNames;
    }

    @Override
    public int getCount() {
        return mRowCount;
    }

    /**
     * Numeric getters always return 0 for any column; every real value is available only as text
     * through getString.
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
     * 通过列索引得到列名，然后按列名取出对应的值
     */
    @Override
    public String getString(int column) {
        // Stays null when there is no terminal, when the name matches no branch, or when a lookup
        // throws; isNull reports each of these as null.
        String ret = null;
        try {
            // Both objects are fetched again on every call, so a value changes as soon as
            // DataCache holds a new terminal.
            Terminal tml = DataCache.getInstance().getTerminal();
            OperTerminal operTml = DataCache.getInstance().getOperTerminal();

            if(tml != null){
                // An out-of-range index makes the inherited lookup throw; the catch below then
                // leaves the result null.
                String key = getColumnName(column);

                // Each test needs the whole name to match ignoring case, so "AAASrvAddress" never
                // matches "AAASrvAddress2". Checks run in order and the first match wins.
                if(key.compareToIgnoreCase("UserID") == 0){
                    ret = tml.getUserID();
                }
                else if(key.compareToIgnoreCase("UserGroup") == 0){
                    ret = tml.getUserGroup();
                }
                else if(key.compareToIgnoreCase("UserGroup2") == 0){
                    ret = tml.getUserGroup2();
                }
                else if(key.compareToIgnoreCase("UserToken") == 0){
                    ret = tml.getUserToken();
                }
                else if(key.compareToIgnoreCase("ServerAuth") == 0){
                    ret = tml.getServerAuth();
                }
                else if(key.compareToIgnoreCase("AAASrvAddress") == 0){
                    ret = tml.getAAASrvAddress();
                }
                else if(key.compareToIgnoreCase("AAASrvAddress2") == 0){
                    ret = tml.getAAASrvAddress2();
                }
                else if(key.compareToIgnoreCase("AAASrvAddress3") == 0){
                    ret = tml.getAAASrvAddress3();
                }
                else if(key.compareToIgnoreCase("EpgSrvAddress") == 0){
                    ret = tml.getEpgSrvAddress();
                }
                else if(key.compareToIgnoreCase("EpgSrvAddress2") == 0){
                    ret = tml.getEpgSrvAddress2();
                }
                else if(key.compareToIgnoreCase("PlaySrvAddress") == 0){
                    ret = tml.getPlaySrvAddress();
                }
                else if(key.compareToIgnoreCase("PlaySrvAddress2") == 0){
                    ret = tml.getPlaySrvAddress2();
                }
                else if(key.compareToIgnoreCase("UpgradeSrvAddress") == 0){
                    ret = tml.getUpgradeSrvAddress();
                }
                else if(key.compareToIgnoreCase("UpgradeSrvAddress2") == 0){
                    ret = tml.getUpgradeSrvAddress2();
                }
                else if(key.compareToIgnoreCase("IMGSrvAddress") == 0){
                    ret = tml.getIMGSrvAddress();
                }
                else if(key.compareToIgnoreCase("IMGSrvAddress2") == 0){
                    ret = tml.getIMGSrvAddress2();
                }
                else if(key.compareToIgnoreCase("ServiceAddress") == 0){
                    ret = tml.getServiceAddress();
                }
                else if(key.compareToIgnoreCase("DRMSrvAddress") == 0){
                    ret = tml.getDRMSrvAddress();
                }
                else if(key.compareToIgnoreCase("DRMSrvAddress2") == 0){
                    ret = tml.getDRMSrvAddress2();
                }
                else if(key.compareToIgnoreCase("DTAlogAdress") == 0){
                    ret = tml.getDTAlogAdress();
                }
                else if(key.compareToIgnoreCase("DTAlogAdress2") == 0){
                    ret = tml.getDTAlogAdress2();
                }
                else if(key.compareToIgnoreCase("ForcedUpgrade") == 0){
                    // Appending an empty string turns the getter's result into its text form; the
                    // same is done for BindStatus and BindTimeout.
                    ret = tml.getForcedUpgrade() + "";
                }
                else if(key.compareToIgnoreCase("LogAddress") == 0){
                    ret = tml.getLogAddress();
                }
                else if(key.compareToIgnoreCase("LogAddress2") == 0){
                    ret = tml.getLogAddress2();
                }
                else if(key.compareToIgnoreCase("SmallThirdAddress") == 0){
                    ret = tml.getSmallThirdAddress();
                }
                else if(key.compareToIgnoreCase("SmallThirdAddress2") == 0){
                    ret = tml.getSmallThirdAddress2();
                }
                else if(key.compareToIgnoreCase("OperAAASrvAddress") == 0){
                    ret = tml.getOperAAASrvAddress();
                }
                else if(key.compareToIgnoreCase("OperAAASrvAddress2") == 0){
                    ret = tml.getOperAAASrvAddress2();
                }
                else if(key.compareToIgnoreCase("OperAAASrvAddress3") == 0){
                    ret = tml.getOperAAASrvAddress3();
                }
                else if(key.compareToIgnoreCase("ModuleAddress") == 0){
                    ret = tml.getModuleAddress();
                }
                else if(key.compareToIgnoreCase("ModuleAddress2") == 0){
                    ret = tml.getModuleAddress2();
                }
                else if(key.compareToIgnoreCase("MsgSrvAddress") == 0){
                    ret = tml.getMsgSrvAddress();
                }
                else if(key.compareToIgnoreCase("MsgSrvAddress2") == 0){
                    ret = tml.getMsgSrvAddress2();
                }
                else if(key.compareToIgnoreCase("BindStatus") == 0){
                    ret = tml.getBindStatus() + "";
                }
                else if(key.compareToIgnoreCase("BindTimeout") == 0){
                    ret = tml.getBindTimeout() + "";
                }
                else if(key.compareToIgnoreCase("PayAgentAddress") == 0){
                    ret = tml.getPayAgentAddress();
                }
                else if(key.compareToIgnoreCase("PayAgentAddress2") == 0){
                    ret = tml.getPayAgentAddress2();
                }
                else if(key.compareToIgnoreCase("UserStatus") == 0){
                    // The status and flag columns come from DataCache state, not from fields of
                    // tml.
                    ret = getUserStatus();
                }
                else if(key.compareToIgnoreCase("IsOpened") == 0){
                    ret = isOpened();
                }
                else if(key.compareToIgnoreCase("IsLogined") == 0){
                    ret = isLogined();
                }
                else if(key.compareToIgnoreCase("IsOperOpened") == 0){
                    ret = isOperOpened();
                }
                else if(key.compareToIgnoreCase("IsOperLogined") == 0){
                    ret = isOperLogined();
                }
                else if(key.compareToIgnoreCase("OperToken") == 0){
                    // Only tml is checked above; if operTml is null this throws, and the catch
                    // below turns it into a null result. OperAuthInfo behaves the same way.
                    ret = operTml.getUserToken();
                }
                else if(key.compareToIgnoreCase("IsFirstRun") == 0){
                    ret = isFirstRun();
                }
                else if(key.compareToIgnoreCase("MarketAddress") == 0){
                    ret = tml.getMarketAddress();
                }
                else if(key.compareToIgnoreCase("MarketAddress2") == 0){
                    ret = tml.getMarketAddress2();
                }
                else if(key.compareToIgnoreCase("DefaultLauncherAction") == 0){
                    ret = tml.getDefaultLauncherAction();
                }
                else if(key.compareToIgnoreCase("DefaultLauncherParam") == 0){
                    ret = tml.getDefaultLauncherParam();
                }
                else if(key.compareToIgnoreCase("WeatherAddress") == 0){
                    // Builds a query string from the service address. With ServiceAddress "A",
                    // UserID "u1", UserGroup "g1" and token "t1", the result is
                    // "A?userid=u1&usergroup=g1&token=t1&AppCode=weather_set". Values are joined
                    // as they are, without encoding.
                    if (StringUtils.isNotNull(tml.getServiceAddress())) {
                        ret = tml.getServiceAddress() + "?"
                                + "userid=" + tml.getUserID() + "&"
                                + "usergroup=" + tml.getUserGroup() + "&"
                                + "token=" + tml.getUserToken()
                                + "&AppCode=weather_set";
                    } else {
                        // An empty string rather than null, so isNull reports this column as not
                        // null.
                        ret = "";
                    }
                }
                else if(key.compareToIgnoreCase("OperAuthInfo") == 0) {
                    ret = operTml.getOperAuthInfo();
                }
                else if(key.compareToIgnoreCase("CurrentTime") == 0) {
                    ret = tml.getCurrentTime();
                }
                else if(key.compareToIgnoreCase("ElapsedTime") == 0) {
                    ret = tml.getElapsedTime();
                }
                else if (key.compareToIgnoreCase("MemberContent") == 0) {
                    ret = tml.getMemberContent();
                    // Logs the value on every read of this column.
                    LogUtils.showLog("UserProfileCursor", "get MemberContent, ret=" + ret);
                }
                else if (key.compareToIgnoreCase("Cellphone") == 0) {
                    ret = tml.getCellphone();
                }
            }
        }
        catch(Throwable e){
            // Any failure is printed and swallowed, and the method returns whatever ret held,
            // normally null.
            e.printStackTrace();
        }

        // 打印输出
        try {
            // Runs after every lookup for any column, even when there is no terminal. It is in its
            // own try block so a logging failure cannot affect the returned value.
            if (DataCache.getInstance().isLogined() && !mPrinted) {
                LogUtils.debug("UserProfileCursor", DataCache.getInstance().getTerminal());
                mPrinted = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public boolean isNull(int column) {
        // Repeats the full lookup, including the one-time dump; an empty string counts as not
        // null.
        return (getString(column) == null);
    }

    /**
     * Logged-in status counts only when the terminal is opened. Opened and logged in gives "3",
     * opened only gives "2", and logged in without being opened gives "1".
     */
    private String getUserStatus() {
        //1，未开机，2，开机未登录，3，已登录
        int userStatus = 1;
        if(isOpened().equalsIgnoreCase("1")){
            userStatus = 2;
            if(isLogined().equalsIgnoreCase("1")){
                userStatus = 3;
            }
        }

        return userStatus + "";
    }

    /**
     * Each flag helper renders its DataCache boolean as "1" or "0"; getUserStatus compares against
     * "1".
     */
    private String isOpened() {
        return DataCache.getInstance().isOpened()? "1" : "0";
    }

    private String isLogined() {
        return DataCache.getInstance().isLogined()? "1" : "0";
    }

    private String isOperOpened() {
        return DataCache.getInstance().isOperOpened()? "1" : "0";
    }

    private String isOperLogined() {
        return DataCache.getInstance().isOperLogined()? "1" : "0";
    }

    private String isFirstRun() {
        return DataCache.getInstance().isFirstRun()? "1" : "0";
    }

}

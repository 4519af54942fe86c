/*
 * Holds the user's login identity and the oss and oper server address slots read from one row of
 * the local config provider, and writes each change back through ConfigProxy.updateConfig.
 * ConfigProxy creates it and calls init with a cursor already on that row, and the getters then
 * serve the in-memory copies. Each setter compares the new values with the held ones, updates the
 * fields and sends only the affected columns in one ContentValues batch, skipping the provider
 * call when nothing differs. Slot 0 of each array maps to the unsuffixed column and slot n to the
 * column with suffix n+1.
 */
package com.lanvezo.ott.proxy.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class AuthConfig
{

    /**
     * Suffix that makeOpenAddress appends to an accepted base address to form an open URL; the
     * login suffix below does the same for makeLoginAddress.
     */
    private final String OPEN_SERVICE = "/OttService/Open";
    private final String LOGIN_SERVICE = "/OttService/Login";
    String userID = "";
    String userAccount = "";
    String userPwd = "";
    /**
     * Kept as the provider's string flag: "1" means modified and "0" means not, and any other
     * value, including "", reads as not modified.
     */
    String userPwdModified = "";
    String userBindSN = "";
    /**
     * Fixed slot counts match the numbered columns read in init: three server and three open
     * slots, and six login slots, per group.
     */
    String[] ossSvr = new String[3];
    String[] ossOpenUrl = new String[3];
    String[] ossLoginUrl = new String[6];
    String[] operSvr = new String[3];
    String[] operOpenUrl = new String[3];
    String[] operLoginUrl = new String[6];

    private String getString(Cursor c, String field)
    {
        // Reads the named column on the cursor's current row; safeString normalises what the
        // cursor returns before it is stored.
        return StringUtils.safeString(c.getString(c.getColumnIndex(field)));
    }

    /**
     * Overwrites every field from the cursor's current row, so the caller must have positioned it
     * first (ConfigProxy moves to the first row); calling it again replaces all held values.
     */
    public void init(Cursor c)
    {
        userID = getString(c, "UserID");
        userAccount = getString(c, "UserAccount");
        userPwd = getString(c, "UserPassword");
        userPwdModified =getString(c, "UserPasswordModified");
        userBindSN = getString(c, "UserBindSN");

        ossSvr[0] = getString(c, "OssSvr");
        ossSvr[1] = getString(c, "OssSvr2");
        ossSvr[2] = getString(c, "OssSvr3");

        ossOpenUrl[0] = getString(c, "OssOpenUrl");
        ossOpenUrl[1] = getString(c, "OssOpenUrl2");
        ossOpenUrl[2] = getString(c, "OssOpenUrl3");

        ossLoginUrl[0] = getString(c, "OssLoginUrl");
        ossLoginUrl[1] = getString(c, "OssLoginUrl2");
        ossLoginUrl[2] = getString(c, "OssLoginUrl3");
        ossLoginUrl[3] = getString(c, "OssLoginUrl4");
        ossLoginUrl[4] = getString(c, "OssLoginUrl5");
        ossLoginUrl[5] = getString(c, "OssLoginUrl6");


        operSvr[0] = getString(c, "OperSvr");
        operSvr[1] = getString(c, "OperSvr2");
        operSvr[2] = getString(c, "OperSvr3");

        operOpenUrl[0] = getString(c, "OperOpenUrl");
        operOpenUrl[1] = getString(c, "OperOpenUrl2");
        operOpenUrl[2] = getString(c, "OperOpenUrl3");

        operLoginUrl[0] = getString(c, "OperLoginUrl");
        operLoginUrl[1] = getString(c, "OperLoginUrl2");
        operLoginUrl[2] = getString(c, "OperLoginUrl3");
        operLoginUrl[3] = getString(c, "OperLoginUrl4");
        operLoginUrl[4] = getString(c, "OperLoginUrl5");
        operLoginUrl[5] = getString(c, "OperLoginUrl6");
    }

    public String getUserID()
    {
        return userID;
    }

    public String getUserAccount()
    {
        return userAccount;
    }

    public String getUserPwd()
    {
        return userPwd;
    }

    /** True once the user changed the password (changeUserPwd stores "1"). */
    public boolean isUserPwdModified()
    {
        return "1".equals(userPwdModified);
    }

    /**
     * Writes only when the flag differs from the held one, so repeated calls with the same value
     * cause no provider update.
     */
    public void setUserPwdModified(boolean modified)
    {
        String flag = modified ? "1" : "0";
        if(!flag.equals(this.userPwdModified))
        {
            this.userPwdModified = flag;
            ContentValues values = new ContentValues();
            values.put("UserPasswordModified", this.userPwdModified);
            ConfigProxy.getInstance().updateConfig(values);
        }
    }

    public String getUserBindSN()
    {
        return userBindSN;
    }

    /**
     * An out-of-range index falls back to slot 0 rather than throwing: getOssSvr(5) and
     * getOssSvr(-1) both return ossSvr[0]. The five getters below follow the same rule with their
     * own lengths, so getOssLoginUrl(5) returns slot 5 but getOssLoginUrl(6) returns slot 0.
     */
    public String getOssSvr(int index)
    {
        String ret = ossSvr[0];

        if(index>=0 && index<ossSvr.length)
        {
            ret = ossSvr[index];
        }
        return ret;
    }


    public String getOssOpenUrl(int index)
    {
        String ret = ossOpenUrl[0];

        if(index>=0 && index<ossOpenUrl.length)
        {
            ret = ossOpenUrl[index];
        }
        return ret;
    }

    public String getOssLoginUrl(int index)
    {
        String ret = ossLoginUrl[0];

        if(index>=0 && index<ossLoginUrl.length)
        {
            ret = ossLoginUrl[index];
        }
        return ret;
    }

    public String getOperSvr(int index)
    {
        String ret = operSvr[0];

        if(index>=0 && index<operSvr.length)
        {
            ret = operSvr[index];
        }
        return ret;
    }


    public String getOperOpenUrl(int index)
    {
        String ret = operOpenUrl[0];

        if(index>=0 && index<operOpenUrl.length)
        {
            ret = operOpenUrl[index];
        }
        return ret;
    }

    public String getOperLoginUrl(int index)
    {
        String ret = operLoginUrl[0];

        if(index>=0 && index<operLoginUrl.length)
        {
            ret = operLoginUrl[index];
        }
        return ret;
    }


    /**
     * Indexes outside the array are ignored, unlike the getters, which fall back to slot 0.
     */
    private void setOssSvr(int index, String value)
    {
        if (index >= 0 && index < ossSvr.length)
        {
            ossSvr[index] = value;
        }
    }

    private void setOssOpenUrl(int index, String value)
    {
        if (index >= 0 && index < ossOpenUrl.length)
        {
            ossOpenUrl[index] = value;
        }
    }

    private void setOssLoginUrl(int index, String value)
    {
        if (index >= 0 && index < ossLoginUrl.length)
        {
            ossLoginUrl[index] = value;
        }
    }

    private void setOperSvr(int index, String value)
    {
        if (index >= 0 && index < operSvr.length)
        {
            operSvr[index] = value;
        }
    }

    private void setOperLoginUrl(int index, String value)
    {
        if (index >= 0 && index < operLoginUrl.length)
        {
            operLoginUrl[index] = value;
        }
    }


    /**
     * Returns "" when StringUtils.isNotNull rejects the address, so callers can store an empty
     * slot; otherwise a base B becomes B + "/OttService/Open". Any throwable from the utilities is
     * printed and also yields "".
     */
    private String makeOpenAddress(String address)
    {
        String ret = "";
        try
        {
            if (StringUtils.isNotNull(address))
            {
                ret = address + OPEN_SERVICE;
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        return ret;
    }

    /**
     * Same as makeOpenAddress but with LOGIN_SERVICE: a base B becomes B + "/OttService/Login",
     * and a rejected address gives "".
     */
    private String makeLoginAddress(String address)
    {
        String ret = "";
        try
        {
            if (StringUtils.isNotNull(address))
            {
                ret = address + LOGIN_SERVICE;
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        return ret;
    }


    /**
     * Merges up to two new server addresses into ossSvr and saves all three columns if anything
     * changed; exceptions are printed, not rethrown.
     */
    public void setOssSvrAddress(String aaaSrvAddress, String aaaSrvAddress2)
    {
        LogUtils.debug("AuthConfig", "enter setOssSvrAddress.");
        boolean bChanged = false;
        // Only two arguments, so the loop covers slots 0 and 1 and slot 2 is set only by the
        // seeding step below.
        String[] address = new String[]
            {
                aaaSrvAddress, aaaSrvAddress2
            };


        try
        {

            // Before slots 0 and 1 are overwritten, an empty slot 2 is seeded with the current
            // slot 0, so the previous first server survives as the third. Example: held [S, "",
            // ""] and a call with (N, null) give [N, "", S] and one save.
            if (StringUtils.isNull(getOssSvr(2)))
            {
                setOssSvr(2, getOssSvr(0));
                bChanged = true;
            }

            String value = "";
            for (int i = 0; i < address.length; i++)
            {
                value = StringUtils.safeString(address[i]);
                // Rejected arguments are skipped, so passing null or "" keeps the held slot
                // instead of clearing it; a value equal to the slot leaves bChanged alone.
                if (StringUtils.isNotNull(value) && !value.equals(getOssSvr(i)))
                {
                    setOssSvr(i, value);
                    bChanged = true;
                }
            }

            // All three columns are sent together even if only one slot changed, keeping the
            // stored columns in line with the array.
            if (bChanged)
            {
                LogUtils.debug("AuthConfig", "save bestvauth.properties.");
                ContentValues values = new ContentValues();
                values.put("OssSvr", getOssSvr(0));
                values.put("OssSvr2", getOssSvr(1));
                values.put("OssSvr3", getOssSvr(2));

                ConfigProxy.getInstance().updateConfig(values);
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }

        LogUtils.debug("AuthConfig", "leave setOssLoginAddress.");
    }


    /**
     * Unlike setOssSvrAddress, every slot is overwritten, so a rejected argument clears that slot
     * to "" and counts as a change if the slot was not already "".
     */
    public void  setOssOpenAddress(String aaaSrvAddress, String aaaSrvAddress2, String aaaSrvAddress3)
    {
        LogUtils.debug("AuthConfig", "enter setOssOpenAddress.");

        try
        {
            boolean bChanged = false;
            boolean bSame = true;

            String value = makeOpenAddress(aaaSrvAddress);
            // The comparison must come before setOssOpenUrl, because afterwards the slot always
            // equals value.
            bSame = value.equals(getOssOpenUrl(0));
            setOssOpenUrl(0, value);
            // Equivalent to bChanged = bChanged || !bSame, so once any slot differs the flag stays
            // true. Example: slot 0 same gives false, slot 1 different gives true, slot 2 same
            // keeps true, and all three columns are saved.
            bChanged = (!bChanged && bSame) ? false : true;


            value = makeOpenAddress(aaaSrvAddress2);
            bSame = value.equals(getOssOpenUrl(1));
            setOssOpenUrl(1, value);
            bChanged = (!bChanged && bSame) ? false : true;


            value =  makeOpenAddress(aaaSrvAddress3);
            bSame = value.equals(getOssOpenUrl(2));
            setOssOpenUrl(2, value);
            bChanged = (!bChanged && bSame) ? false : true;

            if (bChanged)
            {
                LogUtils.debug("AuthConfig", "save bestvauth.properties.");
                ContentValues values = new ContentValues();
                values.put("OssOpenUrl", getOssOpenUrl(0));
                values.put("OssOpenUrl2", getOssOpenUrl(1));
                values.put("OssOpenUrl3", getOssOpenUrl(2));

                ConfigProxy.getInstance().updateConfig(values);
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }

        LogUtils.debug("AuthConfig", "leave setOssOpenAddress.");
    }


    /**
     * Slots 0 to 2 are always rewritten from the three arguments; bOpen decides whether slots 3 to
     * 5 receive the same three addresses as well.
     */
    public void  setOssLoginAddress(String aaaSrvAddress, String aaaSrvAddress2, String aaaSrvAddress3, boolean bOpen)
    {
        LogUtils.debug("AuthConfig", "enter setOssLoginAddress.");

        try
        {
            boolean bChanged = false;
            boolean bSame = true;

            String value = makeLoginAddress(aaaSrvAddress);
            bSame = value.equals(getOssLoginUrl(0));
            setOssLoginUrl(0, value);
            bChanged = (!bChanged && bSame) ? false : true;


            value = makeLoginAddress(aaaSrvAddress2);
            bSame = value.equals(getOssLoginUrl(1));
            setOssLoginUrl(1, value);
            bChanged = (!bChanged && bSame) ? false : true;


            value =  makeLoginAddress(aaaSrvAddress3);
            bSame = value.equals(getOssLoginUrl(2));
            setOssLoginUrl(2, value);
            bChanged = (!bChanged && bSame) ? false : true;

            // bOpen also fills login slots 4 to 6 with the same addresses
            if(bOpen)
            {
                value = makeLoginAddress(aaaSrvAddress);
                bSame = value.equals(getOssLoginUrl(3));
                setOssLoginUrl(3, value);
                bChanged = (!bChanged && bSame) ? false : true;


                value = makeLoginAddress(aaaSrvAddress2);
                bSame = value.equals(getOssLoginUrl(4));
                setOssLoginUrl(4, value);
                bChanged = (!bChanged && bSame) ? false : true;


                value =  makeLoginAddress(aaaSrvAddress3);
                bSame = value.equals(getOssLoginUrl(5));
                setOssLoginUrl(5, value);
                bChanged = (!bChanged && bSame) ? false : true;
            }

            if (bChanged)
            {
                LogUtils.debug("AuthConfig", "save bestvauth.properties.");
                ContentValues values = new ContentValues();
                values.put("OssLoginUrl", getOssLoginUrl(0));
                values.put("OssLoginUrl2", getOssLoginUrl(1));
                values.put("OssLoginUrl3", getOssLoginUrl(2));

                // Without bOpen only the first three columns are written, so OssLoginUrl4 to
                // OssLoginUrl6 in the provider and slots 3 to 5 in memory stay as they were.
                if(bOpen)
                {
                    values.put("OssLoginUrl4", getOssLoginUrl(3));
                    values.put("OssLoginUrl5", getOssLoginUrl(4));
                    values.put("OssLoginUrl6", getOssLoginUrl(5));
                }
                ConfigProxy.getInstance().updateConfig(values);
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }

        LogUtils.debug("AuthConfig", "leave setOssLoginAddress.");
    }


    /**
     * Stores the addresses as given, with no service suffix, unlike the oss setters. value.equals
     * needs a non-null argument; a null one throws inside the try, the exception is printed, and
     * slots set before it stay changed in memory without being saved.
     */
    public void  setOperBaseAddress(String aaaSrvAddress, String aaaSrvAddress2, String aaaSrvAddress3)
    {
        LogUtils.debug("AuthConfig", "enter setOperBaseAddress.");
        boolean bSame = true;
        boolean bChanged = false;

        try
        {
            String value = aaaSrvAddress;
            bSame = value.equals(getOperSvr(0));
            setOperSvr(0, value);
            bChanged = (!bChanged && bSame) ? false : true;


            value = aaaSrvAddress2;
            bSame = value.equals(getOperSvr(1));
            setOperSvr(1, value);
            bChanged = (!bChanged && bSame) ? false : true;


            value = aaaSrvAddress3;
            bSame = value.equals(getOperSvr(2));
            setOperSvr(2, value);
            bChanged = (!bChanged && bSame) ? false : true;


            if (bChanged)
            {
                LogUtils.debug("AuthConfig", "save bestvauth.properties.");
                ContentValues values = new ContentValues();

                values.put("OperSvr", getOperSvr(0));
                values.put("OperSvr2", getOperSvr(1));
                values.put("OperSvr3", getOperSvr(2));

                ConfigProxy.getInstance().updateConfig(values);
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }

        LogUtils.debug("AuthConfig", "leave setOperAAABaseAddress.");
    }

    /**
     * Same pattern as setOssLoginAddress but stores the raw addresses, so login slots hold
     * whatever full address the caller passes; bOpen again mirrors them into slots 3 to 5 and adds
     * those columns to the save.
     */
    public void  setOperLoginAddress(String aaaSrvAddress, String aaaSrvAddress2, String aaaSrvAddress3, boolean bOpen)
    {
        LogUtils.debug("AuthConfig", "enter setOperLoginAddress.");
        boolean bSame = true;
        boolean bChanged = false;

        try
        {
            String value = aaaSrvAddress;
            bSame = value.equals(getOperLoginUrl(0));
            setOperLoginUrl(0 , value);
            bChanged = (!bChanged && bSame) ? false : true;


            value = aaaSrvAddress2;
            bSame = value.equals(getOperLoginUrl(1));
            setOperLoginUrl(1 , value);
            bChanged = (!bChanged && bSame) ? false : true;


            value = aaaSrvAddress3;
            bSame = value.equals(getOperLoginUrl(2));
            setOperLoginUrl(2 , value);
            bChanged = (!bChanged && bSame) ? false : true;


            if(bOpen)
            {
                value = aaaSrvAddress;
                bSame = value.equals(getOperLoginUrl(3));
                setOperLoginUrl(3, value);
                bChanged = (!bChanged && bSame) ? false : true;


                value = aaaSrvAddress2;
                bSame = value.equals(getOperLoginUrl(4));
                setOperLoginUrl(4, value);
                bChanged = (!bChanged && bSame) ? false : true;


                value = aaaSrvAddress3;
                bSame = value.equals(getOperLoginUrl(5));
                setOperLoginUrl(5, value);
                bChanged = (!bChanged && bSame) ? false : true;

            }


            if (bChanged)
            {
                LogUtils.debug("AuthConfig", "save bestvauth.properties.");
                ContentValues values = new ContentValues();

                values.put("OperLoginUrl", getOperLoginUrl(0));
                values.put("OperLoginUrl2", getOperLoginUrl(1));
                values.put("OperLoginUrl3", getOperLoginUrl(2));

                if(bOpen)
                {
                    values.put("OperLoginUrl4", getOperLoginUrl(3));
                    values.put("OperLoginUrl5", getOperLoginUrl(4));
                    values.put("OperLoginUrl6", getOperLoginUrl(5));
                }

                ConfigProxy.getInstance().updateConfig(values);

            }

        } catch (Throwable t)
        {
            t.printStackTrace();
        }

        LogUtils.debug("AuthConfig", "leave setOperLoginAddress.");
    }

    /**
     * The held userID is never null after safeString, so equals can be called on it; a null
     * argument differs from any held value and is stored as "", which still triggers a write even
     * when "" was already held.
     */
    public void setUserID(String userID)
    {
        if(!this.userID.equals(userID))
        {
            this.userID = StringUtils.safeString(userID);
            ContentValues values = new ContentValues();
            values.put("UserID", this.userID);
            ConfigProxy.getInstance().updateConfig(values);
        }
    }


    public void setUserAccount(String userAccount, String userPwd)
    {
        // Both columns are written together when either value differs, so changing only the
        // password here still rewrites the account column; unlike changeUserPwd, it leaves the
        // modified flag untouched.
        if (!this.userAccount.equals(userAccount) || !this.userPwd.equals(userPwd))
        {
            this.userAccount = StringUtils.safeString(userAccount);
            this.userPwd = StringUtils.safeString(userPwd);

            ContentValues values = new ContentValues();
            values.put("UserAccount", this.userAccount);
            values.put("UserPassword", this.userPwd);

            ConfigProxy.getInstance().updateConfig(values);
        }
    }

    /**
     * Saves the new password and sets the modified flag to "1" in the same update, which makes
     * isUserPwdModified return true afterwards; an equal password changes nothing, the flag
     * included.
     */
    public void changeUserPwd(String userPwd)
    {
        if(!this.userPwd.equals(userPwd))
        {
            this.userPwd = StringUtils.safeString(userPwd);
            this.userPwdModified = "1";
            ContentValues values = new ContentValues();
            values.put("UserPassword", this.userPwd);
            values.put("UserPasswordModified", this.userPwdModified);
            ConfigProxy.getInstance().updateConfig(values);
        }
    }


    public void setUserBindSN(String userBindSN)
    {
        if(!this.userBindSN.equals(userBindSN))
        {
            // Normalised with safeString, so a null argument is held as "" like the other user
            // fields.
            this.userBindSN = StringUtils.safeString(userBindSN);
            ContentValues values = new ContentValues();
            values.put("UserBindSN", this.userBindSN);
            ConfigProxy.getInstance().updateConfig(values);
        }
    }
}

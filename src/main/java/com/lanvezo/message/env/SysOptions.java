/*
 * Lazily created singleton that reads bestvConfig.properties, once at construction, from the
 * directory named by the BESTV_CONF_PATH environment variable. Each value starts at a built-in
 * default that a matching property replaces.
 */
package com.lanvezo.message.env;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * bestvConfig.properties中属性读取
 */
public class SysOptions {
    private static String TAG = "SYS_OPTIONS";

    private static SysOptions mInstance = null;

    private String targetOEM;

    private String showNetDlgBlackListFile;

    private SysOptions() {
        this.targetOEM = "B2C";
        this.showNetDlgBlackListFile = "/rs_data/factory/MsgAppBlackList.txt";

        //读取bestv的配置文件
        loadOptions();
    }

    public static SysOptions getInstance() {
        if (mInstance == null) {
            mInstance = new SysOptions();
        }

        return mInstance;
    }

    public String getShowNetDlgBlackListFile() {
        return showNetDlgBlackListFile;
    }

    private void loadOptions() {
        String path = System.getenv("BESTV_CONF_PATH");
        // If the variable is unset, string concatenation gives a path starting with "null",
        // loading throws and the defaults stay.
        String configFileProp = path + File.separator + "bestvConfig.properties";
        Properties pro;
        try {
            pro = new Properties();
            pro.load(new FileInputStream(configFileProp));
            targetOEM = getString("TARGET_OEM","B2C",pro);
            showNetDlgBlackListFile = getString("SHOW_NETDLG_BLACK_LIST_FILE", "/rs_data/factory/MsgAppBlackList.txt", pro);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the property's string form, or the default when the key is absent or prop is null.
     */
    private String getString(String name, String defaulValue, Properties prop)
    {
        String result = defaulValue;
        if (prop != null) {
            Object object = prop.get(name);
            if (object != null) {
                result = object.toString();
            }
        }
        return result;
    }
}

/*
 * JSON reply to the plugin query, filled by Gson through the field names rather than the getters.
 * UpgradeThread treats a retcode of 200 as success and only then reads data, a list of per-plugin
 * upgrade or removal entries.
 */
package com.lanvezo.ott.plugin.upgrade;

import java.util.List;

public class GetPluginResponse {

    private int retcode;
    private String retmsg;
    private List<Upgrade> data;

    public int getRetCode() {
        return retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public List<Upgrade> getData() {
        return data;
    }

    public static class Upgrade {
        private String pluginName;
        private int pluginVerCode;
        private String pluginMd5;
        private String secretKey;
        private String pluginUrl;
        /**
         * Any non-zero value marks the plugin for removal. UpgradeThread then keeps the entry even
         * when pluginUrl is empty.
         */
        private int isDelete;

        public String getPluginName() {
            return pluginName;
        }

        public int getPluginVerCode() {
            return pluginVerCode;
        }

        public String getPluginMd5() {
            return pluginMd5;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public String getPluginUrl() {
            return pluginUrl;
        }

        public int isDelete() {
            return isDelete;
        }
    }
}

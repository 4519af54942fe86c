/*
 * Request body for the plugin upgrade query. UpgradeThread fills it with user, device and host
 * details plus the locally installed plugins, and NetService posts it as JSON through Gson. Gson
 * uses the field names as JSON keys, so renaming a field changes the request. The class has
 * setters only.
 */
package com.lanvezo.ott.plugin.upgrade;

import java.util.List;

public class GetPluginParams {

    private String userId;
    private String userAccount;
    private String userGroup;
    private String userToken;
    private String bmsUserToken;
    private String tvId;
    private String tvProfile;
    /**
     * UpgradeThread sends 3 for apk plugins; its readPlugins also accepts 2, whose plugin list is
     * always empty.
     */
    private int type;
    private String hostModel;
    private String hostRom;
    private String hostName;
    /**
     * Stays 0, and hostName stays null, when UpgradeThread cannot look up its own package info.
     */
    private int hostVerCode;
    private List<Plugin> plugin;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setBmsUserToken(String bmsUserToken) {
        this.bmsUserToken = bmsUserToken;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public void setTvProfile(String tvProfile) {
        this.tvProfile = tvProfile;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHostModel(String hostModel) {
        this.hostModel = hostModel;
    }

    public void setHostRom(String hostRom) {
        this.hostRom = hostRom;
    }

    public void setHostVerCode(int hostVerCode) {
        this.hostVerCode = hostVerCode;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setPlugin(List<Plugin> plugin) {
        this.plugin = plugin;
    }

    /**
     * One entry per installed plugin, filled from PackageInfo with the package name and version
     * code.
     */
    public static class Plugin {
        private String pluginName;
        private int pluginVerCode;

        public void setPluginName(String pluginName) {
            this.pluginName = pluginName;
        }

        public void setPluginVerCode(int pluginVerCode) {
            this.pluginVerCode = pluginVerCode;
        }
    }

}

/*
 * Enum singleton that resolves and caches the backend service URL used for live channel queries.
 * getServiceUrl resolves it once, on first use. A TM_LIVE_DATA entry in the local test file wins,
 * then the module service registered for TM_LIVE_DATA, then SERVICE_LIVETV, then a built-in
 * default chosen by OEM mode.
 */
package com.lanvezo.ott.b2bvoice.live;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;

public enum ModuleServiceMgr {
    INSTANCE;

    public static final String MODULE_IOTV_LIVE = "SERVICE_LIVETV";
    public static final String MODULE_JINGXUAN = "SERVICE_JINGXUAN";
    public static final String MODULE_NEW_LIVE = "TM_LIVE_DATA";

    /**
     * Order matters: the code at index 0 is looked up before the one at index 1.
     */
    private static String[] AppCodes = {MODULE_NEW_LIVE, MODULE_IOTV_LIVE};

    /**
     * 后台频道查询action的尝试顺序
     */
    public static final String[] mQueryActions = {"QueryChannelWeb", "QueryChannel"};
    /**
     * Stays null when no source yields a URL, and then each getServiceUrl call repeats the whole
     * resolution.
     */
    public String SERVICE_URL = null;

    public String getServiceUrl() {
        if (SERVICE_URL == null) {
            initServiceUrl();
        }
        return SERVICE_URL;
    }

    private void initServiceUrl() {
        // 从配置文件获取query
        Util.initTestH5Url();
        // A test file value overrides everything, including configured module services.
        if (StringUtils.isNotNull(Util.getTestH5CtrlUrl())) {
            SERVICE_URL = Util.getTestH5CtrlUrl();
        } else {
            String newliveUrl = AuthenProxy.getInstance().getLocalModuleService(
                    AppCodes[0]);
            if (StringUtils.isNotNull(newliveUrl)) {
                LogUtils.debug("ModuleServiceMgr", "get TM_LIVE_DATA : "
                        + newliveUrl, new Object[0]);
                SERVICE_URL = newliveUrl;
            } else {
                String liveTVUrl = AuthenProxy.getInstance().getLocalModuleService(
                        AppCodes[1]);
                if (StringUtils.isNotNull(liveTVUrl)) {
                    LogUtils.debug("ModuleServiceMgr", "TM_LIVE_DATA is null",
                            new Object[0]);
                    LogUtils.debug("ModuleServiceMgr",
                            "get SERVICE_LIVETV : " + liveTVUrl, new Object[0]);
                    SERVICE_URL = liveTVUrl;
                } else {
                    // 没有配置模块服务地址，按OEM使用默认地址
                    if (StringUtils.isNull(SERVICE_URL)) {
                        // The checks run in order, so the first matching mode decides; with no
                        // match the URL stays null.
                        if (OemUtils.isB2CMode()) {
                            SERVICE_URL = "http://service-a.example/APPService/index.php";
                        } else if (OemUtils.isAhyd()) {
                            SERVICE_URL = "http://service-b.example:8080/APPService/index.php";
                        } else if (OemUtils.isJsyd()) {
                            SERVICE_URL = "http://service-c.example/APPService/index.php";
                        } else if (OemUtils.isYDJD()) {
                            SERVICE_URL = "http://service-d.example:8086/APPService/index.php";
                        }
                    }
                    LogUtils.debug("ModuleServiceMgr",
                            "AppAddress is: " + SERVICE_URL, new Object[0]);

                }

            }
        }
    }
}

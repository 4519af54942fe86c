/*
 * Keeps process-wide static session state: default server addresses, user and product values, and
 * handles to the framework's order, user, module and config services. init asks the
 * BesTVServicesMgr to connect once, and the listener's connected callback copies the user ID,
 * group, token, play server address and a module address from the user service and profile into
 * these fields. Until that callback runs, every field keeps its initial value: empty text, the
 * default addresses or null service handles. Readers therefore need to allow for the connection
 * not having finished yet.
 */
package com.lanvezo.rn.utility.bean;

import android.content.Context;

import com.lanvezo.ott.framework.BesTVServicesMgr;
import com.lanvezo.ott.framework.IBesTVServicesConnListener;
import com.lanvezo.ott.framework.proxy.authen.UserProfile;
import com.lanvezo.ott.framework.services.ConfigService;
import com.lanvezo.ott.framework.services.ModuleService;
import com.lanvezo.ott.framework.services.OrderService;
import com.lanvezo.ott.framework.services.UserService;

public class AppContext extends BaseContext {
    /** App相关网络地址信息 */
    public static String APP_CODE_TOKEN = ""; // app品牌版本ID
    public static String APP_CODE = ""; // app编码
    public static String USERID = ""; // 用户id
    public static String USERGROUP = ""; // 用户分组
    public static String USERTOKEN = ""; // 用户token
    public static String MODULEADDRESS = "http://module.service.example/module"; // 运营管理地址
    public static String PRODUCTCODE_1 = "";// 鉴权返回产品编码_1
    public static String PRODUCTCODE_2 = "";// 鉴权返回产品编码_2
    public static String PRODUCTCODE_3 = "";// 鉴权返回产品编码_3
    public static String SERVICECODES = "";// 鉴权代码

    public static String HTTP_SERVER_CDNTOKEN = "http://appservice.service.example/APPService/index.php"; // CDN播放地址
    public static String HTTP_SERVER_PLAY = "http://ps.service.example/tv"; // 播放信息地址
    public static String HTTP_QUERY_PLAY = "/OttService/Play";
    public static String HTTP_QUERY_AUTH = "/OttService/Auth"; // 播放授权地址
    public static String HTTP_QUERY_APP = "/OttService/QueryAPPAdress";

    /** 信任账户的Service */
    public static OrderService OrderService = null;
    public static UserService UserService = null;
    public static ModuleService ModuleService = null;
    public static ConfigService ConfigService = null;

    /**
     * Set only after connect returns, so later init calls do nothing; if getInstance or connect
     * throws, the flag stays false and a later call tries again.
     */
    private static boolean mInited = false;
    private static IBesTVServicesConnListener listener = new IBesTVServicesConnListener() {

        @Override
        public void onBesTVServicesConnected(BesTVServicesMgr mgr) {
            UserService userService = mgr.getUserService();
            UserProfile userProfile = userService.getUserProfile();

            OrderService = mgr.getOrderService();
            UserService = mgr.getUserService();
            ModuleService = mgr.getModuleService();
            ConfigService = mgr.getConfigService();

            USERID = userService.getUserID();
            USERGROUP = userService.getUserGroup();
            USERTOKEN = userService.getUserToken();
            // The play server address is replaced with whatever the profile returns, with no empty
            // check, unlike the module address below.
            HTTP_SERVER_PLAY = userProfile.getPlaySrvAddress();

            // Tries the first module address, then the second; if both are null or empty,
            // MODULEADDRESS keeps its previous value, which starts as the default above.
            String moduleAddress1 = userProfile.getModuleAddress();
            if(moduleAddress1 == null || "".equals(moduleAddress1)){
                moduleAddress1 = userProfile.getModuleAddress2();
            }
            if (moduleAddress1 != null && !"".equals(moduleAddress1)) {
                MODULEADDRESS = moduleAddress1;
            }
        }
    };

    public static void init(Context ct) {
        if (!mInited) {
            BesTVServicesMgr mgr = BesTVServicesMgr.getInstance(ct);
            mgr.connect(listener);
            mInited = true;
        }

    }
}

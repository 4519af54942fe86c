/*
 * Translates server module keys into the app's TM_-prefixed keys through a fixed lookup table, and
 * returns any key it does not know unchanged. Callers can therefore pass every server key through
 * convert without checking it first.
 */
package com.lanvezo.ott.proxy.authen

/***
 * [ModuleKeyConverter.kt]<br></br>
 * description：转换模块对应ID，未知的ID原样返回
 */

object ModuleKeyConverter {

    // bestv服务器模块项对应ID
    private val keyCodeMap = mapOf(
            "SERVICES_BESTV_MOBILE_AD_SWITCH" to "TM_BESTV_MOBILE_AD_SWITCH",
            "SERVICES_PINYOU_AD_SWITCH" to "TM_PINYOU_AD_SWITCH",
            "GRAY_FLAG" to "TM_GRAY_MODE",
            "CloudHisFav" to "TM_CLOUD_HIS_FAV",
            "SupportMultiScreen" to "TM_MULTI_SCREEN_SWITCH",
            "SERVICE_NETWORKTEST" to "TM_CDN_TEST_ADDR",
            "BestvPhoneAppAddress" to "TM_PHONE_CLIENT_DOWNLOAD_ADDR",
            "SERVICE_WEATHER" to "TM_WEATHER_SERVICE",
            "SERVICE_THIRDPARTY_INFO" to "TM_THIRD_SEARCH",
            "HisAndFavSrvAddress" to "TM_UDS_SRV_ADDR",
            "HisAndFasUdsMd5Key" to "TM_UDS_KEY",
            "XMPPSrvAddress" to "TM_XMPP_SRV_ADDR",
            "XMPPSrvName" to "TM_XMPP_SRV_DOMAIN_NAME",
            "XMPPConfig" to "TM_XMPP_CONFIG",
            "PluginSrvAddress" to "TM_PLUGIN_SRV",
            "SERVICE_HELP" to "TM_HELP_",
            "SERVICE_BRICK_MARKTET_SYSTEM" to "TM_MARKET_SRV",
            "IPAccessAddr" to "TM_ACCESS_IP_SRV",
            "SERVICE_OPERATOR" to "TM_OPERATOR_SRV",
            "SERVICE_APP_INFO" to "TM_APP_INFO_SRV",
            "log_upload" to "TM_DIAGNOSIS_LOG_SRV",
            "SERVICE_JINGXUAN" to "TM_JINGXUAN_SRV",
            "SERVICE_AD" to "TM_BESTV_AD_SRV",

            // 服务端地址
            "APP_PL10" to "TM_VIS_PL10",
            "SERVICE_LIVETV" to "TM_LIVETV_SRV",
            "APP_NBAzone" to "TM_VIS_NBA",
            "epl" to "TM_BAS_EPL",
            "APP_NBA" to "TM_APP_NBA",
            "applist" to "TM_APP_LIST",
            "nba" to "TM_BAS_NBA",

             "SCREEN_SAVER_WAIT_IN_SEC" to "TM_SCREEN_SAVER_WAIT_IN_SEC",
             "SCREEN_SAVER_SWITCH" to "TM_SCREEN_SAVER_SWITCH",
             "INSIDUPGRADE_QUERY_INTERVAL" to "TM_INSIDUPGRADE_QUERY_INTERVAL",

             "NoMarqueeDevices" to "TM_NO_MARQUEE_DEVICES"
    )

    /**
     * Lookup is exact and case-sensitive: "GRAY_FLAG" becomes "TM_GRAY_MODE", while "gray_flag" or
     * an unlisted key such as "foo" comes back as given. The map returns null for a missing key,
     * and the elvis operator then substitutes the input.
     */
    fun convert(serviceCode: String): String {
        return keyCodeMap[serviceCode]?: serviceCode
    }
}

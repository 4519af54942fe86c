package com.lanvezo.ott.inside.devtool.apitest

import com.lanvezo.ott.data.utils.EpgParamSignature
import com.lanvezo.ott.kit.loadingbg.PowerOnAdsLoader
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.NetworkUtils
import com.lanvezo.ott.utils.SecretKeyUtil
import com.lanvezo.ott.utils.StringUtils

import java.text.SimpleDateFormat
import java.util.Date

object ApiTestCase {

    /**
     * Each entry pairs a display label with a lambda, so request parameters (tokens, signatures,
     * timestamps) are built when an entry is run, not when the list is built.
     */
    fun buildTestCase(): List<ApiTestItem> {

        val context = GlobalContext.getInstance().context
        val list = mutableListOf<ApiTestItem>()

        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_open), { buildOpenItem() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_login), { buildLoginItem() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_poweronimage), { buildPowerOnImgRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_poweron_ad), { buildPowerOnAdRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_market_screen_saver), { buildMarketScreenSaver() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_marketinfo), { buildMarketInfo() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_config), { buildConfigRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_module), { buildModuleRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_simqueryversion), { buildUpgradeItem() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_brick_layout), { buildLauncherLayoutRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_smartflooor), { buildSmartFloorRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_normalflooor), { buildNormalFloorRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_channel_package), { buildChannelPackageRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_shortcut), { buildShortcutRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_req_msg), { buildMessageRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_container), { buildContainerItem() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_req_position), { buildPositionRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_req_search_params), { buildSearchRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_req_re_condition), { buildRetrieveConditionRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_req_retrieve_params), { buildRetrieveRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_category), { buildCategoryRequest() }))
        list.add(ApiTestItem(context.getString(R.string.devtool_api_test_programme), { buildProgramRequest() }))

        return list
    }

    private fun buildSmartFloorRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.msgSrvAddress + "/epgService/v6/screen/smartFloors"
        // The three policy flags are set after the base map, so they are added on top of the
        // signed parameters.
        val params = buildBasicParamV6()
        params["ChannelPackagePolicy"] = "1"
        params["ChannelPolicy"] = "1"
        params["ProgramPolicy"] = "1"
        return RequestParam(baseURL, params, RequestType.GET)
    }

    private fun buildNormalFloorRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.msgSrvAddress + "/epgService/v6/screen/normalFloors"
        val params = buildBasicParamV6()
        params["ChannelPackagePolicy"] = "1"
        params["ChannelPolicy"] = "1"
        params["ProgramPolicy"] = "1"
        return RequestParam(baseURL, params, RequestType.GET)
    }

    private fun buildChannelPackageRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.msgSrvAddress + "/epgService/v6/channelPackages"
        val params = buildBasicParamV6()
        params["ChannelPolicy"] = "1"
        params["ProgramPolicy"] = "1"
        return RequestParam(baseURL, params, RequestType.GET)
    }

    private fun buildMessageRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.msgSrvAddress + "/OttService/GetMessage"
        val params = buildBasicParam()
        // An empty LastPublishTime is sent as a key with no value, not left out of the map.
        params["LastPublishTime"] = ""
        return RequestParam(baseURL, params)

    }

    private fun buildPositionRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.epgSrvAddress + "/OttService/QueryPosition"
        val params = buildBasicParam()
        params["Code"] = "BESTV_LAUNCHER_GUIDE"
        return RequestParam(baseURL, params)
    }

    private fun buildSearchRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.epgSrvAddress + "/OttService/SearchPrograms"
        val params = buildBasicParam()
        params["Keywords"] = "霍比特"
        params["SearchMethod"] = "000000000010"
        params["SearchType"] = "0000000000000001"
        return RequestParam(baseURL, params)
    }

    private fun buildRetrieveConditionRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.epgSrvAddress + "/OttService/QueryRetrieveCondition"
        val params = buildBasicParam()
        return RequestParam(baseURL, params)
    }

    private fun buildRetrieveRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.epgSrvAddress + "/OttService/RetrievePrograms"
        val params = buildBasicParam()
        params["Tag"] = "科幻"
        params["Area"] = "美国"
        params["IssueYear"] = "2012"
        params["ActorDisplay"] = "Emma"
        params["SearchType"] = "0"
        return RequestParam(baseURL, params)
    }

    private fun buildPowerOnAdRequest(): RequestParam {
        return buildMarketRequest("/QueryPowerOnInfo")
    }

    private fun buildMarketScreenSaver(): RequestParam {
        return buildMarketRequest("/QueryScreenSaversInfo")
    }

    private fun buildMarketInfo(): RequestParam {
        return buildMarketRequest("/QueryMarketingInfo")
    }

    /**
     * Marketing requests use the address, account and verify code from PowerOnAdsLoader instead of
     * the user profile's server addresses.
     */
    private fun buildMarketRequest(apiName: String): RequestParam {
        val baseURL = PowerOnAdsLoader.getMarketingServiceAddress() + apiName
        val account = PowerOnAdsLoader.getUserAccount()
        val verifyCode = PowerOnAdsLoader.getVerifyCode()

        val params = buildBasicParam()
        params["UserAccount"] = account
        params["Code"] = verifyCode
        return RequestParam(baseURL, params)
    }

    private fun buildShortcutRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.epgSrvAddress + "/OttService/ShortcutMenu"
        val params = buildBasicParam()

        return RequestParam(baseURL, params)
    }

    private fun buildLauncherLayoutRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.epgSrvAddress + "/OttService/QueryUiLayout"
        val params = buildBasicParam()
        params["tabType"] = "all"
        // An empty lastUiUpdateTime is sent as a key with no value, not left out of the map.
        params["lastUiUpdateTime"] = ""
        return RequestParam(baseURL, params)
    }

    private fun buildModuleRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.moduleAddress + "/OttService/QueryAPPAdress"
        val params = buildBasicParam()
        params["partner"] = ""
        params["authenticator"] = ""
        params["serviceCode"] = ""
        return RequestParam(baseURL, params)
    }

    private fun buildConfigRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.aaaSrvAddress + "/OttService/Config"
        val params = buildBasicParam()
        params["ModuleCode"] = "OTT_TERMINAL"
        params["LastVersionNo"] = ""
        return RequestParam(baseURL, params)
    }

    private fun buildPowerOnImgRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.upgradeSrvAddress + "/OttService/UpgradeRes"
        val params = buildBasicParam()
        return RequestParam(baseURL, params)
    }

    private fun buildProgramRequest(): RequestParam {

        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.epgSrvAddress + "/OttService/QueryProgramee"
        val params = buildBasicParam()
        // Category codes are '#'-terminated and '#'-joined; this requests two codes, the category
        // test below requests one.
        params["CategoryCode"] = "SMG_1005#SMG_1030#"
        // PageIndex starts at 1 here, with 10 items per page.
        params["PageIndex"] = "1"
        params["PageSize"] = "10"

        return RequestParam(baseURL, params)
    }

    private fun buildCategoryRequest(): RequestParam {
        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.epgSrvAddress + "/OttService/QueryCategoryV2"
        val params = buildBasicParam()
        params["CategoryCode"] = "SMG_1005#"
        params["PageIndex"] = "1"
        params["PageSize"] = "10"
        return RequestParam(baseURL, params)
    }

    private fun buildContainerItem(): RequestParam {

        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.epgSrvAddress + "/OttService/ContaineResV2"
        val params = buildBasicParam()

        return RequestParam(baseURL, params)
    }

    /**
     * Parameters for the v6 EPG endpoints: a signed nonce replaces the token fields that
     * buildBasicParam sends, and a fresh map is returned on each call so callers can add their own
     * keys.
     */
    private fun buildBasicParamV6(): HashMap<String, String> {

        val userProfile = AuthenProxy.getInstance().userProfile
        var userId = userProfile.userID
        // Without a logged-in user, sign as a guest derived from the TV id
        if (userId.isNullOrEmpty()) {
            val sysConfig = ConfigProxy.getInstance().getSysConfig()
            userId = "GUEST_" + StringUtils.safeString(sysConfig.getTvID());
        }
        // Signing must use the same user id that goes into the UserID parameter below, including
        // the guest form, or the server-side signature check will not match.
        val pair = EpgParamSignature.signParam(userId!!);
        // The nonce and signature are produced together and must be sent as a pair under NonceStr
        // and Sign.
        val (nonce, sign) = pair

        val config = hashMapOf<String, String>()
        config["UserGroup"] = StringUtils.safeString(userProfile.userGroup)
        config["UserID"] = StringUtils.safeString(userId)
        config["TVProfile"] = StringUtils.safeString(ConfigProxy.getInstance().getTVProfile())
        config["NonceStr"] = nonce
        config["Sign"] = sign
        return config
    }

    /**
     * Shared parameters for the OttService endpoints. TV id and profile are sent under two key
     * spellings each, so either naming the server reads is present; every value passes through
     * safeString so the map never holds null.
     */
    private fun buildBasicParam(): HashMap<String, String> {

        val userProfile = AuthenProxy.getInstance().userProfile
        val sysConfig = ConfigProxy.getInstance().getSysConfig()

        val config = hashMapOf<String, String>()
        config["UserGroup"] = StringUtils.safeString(userProfile.userGroup)
        config["UserID"] = StringUtils.safeString(userProfile.userID)
        config["UserToken"] = StringUtils.safeString(userProfile.userToken)
        config["STBID"] = StringUtils.safeString(sysConfig.getStbID())
        config["BmsUserToken"] = StringUtils.safeString(userProfile.operToken)
        config["TV_ID"] = StringUtils.safeString(sysConfig.getTvID())
        config["TV_PROFILE"] = StringUtils.safeString(sysConfig.getTvProfile())
        config["TVID"] = StringUtils.safeString(sysConfig.getTvID())
        config["TVProfile"] = StringUtils.safeString(sysConfig.getTvProfile())

        return config
    }

    private fun buildUpgradeItem(): RequestParam {

        val userProfile = AuthenProxy.getInstance().userProfile
        val baseURL = userProfile.upgradeSrvAddress + "/OttService/UpgradeOS"
        val params = buildBasicParam()
        params["Mode"] = "0"

        return RequestParam(baseURL, params)
    }

    private fun buildOpenItem(): RequestParam {

        val userProfile = AuthenProxy.getInstance().userProfile
        // Open is signed with the fixed user id "000000", not the profile's user, while the UserID
        // parameter below still carries the profile's value.
        val userID = "000000"
        // Index 0 picks the first configured open URL; safeString turns a missing entry into an
        // empty base URL instead of a null.
        val baseURL = StringUtils.safeString(ConfigProxy.getInstance().getAuthConfig().getOssOpenUrl(0))
        val tvID = StringUtils.safeString(ConfigProxy.getInstance().getTVID())
        val tvProfile = StringUtils.safeString(ConfigProxy.getInstance().getTVProfile())
        val mac = StringUtils.safeString(ConfigProxy.getInstance().getSysConfig().getMac())

        // The key is derived from the same user id that goes into the authenticator text, so the
        // two must always change together.
        val key = SecretKeyUtil.SHA1(userID)
        // Open passes empty IP and business fields; the separators are still emitted, keeping the
        // field positions the same as for login.
        val authenticator = createAuthenticator(key, userID, "", tvID, "")

        val map = hashMapOf<String, String>()
        map["TVID"] = tvID
        map["BCTIVersion"] = "1201"
        map["TVProfile"] = tvProfile
        map["MAC"] = mac
        map["Authenticator"] = authenticator ?: ""
        map["UserID"] = userProfile.userID ?: ""
        map["UserToken"] = userProfile.userToken ?: ""
        map["BmsUserToken"] = userProfile.operToken ?: ""

        return RequestParam(baseURL, map)
    }

    private fun buildLoginItem(): RequestParam {

        val userProfile = AuthenProxy.getInstance().userProfile

        // safeString keeps the SHA1 key, the authenticator and the UserID parameter all built from
        // one non-null value.
        val userID = StringUtils.safeString(userProfile.userID)
        // The IP address is taken from the "eth0" interface only; on a device using another
        // interface this is whatever getIPAddress returns for eth0, after safeString.
        val ipAddress = StringUtils.safeString(NetworkUtils.getIPAddress("eth0"))
        val tvID = StringUtils.safeString(ConfigProxy.getInstance().getTVID())
        val tvProfile = StringUtils.safeString(ConfigProxy.getInstance().getTVProfile())
        val bctiVersion = "1201"
        val reserveField = ""

        // Index 0 picks the first configured login URL, as for open.
        val baseURL = StringUtils.safeString(ConfigProxy.getInstance().getAuthConfig().getOssLoginUrl(0))
        val mac = StringUtils.safeString(ConfigProxy.getInstance().getSysConfig().getMac())

        val key = SecretKeyUtil.SHA1(userID)

        val authenticator = createAuthenticator(key, userID, ipAddress, tvID, reserveField)

        val map = hashMapOf<String, String>()
        map["UserID"] = userID
        map["BCTIVersion"] = bctiVersion
        map["TVProfile"] = tvProfile
        map["MAC"] = mac
        map["Authenticator"] = authenticator ?: ""
        map["UserToken"] = userProfile.userToken ?: ""
        // Unlike the other fields, this one is stored without a null fallback.
        map["BmsUserToken"] = userProfile.operToken

        return RequestParam(baseURL, map)
    }

    private fun createAuthenticator(keyValue: String, userID: String, ip: String, tvid: String, bizField: String): String? {

        LogUtils.debug("ApiTestCase", "enter createAuthenticator(***, " + userID + ", " + ip + ", " + tvid + ", " + bizField + ").")

        // Random prefix in 0..99999999, printed without padding, so its width varies from 1 to 8
        // digits; the "$" separator rather than a fixed width is what delimits it.
        val m = (Math.random() * 100000000).toInt()
        val s = String.format("%d", m)

        // Pattern "hh" is the 12-hour clock with no AM/PM marker, so 01:00 and 13:00 give the same
        // stamp; a server parsing the full time should not be given "HH" without checking what it
        // expects.
        val myfmt = SimpleDateFormat("yyyyMMddhhmmss")
        val timeStamp = myfmt.format(Date()).toString()

        // Authenticator plaintext is "$"-joined in a fixed order: random number, user id, TV id,
        // IP, business field, timestamp, then the literal "BesTV". The receiving side has to split
        // it the same way, so fields cannot be reordered and none may contain "$".
        val srcValue = (s + "$" + StringUtils.safeString(userID) + "$" + StringUtils.safeString(tvid) + "$" + StringUtils.safeString(ip) + "$" + StringUtils.safeString(
                bizField) + "$" + timeStamp + "\$BesTV")
        LogUtils.debug("ApiTestCase", "    authenticator source : " + srcValue)

        // The key bytes come from the SHA1 of the user id, and the cipher is "DESede"; a null from
        // crypt makes this method return null, which callers turn into an empty Authenticator
        // field.
        val destValue = SecretKeyUtil.crypt(StringUtils.safeString(keyValue).toByteArray(), srcValue.toByteArray(), "DESede")
        if (destValue != null) {

            val hexValue = StringUtils.byteArrayToHexString(destValue, 0, destValue.size)
            return hexValue
        }

        return null
    }
}

/*
 * Builds and caches Retrofit service proxies for the EPG, user, message, market, search and
 * related back ends, each bound to an address held in EpgDataParamConstants. Every getter first
 * calls checkConstants, which reloads the shared constants from AuthenProxy and ConfigProxy when
 * the user ID, user group or EPG address is empty. The getter then returns its cached proxy or
 * builds one through createServiceFrom, which adds a trailing slash to the address and uses the
 * default interceptor chain unless a client is passed. Most proxies are built once and kept, but
 * the market proxy is rebuilt whenever its address changes. Separate helpers fetch a raw page,
 * compose search URLs and probe a URL's connectivity.
 */
package com.lanvezo.ott.data.network

import android.text.TextUtils

import com.lanvezo.ott.data.entity.jx.JxConfig
import com.lanvezo.ott.data.network.interceptor.BodyContentInterceptor
import com.lanvezo.ott.data.network.interceptor.CommonParamInterceptor
import com.lanvezo.ott.data.network.interceptor.CommonParamInterceptorV6
import com.lanvezo.ott.data.network.interceptor.EpgResultInterceptor
import com.lanvezo.ott.data.network.interceptor.ExceptionInterceptor
import com.lanvezo.ott.data.network.interceptor.HttpLoggingInterceptor
import com.lanvezo.ott.data.network.interceptor.RetryInterceptor
import com.lanvezo.ott.data.utils.UdsParamTool
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.config.ConfigProxy
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StringUtils

import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object EpgClient {

    /**
     * Cached third-party search URL; while it is empty, getSearchServiceUrl looks it up again on
     * each type 1 call.
     */
    private var thirdServiceUrl: String = ""

    /**
     * Loads the constants on first access of the object; if that leaves key values empty,
     * checkConstants tries again on later getter calls.
     */
    init {
        initConstants()
    }

    private var udsServices: UdsServices? = null
    fun getUdsServices(): UdsServices {
        checkConstants()

        // The UDS address is read only when the proxy is first built, so a later change of that
        // address does not reach the cached proxy.
        return udsServices ?: createServiceFrom(
            UdsServices::class.java,
            UdsParamTool.getUdsServerAddress()
        ).apply {
            udsServices = this
        }
    }

    private var epgServices: EpgServices? = null
    fun getEpgServices(): EpgServices {
        checkConstants()

        // Passing true gives this client a CommonParamInterceptor built with replaceUserID set,
        // unlike the default client most other services get.
        return epgServices ?: createServiceFrom(
            EpgServices::class.java,
            EpgDataParamConstants.EpgSrvAddress,
            createHttpClient(true)
        ).apply {
            epgServices = this
        }
    }
    private var epgServicesV6: EpgServicesV6? = null
    fun getEpgServicesV6(): EpgServicesV6 {
        checkConstants()

        // Uses the same EPG address as getEpgServices, but its requests pass through
        // CommonParamInterceptorV6 instead.
        return epgServicesV6 ?: createServiceFrom(
            EpgServicesV6::class.java,
            EpgDataParamConstants.EpgSrvAddress,
            createHttpClientV6(true)
        ).apply {
            epgServicesV6 = this
        }
    }


    private var msgServices: MessageServices? = null
    fun getMessageServices(): MessageServices {
        checkConstants()

        return msgServices ?: createServiceFrom(
            MessageServices::class.java,
            EpgDataParamConstants.MsgSrvAddress
        ).apply {
            msgServices = this
        }
    }

    private var webMessageServices: WebMessageServices? = null
    fun getWebMessageServices(): WebMessageServices {
        checkConstants()

        return webMessageServices ?: createServiceFrom(
            WebMessageServices::class.java,
            EpgDataParamConstants.MarketAddress
        ).apply {
            webMessageServices = this
        }
    }


    private var qosServices: QosServices? = null
    fun getQosServices(): QosServices {
        checkConstants()
        // The base URL is a fixed loopback address, and this proxy is cached like the others.
        return qosServices ?: createServiceFrom(QosServices::class.java, "http://127.0.0.1")
                .apply { qosServices = this}
    }

    private var commonServices: CommonServices? = null
    fun getCommonServices(): CommonServices {
        checkConstants()
        return commonServices ?: createServiceFrom(CommonServices::class.java, "http://127.0.0.1")
            .apply { commonServices = this}
    }

    /**
     * Builds a one-off client whose read, write and connect timeouts all take timeOut in
     * milliseconds, so 3000 gives three seconds each, and whose only interceptor is body logging.
     */
    @Throws(IOException::class)
    fun getRawContent(serverUrl: String, timeOut: Int): String {
        val timOutInt = timeOut.toLong()
        val logInterceptor = HttpLoggingInterceptor()
        logInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val httpClient = OkHttpClient.Builder()
            .readTimeout(timOutInt, TimeUnit.MILLISECONDS)
            .writeTimeout(timOutInt, TimeUnit.MILLISECONDS)
            .connectTimeout(timOutInt, TimeUnit.MILLISECONDS)
            .addInterceptor(logInterceptor)
            .build()

        val request = Request.Builder()
            .url(serverUrl)
            .build()

        val response : Response = httpClient.newCall(request).execute()
        // A non-2xx status returns an empty string instead of throwing, while network failures
        // still surface as IOException.
        if (!response.isSuccessful) return ""

        // A missing body also yields an empty string, so callers cannot tell it apart from a
        // failed status.
        val rawContent = response.body()?.string() ?: ""
        LogUtils.showLog("getRawContent", "raw content=$rawContent")
        return rawContent
    }

    private var aaaServices: AAAServices? = null
    fun getAAAServices(): AAAServices {
        checkConstants()

        return aaaServices ?: createServiceFrom(
            AAAServices::class.java,
            EpgDataParamConstants.AAASrvAddress
        ).apply {
            aaaServices = this
        }
    }

    private var jxServices: JxServices? = null

    fun getJxServices() : JxServices {
        checkConstants()
        // The address comes from JxConfig and is read only when the proxy is first built.
        return jxServices ?: createServiceFrom(JxServices::class.java,
            JxConfig.getJxServiceUrl()).apply {
            jxServices = this
        }
    }

    /**
     * The order of addInterceptor calls is the order of the application interceptors, so the
     * common-param interceptor sees each request first and ExceptionInterceptor, added last, sits
     * nearest the network and sees the raw response first on the way back.
     */
    private fun createHttpClient(replaceUserID: Boolean = false): OkHttpClient {

        val logInterceptor = HttpLoggingInterceptor()
        logInterceptor.level = HttpLoggingInterceptor.Level.BODY

        // The TLS socket factory and hostname verifier both come from one SSLSocketClient
        // instance.
        val sslClient = SSLSocketClient()
        return OkHttpClient.Builder()
            .sslSocketFactory(sslClient.getSslSocketFactory())
            .hostnameVerifier(sslClient.getHostnameVerifier())
            .retryOnConnectionFailure(true)
            .addInterceptor(CommonParamInterceptor(replaceUserID))
            .addInterceptor(EpgResultInterceptor())
            .addInterceptor(BodyContentInterceptor())
            .addInterceptor(RetryInterceptor())
            .addInterceptor(logInterceptor)
            .addInterceptor(ExceptionInterceptor())
            .connectTimeout(5, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Same chain and timeouts as createHttpClient, except that the first interceptor is
     * CommonParamInterceptorV6.
     */
    private fun createHttpClientV6(replaceEmptyUserID: Boolean): OkHttpClient {

        val logInterceptor = HttpLoggingInterceptor()
        logInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val sslClient = SSLSocketClient()
        return OkHttpClient.Builder()
            .sslSocketFactory(sslClient.getSslSocketFactory())
            .hostnameVerifier(sslClient.getHostnameVerifier())
            .retryOnConnectionFailure(true)
            .addInterceptor(CommonParamInterceptorV6(replaceEmptyUserID))
            .addInterceptor(EpgResultInterceptor())
            .addInterceptor(BodyContentInterceptor())
            .addInterceptor(RetryInterceptor())
            .addInterceptor(logInterceptor)
            .addInterceptor(ExceptionInterceptor())
            .connectTimeout(5, TimeUnit.SECONDS)
            .build()
    }

    private fun makeFinalAddress(serverAddress: String): String {
        return if(TextUtils.isEmpty(serverAddress) || serverAddress.endsWith("/")) {
            serverAddress
        } else {
            "$serverAddress/"
        }
    }

    /**
     * Every call builds a new Retrofit instance and proxy; the caching is done by the getters.
     */
    private fun <T> createServiceFrom(
        tClass: Class<T>,
        servicesAddress: String,
        httpClient: OkHttpClient? = null
    ): T {
        // A null client means the default chain, in which CommonParamInterceptor gets
        // replaceUserID false.
        val httpClientFinal = httpClient ?: createHttpClient()
        val finalAddress = makeFinalAddress(servicesAddress)
        LogUtils.showLog("EpgClient", "createServiceFrom,finalAddress=$finalAddress")
        val retrofit = Retrofit.Builder()
            .client(httpClientFinal)
            .baseUrl(finalAddress)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(tClass)
    }


    private var adServices: AdServices? = null
    /**
     * serverAddress is used only on the first call, and later calls return the cached proxy
     * whatever address they pass.
     */
    fun getAdServices(serverAddress: String): AdServices {
        checkConstants()

        return adServices ?: createServiceFrom(
            AdServices::class.java,
            serverAddress
        ).apply {
            adServices = this
        }
    }

    private var appAddressServices: AppAddressServices? = null

    /**
     * As with getAdServices, serverUrl matters only for the first call.
     */
    fun getAppAddressServices(serverUrl: String): AppAddressServices {
        checkConstants()
        return appAddressServices ?: createServiceFrom(
            AppAddressServices::class.java, serverUrl)
            .apply {
            appAddressServices = this
        }
    }

    private var marketServices: MarketServices? = null

    /**
     * The address that the current marketServices was built for; it stays null until the first
     * call.
     */
    private var marketServiceUrl: String? = null

    // The market service is recreated whenever the requested address changes
    fun getMarketServices(serverAddress: String): MarketServices{
        checkConstants()
        // TextUtils.equals compares content and treats two nulls as equal, so any new address
        // rebuilds the proxy and records that address.
        if (!TextUtils.equals(serverAddress, marketServiceUrl)) {
            val anywhereService = createServiceFrom(MarketServices::class.java, serverAddress)
            marketServices = anywhereService
            marketServiceUrl = serverAddress

            return anywhereService
        } else {
            val innerUrl = marketServices
            if (innerUrl != null) {
                return innerUrl
            } else {
                val anywhereService = createServiceFrom(MarketServices::class.java, serverAddress)
                marketServices = anywhereService
                return anywhereService
            }
        }
    }

    private var bestvSearchServices: SearchServices? = null
    private var thirdSearchServices: SearchServices? = null
    // serviceType: 0 = BesTV search, 1 = third-party search
    fun getSearchServices(serviceType: Int): SearchServices? {
        LogUtils.showLog("EpgClient", "getSearchServices")
        checkConstants()
        return when(serviceType) {
            0 -> {
                bestvSearchServices ?:
                createServiceFrom(SearchServices::class.java, "http://127.0.0.1")
                    .apply { bestvSearchServices = this }
            }
            1 -> {
                thirdSearchServices ?:
                createServiceFrom(SearchServices::class.java, "http://127.0.0.1")
                    .apply { thirdSearchServices= this }
            }
            else -> {
                LogUtils.error("EpgClient", "getSearchServices, Unsupported service type:$serviceType")
                null
            }
        }
    }

    /**
     * Type 0 is built from the current EPG address on every call without running checkConstants,
     * so it reflects whatever the constants hold at that moment. Type 1 asks AuthenProxy for the
     * module service while the cache is empty. Other types return an empty string.
     */
    fun getSearchServiceUrl(serviceType: Int):String {
        return when(serviceType) {
            0 -> {
                "${EpgDataParamConstants.EpgSrvAddress}/OttService/SearchPrograms"
            }

            1 -> {
                if(TextUtils.isEmpty(thirdServiceUrl)) {
                    thirdServiceUrl = AuthenProxy.getInstance()
                        .getLocalModuleService("SERVICE_THIRDPARTY_INFO")
                }
                thirdServiceUrl
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Only type 0 has a batch URL; every other type gives an empty string.
     */
    fun getBatchSearchServiceUrl(serviceType: Int):String {
        return when(serviceType) {
            0 -> {
                "${EpgDataParamConstants.EpgSrvAddress}/OttService/BatchSearchPrograms"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Only these three values trigger a reload, so empty tokens or service addresses alone do not.
     * Because every getter calls this, a profile that keeps these empty leads to a reload attempt
     * on each call.
     */
    private fun checkConstants() {
        if (TextUtils.isEmpty(EpgDataParamConstants.USER_ID) || TextUtils.isEmpty(EpgDataParamConstants.USER_GROUP) ||
            TextUtils.isEmpty(EpgDataParamConstants.EpgSrvAddress)) {
            initConstants()
        }
    }

    private fun initConstants() {
        // Any exception is printed and swallowed, so the fields assigned before the failure keep
        // their new values and the rest keep their old ones.
        try {
            LogUtils.showLog("EpgClient", "initConstants")
            val authenProxy = AuthenProxy.getInstance()
            val userProfile = authenProxy.userProfile
            // Each constant is overwritten from the current user profile or config, which replaces
            // any value set earlier.
            EpgDataParamConstants.USER_ID = StringUtils.safeString(userProfile.userID)
            EpgDataParamConstants.USER_GROUP = StringUtils.safeString(userProfile.userGroup)
            EpgDataParamConstants.USER_GROUP2 = StringUtils.safeString(userProfile.userGroup2)
            EpgDataParamConstants.USER_TOKEN = StringUtils.safeString(userProfile.userToken)
            EpgDataParamConstants.BMS_USER_TOKEN = StringUtils.safeString(userProfile.operToken)
            EpgDataParamConstants.TV_ID = StringUtils.safeString(ConfigProxy.getInstance().getTVID())
            EpgDataParamConstants.TV_PROFILE = StringUtils.safeString(ConfigProxy.getInstance().getTVProfile())
            EpgDataParamConstants.USER_ACCOUNT = StringUtils.safeString(ConfigProxy.getInstance().getAuthConfig().userAccount)
            EpgDataParamConstants.EpgSrvAddress = StringUtils.safeString(userProfile.epgSrvAddress)
            EpgDataParamConstants.AAASrvAddress = StringUtils.safeString(userProfile.aaaSrvAddress)
            EpgDataParamConstants.IMGSrvAddress = StringUtils.safeString(userProfile.imgSrvAddress)
            EpgDataParamConstants.PlaySrvAddress = StringUtils.safeString(userProfile.playSrvAddress)
            EpgDataParamConstants.PlaySrvAddress2 = StringUtils.safeString(userProfile.playSrvAddress2)
            EpgDataParamConstants.MsgSrvAddress = StringUtils.safeString(userProfile.msgSrvAddress)
            EpgDataParamConstants.MarketAddress = StringUtils.safeString(userProfile.marketAddress)
            // The first-run flag is stored as the text of the Boolean, "true" or "false".
            EpgDataParamConstants.IS_FIRST_RUN = AuthenProxy.getInstance().isFirstRun.toString()
            EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH = ConfigProxy.getInstance().localConfig.isGetSingleShortPlayUrlsByAuth
            EpgDataParamConstants.STBID = StringUtils.safeString(ConfigProxy.getInstance().sysConfig.stbID)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    // 测试url的连通性
    fun connectUrl(serverAddress: String): Boolean {
        // Returns true only if connect() completes without an exception. No response status is
        // checked, and the probe uses a fresh OkHttp client with its default timeouts.
        var success = false
        try {
            val client = okhttp3.OkHttpClient()
            val connection = okhttp3.OkUrlFactory(client).open(URL(serverAddress))
            connection.connect()
            LogUtils.showLog("EpgClient", "$serverAddress, connectUrl success,")
            connection.disconnect()
            success = true
        } catch (e:Exception) {
            LogUtils.showLog("EpgClient", "$serverAddress, connectUrl fail")
            e.printStackTrace()
        }

        return success
    }

}

/*
 * Turns AuthParam requests into play-server calls for play, batch play lists, M3U lists,
 * authentication, ordering and order records, and maps the JSON replies back into AuthResult
 * objects. Each network method starts from a pre-built failure result and fills a PSReqParam
 * through convert, which adds the request fields to the device and user fields from getPSReqParam.
 * It then appends an endpoint path to the address from getPSSvr, sends the request through the
 * shared PSRequest, and passes the reply to convertResult with a type number that picks the URL
 * handling. Protected hooks such as decorateUrl, getPSRequest and the account getters let
 * subclasses change URLs and inputs. Some methods answer locally without any request.
 */
package com.lanvezo.ott.manager.ps;

import android.net.Uri;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.env.OttContext;
import com.lanvezo.ott.manager.ps.params.M3uFlag;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.TrailerPlayUrl;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.reqproxy.PSReqParam;
import com.lanvezo.ott.reqproxy.PSRequest;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PsManager implements IPsManager {

    /**
     * Filled by the first getInstance call; every later call returns this same object.
     */
    static PsManager mInstance = null;
    protected PSRequest mPSRequest = null;

    /**
     * The request object comes from the overridable getPSRequest, so a subclass override decides
     * which PSRequest every network method uses.
     */
    public PsManager() {
        mPSRequest = getPSRequest();
    }

    public static PsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PsManager();
        }
        return mInstance;
    }

    protected PSRequest getPSRequest() {
        return PSRequest.getInstance();
    }

    protected String getBmsUserGroup() {
        return OttContext.getInstance().getBmsUserGroup();
    }

    protected String getUserAccount() {
        return OttContext.getInstance().getUserAccount();
    }

    protected String getAccountIdensity() {
        return OttContext.getInstance().getAccountIdensity();
    }

    /**
     * Builds the device and user part of every request. IDs, profile, terminal type and model come
     * from the system config, tokens and group from the current UserProfile, and the BMS group,
     * account and identity from the context getters. The set-top box and TV IDs are upper-cased,
     * and convert layers the per-request fields on top.
     */
    protected PSReqParam getPSReqParam() {
        String stbidStr = StringUtils.safeString(ConfigProxy.getInstance().getSysConfig().getStbID());
        String tvidStr = StringUtils.safeString(ConfigProxy.getInstance().getSysConfig().getTvID());
        String tvProfile = StringUtils.safeString(ConfigProxy.getInstance().getSysConfig().getTvProfile());
        String terminalType = StringUtils.safeString(ConfigProxy.getInstance().getSysConfig().getTerminalType());
        String deviceModel = StringUtils.safeString(ConfigProxy.getInstance().getSysConfig().getProductModel());

        PSReqParam param = new PSReqParam();
        UserProfile terminal = AuthenProxy.getInstance().getUserProfile();
        param.userGroup = terminal.getUserGroup();
        param.userToken = terminal.getUserToken();
        param.userID = terminal.getUserID();
        param.bmsUserToken = terminal.getOperToken();
        param.stbid = stbidStr.toUpperCase();
        param.tvid = tvidStr.toUpperCase();
        param.tvProfile = tvProfile;
        param.terminalType = terminalType;
        param.bmsUserGroup = getBmsUserGroup();
        param.userAccount = getUserAccount();
        param.bmsAccountIdensity = getAccountIdensity();
        param.deviceModel = deviceModel;
        return param;
    }

    protected PSReqParam convert(AuthParam inParam) {
        PSReqParam param = getPSReqParam();
        // Start and end times, when set, become eight-digit year-month-day strings; unset times
        // leave those fields as getPSReqParam left them.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        param.bizType = inParam.getBizType();
        param.itemType = inParam.getItemType();
        param.itemCode = inParam.getItemCode();
        param.categoryCode = inParam.getCategoryCode();
        param.clipCode = inParam.getClipCode();
        param.bitRate = inParam.getBitrate();
        param.serviceType = inParam.getServiceType();
        param.episodeNum = inParam.getEpisodeCode();
        if (inParam.getStartTime() != null) {
            param.startTime = formatter.format(inParam.getStartTime());
        }
        if (inParam.getEndTime() != null) {
            param.endTime = formatter.format(inParam.getEndTime());
        }
        param.productCode = inParam.getProductCode();
        param.serviceCode = inParam.getServiceCodes();
        param.authType = inParam.getAuthType();

        // join multiple item codes with commas
        String itemCodes = "";
        // A non-null list replaces the single item code only when the join gives a non-empty
        // string. Codes a, b and c send "a,b,c", while an empty list keeps the value from
        // getItemCode.
        if (inParam.getItemCodes() != null) {
            for (String code : inParam.getItemCodes()) {
                if (StringUtils.isNull(itemCodes)) {
                    itemCodes += code;
                } else {
                    itemCodes = itemCodes + "," + code;
                }
            }
            if (StringUtils.isNotNull(itemCodes)) {
                param.itemCode = itemCodes;
            }
        }

        param.supportHLS = inParam.getSupportHLS();
        param.includeExpireOrder = inParam.getIncludeExpireOrder();
        param.appCode = inParam.getAppCode();
        param.categoryName = inParam.getCategoryName();
        param.appPlayProfile = inParam.getAppPlayProfile();
        param.extraParam = inParam.getExtParamStr();

        return param;
    }

    /**
     * Identity hook applied to every main play URL and trailer URL; subclasses override it to
     * rewrite URLs.
     */
    protected String decorateUrl(String url) {
        return url;
    }

    /**
     * When the context's CDN demo switch is on, appends one more play URL in place, fetched
     * through getExtendPlayURL with a 60,000 ms timeout (1000 * 60). An empty answer adds nothing.
     * Any exception is printed and leaves the list as it stood before the failing step, and the
     * same list object is returned.
     */
    protected List<String> decorateMultiCDN(AuthParam inParam, List<String> urls) {
        try {
            if (OttContext.getInstance().openCDNSwitchDemoFunction()) {
                String ExtendPlayURL = getExtendPlayURL(inParam, 1000 * 60);
                LogUtils.debug("PsManager", "getExtendPlayURL = [" + ExtendPlayURL + "]");
                if (StringUtils.isNotNull(ExtendPlayURL)) {
                    urls.add(ExtendPlayURL);
                } else {
                    LogUtils.debug("PsManager", "getExtendPlayURL = null");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return urls;
    }

    /**
     * Passes each non-null trailer entry that has a non-empty URL through decorateUrl, rewriting
     * the AuthResult's trailer list in place; a result without trailers, or with a null list, is
     * left as it is.
     */
    protected void handleTrailer(AuthResult authResult) {
        try {
            if (authResult.hasTrailer()) {
                if (authResult.getTrailerPlayUrlList() != null) {
                    for (TrailerPlayUrl trailerUrl : authResult.getTrailerPlayUrlList()) {
                        if (trailerUrl != null && StringUtils.isNotNull(trailerUrl.PlayURL)) {
                            trailerUrl.PlayURL = decorateUrl(trailerUrl.PlayURL);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a server reply into an AuthResult. With a JSON body, PsConvert builds the result, its
     * play URL is decorated, and authType selects the extra handling: 0 gives a single URL plus a
     * multi-CDN list, 1 gives per-item URLs, 3 and 4 give a multi-CDN list and copy the HTTP
     * result into srcResult, and any other value, such as 5, gives none. Without a JSON body, the
     * return code is the reply's result code.
     */
    public AuthResult convertResult(AuthParam inParam, BesTVResult srcResult, int authType) {
        AuthResult descResult = null;
        try {
            if (srcResult.getHttpResult().getJsonResult() != null) {
                JSONObject body = (JSONObject) srcResult.getHttpResult().getJsonResult().getObj();
                descResult = PsConvert.convert(body);
                descResult.setPlayURL(decorateUrl(descResult.getPlayURL()));
                // Reset to -1 so that only the branches below mark success; auth, order and the
                // other callers overwrite it afterwards anyway.
                descResult.setReturnCode(-1);
                LogUtils.debug("PsManager",
                        " getOrderedValidTime is " + descResult.getOrderedValidTime() + ", getOrderedExpireTime is "
                                + descResult.getOrderedExpireTime() + ", ChargeType=" + descResult.getChargeType()
                                + ", play url is " + descResult.getPlayURL() + ", valid time desc is "
                                + descResult.getValidTimeDesc());
                if (descResult.getOrderProduct() != null) {
                    LogUtils.debug("PsManager", ", OrderProduct size is " + descResult.getOrderProduct().size());
                }
                if (descResult.getOrderList() != null) {
                    LogUtils.debug("PsManager", ", OrderList size is " + descResult.getOrderList().size());
                }

                switch (authType) {
                case 0: {
                    // An empty play URL keeps -1, yet the list below still holds that URL as its
                    // first entry.
                    if (StringUtils.isNotNull(descResult.getPlayURL())) {
                        descResult.setReturnCode(1);
                    }
                    List<String> PlayURLMultyCDN = new ArrayList<String>();
                    PlayURLMultyCDN.add(descResult.getPlayURL());
                    decorateMultiCDN(inParam, PlayURLMultyCDN);
                    descResult.setPlayURLMultyCDN(PlayURLMultyCDN);
                    break;
                }
                case 1: {
                    List<String> urls = new ArrayList<String>();
                    // Each item code is also a key in the reply body: for codes a and b, the list
                    // holds the decorated values of body["a"] and body["b"], in input order. A
                    // missing key makes getString throw, and the outer catch then returns the
                    // result with code -1 and no URL list.
                    if (inParam.getItemCodes() != null) {
                        for (String itemCode : inParam.getItemCodes()) {
                            String url = body.getString(itemCode);
                            urls.add(decorateUrl(url));
                        }
                    }
                    descResult.setPlayURLs(urls);
                    descResult.setReturnCode(1);
                    break;
                }
                case 3:
                case 4: {
                    List<String> PlayURLMultyCDNList = new ArrayList<String>();
                    PlayURLMultyCDNList.add(descResult.getPlayURL());
                    decorateMultiCDN(inParam, PlayURLMultyCDNList);
                    descResult.setPlayURLMultyCDN(PlayURLMultyCDNList);
                    // These two calls change the caller's BesTVResult, not the AuthResult: its
                    // object becomes the HTTP result and its return code becomes the result code.
                    srcResult.setObj(srcResult.getHttpResult());
                    srcResult.setRetCode(srcResult.getResultCode());
                    break;
                }
                }
                // Runs for every authType, including values that no case matches.
                handleTrailer(descResult);
            } else {
                descResult = new AuthResult();
                descResult.setReturnCode(srcResult.getResultCode());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (descResult == null) {
                descResult = new AuthResult();
                descResult.setReturnCode(-1);
            }
            return descResult;
        }
    }

    private void loginAsync() {
        LogUtils.debug("PsManager", "loginAsync do nothing.");
    }
    
    /**
     * Base address of the play server, taken from the current user profile; every network method
     * except getExtendPlayURL appends an /OttService path to it.
     */
    protected String getPSSvr() {
        return AuthenProxy.getInstance().getUserProfile().getPlaySrvAddress();
    }

    @Override
    public BesTVResult play(AuthParam playParam, int timeout) {
        // The pre-set failure with return code -1 is what the caller gets if convert or getPSSvr
        // throws before the request replaces result.
        BesTVResult result = new BesTVResult();
        AuthResult resultParam = new AuthResult();
        resultParam.setReturnCode(-1);
        result.setResultObj(resultParam);
        result.setFailedReturn();

        try {
            PSReqParam param = convert(playParam);
            String url = getPSSvr();
            url += "/OttService/Play";
            param.url = url;
            result = mPSRequest.play(param, timeout);
            // Only a successful reply is converted, with type 0. A failed one is returned as
            // PSRequest produced it, and -2001 also calls loginAsync.
            if (result.isSuccessed()) {
                resultParam = convertResult(playParam, result, 0);
                result.setResultObj(resultParam);
            } else {
                if (-2001 == result.getResultCode()) {
                    loginAsync();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public BesTVResult getPlayUrlList(AuthParam inParam, int timeout) {
        BesTVResult result = new BesTVResult();

        AuthResult resultParam = new AuthResult();
        resultParam.setReturnCode(-1);
        result.setResultObj(resultParam);
        result.setFailedReturn();
        try {
            PSReqParam param = convert(inParam);
            // Without any item code, no request is made and the pre-set failure comes back;
            // otherwise the reply is converted with type 1 whether or not it succeeded.
            if (StringUtils.isNotNull(param.itemCode)) {
                String url = getPSSvr();
                url += "/OttService/BatchGetPlayList";
                param.url = url;
                result = mPSRequest.batchGetPlayList(param, timeout);
                resultParam = convertResult(inParam, result, 1);
                result.setResultObj(resultParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the flag field of the reply body through M3uFlag; a missing body or any parse
     * exception gives 0.
     */
    private int getM3uFlag(BesTVResult result) {
        int m3uFlag = 0;
        try {
            JSONObject body = (JSONObject) result.getHttpResult().getJsonResult().getObj();
            M3uFlag m3u = JsonUtils.ObjFromJson(body, M3uFlag.class);
            m3uFlag = m3u.getFlag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m3uFlag;
    }

    @Override
    public BesTVResult getM3UPlayUrlList(AuthParam inParam, int timeout) {
        BesTVResult result = new BesTVResult();

        AuthResult resultParam = new AuthResult();
        resultParam.setReturnCode(-1);
        result.setResultObj(resultParam);
        result.setFailedReturn();
        try {
            PSReqParam param = convert(inParam);
            if (StringUtils.isNotNull(param.itemCode)) {
                String url = getPSSvr();
                url += "/OttService/BatchGetM3UPlayList";
                param.url = url;
                // Goes through batchGetPlayList like getPlayUrlList; only the endpoint path
                // differs.
                result = mPSRequest.batchGetPlayList(param, timeout);

                // A flag of 1 treats the reply as one play URL (type 0). Any other flag, including
                // the 0 that getM3uFlag returns on a parse failure, expects one URL per item code
                // (type 1). The return code from the conversion is then replaced: 1 on success, 4
                // otherwise.
                int m3uflag = getM3uFlag(result);
                if (m3uflag == 1) {
                    resultParam = convertResult(inParam, result, 0);
                } else {
                    resultParam = convertResult(inParam, result, 1);
                }
                result.setResultObj(resultParam);
                resultParam.setReturnDec(result.getResultMsg());
                if (result.isSuccessed()) {
                    resultParam.setReturnCode(1);
                } else {
                    resultParam.setReturnCode(4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public BesTVResult auth(AuthParam inParam, int timeout) {
        BesTVResult result = new BesTVResult();
        AuthResult resultParam = new AuthResult();
        resultParam.setReturnCode(-1);
        result.setResultObj(resultParam);
        result.setFailedReturn();

        LogUtils.debug("PsManager", "auth in " + inParam + ", auth serviceCodes " + inParam.getServiceCodes());
        try {
            PSReqParam param = convert(inParam);
            String url = getPSSvr();
            url += "/OttService/Auth";
            param.url = url;
            result = mPSRequest.auth(param, timeout);
            resultParam = convertResult(inParam, result, 3);
            result.setResultObj(resultParam);
            resultParam.setReturnDec(result.getResultMsg());
            // Result code 6100 becomes return code 0 on the AuthResult, and the BesTVResult's code
            // is also set to 0; other successes give 1 and failures give -1.
            if (6100 == result.getResultCode()) {
                resultParam.setReturnCode(0);
                result.setRetCode(0);

                if (1 == inParam.getBizType()) {
                }
            } else if (result.isSuccessed()) {
                resultParam.setReturnCode(1);
            } else {
                resultParam.setReturnCode(-1);
                if (-2001 == result.getResultCode()) {
                    loginAsync();
                }
            }
            LogUtils.debug("PsManager", "auth ret-code is " + resultParam.getReturnCode());
        } catch (Throwable e) {
            e.printStackTrace();
            resultParam = new AuthResult();
            resultParam.setReturnCode(-1);
            result.setResultObj(resultParam);
        }
        return result;
    }

    @Override
    public BesTVResult order(AuthParam inParam, int timeout) {
        BesTVResult result = new BesTVResult();
        AuthResult resultParam = new AuthResult();
        resultParam.setReturnCode(-1);
        result.setResultObj(resultParam);
        result.setFailedReturn();

        try {
            PSReqParam param = convert(inParam);
            String url = getPSSvr();
            url += "/OttService/Order";
            param.url = url;
            result = mPSRequest.order(param, timeout);

            resultParam = convertResult(inParam, result, 4);
            result.setResultObj(resultParam);
            resultParam.setReturnDec(result.getResultMsg());
            // Return codes for an order: 6200 from the server gives 3, other successes give 2, and
            // failures give 4. The type-4 conversion above has already copied the HTTP result and
            // result code into result.
            if (6200 == result.getResultCode()) {
                resultParam.setReturnCode(3);
            } else if (result.isSuccessed()) {
                resultParam.setReturnCode(2);
                List<UserOrder> orders = resultParam.getOrderList();
                if (null != orders && orders.size() > 0) {
                }
            } else {
                resultParam.setReturnCode(4);
                if (-2001 == result.getResultCode()) {
                    loginAsync();
                }
            }
            LogUtils.debug("PsManager", "order ret-code is " + resultParam.getReturnCode());
        } catch (Throwable e) {
            e.printStackTrace();
            resultParam = new AuthResult();
            resultParam.setReturnCode(-1);
            result.setResultObj(resultParam);
        }
        return result;
    }

    @Override
    public BesTVResult localAuth(AuthParam inParam, int timeout) {
        LogUtils.debug("PsManager", "localAuth in " + inParam + ", localAuth serviceCodes " + inParam.getServiceCodes());
        BesTVResult result = new BesTVResult();
        AuthResult resultParam = new AuthResult();
        resultParam.setReturnCode(1);
        result.setSuccessReturn();

        try {
            String serviceCodes = inParam.getServiceCodes(); // get servicecodes
            if (StringUtils.isNotNull(serviceCodes)) {
                List<Product> pros = null;
                List<UserOrder> orders = null;
                resultParam.setOrderProduct(pros);
                resultParam.setOrderList(orders);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Return code 0 applies when there are no orders but some products. Products whose isValid
        // is false are then removed, and if none remain the code goes back to 1. For example, two
        // products with one valid keep code 0 and leave a one-element list.
        if (resultParam.getOrderList().size() <= 0 && resultParam.getOrderProduct().size() > 0) {
            resultParam.setReturnCode(0);

            // drop products that are no longer valid
            List<Product> pros = resultParam.getOrderProduct();
            // Invalid products are collected first and removed afterwards, because removing from
            // the list while the for-each loop walks it can throw ConcurrentModificationException.
            List<Product> delList = new ArrayList<Product>();
            try {
                for (Product pro : pros) {
                    if (!pro.isValid())
                    {
                        delList.add(pro);
                    }
                }
                if (delList.size() > 0) {
                    pros.removeAll(delList);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (pros.size() == 0) {
                resultParam.setReturnCode(1);
            }
        }
        result.setResultObj(resultParam);
        LogUtils.debug("PsManager", "localauth ret-code is " + resultParam.getReturnCode());
        return result;
    }

    @Override
    public BesTVResult getOrderRecord(AuthParam inParam, int timeout) {
        BesTVResult result = new BesTVResult();
        AuthResult resultParam = new AuthResult();
        resultParam.setReturnCode(-1);
        result.setResultObj(resultParam);
        result.setFailedReturn();

        try {
            PSReqParam param = convert(inParam);
            String url = getPSSvr();
            url += "/OttService/GetOrderRecord";
            param.url = url;
            result = mPSRequest.getOrderRecord(param, timeout);

            // Type 5 matches no case in convertResult, so only the base conversion and the trailer
            // handling apply.
            resultParam = convertResult(inParam, result, 5);
            result.setResultObj(resultParam);
            resultParam.setReturnDec(result.getResultMsg());
            if (result.isSuccessed()) {
                resultParam.setReturnCode(1);
            } else {
                resultParam.setReturnCode(4);
                if (-2001 == result.getResultCode()) {
                    loginAsync();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            resultParam = new AuthResult();
            resultParam.setReturnCode(-1);
            result.setResultObj(resultParam);
        }
        return result;
    }

    /**
     * Builds a successful result locally with return code 1 from the input itself: the given play
     * URL, plus the item code used as both play code and episode code.
     */
    @Override
    public BesTVResult operAuth(AuthParam inParam, int timeout) {
        BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();

        AuthResult result = new AuthResult();
        result.setReturnCode(1);
        ret.setResultObj(result);
        try {
            result.setPlayURL(inParam.getInputPlayUrl());
            result.setPlayCode(inParam.getItemCode()); // playcode = itemcode
            result.setItemEpisodeCode(inParam.getItemCode()); // episode code = itemcode
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public BesTVResult operBatchAuth(AuthParam inParam, int timeout) {
        BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();

        AuthResult result = new AuthResult();
        result.setReturnCode(1);
        ret.setResultObj(result);
        try {
            result.setPlayURLs(inParam.getInputPlayUrls());
            String playCode = "";
            for (String itemCode : inParam.getItemCodes()) {
                if (StringUtils.isNotNull(playCode)) {
                    playCode = playCode + "," + itemCode;
                } else {
                    playCode += itemCode;
                }
            }
            result.setPlayCode(playCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Sends the same converted request to a fixed play endpoint instead of the getPSSvr address
     * and returns the play URL that PsConvert finds in a successful reply; a failed reply or any
     * exception returns an empty string.
     */
    private String getExtendPlayURL(AuthParam inParam, int timeout) {
        BesTVResult result = new BesTVResult();
        AuthResult resultParam = new AuthResult();
        String extenPlayUrl = "";
        try {
            PSReqParam param = convert(inParam);
            String url = "http://ottps.vendor.example/tv/OttService/Play";
            param.url = url;
            result = mPSRequest.play(param, timeout);
            if (result.isSuccessed()) {
                JSONObject body = (JSONObject) result.getHttpResult().getJsonResult().getObj();
                resultParam = PsConvert.convert(body);
                extenPlayUrl = resultParam.getPlayURL();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extenPlayUrl;
    }

    @Override
    public BesTVResult cancelSubscribe(AuthParam inParam, int timeout) {
        return null;
    }

    @Override
    public BesTVResult sendSms(AuthParam inParam, int timeout) {
        return null;
    }

    /**
     * Applies a time-shift offset to the input play URL locally, reading Offset from the JSON in
     * getExtParamStr with 0 as the fallback.
     */
    @Override
    public BesTVResult getTimeShiftUrl(AuthParam inParam, int timeout) {
        BesTVResult result = new BesTVResult();
        AuthResult resultParam = new AuthResult();
        resultParam.setReturnCode(-1);
        result.setResultObj(resultParam);
        result.setFailedReturn();

        LogUtils.debug("PsManager", "call getTimeshiftUrl");
        try {
            String inputUrl = inParam.getInputPlayUrl();

            String outputUrl;
            // A null or unparsable extra-parameter string makes the JSONObject constructor throw,
            // which ends in the catch with return code -1.
            JSONObject jsonObject = new JSONObject(inParam.getExtParamStr());
            long offset = JsonUtils.getJsonInt(jsonObject, "Offset", 0);

            // Integer division drops the remainder, so an Offset of 3605 sends d=360; zero or a
            // negative Offset returns the input URL unchanged.
            if (offset <= 0) {
                outputUrl = inputUrl;
            } else {
                // append the offset, divided by 10, as the "d" query parameter
                Uri.Builder builder = Uri.parse(inputUrl).buildUpon();
                builder.appendQueryParameter("d", "" + (offset / 10));
                outputUrl = builder.build().toString();
            }
            LogUtils.debug("PsManager", "output url  is " + outputUrl);

            resultParam.setPlayURL(outputUrl);
            resultParam.setReturnCode(1);
            result.setSuccessReturn();
        } catch (Throwable e) {
            e.printStackTrace();
            resultParam = new AuthResult();
            resultParam.setReturnCode(-1);
            result.setResultObj(resultParam);
        }
        return result;
    }

}

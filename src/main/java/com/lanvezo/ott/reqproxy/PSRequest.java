/*
 * Sends product-service requests (play entry point, batch play list, auth, order, order records)
 * by flattening a PSReqParam into named text parameters and posting them to the URL that parameter
 * carries, returning a BesTVResult. Every public call follows one order: create a result and mark
 * it failed, return a parameter error for a null argument, add fields to a list (mostly via
 * buildBaseParams), convert the list to a map and hand it to OttDataManager, and record any
 * throwable on the result. Callers reach the calls through the shared instance from getInstance,
 * and auth alone passes its list through the overridable appendAuthParam.
 */
package com.lanvezo.ott.reqproxy;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 调用产品服务接口
 */
public class PSRequest {

    /**
     * Single instance handed out by getInstance, built on its first call; no other code here
     * assigns it.
     */
    private static PSRequest mInstance = null;

    /**
     * Protected rather than private so a subclass can be instantiated, for example to override
     * appendAuthParam; getInstance itself always builds a plain PSRequest.
     */
    protected PSRequest() {

    }

    public static PSRequest getInstance() {
        if (mInstance == null) {
            mInstance = new PSRequest();
        }
        return mInstance;
    }

    // 子类可在此追加鉴权参数
    protected List<NameValuePair> appendAuthParam(List<NameValuePair> out) {
        // The base hook returns the list untouched, so auth posts exactly the fields it built
        // itself; an override may add entries and must return the list to be sent.
        return out;
    }

    /**
     * Appends the identity, device and token fields that play, batchGetPlayList, auth and order
     * all share, then returns the same list. With a null param or null list nothing is added and
     * the list comes back as given. getOrderRecord builds its own subset instead.
     */
    protected List<NameValuePair> buildBaseParams(final PSReqParam inParams, List<NameValuePair> out) {
        if (inParams == null || out == null)
            return out;

        out.add(new BasicNameValuePair("UserGroup", StringUtils.safeString(inParams.userGroup)));
        out.add(new BasicNameValuePair("UserID", StringUtils.safeString(inParams.userID)));
        out.add(new BasicNameValuePair("STBID", StringUtils.safeString(inParams.stbid)));
        out.add(new BasicNameValuePair("TVID", StringUtils.safeString(inParams.tvid)));
        out.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(inParams.tvProfile)));
        out.add(new BasicNameValuePair("TerminalType", StringUtils.safeString(inParams.terminalType)));

        out.add(new BasicNameValuePair("UserToken", StringUtils.safeString(inParams.userToken)));
        // The single bmsUserToken is sent under two names, BmsUserToken and PartnerUserToken, so
        // both keys always carry the same value.
        out.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(inParams.bmsUserToken)));
        out.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(inParams.bmsUserToken)));
        // cdnAddress is declared on PSReqParam, not BaseReqParam, which is why this helper takes
        // the subtype.
        out.add(new BasicNameValuePair("CDNAddress", StringUtils.safeString(inParams.cdnAddress)));


        // BMS
        out.add(new BasicNameValuePair("BmsUserGroup", StringUtils.safeString(inParams.bmsUserGroup)));
        // Likewise userAccount fills both UserAccount and PartnerUserAccount.
        out.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(inParams.userAccount)));
        out.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(inParams.userAccount)));
        out.add(new BasicNameValuePair("AccountIdentity", StringUtils.safeString(inParams.bmsAccountIdensity)));

        return out;
    }

    /**
     * 播放接入点
     *
     * @param param   播放接入点参数
     * @param timeout 请求超时时间
     *
     * @return 请求结果
     */
    public BesTVResult play(final Object param, int timeout) {
        LogUtils.debug("PSRequest", "enter play(" + param + ", " + timeout + ")");

        BesTVResult result = new BesTVResult();

        // The cast is unchecked and sits before the try block, so an argument that is not a
        // PSReqParam throws ClassCastException straight to the caller instead of producing a
        // result.
        PSReqParam inParam = (PSReqParam) param;
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();

        // The fresh result is marked failed before anything else, so every early exit or exception
        // leaves a failure code rather than an unset state.
        result.setFailedReturn();

        // A null argument returns a parameter-error result without any network call.
        if (inParam == null) {
            result.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave play : return " + result + ", invalid param.");
            return result;
        }

        try {

            // Base fields go in first, so their names precede the call-specific ones in the list.
            reqParams = buildBaseParams(inParam, reqParams);

            // Numeric fields are sent as text; with the defaults ItemType is 1, ServiceType 1,
            // BitRate 700 and BizType 1.
            reqParams.add(new BasicNameValuePair("ItemType", StringUtils.intToString(inParam.itemType)));
            reqParams.add(new BasicNameValuePair("ItemCode", StringUtils.safeString(inParam.itemCode)));
            reqParams.add(new BasicNameValuePair("ClipCode", StringUtils.safeString(inParam.clipCode)));
            reqParams.add(new BasicNameValuePair("ServiceType", StringUtils.intToString(inParam.serviceType)));

            // StartTime and EndTime are added only when set and different from the sentinel string
            // compared here; otherwise the key is left out entirely rather than sent empty. The
            // same rule recurs in auth, order and getOrderRecord.
            if (StringUtils.isNotNull(inParam.startTime) && !"19700101".equals(inParam.startTime))
                reqParams.add(new BasicNameValuePair("StartTime", StringUtils.safeString(inParam.startTime)));

            if (StringUtils.isNotNull(inParam.endTime) && !"19700101".equals(inParam.endTime))
                reqParams.add(new BasicNameValuePair("EndTime", StringUtils.safeString(inParam.endTime)));

            reqParams.add(new BasicNameValuePair("CategoryCode", StringUtils.safeString(inParam.categoryCode)));
            reqParams.add(new BasicNameValuePair("BitRate", StringUtils.intToString(inParam.bitRate)));
            reqParams.add(new BasicNameValuePair("BizType", StringUtils.intToString(inParam.bizType)));

            reqParams.add(new BasicNameValuePair("AppCode", StringUtils.safeString(inParam.appCode)));
            reqParams.add(new BasicNameValuePair("CategoryName", StringUtils.safeString(inParam.categoryName)));
            reqParams.add(new BasicNameValuePair("AppPlayProfile", StringUtils.safeString(inParam.appPlayProfile)));

            // The name-value list is converted into a map by ParamConverter and posted to the url
            // field; whatever OttDataManager returns replaces the failed default.
            result = OttDataManager.INSTANCE.syncPostWithParamMap(StringUtils.safeString(inParam.url),
                    ParamConverter.INSTANCE.paramList2Map(reqParams));
        } catch (Throwable t) {
            t.printStackTrace();
            result.setExceptionReturn(t);
        }

        LogUtils.debug("PSRequest", "leave play : return " + result);

        return result;
    }

    /**
     * 批量获取接入点
     *
     * @param param   播放接入点参数
     * @param timeout 请求超时时间
     *
     * @return 请求结果
     * @see #play(Object, int)
     */
    public BesTVResult batchGetPlayList(final Object param, int timeout) {

        LogUtils.debug("PSRequest", "enter batchGetPlayList(" + param + ", " + timeout + ")");

        BesTVResult result = new BesTVResult();

        PSReqParam inParam = (PSReqParam) param;
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();

        result.setFailedReturn();

        // Same null handling as play: a parameter error and no request.
        if (inParam == null) {
            result.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave batchGetPlayList : return " + result + ", invalid param.");
            return result;
        }

        try {

            reqParams = buildBaseParams(inParam, reqParams);

            // Sends a narrower set than play: beyond the base fields, only item type and code,
            // service type, category and the app fields, with no clip, time window, bit rate or
            // biz type.
            reqParams.add(new BasicNameValuePair("ItemType", StringUtils.intToString(inParam.itemType)));
            reqParams.add(new BasicNameValuePair("ItemCode", StringUtils.safeString(inParam.itemCode)));
            reqParams.add(new BasicNameValuePair("ServiceType", StringUtils.intToString(inParam.serviceType)));
            reqParams.add(new BasicNameValuePair("CategoryCode", StringUtils.safeString(inParam.categoryCode)));

            reqParams.add(new BasicNameValuePair("AppCode", StringUtils.safeString(inParam.appCode)));
            reqParams.add(new BasicNameValuePair("CategoryName", StringUtils.safeString(inParam.categoryName)));
            reqParams.add(new BasicNameValuePair("AppPlayProfile", StringUtils.safeString(inParam.appPlayProfile)));

            result = OttDataManager.INSTANCE.syncPostWithParamMap(StringUtils.safeString(inParam.url),
                    ParamConverter.INSTANCE.paramList2Map(reqParams));
        } catch (Throwable t) {
            t.printStackTrace();
            result.setExceptionReturn(t);
        }

        LogUtils.debug("PSRequest", "leave batchGetPlayList : return " + result);

        return result;
    }

    /**
     * 鉴权接口
     *
     * @param param   鉴权接口参数
     * @param timeout 请求超时时间
     *
     * @return 请求结果
     */
    public BesTVResult auth(final Object param, int timeout) {
        LogUtils.debug("PSRequest", "enter auth(" + param + ", " + timeout + ")");

        BesTVResult result = new BesTVResult();

        PSReqParam inParam = (PSReqParam) param;
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();

        result.setFailedReturn();

        if (inParam == null) {
            result.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave auth : return " + result + ", invalid param.");
            return result;
        }

        try {

            // auth starts from the same base fields, then adds the play-style item and time-window
            // fields plus product, service and AuthType ones.
            reqParams = buildBaseParams(inParam, reqParams);

            reqParams.add(new BasicNameValuePair("ItemType", StringUtils.intToString(inParam.itemType)));
            reqParams.add(new BasicNameValuePair("ItemCode", StringUtils.safeString(inParam.itemCode)));
            reqParams.add(new BasicNameValuePair("ClipCode", StringUtils.safeString(inParam.clipCode)));
            reqParams.add(new BasicNameValuePair("ServiceType", StringUtils.intToString(inParam.serviceType)));

            // The time window follows the same sentinel rule as play.
            if (StringUtils.isNotNull(inParam.startTime) && !"19700101".equals(inParam.startTime))
                reqParams.add(new BasicNameValuePair("StartTime", StringUtils.safeString(inParam.startTime)));

            if (StringUtils.isNotNull(inParam.endTime) && !"19700101".equals(inParam.endTime))
                reqParams.add(new BasicNameValuePair("EndTime", StringUtils.safeString(inParam.endTime)));

            reqParams.add(new BasicNameValuePair("ProductCode", StringUtils.safeString(inParam.productCode)));
            reqParams.add(new BasicNameValuePair("ServiceCode", StringUtils.safeString(inParam.serviceCode)));
            reqParams.add(new BasicNameValuePair("CategoryCode", StringUtils.safeString(inParam.categoryCode)));
            // AuthType defaults to 0 and is sent only by auth; order sends OrderType in this
            // position instead.
            reqParams.add(new BasicNameValuePair("AuthType", StringUtils.intToString(inParam.authType)));
            reqParams.add(new BasicNameValuePair("BitRate", StringUtils.intToString(inParam.bitRate)));
            reqParams.add(new BasicNameValuePair("BizType", StringUtils.intToString(inParam.bizType)));
            // Version is always sent as an empty value.
            reqParams.add(new BasicNameValuePair("Version", ""));

            reqParams.add(new BasicNameValuePair("AppCode", StringUtils.safeString(inParam.appCode)));
            reqParams.add(new BasicNameValuePair("CategoryName", StringUtils.safeString(inParam.categoryName)));
            reqParams.add(new BasicNameValuePair("AppPlayProfile", StringUtils.safeString(inParam.appPlayProfile)));

            // EpisodeNum is sent only by auth; ExtendParam carries extraParam here and in order.
            reqParams.add(new BasicNameValuePair("EpisodeNum", StringUtils.safeString(inParam.episodeNum)));
            reqParams.add(new BasicNameValuePair("ExtendParam", StringUtils.safeString(inParam.extraParam)));

            // The hook runs after every standard field is in place, and the list it returns is the
            // one posted; only auth calls it.
            reqParams = appendAuthParam(reqParams);

            result = OttDataManager.INSTANCE.syncPostWithParamMap(StringUtils.safeString(inParam.url),
                    ParamConverter.INSTANCE.paramList2Map(reqParams));
        } catch (Throwable t) {
            t.printStackTrace();
            result.setExceptionReturn(t);
        }
        LogUtils.debug("PSRequest", "leave auth : return " + result);
        return result;
    }

    /**
     * 订购接口
     *
     * @param param   订购接口参数
     * @param timeout 请求超时时间
     *
     * @return 请求结果
     */
    public BesTVResult order(final Object param, int timeout) {
        LogUtils.debug("PSRequest", "enter order(" + param + ", " + timeout + ")");

        BesTVResult result = new BesTVResult();

        PSReqParam inParam = (PSReqParam) param;
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();

        result.setFailedReturn();

        if (inParam == null) {
            result.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave order : return " + result + ", invalid param.");
            return result;
        }

        try {

            reqParams = buildBaseParams(inParam, reqParams);

            // order shares auth's item, time-window, product and service fields and adds ItemName,
            // OrderType and URI; it sends no AuthType, Version or EpisodeNum and does not call
            // appendAuthParam.
            reqParams.add(new BasicNameValuePair("ItemType", StringUtils.intToString(inParam.itemType)));
            reqParams.add(new BasicNameValuePair("ItemCode", StringUtils.safeString(inParam.itemCode)));
            reqParams.add(new BasicNameValuePair("ItemName", StringUtils.safeString(inParam.itemName)));
            reqParams.add(new BasicNameValuePair("ClipCode", StringUtils.safeString(inParam.clipCode)));
            reqParams.add(new BasicNameValuePair("ServiceType", StringUtils.intToString(inParam.serviceType)));

            // The same sentinel rule applies to the time window.
            if (StringUtils.isNotNull(inParam.startTime) && !"19700101".equals(inParam.startTime))
                reqParams.add(new BasicNameValuePair("StartTime", StringUtils.safeString(inParam.startTime)));

            if (StringUtils.isNotNull(inParam.endTime) && !"19700101".equals(inParam.endTime))
                reqParams.add(new BasicNameValuePair("EndTime", StringUtils.safeString(inParam.endTime)));

            reqParams.add(new BasicNameValuePair("ProductCode", StringUtils.safeString(inParam.productCode)));
            reqParams.add(new BasicNameValuePair("ServiceCode", StringUtils.safeString(inParam.serviceCode)));
            reqParams.add(new BasicNameValuePair("CategoryCode", StringUtils.safeString(inParam.categoryCode)));
            // OrderType defaults to 0 when left unset.
            reqParams.add(new BasicNameValuePair("OrderType", StringUtils.intToString(inParam.orderType)));
            reqParams.add(new BasicNameValuePair("BitRate", StringUtils.intToString(inParam.bitRate)));
            reqParams.add(new BasicNameValuePair("BizType", StringUtils.intToString(inParam.bizType)));

            reqParams.add(new BasicNameValuePair("AppCode", StringUtils.safeString(inParam.appCode)));
            reqParams.add(new BasicNameValuePair("CategoryName", StringUtils.safeString(inParam.categoryName)));
            reqParams.add(new BasicNameValuePair("AppPlayProfile", StringUtils.safeString(inParam.appPlayProfile)));

            reqParams.add(new BasicNameValuePair("URI", StringUtils.safeString(inParam.orderedUri)));

            reqParams.add(new BasicNameValuePair("ExtendParam", StringUtils.safeString(inParam.extraParam)));

            result = OttDataManager.INSTANCE.syncPostWithParamMap(StringUtils.safeString(inParam.url),
                    ParamConverter.INSTANCE.paramList2Map(reqParams));
        } catch (Throwable t) {
            t.printStackTrace();
            result.setExceptionReturn(t);
        }
        LogUtils.debug("PSRequest", "leave order : return " + result);
        return result;
    }

    /**
     * 查询订单记录
     */
    public BesTVResult getOrderRecord(Object param, int timeout) {

        LogUtils.debug("PSRequest", "enter auth(" + param + ", " + timeout + ")");

        BesTVResult result = new BesTVResult();

        // Same unchecked cast and null handling as the other calls.
        PSReqParam inBean = (PSReqParam) param;
        List<NameValuePair> reqParams = new ArrayList<NameValuePair>();

        result.setFailedReturn();

        if (inBean == null) {
            result.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave auth : return " + result + ", invalid param.");
            return result;
        }

        try {
            // buildBaseParams is not used here: the list omits TVID, TVProfile, TerminalType and
            // CDNAddress, and adds OrderType, IncludeExpireOrder and the optional time window
            // among the identity and token fields.
            reqParams.add(new BasicNameValuePair("UserGroup", StringUtils.safeString(inBean.userGroup)));
            reqParams.add(new BasicNameValuePair("UserID", StringUtils.safeString(inBean.userID)));
            reqParams.add(new BasicNameValuePair("STBID", StringUtils.safeString(inBean.stbid)));
            reqParams.add(new BasicNameValuePair("UserToken", StringUtils.safeString(inBean.userToken)));
            reqParams.add(new BasicNameValuePair("OrderType", StringUtils.intToString(inBean.orderType)));
            reqParams.add(new BasicNameValuePair("BizType", StringUtils.intToString(inBean.bizType)));

            reqParams.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(inBean.bmsUserToken)));
            reqParams.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(inBean.bmsUserToken)));
            // includeExpireOrder is turned into text by string concatenation, so its default 0
            // yields "0".
            reqParams.add(new BasicNameValuePair("IncludeExpireOrder", "" + inBean.includeExpireOrder));

            // StartTime and EndTime follow the same sentinel rule as play.
            if (StringUtils.isNotNull(inBean.startTime) && !"19700101".equals(inBean.startTime))
                reqParams.add(new BasicNameValuePair("StartTime", StringUtils.safeString(inBean.startTime)));

            if (StringUtils.isNotNull(inBean.endTime) && !"19700101".equals(inBean.endTime))
                reqParams.add(new BasicNameValuePair("EndTime", StringUtils.safeString(inBean.endTime)));

            // BMS
            reqParams.add(new BasicNameValuePair("BmsUserGroup", StringUtils.safeString(inBean.bmsUserGroup)));
            // As in buildBaseParams, userAccount is sent as both UserAccount and
            // PartnerUserAccount, and bmsUserToken was sent earlier under both token keys.
            reqParams.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(inBean.userAccount)));
            reqParams.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(inBean.userAccount)));
            reqParams.add(new BasicNameValuePair("AccountIdentity", StringUtils.safeString(inBean.bmsAccountIdensity)));

            // Posted the same way as the other calls; exceptions land on the failed result.
            result = OttDataManager.INSTANCE.syncPostWithParamMap(StringUtils.safeString(inBean.url),
                    ParamConverter.INSTANCE.paramList2Map(reqParams));
        } catch (Throwable t) {
            t.printStackTrace();
            result.setExceptionReturn(t);
        }

        LogUtils.debug("PSRequest", "leave auth : return " + result);

        return result;
    }

}

/*
 * Sends the operator authentication requests for this adapter. open, login and change each take a
 * parameter object and build a name/value list. They convert that list to a map, post it
 * synchronously to the URL in the object, and let BesTVResult.convert fill the result with an
 * AhydOperAuthenRet as target. All three share one flow: null input gives a parameter-error result
 * at once; otherwise the result is preset to failed, and any Throwable while building, posting or
 * converting becomes an exception result. The class is a lazily created singleton that keeps no
 * per-call state.
 */
package com.lanvezo.ott.b2badapter.authen;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.manager.authen.IOperAuthen;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AhydOperAuthen implements IOperAuthen {

    private final static String TAG = "AhydOperAuthen";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AhydOperAuthen mInstance = null;

    private AhydOperAuthen() {
    }

    /**
     * 单例
     *
     * @return AhydOperAuthen
     */
    public static AhydOperAuthen getInstance() {
        if (mInstance == null) {
            mInstance = new AhydOperAuthen();
        }
        return mInstance;
    }

    /**
     * 运营商鉴权开通接口调用
     *
     * @param inParams
     *            输入参数
     * @param waitTimeout
     *            超时时间
     */
    @Override
    public BesTVResult open(Object inParams, int waitTimeout) {
        LogUtils.debug(TAG, "enter operOpen(" + inParams + ", " + waitTimeout + ")", new Object[0]);

        BesTVResult ret = new BesTVResult();

        // The cast sits outside the try, so an argument of another type throws ClassCastException
        // to the caller instead of yielding a result; only null is turned into a parameter error.
        AhydOperAuthenParam params = (AhydOperAuthenParam) inParams;
        if (null == params) {
            ret.setParamErrReturn();
            LogUtils.debug(TAG, "leave operOpen : return " + ret + ", invalid param.", new Object[0]);
            return ret;
        }

        String sn = StringUtils.safeString(params.sn);
        String openURL = StringUtils.safeString(params.url);

        List<NameValuePair> paramList = new ArrayList<NameValuePair>();

        // ret holds a failed result going into the request; convert or the catch below is what
        // replaces it.
        ret.setFailedReturn();

        try {

            paramList.add(new BasicNameValuePair("SN", sn));
            // The three account fields are sent only when isInsideLite() is true and OttContext is
            // not home; in any other case only SN, plus any phone fields, is posted.
            if (OemUtils.isInsideLite() && !OttContext.getInstance().isHome()) {
                paramList.add(new BasicNameValuePair("ParentUserAccount",StringUtils.safeString(params.ParentUserAccount)));
                paramList.add(new BasicNameValuePair("SubUserAccount",StringUtils.safeString(params.SubUserAccount)));
                paramList.add(new BasicNameValuePair("CpCode",StringUtils.safeString(params.CpCode)));
            }

            // The phone fields are added as a pair only when PhoneNumber passes isNotNull;
            // PhoneCode is sent as given, without safeString.
            if(StringUtils.isNotNull(params.PhoneNumber)){
                paramList.add(new BasicNameValuePair("PhoneNumber",params.PhoneNumber));
                paramList.add(new BasicNameValuePair("PhoneCode",params.PhoneCode));
            }

            // Blocks the calling thread: the list becomes a map, is posted to the URL, and the
            // object in the response is cast to BesTVHttpResult; a failure in any of these steps
            // lands in the catch.
            BesTVHttpResult convertedRst = (BesTVHttpResult) OttDataManager.INSTANCE.syncPostWithParamMap(StringUtils.safeString(openURL), ParamConverter.INSTANCE.paramList2Map(paramList)).getObj();

            // 转换得到结果
            AhydOperAuthenRet retValue = new AhydOperAuthenRet();
            ret.convert(convertedRst, retValue);
        } catch (Throwable e) {
            e.printStackTrace();
            // Replaces the failed preset with an exception result that carries the Throwable.
            ret.setExceptionReturn(e);
        }
        // 打印日志
        LogUtils.debug(TAG, "leave operOpen : return " + ret.getRetCode() + ", " + ret.getResultCode() + ", " + ret.getResultMsg(), new Object[0]);
        // 返回
        return ret;

    }

    /**
     * 运营商鉴权登录接口调用
     *
     * @param inParams
     *            输入参数
     * @param waitTimeout
     *            超时时间
     */
    @Override
    public BesTVResult login(Object inParams, int waitTimeout) {
        LogUtils.debug(TAG, "enter operLogin(" + inParams + ", " + waitTimeout + ")", new Object[0]);
        BesTVResult ret = new BesTVResult();

        AhydOperAuthenParam params = (AhydOperAuthenParam) inParams;
        if (null == params) {
            ret.setParamErrReturn();
            LogUtils.debug(TAG, "leave operLogin : return " + ret + ", invalid param.", new Object[0]);
            return ret;
        }

        String sn = StringUtils.safeString(params.sn);
        String loginURL = StringUtils.safeString(params.url);

        List<NameValuePair> paramList = new ArrayList<NameValuePair>();

        ret.setFailedReturn();

        try {
            paramList.add(new BasicNameValuePair("SN", sn));
            // Same condition and fields as in open; login never adds the phone pair.
            if (OemUtils.isInsideLite() && !OttContext.getInstance().isHome()) {
                paramList.add(new BasicNameValuePair("ParentUserAccount",StringUtils.safeString(params.ParentUserAccount)));
                paramList.add(new BasicNameValuePair("SubUserAccount",StringUtils.safeString(params.SubUserAccount)));
                paramList.add(new BasicNameValuePair("CpCode",StringUtils.safeString(params.CpCode)));
            }

            // 解析应答结果
            BesTVHttpResult convertedRst =(BesTVHttpResult) OttDataManager.INSTANCE.syncPostWithParamMap(StringUtils.safeString(loginURL), ParamConverter.INSTANCE.paramList2Map(paramList)).getObj();

            // 转换得到结果
            AhydOperAuthenRet retValue = new AhydOperAuthenRet();
            ret.convert(convertedRst, retValue);
        } catch (Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn(e);
        }
        // 打印日志
        LogUtils.debug(TAG, "leave operLogin : return " + ret.getRetCode() + ", " + ret.getResultCode() + ", " + ret.getResultMsg(), new Object[0]);
        // 返回
        return ret;
    }

    /**
     * 运营商鉴权STB 换机接口调用
     *
     * @param inParams
     *            输入参数
     * @param waitTimeout
     *            超时时间
     */
    @Override
    public BesTVResult change(Object inParams, int waitTimeout) {
        LogUtils.debug(TAG, "enter operChange(" + inParams + ", " + waitTimeout + ")", new Object[0]);
        BesTVResult ret = new BesTVResult();

        // change expects AhydOperAuthenChangeParam rather than AhydOperAuthenParam, and the same
        // cast rule as in open applies.
        AhydOperAuthenChangeParam params = (AhydOperAuthenChangeParam) inParams;
        if (null == params) {
            ret.setParamErrReturn();
            LogUtils.debug(TAG, "leave operChange : return " + ret + ", invalid param.", new Object[0]);
            return ret;
        }

        String changeURL = StringUtils.safeString(params.url);

        List<NameValuePair> paramList = new ArrayList<NameValuePair>();

        ret.setFailedReturn();

        try {
            // All three fields are always sent, with no inside-lite or home condition and no SN of
            // this box.
            paramList.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(params.userAccount)));
            paramList.add(new BasicNameValuePair("OldSN", StringUtils.safeString(params.oldSN)));
            paramList.add(new BasicNameValuePair("NewSN", StringUtils.safeString(params.newSN)));


            BesTVHttpResult convertedRst = (BesTVHttpResult) OttDataManager.INSTANCE.syncPostWithParamMap(StringUtils.safeString(changeURL), ParamConverter.INSTANCE.paramList2Map(paramList)).getObj();

            // 转换得到结果
            AhydOperAuthenRet retValue = new AhydOperAuthenRet();
            ret.convert(convertedRst, retValue);
        } catch (Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn(e);
        }
        // 打印日志
        LogUtils.debug(TAG, "leave operChange : return " + ret.getRetCode() + ", " + ret.getResultCode() + ", " + ret.getResultMsg(), new Object[0]);
        // 返回
        return ret;
    }

    /**
     * Returns success straight away with no request, whatever the arguments.
     */
    public BesTVResult updateOperToken(Object param, int timeout) {

        BesTVResult ret = new BesTVResult();
        ret.setSuccessReturn();
        return ret;
    }

}

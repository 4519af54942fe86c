/*
 * Client singleton that forwards QoS requests to content providers. init and send go through
 * ContentResolver.call on the qos provider URI with method "init" or "send", and send puts the log
 * into a Bundle under "qos". sendPageVisitedPathStr updates the pagepathstr provider with the
 * page-name and entry-time keys that PagePathStrProvider.update reads.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

public class QosManagerProxy implements IQosManagerProxy{

    private Context mContext;
    private Uri mQosProxyUri;

    /**
     * Created eagerly when the class loads, so the constructor reads GlobalContext at that moment
     * and keeps that context for every later call.
     */
    private static QosManagerProxy sInstance = new QosManagerProxy();

    public static QosManagerProxy getInstance() {
        return sInstance;
    }

    private QosManagerProxy() {
        mContext = GlobalContext.getInstance().getContext();
        mQosProxyUri = Uri.parse("content://com.lanvezo.ott.provider.qos");
    }

    public void init() {
        call("init", null, null);
    }

    public void send(BaseQosLog log) {

        LogUtils.debug("Qos:QosManagerProxy", "send, qos log type: " + log.getLogType());

        Bundle extras = new Bundle();
        extras.putSerializable("qos", log);

        call("send", null, extras);
    }

    public void sendPageVisitedPathStr(String enterTimeStr, String pageClassStr) {
        ContentValues tValues = new ContentValues();
        tValues.put("KEY_PAGE_CLASS_STR", pageClassStr);
        tValues.put("KEY_PAGE_ENTER_TIME_STR", enterTimeStr);
        Uri pathStrUri = Uri.parse("content://com.lanvezo.ott.provider.pagepathstr");
        // The returned row count is ignored, so callers cannot tell whether the path changed.
        mContext.getContentResolver().update(pathStrUri, tValues, null, null);
    }

    private void call(String method, String arg, Bundle extras) {

        ContentResolver resolver = mContext.getContentResolver();
        if(resolver == null) {
            LogUtils.error("Qos:QosManagerProxy", " call method, resolver is null");
        }

        if(mQosProxyUri == null) {
            LogUtils.error("Qos:QosManagerProxy", "call method, mQosProxyUri is null");
        } else {
            LogUtils.debug("Qos:QosManagerProxy", "mQosProxyUri: " + mQosProxyUri.toString());
        }

        // Any exception from the provider call, including a NullPointerException when the resolver
        // is null, is logged and swallowed, so send and init never throw.
        try {
            resolver.call(mQosProxyUri, method, arg, extras);
        } catch(Exception e) {
            LogUtils.warn("Qos:QosManagerProxy", " call method=" + method +
                    ", arg=" + arg, e.toString());
            e.printStackTrace();
        }
	}
}

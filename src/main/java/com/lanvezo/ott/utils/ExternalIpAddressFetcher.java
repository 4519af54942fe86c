/*
 * Looks up the box's public IPv4 address. The service URL comes from getLocalModuleService for
 * MODULE_KEY, and one request is made with connect and read timeouts. The first dotted quad in the
 * response body is taken as the address. Every failure, from a missing URL to a bad response,
 * reaches callers as an empty string.
 */
package com.lanvezo.ott.utils;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds the public (external) IP address of the box by asking a web service that answers with
 * the address of the caller in its text (the service the app's config names). Used by the network diagnosis screens.
 */
public class ExternalIpAddressFetcher {
    private static final String TAG = "ExternalIpAddressFetcher";
    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 5 * 1000;
    /** the app's setting for the address-echo service: module "IPAccessAddr" (TM_ACCESS_IP_SRV) */
    private static final String MODULE_KEY = "IPAccessAddr";
    private static final java.util.regex.Pattern IPV4 =
            java.util.regex.Pattern.compile("(\\d{1,3}\\.){3}\\d{1,3}");

    private static ExternalIpAddressFetcher mInstance = null;

    private ExternalIpAddressFetcher() {
    }

    /**
     * Created lazily under the class lock. The instance holds no state, so all callers share it.
     */
    public static synchronized ExternalIpAddressFetcher getInstance() {
        if (mInstance == null) {
            mInstance = new ExternalIpAddressFetcher();
        }
        return mInstance;
    }

    /**
     * The public address, or "" when no service could be reached. Blocks for up to a few seconds
     * per service, so call it off the main thread.
     */
    public String getMyExternalIpAddress() {
        String serviceUrl = com.lanvezo.ott.proxy.authen.AuthenProxy.getInstance().getLocalModuleService(MODULE_KEY);
        if (TextUtils.isEmpty(serviceUrl)) {
            return "";
        }
        String ip = fetch(serviceUrl);
        return ip == null ? "" : ip;
    }

    private String fetch(String serviceUrl) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(serviceUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200 gives null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            // the page names the caller's address somewhere in its text
            java.util.regex.Matcher m = IPV4.matcher(FileUtils.readByInputStream(in));
            // A body with no dotted quad gives null, which getMyExternalIpAddress turns into "".
            return m.find() ? m.group() : null;
        } catch (Throwable e) {
            // Timeouts, malformed URLs and read errors are logged at debug level and become null.
            LogUtils.debug(TAG, "fetch(" + serviceUrl + ") fail, " + e);
            return null;
        } finally {
            FileUtils.close(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

package com.lanvezo.ott.utils;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds the public (external) IP address of the box by asking a web service that answers with
 * the address of the caller as plain text. Used by the network diagnosis screens.
 */
public class ExternalIpAddressFetcher {
    private static final String TAG = "ExternalIpAddressFetcher";
    private static final int TIMEOUT = 5 * 1000;
    /** services that answer a GET with the caller's address as plain text, asked in order */
    private static final String[] SERVICE_URLS = {
            "https://api.ipify.org",
            "https://ifconfig.me/ip",
    };

    private static ExternalIpAddressFetcher mInstance = null;

    private ExternalIpAddressFetcher() {
    }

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
        for (String serviceUrl : SERVICE_URLS) {
            String ip = fetch(serviceUrl);
            if (!TextUtils.isEmpty(ip)) {
                return ip;
            }
        }
        return "";
    }

    private String fetch(String serviceUrl) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(serviceUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            String text = FileUtils.readByInputStream(in).trim();
            // an address is short and made of hex digits, dots and colons
            if (text.length() > 0 && text.length() <= 45 && text.matches("[0-9a-fA-F.:]+")) {
                return text;
            }
            return null;
        } catch (Throwable e) {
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

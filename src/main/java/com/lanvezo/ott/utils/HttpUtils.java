/*
 * Makes one-shot HTTP calls with HttpURLConnection and, for a few callers, the Apache
 * DefaultHttpClient. The core is request: it form-encodes the parameters with formEncode, sends
 * them in the query string for GET or as the body otherwise, and turns the outcome into a
 * BesTVHttpResult. The code and message of that result come from ResultDef or from the JsonUtils
 * check of the reply. post, get and the DevTool variants only choose the method and wrap the
 * result. Nothing is shared between calls; each one opens and drops its own connection or client.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.ConnectTimes;
import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.beans.JsonResult;
import com.lanvezo.ott.beans.ResultDef;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Plain HTTP calls for the places that do not go through the Retrofit clients: form posts whose
 * reply is checked the same way as the EPG replies ({@link JsonUtils#checkJsonValid}), the
 * connection probes of the diagnosis and developer tools, and a ranged download.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static final String CHARSET = "UTF-8";
    /**
     * connectUrl always makes this many tries, even after one has succeeded.
     */
    private static final int CONNECT_TRIES = 3;

    /**
     * Tries three times to reach the server. Every try is counted in usedTime and every try that
     * got an answer adds its duration there (see {@link ConnectTimes}). Returns true when at least
     * one try got an answer.
     */
    public static boolean connectUrl(String url, int timeout, ConnectTimes usedTime) {
        boolean ret = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (int i = 0; i < CONNECT_TRIES; i++) {
            HttpURLConnection conn = null;
            // begin is taken before the connection is opened, so the time added covers connecting
            // and waiting for the status line.
            long begin = System.currentTimeMillis();
            if (usedTime != null) {
                usedTime.setTotalNum();
            }
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.connect();
                // Any status counts as an answer, 404 or 500 included; only an exception skips ret
                // = true. For example, tries of 40 ms, a timeout and 60 ms give three counts, 100
                // ms and true.
                int code = conn.getResponseCode();
                LogUtils.debug(TAG, "connectUrl(" + url + ") response code " + code);
                if (usedTime != null) {
                    usedTime.addLongTime(System.currentTimeMillis() - begin);
                }
                ret = true;
            } catch (Throwable e) {
                LogUtils.debug(TAG, "connectUrl(" + url + ") fail, " + e);
            } finally {
                if (conn != null) {
                    // Each try releases its connection before the next try opens a new one.
                    conn.disconnect();
                }
            }
        }
        return ret;
    }

    /**
     * Form POST; see {@link #request}.
     */
    public static BesTVHttpResult post(String url, List<NameValuePair> params, int timeout) {
        return request(url, "POST", params, timeout);
    }

    public static BesTVHttpResult get(String url, List<NameValuePair> params, int timeout) {
        return request(url, "GET", params, timeout);
    }

    /**
     * The DevTool variants run the same request and only wrap its BesTVHttpResult, so their codes
     * are those of request.
     */
    public static DevToolHttpResult postForDevTool(String url, List<NameValuePair> params, int timeout) {
        return new DevToolHttpResult(post(url, params, timeout));
    }

    public static DevToolHttpResult getForDevTool(String url, List<NameValuePair> params, int timeout) {
        return new DevToolHttpResult(get(url, params, timeout));
    }

    /**
     * Sends the request and fills a BesTVHttpResult: the response text in obj, the checked reply
     * in jsonResult, the HTTP status, the request and the times. resultCode is 0 for HTTP 200 with
     * a complete reply whose RC is not negative, otherwise a code of {@link ResultDef} (404 -92,
     * 408 -91, other 4xx/5xx -93, timeout -91, no connection -94, unknown host -89, other I/O
     * failure -95, not JSON -96, incomplete -97, negative RC -98).
     */
    public static BesTVHttpResult request(String url, String method, List<NameValuePair> params, int timeout) {
        BesTVHttpResult result = new BesTVHttpResult();
        // The parameters are encoded once and serve both as the GET query and as the POST body.
        // They are also stored in the result as requestParam, while requestUrl keeps the URL
        // without the query.
        String query = formEncode(params);
        boolean isGet = "GET".equals(method);
        String fullUrl = url;
        if (isGet && query.length() > 0) {
            fullUrl = url + (url.contains("?") ? "&" : "?") + query;
        }
        result.setRequestUrl(url);
        result.setRequestParam(query);
        // requestTime is stamped before connecting and setReponseTime in the finally block, so
        // their difference covers connect, send and read, on failure too.
        result.setRequestTime(System.currentTimeMillis());

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            if (!isGet) {
                byte[] body = query.getBytes(CHARSET);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                // Sends a Content-Length of body.length and streams the body without buffering it;
                // the bytes written below must match that length.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                    out.flush();
                } finally {
                    FileUtils.close(out);
                }
            }

            // getResponseCode sends the request if it has not gone out yet and reads the status
            // line. A network failure here ends in one of the catch branches.
            int statusCode = conn.getResponseCode();
            result.setStatusCode(statusCode);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                // Only HTTP 200 reads a body; on any other status, obj and jsonResult stay unset.
                InputStream in = conn.getInputStream();
                String text;
                try {
                    text = FileUtils.readByInputStream(in);
                } finally {
                    FileUtils.close(in);
                }
                result.setObj(text);
                JsonResult jsonResult = JsonUtils.checkJsonValid(text);
                result.setJsonResult(jsonResult);
                // The checks run in order, so text that is not valid JSON is reported as invalid
                // before completeness is looked at. A valid, complete reply with a failed RC keeps
                // the server's own message rather than the generic one.
                if (!jsonResult.isValid()) {
                    setCode(result, ResultDef.RESULT_JSON_INVALID);
                } else if (!jsonResult.isCompleted()) {
                    setCode(result, ResultDef.RESULT_JSON_NOT_COMPLETE);
                } else if (!jsonResult.isRetOK()) {
                    result.setResultCode(ResultDef.RESULT_JSON_RETCODE_NOT_ZERO);
                    result.setResultMsg(jsonResult.getRetMsg());
                } else {
                    result.setResultCode(ResultDef.RESULT_SUCCESS);
                    result.setResultMsg(jsonResult.getRetMsg());
                }
            } else {
                // The status is mapped through ResultDef. For a status below 400, the server's
                // reason phrase replaces the generic text; 4xx and 5xx keep the ResultDef message.
                setCode(result, ResultDef.getHttpStatusResultCode(statusCode));
                if (statusCode < 400) {
                    result.setResultMsg(conn.getResponseMessage());
                }
            }
        } catch (SocketTimeoutException e) {
            setCode(result, ResultDef.RESULT_HTTP_TIMEOUT);
        } catch (ConnectException e) {
            setCode(result, ResultDef.RESULT_HTTP_CAN_NOT_CONNECT);
        } catch (UnknownHostException e) {
            setCode(result, ResultDef.RESULT_DNS_EXCEPTION);
        } catch (Throwable e) {
            LogUtils.error(TAG, "request(" + url + ") fail, " + e);
            setCode(result, ResultDef.RESULT_HTTP_EXCEPTION);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            result.setReponseTime(System.currentTimeMillis());
        }
        LogUtils.debug(TAG, "request(" + method + " " + url + ") resultCode=" + result.getResultCode()
                + ", statusCode=" + result.getStatusCode());
        return result;
    }

    /**
     * Used on the error paths so the code and its ResultDef text always match; the RC and success
     * paths take the reply's message instead.
     */
    private static void setCode(BesTVHttpResult result, int code) {
        result.setResultCode(code);
        result.setResultMsg(ResultDef.getResultMsg(code));
    }

    /**
     * name=value pairs joined with '&', URL-encoded as UTF-8.
     */
    public static String formEncode(List<NameValuePair> params) {
        // Null pairs and pairs without a name are skipped, and a null value gives name= with
        // nothing after it. For example, a=1, b=null and c="x y" give a=1&b=&c=x+y, since
        // URLEncoder writes a space as '+'. A null or empty list gives "", so request then adds no
        // query and posts an empty body.
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair == null || pair.getName() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
                    if (pair.getValue() != null) {
                        sb.append(URLEncoder.encode(pair.getValue(), CHARSET));
                    }
                } catch (IOException e) {
                    // UTF-8 is always supported
                    throw new IllegalStateException(e);
                }
            }
        }
        return sb.toString();
    }

    /**
     * A GET connection that asks for the content from offset on (HTTP Range); the caller reads
     * and closes its stream. A server without range support answers 200 with the whole content.
     */
    public static HttpURLConnection httpBP(String url, long offset) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The timeouts are fixed at 30 seconds here, unlike the methods that take a timeout
        // argument.
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.setRequestMethod("GET");
        // An offset of 0 or less sends no Range header and asks for everything; offset 1000 sends
        // bytes=1000-, the content from byte 1000 to the end.
        if (offset > 0) {
            conn.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        conn.connect();
        return conn;
    }

    /**
     * Builds a new client per call with the connect and socket read timeouts; the client is not
     * kept, so nothing carries over between requests.
     */
    private static DefaultHttpClient createClient(int timeout) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        return new DefaultHttpClient(httpParams);
    }

    /**
     * GET with the Apache client; null when the request fails.
     */
    public static HttpResponse httpGet(String url, int timeout) {
        try {
            // A reply with any status, 404 included, is returned as is; only a failure to get a
            // reply gives null.
            return createClient(timeout).execute(new HttpGet(url));
        } catch (Throwable e) {
            LogUtils.error(TAG, "httpGet(" + url + ") fail, " + e);
            return null;
        }
    }

    /**
     * POST of a text body (JSON) with the Apache client; null when the request fails.
     */
    public static HttpResponse httpPost(String url, String body, int timeout) {
        try {
            HttpPost post = new HttpPost(url);
            if (body != null) {
                // The body goes out as UTF-8 marked application/json; a null body sends the POST
                // without an entity.
                StringEntity entity = new StringEntity(body, CHARSET);
                entity.setContentType("application/json");
                post.setEntity(entity);
            }
            return createClient(timeout).execute(post);
        } catch (Throwable e) {
            LogUtils.error(TAG, "httpPost(" + url + ") fail, " + e);
            return null;
        }
    }

    /**
     * The body of a response as text; null for no response or one without a body.
     */
    public static String readHttpResponse(HttpResponse response) throws IOException {
        if (response == null || response.getEntity() == null) {
            return null;
        }
        // EntityUtils reads the whole body and falls back to CHARSET when the response names no
        // charset.
        return EntityUtils.toString(response.getEntity(), CHARSET);
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }

    public static boolean isNetConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}

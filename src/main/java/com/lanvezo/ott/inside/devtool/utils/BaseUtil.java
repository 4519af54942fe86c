/*
 * Measures download throughput from a speed-test URL and looks up location and carrier details for
 * the device's public address. Both public entry points pick their server URL the same way: a
 * module-service address from AuthenProxy, then a SysOptions default, then a last fallback. The
 * bandwidth test runs a reader thread and a watchdog thread that share the static flag and
 * BandWidth fields, while the calling thread sleeps and then reads the result. The lookup path
 * builds a client with getDefualtHttpClient, reads the body through getHttpResult and maps the
 * JSON reply into an IpDetailInfo.
 */
package com.lanvezo.ott.inside.devtool.utils;

import android.content.Context;

import com.lanvezo.ott.inside.devtool.env.OEMOptions;
import com.lanvezo.ott.inside.devtool.env.SysOptions;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaseUtil {


    /**
     * 获取带宽速度，返回值double，单位Mbps,一段时间测速
     */

    static double BandWidth = -1;
    /**
     * flag keeps the reader loop running; getBandwidth1 sets it, and both the watchdog and the
     * caller clear it. Like BandWidth it is static, so overlapping calls share one flag and one
     * result.
     */
    static boolean flag = false;

    /**
     * Resolves the test server URL and delegates to getBandwidth1, so it blocks for as long as
     * that does; Cycle is passed through as the measuring time in seconds.
     */
    public static double getCdnSpeed(Context mContext, String tvid,
                                     int Cycle) {
        String urlStr;
        urlStr = AuthenProxy.getInstance().getModuleService("SERVICE_NETWORKTEST");
        LogUtils.debug("BaseUtil", "get cdn speed test server url from module service = " + urlStr);

        // An empty module-service address falls back to the SysOptions default, and an empty
        // default falls back to the OEM test URL; a URL that is still empty is handled inside
        // getBandwidth1.
        if(urlStr.equals(""))
        {
            urlStr = SysOptions.getInstance().getDefaultCDNSVR();
            LogUtils.debug("BaseUtil", "get cdn speed test server url from local config = " + urlStr);

            if(urlStr.equals("")) {
                urlStr = OEMOptions.getInstance().getCdnTestUrl();
            }
        }

        LogUtils.debug("BaseUtil", "the final cdn speed test server url = " + urlStr);
        return getBandwidth1(urlStr, tvid, Cycle);
    }

    /**
     * Blocks the caller for about 16 seconds whatever Cycle is, then returns the rate in Mbps that
     * the reader thread stored, or -1 if it stored none. Any exception while building the URL or
     * starting the threads is printed, and the method still returns whatever BandWidth holds.
     */
    public static double getBandwidth1(String testUrl, String tvid, int Cycle) {
        flag = true;
        BandWidth = -1;
        final int Bufferlen = 32 * 1024; // 缓冲区大小为32KB


        String strUrlPath = testUrl;
        try {
            // A null or empty URL falls back to a built-in monitor address with the tvid appended
            // as the TVID query parameter.
            if (strUrlPath == null || strUrlPath.isEmpty()) {
                strUrlPath = "http://speedtest.example/net_monitor/?TVID="
                        + tvid;
            }
            final URL url = new URL(strUrlPath);

            final Thread thread = new Thread(new Runnable() {
                //主体线程
                HttpURLConnection conn;
                // sum_conn_time adds up only the time spent reopening the connection after the end
                // of a body, so that time is left out of the rate; the first connection is opened
                // after beginTime and stays counted.
                long conn_start = 0L, sum_conn_time = 0; //连接时间，累计连接时间
                InputStream input;

                byte buffer[] = new byte[Bufferlen];
                long curRead = 0;  // 单次读取量
                long sumRead = 0; // 累计总量
                // beginTime is taken when this Runnable is constructed, just before
                // thread.start(), not when run() begins.
                long beginTime = System.currentTimeMillis(); //设置开始时间
                long endTime = beginTime;

                public void run() {
                    try {
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(3000);
                        conn.setReadTimeout(5000);
                        input = conn.getInputStream();
                        while (flag && !Thread.interrupted()) {
                            Thread.sleep(0); // 让中断能及时抛出InterruptedException

                            // When the server ends the body, the connection is reopened and
                            // reading carries on, so a short test file is downloaded again and
                            // again until the time limit.
                            if ((curRead = input.read(buffer)) == -1) {
                                //重新连接,并记录连接时间
                                conn_start = System.currentTimeMillis();
                                input.close();
                                conn.disconnect();
                                conn = (HttpURLConnection) url.openConnection();
                                conn.setConnectTimeout(3000);
                                conn.setReadTimeout(5000);
                                input = conn.getInputStream();
                                sum_conn_time += System.currentTimeMillis() - conn_start;
                            }
                            sumRead += curRead;

                            endTime = System.currentTimeMillis();
                            // Integer division of the elapsed milliseconds means the loop stops
                            // only once a full second past Cycle has gone by: with Cycle 10, 10999
                            // ms gives 10, which is not above 10, and 11000 ms gives 11.
                            if ((endTime - beginTime) / 1000 > Cycle) {
                                input.close();
                                conn.disconnect();
                                break;
                            }
                        }
                        endTime = System.currentTimeMillis();

                        LogUtils.error("BandWidth :", "``BandWidth is " + BandWidth);
                        // Bytes per millisecond divided by 131.072 gives the rate in the
                        // documented Mbps: 13107200 bytes over 10000 ms of net time gives 13107200
                        // / (10000 * 131.072) = 10.
                        BandWidth = (sumRead * 1.0) / ((endTime - beginTime - sum_conn_time) * 131.072);//公式，计算网速
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        try {
                            BandWidth = (sumRead * 1.0) / ((endTime - beginTime - sum_conn_time) * 131.072);//公式，计算网速
                            conn.disconnect();
                            input.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            });
            thread.start();
            // The watchdog wakes at 15 seconds and acts only if no rate has been stored yet,
            // clearing flag and interrupting the reader so it leaves the loop and stores a partial
            // result before the caller reads BandWidth at 16 seconds.
            new Thread(new Runnable() {
                //设置15秒后，如果BandWidth=-1，更改flag状态为false，中断线程
                public void run() {
                    try {
                        Thread.sleep(15000);
                        if (BandWidth == -1) {
                            flag = false;
                            thread.interrupt();
                            LogUtils.error("BandWidth :", "``Interrupt");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // The caller waits one second longer than the watchdog so the reader has had a chance
            // to store its value; clearing flag afterwards stops a reader that is still looping.
            Thread.sleep(16000);
            flag = false;
            LogUtils.error("BandWidth :", "``return BandWidth is " + BandWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // BandWidth is reset to -1 at the start of each call, so a failed run returns -1.
        return BandWidth;
    }

    /**
     * Each call builds a new DefaultHttpClient with its own parameters; nothing is pooled or
     * reused between requests.
     */
    static HttpClient getDefualtHttpClient() {
        HttpParams httpParams = new BasicHttpParams();
        //设置定义变量
        HttpProtocolParams.setVersion(httpParams,
                HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(httpParams, true);
        //定义超时时间  5秒建立链接，6秒上传下载
        HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 6 * 1000);
        return new DefaultHttpClient(httpParams);
    }

    /**
     * Returns the response body decoded as UTF-8, or null when there is no entity or reading it
     * fails. A blank body is logged and the request aborted, yet the blank string itself is still
     * returned, so callers must check for it.
     */
    static String getHttpResult(HttpGet httpGet, HttpResponse httpResponse) {
        HttpEntity httpEntity = null;
        String strResult = null;
        try {
            httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                strResult = EntityUtils.toString(httpEntity, "UTF-8");

                if (strResult == null || "".equals(strResult.trim())) {
                    LogUtils.error("Request was successful, but parse value is null or empty.");
                    httpGet.abort();
                }
            } else {
                httpGet.abort();
                LogUtils.error("Request was successful, but return value is null or empty.");
            }
        } catch (Exception e) {
            LogUtils.error(e);
            httpGet.abort();
        } finally {
            // Consuming the entity in finally releases its content on every path, including after
            // the body was already read into strResult.
            if (httpEntity != null) {
                try {
                    httpEntity.consumeContent();
                } catch (IOException e) {
                    LogUtils.error(e);
                }
            }
        }

        return strResult;
    }

    /**
     * Returns the location and carrier fields of the JSON reply only when the request gets status
     * 200 and the reply's ret field is 1; every other outcome, including a thrown exception, ends
     * in null.
     */
    public static IpDetailInfo getIpDetailInfo(Context mContext) {
        LogUtils.debug("BaseUtil", "getIpDetailInfo");

        String urlStr;
        urlStr = AuthenProxy.getInstance().getModuleService("SERVICE_OPERATOR");
        LogUtils.debug("BaseUtil", "sssss");

        LogUtils.debug("BaseUtil", "get operator info server url from module service = " + urlStr);

        // Same fallback order as getCdnSpeed, except that the last resort is a fixed public IP
        // lookup URL asking for JSON.
        if(urlStr.equals(""))
        {
            urlStr = SysOptions.getInstance().getDefaultIPDetailSVR();
            LogUtils.debug("BaseUtil", "get operator info server url from local config = " + urlStr);

            if(urlStr.equals("")) {
                urlStr = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";
            }
        }

        LogUtils.debug("BaseUtil", "the final operator info server url = " + urlStr);


        final String strUrl = urlStr;
        HttpGet httpGet = new HttpGet(strUrl);

        try {
            HttpResponse httpResponse = getDefualtHttpClient().execute(httpGet);

            // A missing response or any status other than 200 aborts the request before returning
            // null.
            if (httpResponse == null) {
                LogUtils.error("get request server fail! response is null " + strUrl);
                httpGet.abort();
                return null;
            } else if (httpResponse.getStatusLine().getStatusCode() != 200) {
                httpGet.abort();
                LogUtils.error("get file fail ! " + strUrl + "  response code:" + httpResponse.getStatusLine().toString());

                return null;
            }

            String result = getHttpResult(httpGet, httpResponse);
            LogUtils.debug("result is : " + result);

            // Only the empty string is rejected here; a body of whitespace reaches the JSON
            // parser, which throws and lands in the catch below.
            if (result != null && !"".equals(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // getInt and getString throw JSONException when a key is missing, so a reply
                // lacking any of these fields ends in the catch and returns null rather than a
                // partly filled object.
                int ret = jsonObject.getInt("ret");
                if (ret == 1) {
                    IpDetailInfo ipDetailInfo = new IpDetailInfo();
                    ipDetailInfo.country = jsonObject.getString("country");
                    ipDetailInfo.province = jsonObject.getString("province");
                    ipDetailInfo.city = jsonObject.getString("city");
                    ipDetailInfo.isp = jsonObject.getString("isp");
                    ipDetailInfo.desc = jsonObject.getString("desc");

                    LogUtils.debug("BaseUtil", "getIpDetailInfo country = " + ipDetailInfo.country
                            + ", province = " + ipDetailInfo.province
                            + ", city = " + ipDetailInfo.city
                            + ", isp = " + ipDetailInfo.isp
                            + ", desc = " + ipDetailInfo.desc);

                    return ipDetailInfo;
                }
            }
        } catch (Exception e) {
            httpGet.abort();
            LogUtils.error("get request server fail! " + "exception class=" + e.getClass().toString() + "  url=" + strUrl + "  error:" + e.getMessage());
        }
        return null;
    }


}

/*
 * Decides whether the network is reachable by cycling through the configured check URLs and
 * opening an HTTP connection to each in turn, until one connects or the time budget runs out. In
 * offline mode it reports true without any network access. After every online check, whatever the
 * result, some OEM builds send one extra POST to a fixed address. The call blocks the calling
 * thread with network I/O and sleeps.
 */
package com.lanvezo.guide.util;

import android.os.SystemClock;

import com.lanvezo.guide.env.OttContext;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class BaseUtil {
    /**
     * 检查网络状态
     * 
     * @param pimeOutMillis 通信超时时间
     * @return 网络是否可用
     */
    public static boolean checkNetworkStatus(int pimeOutMillis) {
        // A value of 0 or less means the default of 15000 ms.
        LogUtils.debug("BaseUtil", "-------------------checkNetworkStatus. timeout="
                + pimeOutMillis);
        boolean isConnect = false;

        if (!OttContext.getInstance().isOfflineMode()) {
            HttpURLConnection httpUrl = null;

            // 取得所有测试网络的url
            String[] lstNetCheckUrl = OttContext.getInstance().getNetCheckUrl();
            int checkUrlSize = lstNetCheckUrl.length;
            int i = 0;
            long startTime = SystemClock.uptimeMillis();
            LogUtils.debug("BaseUtil", "Check NetworkStatus beginTime = " + startTime);

            long endTime = startTime;

            String testUrl = null;

            if (pimeOutMillis <= 0) {
                pimeOutMillis = 15000;
            }

            // 轮流尝试各个url，直到连接成功或超时
            while (endTime - startTime < pimeOutMillis) {
                try {
                    // Wraps the counter so the URLs are tried round-robin; with three URLs,
                    // attempts go 0, 1, 2, 0 and so on.
                    i = i % checkUrlSize;
                    testUrl = lstNetCheckUrl[i];
                    LogUtils.debug("BaseUtil", "check network , connecting " + testUrl + "... , "
                            + startTime + ", " + endTime);
                    if (testUrl != null && testUrl.length() > 0) {
                        httpUrl = (HttpURLConnection) (new URL(testUrl)).openConnection();
                        // Each attempt gets a third of the budget. For example, 15000 ms gives a
                        // 5000 ms connect timeout, so at least three attempts fit.
                        httpUrl.setConnectTimeout(pimeOutMillis / 3);
                        // Success means only that a connection opened; no response code or body is
                        // read.
                        httpUrl.connect();
                        isConnect = true;
                        break;
                    }
                }
                catch (UnknownHostException he) {
                    // 这个url找不到
                    LogUtils.debug("BaseUtil",
                            "network is not connected, because of " + he.toString());
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
                finally {
                    // Runs after every attempt, including the successful one, so no connection
                    // outlives the loop.
                    if (httpUrl != null) {
                        httpUrl.disconnect();
                        httpUrl = null;
                    }
                }

                i++;
                try {
                    // The pause happens only after a real attempt; null or empty entries are
                    // skipped at once.
                    if (null != testUrl && testUrl.length() > 0) {
                        Thread.sleep(1000);
                    }
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
                endTime = SystemClock.uptimeMillis();
            }

            endTime = SystemClock.uptimeMillis();
            LogUtils.debug("BaseUtil", "Check NetworkStatus endTime = " + endTime + "Timeout="
                    + (endTime - startTime));

            LogUtils.debug("BaseUtil", "-------------------checkNetworkStatus--" + isConnect);
            // Runs whether or not the check succeeded.
            visitNetAfterConnect();
        }
        else {
            LogUtils.debug("BaseUtil", "isOfflineMode is true, not check network");
            return true;
        }
        return isConnect;
    }

    /**
     * 在部分OEM版本上，网络检查后访问一次指定地址的网络。
     */
    public static void visitNetAfterConnect() {
        
        // Runs only for the OEM builds that these OemUtils checks select; all others return
        // without network access.
        if ((OemUtils.isJsyd() && !OemUtils.isInsideLite()) || OemUtils.isGzdxSeries()) {
            try {
                LogUtils.debug("BaseUtil", "Visit network after connection");
                String testURL = "http://weather-test.example/infoservice/index.php/weather/getOTTWeather?citylist=%E4%B8%8A%E6%B5%B7%7C&day=4";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The POST has an empty parameter list and a 5000 ms timeout, and any failure is
                // only printed.
                HttpUtils.post(testURL, params, 5000);
                LogUtils.debug("BaseUtil", "end Visit network after connection");
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}

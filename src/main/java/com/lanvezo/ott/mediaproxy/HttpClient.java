/*
 * Makes one HttpURLConnection request and returns the body as a buffered stream. It fills an
 * HTTPReponse holder with the status, the message, the headers and the base URL of the final
 * location after redirects. On any IOException it returns null, and the holder may be only partly
 * filled.
 */
package com.lanvezo.ott.mediaproxy;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpClient {
    /**
     * Output holder filled by fetcheContent. baseURL ends with "/" so that relative paths can be
     * appended to it.
     */
    public  static class HTTPReponse{
        public int responseCode =0;
        public String responseMsg = null;
        public Map<String, List<String>> responseHeaders = null;
        public String baseURL = null;
    }

    public static InputStream fetcheContent(HTTPReponse rsp, String remoteURL,Map<String,String> headers)
    {
        return fetcheContent(rsp, remoteURL, headers, false);
    }

    // cache : buffer the whole content behind a mark so it can be reset
    public static InputStream fetcheContent(HTTPReponse rsp,String remoteURL,Map<String,String> headers, boolean cache)
    {
        final String tag = "HttpClient";
        InputStream inRe = null;

        do {
            try {
                Log.i(tag, "fetehConent " + remoteURL);

                URL url = new URL(remoteURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                if(headers != null) {
                    for(String key:headers.keySet()){
                        // Caller headers are set first. User-Agent and Connection are set
                        // afterwards, so they replace any caller value for those keys.
                        connection.setRequestProperty(key,headers.get(key));
                    }
                }

                // Only the connect timeout is set, so reads use HttpURLConnection's default read
                // timeout.
                connection.setConnectTimeout(15000);//15s connecttimeout
                connection.setUseCaches(false);
                connection.setDefaultUseCaches(false);
                connection.setRequestProperty("User-Agent", "BesTVMediaPlayer/2.0.1 (Android 4.X OS; zh_cn)");
                connection.setRequestProperty("Connection", "close");

                connection.connect();

                InputStream in = connection.getInputStream();
                // -1 when the server sends no length. That case takes the plain stream branch.
                final int dataLen = connection.getContentLength();

                if(dataLen>0) {
                    if (cache) {
                        // The buffer is sized to the content length plus 1024 bytes. Marking,
                        // reading one byte and resetting starts the first buffer fill and puts the
                        // caller back at byte 0.
                        inRe = new BufferedInputStream(in, dataLen + 1024) {
                            @Override
                            public int available() throws IOException {
                                // Reports the whole content length, however many bytes are
                                // actually buffered.
                                return dataLen;
                            }
                        };
                        inRe.mark(dataLen);
                        inRe.read();
                        inRe.reset();
                    } else {
                        inRe = new BufferedInputStream(in){
                            @Override
                            public int available() throws IOException {
                                return dataLen;
                            }
                        };
                    }
                } else {
                    inRe = new BufferedInputStream(in);
                }

                rsp.responseCode = connection.getResponseCode();
                rsp.responseMsg = connection.getResponseMessage();
                rsp.responseHeaders = connection.getHeaderFields();

                // After the input stream is opened, getURL reflects any redirects followed.
                URL lastUrl = connection.getURL();
                String lastURL = lastUrl.toString();
                if (lastURL.indexOf("?") != -1) {
                    lastURL = lastURL.substring(0, lastURL.indexOf("?"));
                    rsp.baseURL = lastURL.substring(0, lastURL.lastIndexOf("/") + 1);
                } else {
                    rsp.baseURL = lastURL.substring(0, lastURL.lastIndexOf("/") + 1);
                }

                Log.i(tag, "response code = " + rsp.responseCode);
                Log.i(tag, "response msg = " + rsp.responseMsg);
                Log.i(tag, "response headers = " + rsp.responseHeaders);
                Log.i(tag, "response base = " + rsp.baseURL);

            } catch (IOException e) {
                e.printStackTrace();
                inRe = null;
            }
        } while (false);
        return inRe;
    }
}

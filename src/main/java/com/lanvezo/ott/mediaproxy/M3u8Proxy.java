/*
 * Base playlist proxy. It holds the remote URL, request headers, the server's raw lines, the lines
 * meant for the client, and the HTTP response details. parseM3u8 and release only log an error
 * unless a subclass overrides them. The static helpers download a playlist as logical lines and
 * resolve relative URLs against a base.
 */
package com.lanvezo.ott.mediaproxy;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class M3u8Proxy {

    private String remoteM3u8URL = null;
    private String localM3u8URL = null;
    private HttpClient.HTTPReponse httpResponse = null;

    private ArrayList<String> fromServerM3u8Lines = null;
    private ArrayList<String> toClientM3u8Lines = null;

    HashMap<String,String> mHeaders = null;

    private String clientID = null;
    public M3u8Proxy(String clientID,String m3u8URL)
    {
        this.clientID = clientID;
        this.remoteM3u8URL = m3u8URL;
    }

    public String getRemoteM3u8URL()
    {
        return remoteM3u8URL;
    }

    public void setHeaders(HashMap<String,String> headers){
        mHeaders = headers;
    }
    public HashMap<String,String> getHeaders(){
        return mHeaders;
    }
    public void setlocalM3u8URL(String url)
    {
        localM3u8URL = url;
    }

    public HttpClient.HTTPReponse getHttpReponse()
    {
        return httpResponse;
    }

    public void setHttpReponse(HttpClient.HTTPReponse rsp)
    {
        this.httpResponse = rsp;
    }

    public ArrayList<String> getFromServerM3u8Lines()
    {
        return fromServerM3u8Lines;
    }

    public void setFromServerM3u8Lines(ArrayList<String> fromServerM3u8Lines)
    {
        this.fromServerM3u8Lines = fromServerM3u8Lines;
    }

    public ArrayList<String> getToClientM3u8Lines()
    {
        return toClientM3u8Lines;
    }

    public void setToClientM3u8Lines(ArrayList<String> toClientM3u8Lines)
    {
        this.toClientM3u8Lines = toClientM3u8Lines;
    }

    public String getClientID(){
        return clientID;
    }

    /**
     * Called by HLSProxy and fetehM3u8 once the lines are set. Subclasses replace it to build
     * their playlist state.
     */
    public void parseM3u8()
    {
        final String tag = "M3u8Proxy";
        Log.e(tag, "M3u8Proxy." + "parseM3u8" + " need to OverWride");
    }

    public void cache()
    {
        fetehM3u8();
    }

    public void release()
    {
        final String tag = "M3u8Proxy";
        Log.e(tag, "M3u8Proxy." + "release" + " need to OverWride");
    }

    public void fetehM3u8()
    {
        // Downloads only when the lines or the response are missing. A failed download leaves the
        // lines null, so the next call tries again.
        if (fromServerM3u8Lines == null || httpResponse == null) {
            httpResponse = new HttpClient.HTTPReponse();
            fromServerM3u8Lines = fetehConent(getRemoteM3u8URL(),mHeaders,httpResponse);
            // Runs even when the download returned null.
            parseM3u8();
        }
    }

    public static ArrayList<String> fetehConent(String remoteUrl,Map<String,String> headers, HttpClient.HTTPReponse rsp)
    {
        ArrayList<String> lines = null;
        // The single-request overload, without the mark/reset buffering.
        InputStream in = HttpClient.fetcheContent(rsp,remoteUrl,headers);
        if(in!=null) {
            // Decodes with the platform default charset.
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(in));
            lines = getLineArray(bufReader);
        }

        return lines;
    }

    public static ArrayList<String>  fetehConent(String remoteUrl, HttpClient.HTTPReponse rsp) {
        return fetehConent(remoteUrl,null,rsp);
    }

    /**
     * Joins a line ending in a backslash to the next line and drops the backslash. For example,
     * "#EXTINF:10,\" followed by "title" gives "#EXTINF:10,title". Empty lines are skipped, a
     * continuation left open at end of input is dropped, and an IOException returns null.
     */
    private static ArrayList<String>  getLineArray(BufferedReader bufreader)
    {
        int end = 0;
        String tmpline = null;
        StringBuilder linebuilder = null;
        ArrayList<String> list = new ArrayList<String>();

        try {
            while((tmpline = bufreader.readLine())!= null) {
                if(linebuilder == null ) {
                    linebuilder = new StringBuilder();
                }

                end = tmpline.length();
                if (end <= 0) {
                    continue;
                }

                if (tmpline.charAt(end-1) != '\\') {
                    linebuilder.append(tmpline);

                    // line end
                    list.add(linebuilder.toString());
                    linebuilder = null;
                } else {//connect two lines
                    linebuilder.append(tmpline.substring(0, end-1));
                }
            }
        } catch ( IOException e ) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    public static String getAbsoluteURL(String base,String path)
    {
        String absURL = null;
        if(path != null) {
            absURL = path;
            if (!path.toLowerCase().startsWith("http://") && !path.toLowerCase().startsWith("https://")) {
                absURL =  base + path;
            }
        }
        return absURL;
    }
}

/*
 * Turns proxy state into NanoHTTPD responses. Playlists are built from the rewritten lines.
 * Segments come either from a prefetched stream or from fetching the upstream URL and streaming
 * its body back.
 */
package com.lanvezo.ott.mediaproxy;

import fi.iki.elonen.NanoHTTPD;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

public class ResponseBuilder {
    
    public static NanoHTTPD.Response createM3u8Response(M3u8Proxy proxy) {
        Log.i("ResponseBuilder", "enter createM3u8Response(" + proxy + ")");

        // Picks the Status whose description equals the upstream response message, falling back to
        // OK when none matches.
        NanoHTTPD.Response.Status sts = NanoHTTPD.Response.Status.OK;
        for (NanoHTTPD.Response.Status status : NanoHTTPD.Response.Status.values()) {
            if (status.getDescription().equals(proxy.getHttpReponse().responseMsg)) {
                sts = status;
                break;
            }
        }

        ArrayList<String> array = proxy.getToClientM3u8Lines();
        StringBuffer m3u8 = new StringBuffer();

        for (int i = 0; i < array.size(); i++) {
            m3u8.append(array.get(i));
            // Every line, the last included, ends in CRLF.
            m3u8.append("\r\n");        //需要补加回车
        }

        Log.i("ResponseBuilder", "m3u8 is [" + m3u8.toString() + "]");

        NanoHTTPD.Response response = new NanoHTTPD.Response(sts, "audio/x-mpegurl", m3u8.toString());
        Log.i("ResponseBuilder", "leave createM3u8Response()");

        return response;
    }

    public static NanoHTTPD.Response createTSResponse(SubM3u8Proxy proxy, Integer seq) {
        NanoHTTPD.Response response = null;

        // The prefetched first segment is served once, only when seq matches the current head of
        // the segment list.
        if (proxy.isCached(seq)) {
            response = new NanoHTTPD.Response(NanoHTTPD.Response.Status.OK, "audio/x-mpegurl", proxy.getCachedInputStream());
        }
        else {
            // For a live list getTS also removes the entry, so the same seq is served only once
            // per playlist refresh.
            SubM3u8Proxy.MediaTS ts = proxy.getTS(seq);
            if (ts != null) {
                // Joins the base URL of the variant playlist response with the segment path.
                String url = M3u8Proxy.getAbsoluteURL(ts.base, ts.path);
                response = createMediaResponse(url);
            }
            else {
                Log.e("ResponseBuilder", "createTSResponse() error. sequence=" + seq);
                // An unknown sequence gets a plain "OK" response instead of an error status.
                response = new NanoHTTPD.Response("OK");
            }
        }

        return response;
    }

    public static NanoHTTPD.Response createMediaResponse(String url) {
        NanoHTTPD.Response response = null;
        HttpClient.HTTPReponse rsp = new HttpClient.HTTPReponse();

        // rsp is filled in by the fetch, which is why its responseMsg is read only afterwards.
        InputStream inputStream = HttpClient.fetcheContent(rsp, url, null);

        if (inputStream != null) {
            NanoHTTPD.Response.Status sts = NanoHTTPD.Response.Status.OK;
            for (NanoHTTPD.Response.Status status : NanoHTTPD.Response.Status.values()) {
                if (status.getDescription().equals(rsp.responseMsg)) {
                    sts = status;
                    break;
                }
            }
            response = new NanoHTTPD.Response(sts, "audio/x-mpegurl", inputStream);
        }
        else {
            // When the fetch yields no stream the client gets the plain "OK" response, not the
            // upstream status.
            response = new NanoHTTPD.Response("OK");
        }

        return response;
    }
}

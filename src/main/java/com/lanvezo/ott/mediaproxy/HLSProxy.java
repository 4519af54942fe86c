/*
 * Serves an HLS stream to a local player through a proxy on 127.0.0.1. The first playlist request
 * downloads the remote m3u8, decides whether it is a master (variant list) or a media playlist,
 * and wraps it in a MasterM3u8Proxy or a SubM3u8Proxy. Later variant-playlist and segment requests
 * are routed to that proxy, and each variant is fetched and registered on the master proxy the
 * first time its band is asked for. The three create* methods lock the instance, so the fetch
 * state (isFetched, isMasterM3u8 and the two proxy fields) changes under one lock; cache() and
 * release() do not take that lock.
 */
package com.lanvezo.ott.mediaproxy;

import fi.iki.elonen.NanoHTTPD;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class HLSProxy {
    private int mPort = 80;

    private String m3u8RemoteURL = null;
    private String clientID = null;

    /**
     * After a successful fetch exactly one of the two proxy fields is set, and this flag says
     * which one.
     */
    private boolean isMasterM3u8 = false;
    private MasterM3u8Proxy masterM3u8Proxy = null;
    private SubM3u8Proxy subM3u8Proxy = null;
    private boolean isFetched = false;

    private Context mContext = null;

    private HashMap<String,String> mHeaders = null;
    
    public HLSProxy(Context context, String clientID,String m3u8URL,int port)
    {
        mContext = context;
        this.clientID = clientID;
        this.m3u8RemoteURL = m3u8URL;
        this.mPort = port;
    }
    public void setHeaders(HashMap<String,String> headers){
        this.mHeaders = headers;
    }
    /*
     *   Local m3u8 URL served by the proxy
     */
    public String getLocalM3u8URL()
    {
        return "http://" + "127.0.0.1" + ":" + mPort + "/" + "master.m3u8" + "?clientID=" + clientID;
    }

    public M3u8Proxy getM3u8Proxy()
    {
        // Null until the first successful fetch.
        return isMasterM3u8?masterM3u8Proxy:subM3u8Proxy;
    }

    private boolean fetcheM3u8Content()
    {
        final String tag = "HLSProxy";
        Log.i(tag,"enter fetcheM3u8Content()");
        boolean ret = true;

        do {
            // A master playlist is fetched only once. A media playlist is reused only when it
            // carries an end tag, so a playlist without one is downloaded again on every call and
            // picks up new segments.
            if (isFetched && isMasterM3u8 && masterM3u8Proxy != null) {
                // cached m3u8
                Log.i(tag, "leave fetcheM3u8Content() cached 1");
                break;
            }
            if (isFetched && !isMasterM3u8 && subM3u8Proxy != null && subM3u8Proxy.hasEndTag()) {
                // cached m3u8
                Log.i(tag, "leave fetcheM3u8Content() cached 2");
                break;
            }
            // first fetch m3u8
            HttpClient.HTTPReponse m3u8RSP = new HttpClient.HTTPReponse();
            // Returns null on an I/O failure. m3u8RSP receives the status, the headers and the
            // base URL that relative entries resolve against.
            ArrayList<String> lines = M3u8Proxy.fetehConent(m3u8RemoteURL, mHeaders,m3u8RSP);

            if (lines == null) {
                Log.e(tag, "the playurl cannot get conntent. url=[" + m3u8RemoteURL + "]");
                ret = false;
                // A failed fetch leaves any earlier flags and proxies untouched.
                break;
            }

            isMasterM3u8 = isMasterM3u8(lines);
            isFetched = true;

            // Each refetch builds a fresh proxy, so the previous proxy's parsed lines and
            // registered variants are no longer reachable from here.
            if (isMasterM3u8 == true) {
                masterM3u8Proxy = new MasterM3u8Proxy(clientID, m3u8RemoteURL, mPort);
                subM3u8Proxy = null;
            } else {
                subM3u8Proxy = new SubM3u8Proxy(clientID, m3u8RemoteURL);
                masterM3u8Proxy = null;
            }

            M3u8Proxy m3u8Pxy = getM3u8Proxy();
            if (m3u8Pxy != null) {
                m3u8Pxy.setFromServerM3u8Lines(lines);
                m3u8Pxy.setHttpReponse(m3u8RSP);
                m3u8Pxy.setHeaders(mHeaders);
                // Parsing runs last, once the lines, the response (with its base URL) and the
                // headers are in place.
                m3u8Pxy.parseM3u8();
            }

            Log.i(tag,"leave fetcheM3u8Content()");
        }while(false);
        return ret;
    }

    /**
     * The first deciding tag wins. #EXT-X-STREAM-INF before any #EXTINF means master, and #EXTINF
     * first means media. A list with neither tag counts as media.
     */
    private boolean isMasterM3u8(ArrayList<String> lines){
        boolean has = false;

        for(int i=0;i<lines.size();i++) {
            String line = lines.get(i);
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                has = true;
                break;
            } else if (line.startsWith("#EXTINF")) {
                has = false;
                break;
            }
        }

        return has;
    }

    public NanoHTTPD.Response createCacheResponse(){
        // Runs outside the instance lock, unlike the create* methods.
        cache();
        return new NanoHTTPD.Response("OK");
    }

    public NanoHTTPD.Response createMasterResponse()
    {
        synchronized (this) {
            final String tag = "HLSProxy";
            Log.i(tag,"enter createMasterM3u8Response()");

            NanoHTTPD.Response response;

            do {
                // A failed download answers with the body "BAD".
                if (fetcheM3u8Content()==false) {
                    response = new NanoHTTPD.Response("BAD");
                    break;
                }

                if (isMasterM3u8 && masterM3u8Proxy != null) {
                    Log.i(tag, "leave createMasterM3u8Response() in master");
                    response = ResponseBuilder.createM3u8Response(masterM3u8Proxy);
                    break;
                }

                if (!isMasterM3u8 && subM3u8Proxy != null) {
                    Log.i(tag, "leave createMasterM3u8Response() in sub");

                    response = ResponseBuilder.createM3u8Response(subM3u8Proxy);
                    break;
                }

                Log.i(tag, "leave createMasterM3u8Response() in ts");
                response = ResponseBuilder.createMediaResponse(m3u8RemoteURL);
            }while (false);
            return response;
        }
    }

    public NanoHTTPD.Response createSubM3u8Response(String band)
    {
        synchronized (this) {
            final String tag = "HLSProxy";
            Log.i(tag, "enter createSubM3u8Response(" + band + ")");

            // Requires a master playlist to have been fetched, because masterM3u8Proxy is
            // dereferenced directly. band selects the variant.
            SubM3u8Proxy subProxy = masterM3u8Proxy.getSubProxy(band);
            if (subProxy == null) {
                Log.i(tag, "subProxy == null, we need new one SubM3u8Proxy with band = " + band);
                // The new variant proxy uses the remote URL that the master proxy holds for this
                // band.
                subProxy = new SubM3u8Proxy(clientID, masterM3u8Proxy.getSubM3u8(band));

                HttpClient.HTTPReponse m3u8RSP = new HttpClient.HTTPReponse();
                ArrayList<String> lines = M3u8Proxy.fetehConent(subProxy.getRemoteM3u8URL(), mHeaders,m3u8RSP);
                if (lines == null) {
                    Log.e(tag, "the sub playurl cannot get conntent. url=[" + subProxy.getRemoteM3u8URL() + "]");
                    // Nothing is registered on failure, so a later request for the same band tries
                    // the download again.
                    return new NanoHTTPD.Response("BAD");
                }
                subProxy.setFromServerM3u8Lines(lines);
                subProxy.setHttpReponse(m3u8RSP);
                subProxy.setHeaders(mHeaders);
                subProxy.parseM3u8();

                // Registering the proxy lets later playlist and segment requests for this band
                // reuse it instead of downloading again.
                masterM3u8Proxy.addSubM3u8Proxy(band, subProxy);
            }

            Log.i(tag,"leave createSubM3u8Response()");
            // Reads the proxy back from the master so that the registered instance is the one
            // answered from.
            return ResponseBuilder.createM3u8Response(masterM3u8Proxy.getSubProxy(band));
        }
    }

    /**
     * For a media playlist, band is ignored and segments come from the single SubM3u8Proxy.
     */
    public NanoHTTPD.Response createTSResponse(String band,Integer sequence){
        synchronized (this) {
            NanoHTTPD.Response response;
            if (isMasterM3u8 && masterM3u8Proxy != null) {
                // Null if this band's playlist was never requested through createSubM3u8Response.
                SubM3u8Proxy subProxy = masterM3u8Proxy.getSubProxy(band);
                response = ResponseBuilder.createTSResponse(subProxy, sequence);
            } else if (!isMasterM3u8 && subM3u8Proxy != null) {
                SubM3u8Proxy subProxy = subM3u8Proxy;
                response =  ResponseBuilder.createTSResponse(subProxy, sequence);
            } else {
                // With no proxy available, the remote URL itself is answered as media.
                response = ResponseBuilder.createMediaResponse(m3u8RemoteURL);
            }
            return response;
          }
    }

    /**
     * Only the active proxy is released. Before any fetch there is nothing to release.
     */
    public void release() {
        M3u8Proxy m3u8Proxy = getM3u8Proxy();
        if (m3u8Proxy != null) {
            m3u8Proxy.release();
        }
    }

    public void cache()
    {
        // Downloads the playlist only when no proxy exists yet.
        M3u8Proxy m3u8Proxy = getM3u8Proxy();
        if (m3u8Proxy == null) {
            fetcheM3u8Content();
        }

        m3u8Proxy = getM3u8Proxy();
        if (m3u8Proxy != null) {
            // M3u8Proxy.cache downloads again only when the lines or the response are missing.
            m3u8Proxy.cache();
        }
    }

}

/*
 * Routes each local HTTP request to the HLSProxy registered under its clientID parameter. Within
 * that proxy, a substring of the request path picks the cache, master playlist, variant playlist
 * or segment handler.
 */
package com.lanvezo.ott.mediaproxy;

import fi.iki.elonen.NanoHTTPD;
import android.util.Log;

import java.util.HashMap;

public class ProxyHTTPD extends NanoHTTPD{

    HashMap<String, HLSProxy>   mapProxy  = null;

    public ProxyHTTPD(int port) {
        super(port);
        mapProxy = new HashMap<String, HLSProxy>();
    }

    @Override
    public Response serve(IHTTPSession session) {

        String  uuid = session.getParms().get("clientID");

        HLSProxy proxy = mapProxy.get(uuid);
        // Unknown or missing clientIDs get a plain "OK" response rather than an error.
        if(proxy == null){
            //未注册的clientID
            return new Response("OK");
        }

        return serve(proxy, session);
    }

    private Response serve(HLSProxy proxy, IHTTPSession session){

        Response response = null;

        Log.i("ProxyHTTPD", "params = "  + session.getParms());
        Log.i("ProxyHTTPD", "uri = "     + session.getUri());
        Log.i("ProxyHTTPD", "headers = " + session.getHeaders());

        String uri = session.getUri();

        // These are substring matches checked in order, so a path containing "cache" wins over the
        // others, and segment paths like "120.ts" reach only the fourth branch.
        if(uri.indexOf("cache") != -1) {
            response = proxy.createCacheResponse();
        }
        else if (uri.indexOf("master.m3u8") != -1) {                        //主m3u8,用于下载码率等信息
            response = proxy.createMasterResponse();
        }
        else if (uri.indexOf("sub.m3u8") != -1) {                           //子m3u8，用于下载ts文件列表
            String band = session.getParms().get("band");
            response = proxy.createSubM3u8Response(band);
        }
        else if (uri.indexOf(".ts") != -1) {
            String band = session.getParms().get("band");
            String seq  = session.getParms().get("seq");
            // seq must be present and numeric, or Integer.parseInt throws.
            response = proxy.createTSResponse(band, Integer.parseInt(seq));
        }
        else {
            response = new Response("OK");
        }

        return response;
    }

    public void addHLSProxy(String uuid, HLSProxy proxy) {
        mapProxy.put(uuid, proxy);
    }

    public void deleteHLSProxy(String uuid) {
        mapProxy.remove(uuid);
    }

    public HLSProxy getHLSProxy(String uuid) {
        return mapProxy.get(uuid);
    }
}

/*
 * Starts the local proxy HTTP server on the first port that binds and manages per-client HLS
 * proxies inside it. registerClient builds an HLSProxy under a random UUID, and cache triggers its
 * prefetch through the server's own /cache endpoint. getLocalPlayurl gives the player its local
 * URL, and deleteClient releases and unregisters the proxy.
 */
package com.lanvezo.ott.mediaproxy;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public class MediaProxyService {
    
    private ProxyHTTPD              mHttpService = null;
    /**
     * Moves forward on each failed attempt and ends as the bound port, which every later local URL
     * uses.
     */
    int                             mPort        = 7171;
    int                             mPortNum     = 20;
    
    public MediaProxyService() {
        start();
    }
    
    public boolean start(){
        for(int i=0; i<mPortNum; i++){
            // Adds the loop index to the already moved port, so attempts run 7171, 7172, 7174,
            // 7177 and so on, for up to mPortNum tries.
            mPort = mPort + i;
            if(startWihPort(mPort)){
                return true;
            }
        }
        return false;
    }
    
    private boolean startWihPort(int nPort){
        boolean bRet         = false;
        
        mHttpService = new ProxyHTTPD(nPort);
        try{
            mHttpService.start();
            bRet = true;
        }
        catch(IOException ioe){
            mHttpService = null;
        }
        
        return bRet;
    }

    public String registerClient(String remoteURL, HashMap<String, String> urlHeaders, Context context) {
        String strUUID = null;
        if(!remoteURL.toLowerCase().startsWith("http://")){
            return strUUID;
        }
        
        strUUID = genUUID();
        HLSProxy proxy  = new HLSProxy(context, strUUID, remoteURL, mPort);
        proxy.setHeaders(urlHeaders);
        mHttpService.addHLSProxy(strUUID, proxy);
        return strUUID;
    }

    public void deleteClient(String uuid) {
        if (uuid == null) {
            return;
        }
        HLSProxy proxy = mHttpService.getHLSProxy(uuid);
        if(proxy != null){
            proxy.release();
            mHttpService.deleteHLSProxy(uuid);
        }
    }

    public void cache(final String uuid) {
        if (uuid == null) {
            return;
        }
        
        final HLSProxy proxy = mHttpService.getHLSProxy(uuid);
        if (proxy != null) {
            final String url    = "http://127.0.0.1:" + mPort + "/cache?clientID=" + uuid;
            // The request goes to this process's own server on a new thread, so caching runs
            // inside ProxyHTTPD's handling and the caller does not wait; the fetched response is
            // discarded.
            Runnable runable = new Runnable() {
                @Override
                public void run() {
                    HttpClient.HTTPReponse rsp = new HttpClient.HTTPReponse();
                    HttpClient.fetcheContent(rsp, url, null);
                }
            };
            new Thread(runable).start();
        }
    }

    public String getLocalPlayurl(String uuid) {
        HLSProxy proxy = mHttpService.getHLSProxy(uuid);
        if (proxy == null) {
            return null;
        }
        return proxy.getLocalM3u8URL();
    }

    public static String genUUID(){
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }
}

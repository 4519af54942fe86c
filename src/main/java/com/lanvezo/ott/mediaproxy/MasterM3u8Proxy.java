/*
 * Serves a rewritten HLS master playlist. parseM3u8 walks the upstream lines held by the base
 * class and copies every tag line unchanged. For each variant URI it records the base URL and the
 * BANDWIDTH from the preceding #EXT-X-STREAM-INF tag, then replaces the URI with a local sub.m3u8
 * request keyed by that bandwidth. cache then builds and prefetches a SubM3u8Proxy for the first
 * listed variant, kept in a map by bandwidth until release.
 */
package com.lanvezo.ott.mediaproxy;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/*
#EXTM3U
#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=450000,RESOLUTION=720x406
450.m3u8
#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=850000,RESOLUTION=960x542
850.m3u8
#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=1300000,RESOLUTION=1280x720
1300.m3u8
 */

public class MasterM3u8Proxy extends M3u8Proxy{

    /**
     * Keyed by the bandwidth string, e.g. "450000"; it stays null until the first addSubM3u8Proxy.
     */
    private HashMap<String, SubM3u8Proxy>  listSubM3u8Proxy = null;                        //如果有多个码率，每个码率都有一个M3u8Proxy
    /**
     * Rebuilt by each parseM3u8 in playlist order; cache relies on index 0 being the first variant
     * listed.
     */
    private ArrayList<SubM3u8>             subM3u8List         = null;                        //保存所有的sub m3u8 信息

    public MasterM3u8Proxy(String clientID, String m3u8URL, int port) {
        super(clientID, m3u8URL);
        // Uses the port the local server is bound to, so the player's request reaches ProxyHTTPD,
        // which routes on "master.m3u8" and the clientID parameter.
        setlocalM3u8URL("http://127.0.0.1:" + port + "/master.m3u8?clientID=" + clientID);
    }
    
    /**
     * Returns null both before anything is added and when the band has no proxy.
     */
    public SubM3u8Proxy getSubProxy(String band){
        if(listSubM3u8Proxy != null){
            return listSubM3u8Proxy.get(band);
        }
        return null;
    }

    /**
     * Linear search returning the first exact bandwidth match; null before parseM3u8 runs or after
     * release.
     */
    public SubM3u8 getSubM3u8(String strBandWidth){              //根据码率获取SubM3u8 信息
        if(subM3u8List != null){
            for(int i=0; i<subM3u8List.size(); i++){
                if(subM3u8List.get(i).bandWidth.equals(strBandWidth)){
                    return subM3u8List.get(i);
                }
            }
        }
        return null;
    }

    public void addSubM3u8Proxy(String band, SubM3u8Proxy proxy) {
        if (listSubM3u8Proxy == null) {
            listSubM3u8Proxy = new HashMap<String, SubM3u8Proxy>();
        }
        listSubM3u8Proxy.put(band, proxy);
    }

    public class SubM3u8{
        String bandWidth = null;
        String path      = null;
        /**
         * Base URL of the upstream master response, joined with path to form the variant's
         * absolute URL.
         */
        String base      = null;
    }

    @Override
    public void parseM3u8(){
        ArrayList<String> listSrc = getFromServerM3u8Lines();
        ArrayList<String> listDst = new ArrayList<String>();
        
        String base = null;
        HttpClient.HTTPReponse httpRes = getHttpReponse();
        if(httpRes != null){
            base    = httpRes.baseURL;
        }
        
        Log.i("MasterM3u8Proxy", "parseM3u8.  base = " + base);

        subM3u8List = new ArrayList<SubM3u8>();

        int i = 0;
        String tmpline = null;
        for(i=0; i<listSrc.size(); i++){
            String line = listSrc.get(i);
            if(line.startsWith("#")){
                //如果以#开头，直接添加到m3u8，不用改写，直接发送给播放器。
                listDst.add(line);
                if(line.startsWith("#EXT-X-STREAM-INF:")){
                    // Remembered so the following variant URI line can take its attributes.
                    tmpline = line;
                }
            }
            else{
                //子m3u8文件，添加到列表，改写
                SubM3u8 sub = new SubM3u8();
                sub.path         = line;
                sub.base         = base;         //用于拼接完整的url
                String strInfo   = tmpline.substring("#EXT-X-STREAM-INF:".length());
                String[] listAtr = strInfo.split(",");
                for(int j=0; j<listAtr.length; j++){
                    Log.d("MasterM3u8Proxy", "attribute: " + listAtr[j]);
                    // For "PROGRAM-ID=1,BANDWIDTH=450000,RESOLUTION=720x406" the split gives three
                    // attributes; only the second matches, and the text after its "=" gives
                    // "450000".
                    if(listAtr[j].contains("BANDWIDTH=")){
                        int position  = listAtr[j].indexOf("=") + 1;
                        String bandWidthValue = listAtr[j].substring(position);
                        sub.bandWidth = bandWidthValue;
                    }
                }
                
                subM3u8List.add(sub);
                
                //对于任何码率的文件请求，都改写到同一个接口，由ProxyHTTPD根据码率分发到不同的SubM3u8
                //接口号中包含码率，唯一标示这个SubM3u8.
                line = "sub.m3u8?clientID=" + getClientID() + "&band=" + sub.bandWidth; 
                // The relative URI, e.g. "sub.m3u8?clientID=<id>&band=450000", resolves against
                // the local master URL, so variant requests return to this server.
                listDst.add(line);
            }
        }
        setToClientM3u8Lines(listDst);
    }

    @Override
    public void release() {
        Log.e("MasterM3u8Proxy", "SubM3u8Proxy.release");

        // Each sub proxy is released but left in the map; the variant list is cleared and dropped.
        if(listSubM3u8Proxy != null){
            Iterator<SubM3u8Proxy> iter = listSubM3u8Proxy.values().iterator();
            while (iter.hasNext()) {
                SubM3u8Proxy proxy = iter.next();
                if(proxy != null){
                    proxy.release();
                }
            }
        }
        
        if(subM3u8List != null){
            subM3u8List.clear();
            subM3u8List = null;
        }
    }

    @Override
    public void cache(){
        super.cache();

        // Only the first variant is prefetched, and only when no proxy exists yet for its
        // bandwidth, so repeated calls do not fetch it again.
        if(subM3u8List != null && subM3u8List.size() > 0){
            String strBandWidth = subM3u8List.get(0).bandWidth;
            SubM3u8Proxy proxy = getSubProxy(strBandWidth);
            if(proxy == null){
                proxy = new SubM3u8Proxy(getClientID(), subM3u8List.get(0));
                proxy.cache();
                addSubM3u8Proxy(subM3u8List.get(0).bandWidth, proxy);
            }
        }
    }
}

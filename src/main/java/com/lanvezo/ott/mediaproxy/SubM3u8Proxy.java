/*
 * Proxies one HLS variant playlist. parseM3u8 copies tag lines, reads the starting media sequence
 * and the end tag, and records each segment with a sequence number and base URL. It then rewrites
 * each segment URI into a local .ts request carrying clientID, band and seq. ResponseBuilder
 * serves a segment by looking it up with getTS, or from the first segment that cache prefetches
 * and getCachedInputStream hands over once. For live lists without #EXT-X-ENDLIST, served segments
 * are removed until the next parse rebuilds the list.
 */
package com.lanvezo.ott.mediaproxy;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class SubM3u8Proxy extends M3u8Proxy{

    /**
     * Kept in playlist order, so index 0 is the segment that cache prefetches and that isCached
     * compares against.
     */
    private ArrayList<MediaTS> listTS             = null;               //所有的ts，便于根据sequence取到ts地址
    private String             bandWidth          = null;
    private boolean            hasEndTag          = false;              //是否以end标签结尾
    private InputStream        inFirstTS          = null;
    
    public SubM3u8Proxy(String clientID, MasterM3u8Proxy.SubM3u8 subM3u8) {
        super(clientID, getAbsoluteURL(subM3u8.base, subM3u8.path));
        listTS                 = new ArrayList<MediaTS>();
        bandWidth              = subM3u8.bandWidth;
    }

    public SubM3u8Proxy(String clientID, String m3u8URL) {
        super(clientID, m3u8URL);
        listTS                 = new ArrayList<MediaTS>();
        // Without variant information the band is "1", and that value appears in every rewritten
        // segment URI.
        bandWidth              = new String("1");
    }

    public class MediaTS{
        Integer sequence     = 0;
        String  base         = null;
        String  path         = null;
    }
    
    public MediaTS getTS(Integer seq){
        for(int i = 0; i < listTS.size(); i++){
            MediaTS ts = listTS.get(i);
            if(ts.sequence.equals(seq)){
                if(!hasEndTag){                 //没有end标签（直播）时，删除已取出的ts
                    listTS.remove(i);
                }
                return ts;
            }
        }

        return null;
    }

    public boolean hasEndTag(){
        return hasEndTag;
    }

    public boolean isCached(Integer seq){
        // True only while a prefetched stream is held and seq equals the sequence at the head of
        // the current list.
        return inFirstTS != null
                && listTS.size() > 0
                && seq.equals(listTS.get(0).sequence);
    }

    public InputStream getCachedInputStream(){
        // Handed over once: the response closes it, a later request fetches the segment again
        // and a refresh no longer closes it mid-send.
        InputStream in = inFirstTS;
        inFirstTS = null;
        return in;
    }
    
    @Override
    public void parseM3u8(){
        Log.i("SubM3u8Proxy", "enter parseM3u8()");

        ArrayList<String> listSrc = getFromServerM3u8Lines();
        ArrayList<String> listDst = new ArrayList<String>();
        
        String base = null;
        HttpClient.HTTPReponse httpRes = getHttpReponse();
        if(httpRes != null){
            base    = httpRes.baseURL;
        }

        Log.i("SubM3u8Proxy", "parseM3u8.  base = " + base);

        //每次都更新
        listTS.clear();
        // Reset before scanning, so a list that no longer carries the end tag is treated as live
        // again.
        hasEndTag              = false;

        int i               = 0;
        // Starts at 0 when the playlist has no #EXT-X-MEDIA-SEQUENCE tag.
        Integer nSeq  = 0;

        for(i=0; i<listSrc.size(); i++){
            String line = listSrc.get(i);
            if(line.startsWith("#")){
                //如果以#开头，直接添加到m3u8，不用改写，直接发送给播放器。
                listDst.add(line);
                if(!line.startsWith("#EXTINF:")){               //不是ts文件的信息，则有可能是起始序列号信息
                    if(line.startsWith("#EXT-X-MEDIA-SEQUENCE:")){
                        String strTmp = line.substring("#EXT-X-MEDIA-SEQUENCE:".length());
                        nSeq          = Integer.parseInt(strTmp);
                    }
                    else if(line.startsWith("#EXT-X-ENDLIST")){
                        hasEndTag = true;
                    }
                }
            }
            else{
                //ts映射保存到列表，并改写后发送给播放器。
                MediaTS ts = new MediaTS();
                ts.path         = line;
                ts.base         = base;
                ts.sequence     = nSeq;
                
                listTS.add(ts);
                
                //对于任何一个ts文件的请求，都改写到同一个接口，由ProxyHTTPD根据sequence分发到不同的MediaTS
                //接口号中包含sequence，唯一标示这个MediaTS
                line = nSeq.toString() + ".ts?clientID=" + getClientID() + "&band=" + bandWidth + "&seq=" + nSeq;
 
                // With #EXT-X-MEDIA-SEQUENCE:120 and three segments, they get 120, 121 and 122 and
                // URIs such as "120.ts?clientID=<id>&band=450000&seq=120".
                nSeq ++;
                listDst.add(line);
            }
        }
        setToClientM3u8Lines(listDst);
        
        Log.i("SubM3u8Proxy", "parseM3u8.  nSeq = " + nSeq);
        Log.i("SubM3u8Proxy", "leave parseM3u8()");
    }

    @Override
    public void cache(){
        super.cache();

        if(listTS == null || listTS.size() <= 0){
            return ;
        }

        MediaTS firstTS = listTS.get(0);

        HttpClient.HTTPReponse rsp = new HttpClient.HTTPReponse();
        // Any earlier prefetched stream is closed before being replaced, so at most one is held.
        if(inFirstTS != null){
            try {
                inFirstTS.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inFirstTS = null;
        }

        String tsURL = getAbsoluteURL(firstTS.base, firstTS.path);
        // Prefetches the head segment with the client's headers; if this yields null, isCached
        // stays false.
        inFirstTS = HttpClient.fetcheContent(rsp, tsURL, getHeaders(), true);
    }
    
    @Override
    public void release() {
        Log.e("SubM3u8Proxy", "MasterM3u8Proxy.release");

        if(listTS != null){
            listTS.clear();
        }
        // Closes a prefetched stream that was never handed over.
        if(inFirstTS != null){
            try {
                inFirstTS.close();
            } catch (IOException e) {

            }
            inFirstTS = null;
        }
    }
}

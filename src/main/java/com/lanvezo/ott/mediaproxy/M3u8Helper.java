/*
 * Reads a master playlist on a worker thread and turns each #EXT-X-STREAM-INF entry into a SubM3u8
 * record (bandwidth, URI, base URL), sorted by rising bandwidth. Helpers then pick the variant for
 * a wanted bit rate and build its absolute URL. getSubM3u8List blocks until the worker sets mQuit
 * and notifies, so the caller still waits for the whole download.
 */
package com.lanvezo.ott.mediaproxy;

import android.util.Log;

import com.lanvezo.ott.mediaplayer.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.regex.Pattern;

public class M3u8Helper {
    /**
     * Set by the worker and read by the waiting caller, both while holding the thread object's
     * monitor.
     */
    private boolean mQuit = false;
    private M3U8ConnectionThread mThread = null;

    public M3u8Helper() {
    }

    public ArrayList<SubM3u8> getSubM3u8List(String m3u8RemoteURL, Map<String,String> headers) {
        M3U8ConnectionThread thread = new M3U8ConnectionThread(m3u8RemoteURL.trim(),headers);
        mThread = thread;
        mQuit = false;
        thread.start();
        // The worker notifies on this same object, because `this` in run() is the thread. Looping
        // on mQuit covers spurious wakeups and a worker that finished before the wait began.
        synchronized(thread) {
            while(!mQuit) {
                try {
                    Log.d("M3u8Helper", "mThread wait locked");
                    thread.wait();
                    Log.d("M3u8Helper", "mThread wait release lock");
                } catch (InterruptedException e) {
                    // An interrupt is swallowed and the wait continues until mQuit is set.
                    e.printStackTrace();
                }
            }
        }

        // Empty if the download failed. If parsing failed midway, it keeps the entries added so
        // far, unsorted.
        ArrayList<SubM3u8> subM3u8List = thread.mSubM3u8List;
        return subM3u8List;
    }

    public String getAbsoluteUrl(ArrayList<SubM3u8> subM3u8List, int bitRate)
    {
        // Stays empty when the list is null or empty, or when building the URL throws.
        String absoluteUrl = "";
        try {
            if (subM3u8List != null && subM3u8List.size() > 0) {
                int optIndex = getOptBitRateIndex(subM3u8List, bitRate);
                // An absolute path is used as is, and a relative one is appended to the playlist's
                // base URL.
                if (isAbsoluteUrl(subM3u8List.get(optIndex).path)) {
                    absoluteUrl = subM3u8List.get(optIndex).path;
                } else {
                    absoluteUrl = subM3u8List.get(optIndex).base + subM3u8List.get(optIndex).path;
                }
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }

        return absoluteUrl;
    }

    public int getOptBitRate(ArrayList<SubM3u8> subM3u8List, int bitRate) {
        int rate = 0;

        try
        {
            int optIndex = getOptBitRateIndex(subM3u8List, bitRate);
            // A missing or non-numeric bandwidth throws, which is logged, and the method returns
            // 0.
            rate = Integer.parseInt(subM3u8List.get(optIndex).bandWidth);
        }
        catch (Exception e)
        {
            utils.LOGD("M3u8Helper", e.getMessage());
        }

        return rate;
    }

    /**
     * Returns the first index whose bandwidth is at least bitRate, or the last index if none is.
     * With bandwidths 500000, 1200000 and 2500000, a bitRate of 1000000 gives 1 and 3000000 gives
     * 2. An empty list gives 0.
     */
    public int getOptBitRateIndex(ArrayList<SubM3u8> subM3u8List, int bitRate) {
        int ret = 0;
        for(int i = 0;i < subM3u8List.size(); i++)
        {
            if (Integer.parseInt(subM3u8List.get(i).bandWidth) >= bitRate)
            {
                ret = i;
                break;
            }

            ret = i;
        }

        return ret;
    }

    public ArrayList<String> getBitRateList(ArrayList<SubM3u8> subM3u8List)
    {
        ArrayList<String> list = new ArrayList<String>();
        for (SubM3u8 sub:subM3u8List) {
            list.add(sub.bandWidth);
        }

        return list;
    }

    public boolean isAbsoluteUrl(String url)
    {
        // Accepts the http, https and files schemes in any case, after trimming.
        final String surlreg = "^(http|https|files)://(.*)";
        Pattern pattern = Pattern.compile(surlreg, Pattern.CASE_INSENSITIVE);

        return (url != null && pattern.matcher(url.trim()).matches());
    }

    private class M3U8ConnectionThread extends Thread {
        private String mUrl = null;
        Map<String,String> mHeaders = null;
        private ArrayList<SubM3u8> mSubM3u8List;

        public M3U8ConnectionThread(String m3u8Url, Map<String,String> headers){
            this.mSubM3u8List = new ArrayList<SubM3u8>();
            mUrl = m3u8Url;
            mHeaders = headers;
        }

        @Override
        public void run() {
            try {
                HttpClient.HTTPReponse m3u8RSP = new HttpClient.HTTPReponse();
                // A null result makes the size() call throw. The catch handles it and leaves the
                // list empty.
                ArrayList<String> fromServerM3u8Lines = M3u8Proxy.fetehConent(mUrl,mHeaders, m3u8RSP);
                String tmpline = null;
                String basepath = m3u8RSP.baseURL;
                Log.i("M3u8Helper", "baseURL = " + basepath);
                for(int i=0;i<fromServerM3u8Lines.size(); i++)
                {
                    String line = fromServerM3u8Lines.get(i);
                    if (!line.startsWith("#"))
                    {
                        // tmpline is never cleared, so a second URI line with no tag of its own
                        // reuses the previous entry's attributes.
                        if(tmpline != null)
                        {
                            SubM3u8 sub = new SubM3u8();
                            sub.path = line;
                            sub.base = basepath;
                            // Drops the tag name and its colon.
                            // "#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=800000" splits into
                            // "PROGRAM-ID=1" and "BANDWIDTH=800000", giving bandWidth "800000".
                            String[] attributes = tmpline.substring("#EXT-X-STREAM-INF".length() + 1).split(",");
                            for (int j = 0; j < attributes.length; j++) {
                                Log.d("M3u8Helper", "attribute: " + attributes[j]);
                                if(attributes[j].trim().startsWith("BANDWIDTH"))
                                {
                                    String[] values = attributes[j].trim().split("=");
                                    if(values.length > 1)
                                    {
                                        sub.bandWidth = values[1].trim();
                                    }
                                }
                            }

                            mSubM3u8List.add(sub);
                        }
                        else
                        {
                            // a URI line before any stream info ends the scan
                            break;
                        }
                    }
                    else
                    {
                        if(line.startsWith("#EXT-X-STREAM-INF"))
                        {
                            tmpline = line;
                        }
                    }
                }

                // Sorts by rising bandwidth. An entry without BANDWIDTH makes parseInt throw,
                // which leaves the list unsorted.
                Collections.sort(mSubM3u8List, new Comparator<SubM3u8>(){
                    @Override
                    public int compare(final SubM3u8 lhs, final SubM3u8 rhs) {
                        return Integer.parseInt(lhs.bandWidth)- Integer.parseInt(rhs.bandWidth);
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            } finally {
                // In finally, so the waiting caller is woken even after an exception.
                synchronized(this){
                    mQuit = true;
                    utils.LOGD("M3u8Helper", "notify connection");
                    this.notify();
                }
            }
        }
    }

    public class SubM3u8{
        public String bandWidth = null;
        public String path = null;
        public String base = null;
    }
}

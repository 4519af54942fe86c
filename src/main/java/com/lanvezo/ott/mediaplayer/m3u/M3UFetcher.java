package com.lanvezo.ott.mediaplayer.m3u;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class M3UFetcher {
    private static final String TAG = "M3UFetcher";
    private HttpURLConnection mHttpURLConnection = null;
    private M3UConnectionThread mThread = null;
    private M3UParser mM3UParser = null;
    private boolean mQuit = false;

    public M3UFetcher(String m3u_url) {
        if (m3u_url.startsWith("http://")) {
            // Any URL containing "flag=.m3u8" also contains "flag=.m3u", so the second indexOf
            // test is what rejects it.
            if (m3u_url.endsWith(".m3u") || ((m3u_url.indexOf("flag=.m3u") != -1) && (m3u_url.indexOf("flag=.m3u8") == -1))) {
                //start thread to get m3u connect
                mThread = new M3UConnectionThread(m3u_url.trim());
                mThread.start();
                synchronized (mThread) {
                    // Checking mQuit in a loop covers spurious wakeups. It also covers the case
                    // where the worker finishes before this block is entered: mQuit is already
                    // true, so wait is never called and no notify is missed.
                    while (!mQuit) {
                        try {
                            Log.d(TAG, "mThread wait locked");
                            mThread.wait();
                            Log.d(TAG, "mThread wait release lock");
							
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.d(TAG, "M3UFetcher prepared!");
            }
        }
    }

    /**
     * After release, isM3UList returns false and fetchlist returns null, just as if nothing had
     * been fetched.
     */
    public void release() {
        if (mM3UParser != null) {
            mM3UParser.close();
            mM3UParser = null;
        }
    }
    
    public boolean isM3UList() {
        return mM3UParser != null ? mM3UParser.isM3U() : false;
    }

    public ArrayList<M3UElement> fetchlist() {
        return mM3UParser != null ? mM3UParser.getElementList() : null;
    }

    private class M3UConnectionThread extends Thread {
        private String mUrl = null;

        public M3UConnectionThread(String m3u_url) {
            mUrl = m3u_url;
        }

        @Override
        public void run() {
            Log.d(TAG, "M3UConnectionThread run");
            connect();

        }

        private void connect() {

            try {
                URL url = new URL(mUrl);
                mHttpURLConnection = (HttpURLConnection)url.openConnection();
                // The 5 s connect timeout and the 20 s read timeout bound how long the constructor
                // stays blocked on a slow server.
                mHttpURLConnection.setConnectTimeout( 5 * 1000);
                mHttpURLConnection.setReadTimeout(20 * 1000);
                mHttpURLConnection.setRequestProperty("Connection", "close");
                mHttpURLConnection.connect();
                InputStream is = new BufferedInputStream(mHttpURLConnection.getInputStream());
                mM3UParser = new M3UParser(is);
                is.close();


            } catch (MalformedURLException muex) {
                muex.printStackTrace();

            } catch (IOException ioex) {
                ioex.printStackTrace();

            } finally {
                if (mHttpURLConnection != null) {
                    mHttpURLConnection.disconnect();
                    mHttpURLConnection = null;
                }
                // wake up the waiting constructor
                synchronized (mThread) {
                    mQuit = true;
                    Log.d(TAG, "notify connection");
                    mThread.notify();
                }
            }
        }
    }
}

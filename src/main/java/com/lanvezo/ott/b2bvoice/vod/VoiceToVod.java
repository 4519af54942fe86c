/*
 * Turns a voice video-on-demand search broadcast into the launch of a web search page. Each start
 * stores the intent, then either resolves the search page URL and runs the search right away, or
 * starts the loader and lets onLoaded do both once it is ready. URL resolution and the search are
 * both posted to one background HandlerThread, so the URL is always set before the queued search
 * reads it. A query is first offered to the extended voice handler; only when no handler takes it
 * is a GET URL built and a web activity opened.
 */
package com.lanvezo.ott.b2bvoice.vod;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.lanvezo.ott.b2bvoice.VoiceControlUtilBuilder;
import com.lanvezo.ott.b2bvoice.live.Util;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

public class VoiceToVod extends Service implements ILoader.ILoaderListener {

    /**
     * Single worker thread whose queue runs posted tasks one at a time in post order; that order
     * is what lets the URL task finish before the search task reads mVoiceSearchH5Url.
     */
    private HandlerThread mWorkThread = new HandlerThread("VoiceToVod");
    private Handler mWorkHandler;
    /**
     * Base address of the web search page; it stays null until the first worker task sets it, and
     * onStartCommand uses that null to decide whether to resolve it.
     */
    private String mVoiceSearchH5Url = null;

    /**
     * Most recently delivered start intent; the search task reads it later on the worker thread
     * rather than capturing it when posted.
     */
    private Intent mIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("VoiceToVod", "onCreate ");
        // The thread has to be started before getLooper is called, because the Handler needs its
        // looper.
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug("VoiceToVod", "onStartCommand ");

        mIntent = intent;
        // When the loader is not ready, the intent is only stored here; onLoaded later resolves
        // the URL and runs the search with it.
        if (LoaderProxy.getInstance().isLoaded()) {
            if (mVoiceSearchH5Url == null) {
                initVoiceSearchH5Url();
            }
            voiceToVod();
        } else {
            LogUtils.debug("VoiceToVod", "startLoader begin");
            LoaderProxy.getInstance().startLoaderSilent(this);
        }

        // If the process is killed, START_REDELIVER_INTENT makes the system recreate the service
        // and deliver the last intent again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Returns true only when extended search is enabled and handleVoiceKey accepts the name, the
     * category or the tag, tried in that order; the first acceptance ends the check, so a handled
     * name means category and tag are never offered.
     */
    private boolean firstProcess(Context context, String name, String category, String tag) {
        if (!VoiceControlUtilBuilder.INSTANCE.isSupportExtendsSearch()) {
            return false;
        }
        if (VoiceControlUtilBuilder.INSTANCE.handleVoiceKey(context, name) ||
                VoiceControlUtilBuilder.INSTANCE.handleVoiceKey(context, category) ||
                VoiceControlUtilBuilder.INSTANCE.handleVoiceKey(context, tag)) {
            return true;
        }
        return false;
    }

    /**
     * Posted rather than run inline, so it sits on the same queue ahead of any search task posted
     * after it.
     */
    private void initVoiceSearchH5Url() {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                Util.initTestH5Url();
                String testSearchUrl = Util.getTestH5SearchUrl();
                if (StringUtils.isNotNull(testSearchUrl)) {
                    mVoiceSearchH5Url = testSearchUrl;
                } else {
                    String epgUrl = AuthenProxy.getInstance().getUserProfile().getEpgSrvAddress();
                    // A non-empty test URL wins; otherwise a trailing slash is added where missing
                    // before the fixed path, so an address ending in epg becomes
                    // epg/OttService/VoiceSearch.
                    if (!TextUtils.isEmpty(epgUrl) && !epgUrl.endsWith("/")) {
                        epgUrl += "/";
                    }
                    mVoiceSearchH5Url = epgUrl + "OttService/VoiceSearch";
                }
            }
        });
    }

    private void voiceToVod() {
        // Does nothing without a stored intent; inside the task only the VOD search action is
        // handled and any other action is dropped without a log.
        if (mIntent != null) {

            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    String action = mIntent.getAction();
                    if ("com.iflytek.xiri.action.VOD.Search".equals(action)) {
                        Bundle bundle = mIntent.getExtras();

                        String vod_name = bundle.getString("name");

                        String vod_person;
                        if (bundle.getStringArrayList("persons") == null) {
                            vod_person = null;
                        } else {
                            // Joins the persons list using its toString with the brackets removed,
                            // so [A, B] becomes A, B; a missing list leaves the value null.
                            vod_person = bundle.getStringArrayList("persons").toString().replaceAll("[\\[\\]]", "");
                        }

                        String vod_category = bundle.getString("category");

                        String vod_tag = bundle.getString("modifier");
                        String vod_area = bundle.getString("area");
                        String vod_startYear = bundle.getString("startyear");
                        String vod_endYear = bundle.getString("endyear");
                        String vod_popularity = bundle.getString("popularity");


                        LogUtils.debug("VoiceToVod", "vod_name : " + vod_name + ", vod_person : " + vod_person + ", vod_category : " + vod_category + ", vod_tag : " + vod_tag);
                        LogUtils.debug("VoiceToVod", "vod_area : " + vod_area + ", vod_startYear : " + vod_startYear);

                        // 优先交给扩展语音搜索处理
                        boolean firstProcess = firstProcess(VoiceToVod.this, vod_name, vod_category, vod_tag);
                        // When an extended handler took the query, no web page is opened.
                        if (firstProcess) {
                            return;
                        }

                        VodVoiceSearchRequest request = new VodVoiceSearchRequest.VodVoiceSearchRequestBuilder()
                                .setVodName(vod_name)
                                .setVodPerson(vod_person)
                                .setVodCategory(vod_category)
                                .setVodTag(vod_tag)
                                .setVodArea(vod_area)
                                .setVodStartYear(vod_startYear)
                                .setVodEndYear(vod_endYear)
                                .setVodPopularity(vod_popularity)
                                .build();

                        Intent voiceSearchIntent = new Intent("bestv.ott.action.web");
                        String url = request.buildGetUrl(mVoiceSearchH5Url);
                        LogUtils.debug("VoiceToVod", "h5 searchUrl = " + url);
                        voiceSearchIntent.putExtra("param", url);
                        // The new-task flag is needed because the activity is started from a
                        // Service context, which has no activity task of its own.
                        voiceSearchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        uiutils.startActivitySafely(getApplicationContext(), voiceSearchIntent);
                    }
                }
            });
        }
    }

    /**
     * Loader progress and error callbacks are ignored; only onLoaded carries the flow on.
     */
    @Override
    public void onInfo(int infoId, String msg) {

    }

    @Override
    public void onError(int errId, String msg) {

    }

    /**
     * Runs once the loader started by onStartCommand is ready; it always resolves the URL again
     * and then queues the search behind it on the worker thread.
     */
    @Override
    public void onLoaded(Object obj) {
        LogUtils.debug("VoiceToVod", "onLoaded ");
        initVoiceSearchH5Url();
        voiceToVod();
    }

}

/*
 * Background service that downloads the live channel list and caches it in the local database.
 * Each start command posts message 100 to a worker thread after 8500 ms. The worker tries the
 * backend query actions in order until one returns a valid list, then replaces every stored row
 * with it. It then broadcasts two update actions so listeners can reload. The proxies are
 * initialised in onCreate because the request needs the user profile and service URL they supply.
 */
package com.lanvezo.ott.b2bvoice.live;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.JsonResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChannelListService extends Service {

    /**
     * Bound to the worker thread's looper, so loading never runs on the main thread.
     */
    private Handler mHandler = null;


	ChannelListDBHelper mDbHelper = null;

	@Override
	public void onCreate() {
		LogUtils.debug("ChannelListService", "onCreate", new Object[0]);
		AuthenProxy.getInstance().init(this);
		ConfigProxy.getInstance().init(this);
		HandlerThread handlerThread = new HandlerThread(
				"channellist_service_workthread", Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		mHandler = new CacheHandler(handlerThread.getLooper());
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

    @Override
	public int onStartCommand(Intent intent, int flags, int startId){
	    LogUtils.debug("ChannelListService", "onStartCommand", new Object[0]);
	    // Every start posts its own message, so several starts within the delay lead to several
	    // downloads.
	    mHandler.sendEmptyMessageDelayed(100, 8500);
	    return super.onStartCommand(intent, flags, startId);
    }

	private void loadNetData() {
	    LogUtils.debug("ChannelListService", "enter loadNetData", new Object[0]);
		try {
			ChannelResult cr = getNewChannels(this, 1, null);
			LogUtils.debug("ChannelListService", "cr = " + cr, new Object[0]);
			// Only a non-empty result replaces the cache; a failed or empty download leaves the
			// previous rows untouched.
			if (!isEmptyChannelResult(cr)) {
				saveChannelList(cr);
				notifyUpdate();
                notifyYstUpdate();
		        }
		} catch (Exception e) {
			// Exceptions from fetching or saving are printed and dropped; the broadcasts are sent
			// only after saveChannelList returns.
			e.printStackTrace();
		}

	}

    private void notifyUpdate() {
	    LogUtils.debug("ChannelListService", "enter notifyUpdate", new Object[0]);

        // Sent after the rows are written, so a listener that reloads on this broadcast sees the
        // new list.
        Intent intent = new Intent("com.iflytek.xiri.action.LIVE.updateByCP");
        sendBroadcast(intent);
	    LogUtils.debug("ChannelListService", "leave notifyUpdate", new Object[0]);
    }

    private void notifyYstUpdate() {
        LogUtils.debug("ChannelListService", "enter notifyYstUpdate", new Object[0]);
        Intent intent = new Intent("com.ysten.voice.action.LIVE.updateByCP|bestv");
        sendBroadcast(intent);
    }

	/**
	 * Deletes all rows before inserting, so the table always mirrors the latest list. Display
	 * numbers come from list position and count null entries too: items A, null, C are stored as
	 * numbers 1 and 3.
	 */
	private void saveChannelList(ChannelResult channelResult) {
	    LogUtils.debug("ChannelListService", "enter saveChannelList", new Object[0]);
		mDbHelper = new ChannelListDBHelper(this);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete("channellist", null, null);
	    LogUtils.debug("ChannelListService", "clear db", new Object[0]);
		if (channelResult != null && channelResult.getItems() != null) {
			for (int i = 0; i < channelResult.getItems().size(); i++) {
				Channel channel = channelResult.getItems().get(i);
				if (channel != null) {
					channel.setChannelNo("" + (i + 1));
					ContentValues contentValues = new ContentValues();
					contentValues.put("name", channel.getChannelName());
					contentValues.put("no", channel.getChannelNo());
					contentValues.put("lookbackURL", channel.getLookbackUrl());
					contentValues.put("channelcode", channel.getChannelCode());
					db.insert("channellist", null, contentValues);
					LogUtils.debug("ChannelListService", "insert db : "
							+ contentValues.toString(), new Object[0]);
				}
			}
		}
		db.close();
	    LogUtils.debug("ChannelListService", "leave saveChannelList", new Object[0]);
	}

	/**
	 * Tries each action in ModuleServiceMgr.mQueryActions with page size 200 and stops at the
	 * first valid result. An action that throws or returns an invalid list falls through to the
	 * next one. When none is valid, the last parsed result is returned, which may still hold
	 * channels or be null.
	 */
	private ChannelResult getNewChannels(Context context, int pageIndex,
			List<String> days) {
		LogUtils.debug("ChannelListService", "getNewChannels...page:" + pageIndex, new Object[0]);
		ChannelResult channelResult = null;
        int actionIndex = 0;
        do {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("controller", "Live"));
                String action = ModuleServiceMgr.mQueryActions[actionIndex];
                params.add(new BasicNameValuePair("action", action));
                actionIndex++;
                UserProfile up = AuthenProxy.getInstance().getUserProfile();
                params.add(new BasicNameValuePair("UserGroup", up.getUserGroup()));
                params.add(new BasicNameValuePair("UserID", up.getUserID()));
                params.add(new BasicNameValuePair("UserToken", up.getUserToken()));
                params.add(new BasicNameValuePair("PageSize", "200"));
                // Blocking HTTP call on the worker thread; Gson then parses the obj part of the
                // JSON body into a ChannelResult.
                BesTVHttpResult result = (BesTVHttpResult) OttDataManager.INSTANCE.syncGetWithParamMap(ModuleServiceMgr.INSTANCE.getServiceUrl(),ParamConverter.INSTANCE.paramList2Map(params)).getObj();
                if (result != null && result.getJsonResult() != null) {
                    JsonResult jResult = result.getJsonResult();
                    channelResult = new Gson().fromJson(jResult.getObj()
                                    .toString(), ChannelResult.class);
                    LogUtils.debug("ChannelListService", "getNewChannels, return count:"+channelResult.getItems().size(), new Object[0]);
                    if (isValidChannelResult(channelResult)) {
                        LogUtils.debug("ChannelListService", "channelResult is valid : " + action, new Object[0]);
                        break;
                    }else{
                        LogUtils.debug("ChannelListService", "channelResult is invalid : " + action, new Object[0]);
                    }
                }
            }catch (Exception e){
               e.printStackTrace();
               LogUtils.error("ChannelListService", "getNewChannels error : 16842797", new Object[0]);
            }
        } while (actionIndex < ModuleServiceMgr.mQueryActions.length);

	    LogUtils.debug("ChannelListService", " channelResult = " + channelResult, new Object[0]);
        return channelResult;
	}




    /**
     * A valid result has at least two items, and the second has a non-null name. A single-channel
     * list therefore counts as invalid, and the next action is tried.
     */
    private boolean isValidChannelResult(ChannelResult cr){
        return (!isEmptyChannelResult(cr) && cr.getItems().size()>1 && StringUtils.isNotNull(cr.getItems().get(1).getChannelName()));
    }

    /**
     * True for a null result, a null item list or an empty one.
     */
    private boolean isEmptyChannelResult(ChannelResult cr){
        boolean result = false;
        if(cr != null && cr.getItems() != null && cr.getItems().size()>0){
            result = true;
        }
        return !result;
    }

    /**
     * Runs on the worker looper; only message 100 starts a download, and other codes are ignored.
     */
    class CacheHandler extends Handler {

        public CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    LogUtils.debug("ChannelListService", "MSG_START_DOWNLOAD_CHANNELLIST", new Object[0]);
                    loadNetData();
                    break;
                default:
                    break;
            }
        }
    }
}

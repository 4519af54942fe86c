/*
 * Keeps ad bids in two places. One is an in-memory LRU map of up to 20 bids keyed by creative id,
 * which impression reporting uses to find tracking URLs. The other is a set of shared-preference
 * slots holding serialized bid responses for the TV and APP offline kinds, each with a current
 * entry and a prepare entry. A fetched response goes into prepare through setNext and is read back
 * with getNext. nextToCurrent then promotes it and loads its bids into the map. init must run
 * before getInstance returns a non-null object.
 */
package com.bridenia.ad.sdk.internal.business;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.LruCache;

import com.bridenia.ad.sdk.internal.utils.AppUtils;
import com.bridenia.ad.sdk.internal.utils.HttpUtil;
import com.bridenia.ad.sdk.internal.utils.JsonUtil;
import com.bridenia.ad.sdk.internal.utils.PriorityRunnable;
import com.bridenia.ad.sdk.internal.utils.SdkThreadPool;
import com.bridenia.ad.sdk.internal.utils.StringUtils;
import com.bridenia.ad.sdk.internal.utils.Tools;
import com.bridenia.optimus.pyrtb.response.Bid;
import com.bridenia.optimus.pyrtb.response.BidResponse;

import java.util.HashSet;
import java.util.Set;

public class AdCache {

	/**
	 * Type codes for getNext, setNext and nextToCurrent; any value other than TV selects the APP
	 * keys.
	 */
	protected static final int APP = 2;
	protected static final int TV = 1;
	private static final String APP_CURRENT = "APP_CURRENT";
	private static final String TV_CURRENT = "TV_CURRENT";
	private static final String TV_PREPARE = "TV_PREPARE";
	private static final String APP_PREPARE = "APP_PREPARE";
	private static volatile AdCache instance;
	/**
	 * Putting an existing creative id overwrites its bid; a 21st distinct id evicts the least
	 * recently used entry.
	 */
	private LruCache<String, Bid> bidCache = new LruCache<String, Bid>(20);
	private AdCache() {
		// The TV current response is reloaded on a pool thread, so init returns before the
		// preferences are read and an early getBid can miss.
		SdkThreadPool.THREAD_POOL_EXECUTOR.execute(new PriorityRunnable(10) {
			@Override
			public void run() {
				Application app = AppUtils.getApp();
				String bidData = Tools.getSharedPreferences(app).getString(TV_CURRENT, null);
				cacheBid(bidData);
			}
		});
	}
	/**
	 * Collects local file names for creatives in all four slots, taking the banner URL over the
	 * video URL; the set collapses duplicate names.
	 */
	public Set<String> getOfflineFiles(){
		Set<String> files = new HashSet<String>(4);
		String[] keys = {TV_CURRENT,TV_PREPARE,APP_CURRENT,APP_PREPARE};
		for(String key:keys){
			BidResponse resp=getOfflineFile(key);
			if(BrideNiaAdProcessor.isValidResponse(resp)){
				for(Bid bid:resp.getSeatbid()[0].getBids()){
					String fileUrl=null;
					if(bid.getBanner()!=null){
						fileUrl=bid.getBanner().getCurl();
					}else if(bid.getVideo()!=null){
						fileUrl=bid.getVideo().getCurl();
					}
					if(fileUrl!=null){
						files.add(HttpUtil.getNameFromUrl(fileUrl));
					}
				}
			}
		}
		return files;
	}
	/**
	 * Returns null when the key is absent; otherwise returns whatever JsonUtil parses.
	 */
	private BidResponse getOfflineFile(String cacheKey){
		String bidData =Tools.getSharedPreferences(AppUtils.getApp()).getString(cacheKey, null);
		if(bidData!=null){
			return JsonUtil.toObject(bidData, BidResponse.class);
		}
		return null;
	}
	/**
	 * A null or unparseable string caches nothing.
	 */
	private void cacheBid(String jsonData) {
		if (jsonData != null) {
			BidResponse bidResponse = JsonUtil.toObject(jsonData, BidResponse.class);
			if (bidResponse != null) {
				cacheBid(bidResponse);
			}
		}
	}
	/**
	 * Double-checked locking on the volatile field creates exactly one instance even when threads
	 * race.
	 */
	protected static void init() {
		if (instance == null) {
			synchronized (AdCache.class) {
				if (instance == null) {
					instance = new AdCache();
				}
			}
		}
	}
	protected static AdCache getInstance() {
		return instance;
	}
	/**
	 * Only the bids of the first seat bid are cached.
	 */
	protected void cacheBid(BidResponse response) {
		if (BrideNiaAdProcessor.isValidResponse(response)) {
			Bid[] bids = response.getSeatbid()[0].getBids();
			for (Bid bid : bids) {
				bidCache.put(bid.getCrid(), bid);
			}
		}
	}
	/**
	 * The id is trimmed, so " abc " finds the bid stored as "abc"; a null or empty id returns
	 * null.
	 */
	protected Bid getBid(String creativeId) {
		return StringUtils.isEmpty(creativeId) ? null : bidCache.get(creativeId
				.trim());
	}
	/**
	 * Reads the prepared response without removing it; returns null if none is stored.
	 */
	protected BidResponse getNext(int type) {
		BidResponse response = null;
		String nextKey;
		if(type==TV){
			nextKey=TV_PREPARE;
		}else{
			nextKey=APP_PREPARE;
		}
		String bidData = Tools.getSharedPreferences(AppUtils.getApp()).getString(nextKey, null);
		if (bidData != null) {
			response = JsonUtil.toObject(bidData, BidResponse.class);
		}
		return response;
	}
	protected void setNext(int type,BidResponse response) {
		String key;
		if(type==TV){
			key=TV_PREPARE;
		}else{
			key=APP_PREPARE;
		}
		SharedPreferences.Editor editor = Tools.getSharedPreferences(AppUtils.getApp()).edit();
		String bidData = JsonUtil.toJson(response);
		editor.putString(key, bidData);
		editor.commit();
	}
	/**
	 * Bids are cached in memory first, then current and prepare change in one commit; putting null
	 * for prepare removes that key, so a prepared response is promoted once.
	 */
	protected void nextToCurrent(int type) {
		String nextKey;
		if(type==TV){
			nextKey=TV_PREPARE;
		}else{
			nextKey=APP_PREPARE;
		}
		String currentkey;
		if(type==TV){
			currentkey=TV_CURRENT;
		}else{
			currentkey=APP_CURRENT;
		}
		String bidData = Tools.getSharedPreferences(AppUtils.getApp()).getString(nextKey, null);
		if (bidData != null) {
			cacheBid(bidData);
			SharedPreferences.Editor editor = Tools.getSharedPreferences(AppUtils.getApp()).edit();
			editor.putString(currentkey, bidData);
			editor.putString(nextKey, null);
			editor.commit();
		}
	}
}

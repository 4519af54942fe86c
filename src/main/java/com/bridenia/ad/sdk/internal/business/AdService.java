/*
 * Loads ads, reports impressions and clears creative files. loadAd validates a request on the ad
 * pool and then branches on the first imp. Locations 3 and 5 serve the response prepared earlier
 * in AdCache and schedule a background fetch of the next one. Other locations fetch in real time
 * and cache the returned bids. Creative paths are replaced with local file paths when
 * CreativeFileCache has them. Impressions look up the bid's tracking URLs in AdCache and fire them
 * over HTTP. Failed URLs are kept under one preference key and resent with the next impression.
 */
package com.bridenia.ad.sdk.internal.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridenia.ad.sdk.internal.model.ImpTracker;
import com.bridenia.ad.sdk.internal.utils.DeviceTool;
import com.bridenia.ad.sdk.internal.utils.HttpUtil;
import com.bridenia.ad.sdk.internal.utils.JsonUtil;
import com.bridenia.ad.sdk.internal.utils.LogUtil;
import com.bridenia.ad.sdk.internal.utils.PriorityRunnable;
import com.bridenia.ad.sdk.internal.utils.SdkThreadPool;
import com.bridenia.ad.sdk.internal.utils.Tools;
import com.bridenia.ad.sdk.internal.utils.WhiteListUtils;
import com.bridenia.ad.sdk.open.AdLoadCallBack;
import com.bridenia.ad.sdk.open.AdRequest;
import com.bridenia.ad.sdk.open.CreativeInfo;
import com.bridenia.ad.sdk.open.ErrorCode;
import com.bridenia.ad.sdk.open.Imp;
import com.bridenia.optimus.pyrtb.response.Bid;
import com.bridenia.optimus.pyrtb.response.BidResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AdService {
	/**
	 * Render failure maps to BUSI_NO_CREATIVE; a null callback means the response is neither
	 * rendered nor cached.
	 */
	private static void getRealTimeAd(final Context context,
			final AdRequest adRequest, final AdLoadCallBack adLoadCallBack) {
		BrideNiaAdProcessor.process(context, adRequest,
				new BrideNiaAdProcessor.AdProcessCallBack() {
					@Override
					public void onSuccess(BidResponse response) {
						if (adLoadCallBack != null) {
							List<CreativeInfo> creativeInfos = BrideNiaAdProcessor
									.render(response);
							if (creativeInfos == null) {
								adLoadCallBack
										.onFail(ErrorCode.BUSI_NO_CREATIVE);
							} else {
								// Bids are cached before the callback runs, so an impression
								// reported right after onSuccess can find its tracking URLs.
								AdCache.getInstance().cacheBid(
										response);
								for(CreativeInfo c:creativeInfos){
									// When a local copy exists, the path points to it and location
									// type 1 marks it; otherwise the remote path stays.
									String filePath=CreativeFileCache.getInstance().getLocalPathWithRefesh(c.getPath());
									if(filePath!=null){
										c.setPath(filePath);
										c.setLocationType(1);
									}
								}
								adLoadCallBack.onSuccess(creativeInfos);
							}
						}
					}

					@Override
					public void onFailed(String message, Throwable e) {
						LogUtil.e("PYSDK",
								"创意获取失败，" + message, e);
						if (adLoadCallBack != null) {
							adLoadCallBack.onFail(ErrorCode.BUSI_NO_CREATIVE);
						}
					}

				});
	}

	/**
	 * Checks run in order: init, imps, programme, channel. The group and user checks run only if
	 * those passed, so a request with both a forbidden channel and a forbidden user returns the
	 * channel code.
	 */
	private static int checkRequest(Context context,AdRequest adRequest) {
		int result;
		if(!Tools.isInitSuccess(context)){
			result=ErrorCode.SDK_NOT_INIT;
		}else if (adRequest.getImps() == null || adRequest.getImps().size() <= 0) {
			result=ErrorCode.BUSI_PARAM_MISSING;
		} else if (adRequest.getApp() != null
				&& adRequest.getApp().getContent() != null) {
			String programmeId = adRequest.getApp().getContent().getId();
			if (WhiteListUtils.isDramaInList(programmeId)) {
				result=ErrorCode.BUSI_PROGRAMME_FORBIDDEN_AD;
			}else{
				String channelId = adRequest.getApp().getContent().getColumn();
				if (WhiteListUtils.isInList("channels",channelId)) {
					result=ErrorCode.BUSI_CHANNEL_FORBIDDEN_AD;
				} else {
					result=ErrorCode.ALL_SUCESS;
				}
			}	
		}else{
			result=ErrorCode.ALL_SUCESS;
		}
		if(result==ErrorCode.ALL_SUCESS&&adRequest.getUser()!=null){
			String groupid=adRequest.getUser().getGroupId();
			if(WhiteListUtils.isGroupInList(groupid)){
				return ErrorCode.BUSI_GROUP_FORBIDDEN_AD;
			}else if(WhiteListUtils.isInList("users", adRequest.getUser().getId())){
				return ErrorCode.BUSI_USER_FORBIDDEN_AD;
			}
		}
		return result;
	}

	/**
	 * Nothing happens when the callback is null, not even validation; all work and callbacks run
	 * on the ad pool thread.
	 */
	public static void loadAd(final Context context,
			final AdRequest adRequest, final AdLoadCallBack adLoadCallBack) {
		if (adLoadCallBack != null) {
			SdkThreadPool.AD_THREAD_POOL.execute(new PriorityRunnable(10) {
				@Override
				public void run() {
					int errorCode=checkRequest(context,adRequest);
					if(errorCode!=ErrorCode.ALL_SUCESS){
						adLoadCallBack.onFail(errorCode);
					}else{
						Imp imp=adRequest.getImps().get(0);
						try {
							// Only the first imp's location picks the path; 3 and 5 use offline
							// creatives.
							if (imp.getAdlocation() == 3
									|| imp.getAdlocation() == 5) {
								getOfflineAd(context,adRequest,adLoadCallBack);
							} else {
								getRealTimeAd(context, adRequest,
										adLoadCallBack);
							}
						} catch (Throwable e) {
							// Any Throwable, including one from the callback, becomes
							// SDK_UNKNOWN_ERR instead of escaping to the pool.
							adLoadCallBack.onFail(ErrorCode.SDK_UNKNOWN_ERR);
							LogUtil.e("PYSDK", "Exception", e);
						}
					}
				}
			});
		}
	}

	/**
	 * Serves the prepared creative; the finally block schedules a refresh for the next call even
	 * when the callback throws.
	 */
	private static void getOfflineAd(final Context context,
			final AdRequest adRequest, AdLoadCallBack adLoadCallBack) {
		try {
			List<CreativeInfo> infos = getLastResponse(context, adRequest);
			if (infos != null) {
				adLoadCallBack.onSuccess(infos);
			} else {
				LogUtil.w("PYSDK",
						"no creative available for offline adslot!*******");
				adLoadCallBack.onFail(ErrorCode.BUSI_NO_CREATIVE);
			}
		} catch (Throwable t) {
			// Callback exceptions are logged and not rethrown.
			LogUtil.e(
					"PYSDK",
					"Exception when call back acmetv",
					t);
		} finally {
			// Fetch the next offline creative in the background, retrying on failure
			CreativePullService.getInstance().submit(new Runnable() {

				@Override
				public void run() {
					// With no network the same task is resubmitted with delay 5 and the fetch is
					// skipped.
					if (!DeviceTool.isNetworkConnected(context)) {
						LogUtil.i("PYSDK", "Network is not ready!");
						CreativePullService.getInstance().submit(this, 5);
					} else {
						// Inside the callback `this` means the callback, so the outer task is
						// captured for resubmission.
						final Runnable retryTask=this;
						BrideNiaAdProcessor.process(context, adRequest,
								new BrideNiaAdProcessor.AdProcessCallBack() {
									@Override
									public void onSuccess(BidResponse response) {
										cacheNewResponse(context, adRequest,
												response);
										LogUtil.i("PYSDK",
												"Offline Creative  is cached sucessfully!");
									}

									@Override
									public void onFailed(String message,
											Throwable e) {
										// Delays passed to submit are 1 on first run, 5 offline, 7
										// after an IOException and 60 after any other failure; the
										// task resubmits itself until a fetch succeeds.
										if(e!=null&&e instanceof IOException){
											CreativePullService.getInstance().submit(retryTask, 7);
										}else{
											CreativePullService.getInstance().submit(retryTask, 60);
										}
										LogUtil.e("PYSDK",
												"Offline创意获取失败，" + message, e);
									}

								});
					}
				}
			}, 1);
		}
	}

	/**
	 * Imp location 3 maps to TV and any other location to APP. A valid response becomes the next
	 * prepared response, and creative files not yet stored locally are downloaded. The video URL
	 * overrides the banner URL when a bid has both.
	 */
	private static void cacheNewResponse(Context context,
			AdRequest adRequest, BidResponse newresponse) {
		int type;
		if(adRequest.getImps().get(0).getAdlocation()==3){
			type=AdCache.TV;
		}else{
			type=AdCache.APP;
		}
		if (BrideNiaAdProcessor.isValidResponse(newresponse)) {
			AdCache.getInstance().setNext(type,newresponse);
			for (Bid bid :  newresponse.getSeatbid()[0].getBids()) {
				String url = null;
				if (bid.getBanner() != null) {
					url = bid.getBanner().getCurl();
				}
				if (bid.getVideo() != null) {
					url = bid.getVideo().getCurl();
				}
				if (url == null) {
					break;
				}
				String filePath = CreativeFileCache.getInstance().getLocalPathWithNoRefresh(url);
				// Only URLs containing the fixed marker substring are downloaded here.
				if (filePath == null&&url.contains("creatives.example")) {
					CreativeFileCache.getInstance().cacheFile(url);
				}

			}
		}
	}

	/**
	 * A stored response is promoted at once, which clears prepare, so a second call before the
	 * refresh succeeds returns null. Null also results when rendering fails.
	 */
	private static List<CreativeInfo> getLastResponse(Context context,
			AdRequest adRequest) {
		int type;
		if(adRequest.getImps().get(0).getAdlocation()==3){
			type=AdCache.TV;
		}else{
			type=AdCache.APP;
		}
		List<CreativeInfo> infos = null;
		BidResponse response = null;
			response = AdCache.getInstance().getNext(type);	
		if (response != null) {
			AdCache.getInstance().nextToCurrent(type);
			infos = BrideNiaAdProcessor.render(response);
			if (infos != null) {
				for(CreativeInfo c:infos){
					String filePath = CreativeFileCache.getInstance().getLocalPathWithRefesh(c.getPath());
					if (filePath != null) {
						c.setPath(filePath);
						c.setLocationType(1);
					} 
				}
			}
		}
		return infos;
	}

	/**
	 * If init failed, or no cached bid matches the creative id, only an error is logged.
	 */
	public static void onImpression(final Context context, String creativeId) {
		if(!Tools.isInitSuccess(context)){
			LogUtil.e("PYSDK", "NO impression url find when impression,creativeID:"+ creativeId);		
		}else{			
			Bid bid = AdCache.getInstance().getBid(creativeId);
			if (bid == null) {
				LogUtil.e("PYSDK", "NO impression url find when impression,creativeID:"+ creativeId);
			} else {
				final String[] impressions = bid.getTrackurls();
				if (impressions != null) {
					SdkThreadPool.THREAD_POOL_EXECUTOR.execute(new PriorityRunnable(10){
						@Override
						public void run() {
							// Each tracking URL starts as a tracker with a count of 0.
							List<ImpTracker> imps=new ArrayList<ImpTracker>(impressions.length);
							for(String url:impressions){
								imps.add(new ImpTracker(url, 0));
							}
							final HttpUtil httpClient=HttpUtil.getInstance();
							// With no network or no client, only the new trackers are stored, and
							// stored ones stay for a later attempt.
							if (!DeviceTool.isNetworkConnected(context)||httpClient==null) {
								cacheFailedImps(context, imps);
							}else{
								// The stored list is removed while it is read, so each stored
								// tracker is re-added only if its request fails again.
								List<ImpTracker> failedTrackers=getFailedImps(context, true);
								if(failedTrackers!=null){
									imps.addAll(failedTrackers);
								}
								for(final ImpTracker tracker:imps){
									httpClient.get(tracker.getTrackingUrl(), new Callback() {
										
										@Override
										public void onResponse(Call call, Response response)
												throws IOException {
											try{
												if (response.isSuccessful()) {
													LogUtil.i("PYSDK", "report impression succes:"+ tracker.getTrackingUrl());
												}else{
													// A non-success status requeues the tracker just
													// like a network failure.
													List<ImpTracker> failed=new ArrayList<ImpTracker>(1);
													failed.add(tracker);
													cacheFailedImps(context, failed);												
												}	
											}catch(Exception e){													
											}finally{
												// The response is closed in finally so the
												// connection is released even if requeueing throws.
												response.close();
											}
										}
										
										@Override
										public void onFailure(Call call, IOException e) {
											LogUtil.e("PYSDK", "report impression failed:"+ tracker.getTrackingUrl(),e);
											List<ImpTracker> failed=new ArrayList<ImpTracker>(1);
											failed.add(tracker);
											cacheFailedImps(context, failed);
										}
									});
								}
							}
						}
					});									
				}
			}
		}
	}
	/**
	 * Returns null when nothing is stored or the JSON fails to parse; with isClear the key is
	 * removed in either case.
	 */
	private static List<ImpTracker> getFailedImps(Context context,boolean isClear){
		List<ImpTracker> list=null;
		String cData = Tools.getSharedPreferences(context).getString("FAILED_TRACKING_CACHE",null);
		if(cData!=null){
			try{
				list=JsonUtil.toList(cData, ImpTracker.class);			
			}catch(Throwable t){
				LogUtil.e("PYSDK", "bad json format for tracking cache!", t);
			}finally{
				if (isClear) {
					SharedPreferences sharedPreferences=Tools.getSharedPreferences(context);
					sharedPreferences.edit().remove("FAILED_TRACKING_CACHE").commit();
				}
			}		
		}
		return list;
	}
	/**
	 * Merges trackers into the stored list, skipping URLs already stored and trackers counted 3 or
	 * more; for example, stored [a] plus new [a, b] saves [a, b].
	 */
	private static void cacheFailedImps(Context context,List<ImpTracker> trackers){
		if(trackers!=null&&trackers.size()>0){
			Set<String> checkSet=new HashSet<String>(trackers.size());
			List<ImpTracker> cachedTrackers=getFailedImps(context, false);
			if(cachedTrackers!=null){
				addToSet(cachedTrackers, checkSet);
			}else{
				cachedTrackers=new ArrayList<ImpTracker>();
			}
			for(ImpTracker tracker:trackers){
				if(tracker.getTimes()<3&&!checkSet.contains(tracker.getTrackingUrl())){
					cachedTrackers.add(tracker);
				}
			}
			String cacheData=JsonUtil.toJson(cachedTrackers);		
			SharedPreferences sharedPreferences=Tools.getSharedPreferences(context);
			sharedPreferences.edit().putString("FAILED_TRACKING_CACHE", cacheData).commit();
		}
	}
	private static void addToSet(List<ImpTracker> trackers,Set<String> checkSet){
		for(ImpTracker tracker:trackers){
			checkSet.add(tracker.getTrackingUrl());
		}
	}
	/**
	 * Nothing is cleared unless init succeeded; file deletion runs on the pool with priority 5.
	 */
	public static void clearCache(final Context context) {
		if(Tools.isInitSuccess(context)){
			SdkThreadPool.THREAD_POOL_EXECUTOR.execute(new PriorityRunnable(5) {
				@Override
				public void run() {
					CreativeFileCache.getInstance().clearCache();
				}
			});
		}
	}
}

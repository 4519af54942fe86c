/*
 * Periodically prefetches ad creatives and refreshes a whitelist configuration in the background.
 * One fixed bid request is built at construction with two video impressions and ext values marking
 * it as a pull. It is sent every 30 minutes after a 0–4 minute start delay. Each returned bid's
 * creative URL goes to CreativeFileCache for download when not yet cached, and the crid-to-URL
 * pairs are saved in preferences. A second 30-minute task, offset by 5–9 minutes, fetches the
 * config, decodes it into SdkData for WhiteListUtils and keeps the raw text. Both tasks share one
 * single-thread scheduler.
 */
package com.bridenia.ad.sdk.internal.business;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bridenia.ad.sdk.internal.model.KeyValue;
import com.bridenia.ad.sdk.internal.model.Server;
import com.bridenia.ad.sdk.internal.utils.AppUtils;
import com.bridenia.ad.sdk.internal.utils.HttpUtil;
import com.bridenia.ad.sdk.internal.utils.JsonUtil;
import com.bridenia.ad.sdk.internal.utils.LogUtil;
import com.bridenia.ad.sdk.internal.utils.PriorityRunnable;
import com.bridenia.ad.sdk.internal.utils.SDK64;
import com.bridenia.ad.sdk.internal.utils.SdkThreadPool;
import com.bridenia.ad.sdk.internal.utils.Tools;
import com.bridenia.ad.sdk.internal.utils.WhiteListUtils;
import com.bridenia.ad.sdk.open.AdRequest;
import com.bridenia.ad.sdk.open.App;
import com.bridenia.ad.sdk.open.Imp;
import com.bridenia.ad.sdk.open.Video;
import com.bridenia.optimus.pyrtb.request.BidRequest;
import com.bridenia.optimus.pyrtb.response.Bid;
import com.bridenia.optimus.pyrtb.response.BidResponse;
import com.bridenia.optimus.pyrtb.response.Seat;
import com.bridenia.sspcm.model.SdkData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CreativePullService {
	
	private static volatile CreativePullService instance;
	
	/**
	 * Creating the instance is what starts both recurring tasks. Double-checked locking makes sure
	 * this happens once.
	 */
	public static CreativePullService getInstance() {
		if(instance == null) {
			synchronized (CreativePullService.class) {
				if(instance == null) {
					Application app = AppUtils.getApp();
					instance = new CreativePullService(app);
				}
			}
		}
		return instance;
	}
	
	private static final String EXT_PULL_KEY = "creativeperpull";
	private static final String EXT_VIDEO_COUNT = "videocount";
	private static final String EXT_BANNER_COUNT = "bannercount";
	protected static final String EXT_CANDIDATE_CREATIVE = "candidatecreative";
	
	/**
	 * Single worker thread: while loadAd sleeps between downloads, the whitelist task and anything
	 * passed to submit wait.
	 */
	private ScheduledExecutorService executor = null;
	/**
	 * Built once and reused for every pull, so its request and impression ids keep the
	 * construction timestamp.
	 */
	private BidRequest pullRequest = null;
	
	private CreativePullService(Context context){
		pullRequest = BrideNiaAdProcessor.adapte(context,
				CreativePullService.buildAdRequest(context));
		// Both counts default to 5 when the preference keys are absent.
		Map<String, Object> pullExt = new HashMap<>(3);
		pullExt.put(EXT_PULL_KEY, Boolean.TRUE);
		pullExt.put(EXT_VIDEO_COUNT, Tools.getSharedPreferences(context).getInt("KEY_VIDEO_COUNT", 5));
		pullExt.put(EXT_BANNER_COUNT, Tools.getSharedPreferences(context).getInt("KEY_BANNER_COUNT", 5));
		pullRequest.setExt(pullExt);
		pullRequest.setIstest(true);
		
		// 30分钟拉一次广告计划，一次Load
		executor = Executors.newScheduledThreadPool(1,
				new ThreadFactory() {
					private final AtomicInteger mCount = new AtomicInteger(1);
					
					@Override
					public Thread newThread(Runnable runnable) {
						return new Thread(runnable, "IPY_Creative_Pull#"
								+ mCount.getAndIncrement());
					}
				});
		// 创意拉取逻辑
		Random random = new Random();
		// nextInt(5) gives 0–4 and delay2 is 5–9, so the whitelist task's first run is always at
		// least one minute after the first pull.
		int delay = random.nextInt(5); // 0-4分钟延时
		// At a fixed rate, a run that takes longer than 30 minutes makes the next one start late
		// instead of overlapping it.
		executor.scheduleAtFixedRate(new Runnable() {
			
			@Override
			public void run() {
				loadAd(context);
			}
		}, delay, 30, TimeUnit.MINUTES);
		// 白名单数据拉取逻辑
		int delay2 = 5 + random.nextInt(5); // 5-9分钟延时
		executor.scheduleAtFixedRate(new Runnable() {
			
			@Override
			public void run() {
				loadWhitList(context);
			}
		}, delay2, 30, TimeUnit.MINUTES);
	}
	
	/**
	 * The raw, still-encoded body is stored only after decoding and whitelist setup succeed. Any
	 * exception in between is logged with the raw data and leaves the previous KEY_CONFIG
	 * untouched.
	 */
	private void loadWhitList(final Context context) {
		HttpUtil httpClient = HttpUtil.getInstance();
		if (httpClient != null) {
			httpClient.get(Server.getInstance().getConfigUrl(), new HttpUtil.HttpCallListener() {
				
				@Override
				public void onSuccess(String data) {
					try {
						// 解码
						String planData = SDK64.decodeString(data);
						SdkData config = JsonUtil.toObject(planData,
								SdkData.class);
						WhiteListUtils.configWhiteList(config);
						SharedPreferences sharedPreferences = Tools
								.getSharedPreferences(context);
						sharedPreferences.edit()
								.putString("KEY_CONFIG", data).commit();
					} catch (Throwable t) {
						LogUtil.e("PYSDK", data, t);
					}
				}
				
				@Override
				public void onFailed(Exception e) {
					LogUtil.e("PYSDK", "更新剧目白名单成功失败", e);
				}
			});
		}
	}
	
	
	/**
	 * Only the first seat of a valid response is used. Duplicate crids keep the last URL seen.
	 * Each uncached URL is queued on the shared pool and then this callback sleeps 10 seconds, so
	 * 3 uncached creatives delay the preference write by about 30 seconds; cached ones add no
	 * wait.
	 */
	private void loadAd(final Context context) {
		BrideNiaAdProcessor.doProcess(context, pullRequest,
				new BrideNiaAdProcessor.AdProcessCallBack() {
					
					@Override
					public void onSuccess(BidResponse response) {
						if (BrideNiaAdProcessor.isValidResponse(response)) {
							Seat seat = response.getSeatbid()[0];
							Map<String, KeyValue> localCache = new HashMap<>(
									seat.getBids().length);
							for (Bid bid : seat.getBids()) {
								final String url = bid.getCurl();
								localCache.put(bid.getCrid(),
										new KeyValue(bid.getCrid(), url));
								// 缓存放入本地
								String filePath = CreativeFileCache
										.getInstance()
										.getLocalPathWithNoRefresh(url);
								if (filePath == null) {
									SdkThreadPool.THREAD_POOL_EXECUTOR
											.execute(new PriorityRunnable(5) {
												@Override
												public void run() {
													CreativeFileCache
															.getInstance()
															.cacheFile(url);
												}
											});
									try {
										// 每次提交下载后等待10秒
										Thread.sleep(10 * 1000);
									} catch (InterruptedException ignore) {
									}
								}
							}
							// Overwritten on each pull, so creatives missing from the latest
							// response drop out of CREATIVE_PRE_CACHE even though their files stay
							// on disk.
							String creativeSet = JsonUtil
									.toJson(localCache.values());
							SharedPreferences sharedPreferences = Tools
									.getSharedPreferences(context);
							sharedPreferences.edit()
									.putString("CREATIVE_PRE_CACHE",
											creativeSet)
									.commit();
						}
					}
					
					@Override
					public void onFailed(String message, Throwable e) {
						LogUtil.e("PYSDK", "创意缓存获取失败，" +message, e);
					}
				});
	}
	
	/**
	 * Runs r once after the given minutes, on the same thread as the recurring pulls.
	 */
	protected void submit(Runnable r, int minutes) {
		executor.schedule(r, minutes, TimeUnit.MINUTES);
	}
	
	
	/** 以下是管理广告请求改造的拉取 **/
	
	private static AdRequest buildAdRequest(Context context) {
		// The request id is SDKBR plus the construction time in milliseconds. The request carries
		// impression types 1 and 2 and the host app's package and name.
		AdRequest adr = new AdRequest();
		adr.setReqId("SDKBR" + System.currentTimeMillis());
		List<Imp> imps = new ArrayList<>(2);
		imps.add(buildImp(context, 1));
		imps.add(buildImp(context, 2));
		adr.setImps(imps);
		adr.setApp(buildApp());
		return adr;
	}
	
	private static App buildApp() {
		App app = new App();
		app.setBundle(AppUtils.getPackageName());
		app.setName(AppUtils.getAppName());
		return app;
	}
	
	/**
	 * Type 1 gets adviewtype 7 with mimes from KEY_BANNER_MIMES, and any other type gets
	 * adviewtype 6 with KEY_VIDEO_MIMES. Both use a 1920x1080 Video and the tag id
	 * <package>_video. For example, type 2 yields an id of I2 followed by the time in
	 * milliseconds.
	 */
	private static Imp buildImp(Context context, int type) {
		Imp imp = new Imp();
		String typePrefix = "I" + type;
		imp.setId(typePrefix + System.currentTimeMillis());
		imp.setAdviewtype((type == 1) ? 7 : 6);
		imp.setAdlocation(1);
		if (type == 1) {
			String bannerMimes = Tools.getSharedPreferences(context).getString(
					"KEY_BANNER_MIMES", "image/jpeg,image/png");
			imp.setTagid(context.getPackageName() + "_video");
			Video video = new Video();
			video.setH(1080);
			video.setW(1920);
			// The list is split on commas without trimming, so a space after a comma stays part of
			// the next mime.
			video.setMimes(bannerMimes.split(","));
			imp.setVideo(video);
		} else {
			String videoMimes = Tools.getSharedPreferences(context).getString(
					"KEY_VIDEO_MIMES", "video/mp4");
			imp.setTagid(context.getPackageName() + "_video");
			Video video = new Video();
			video.setW(1920);
			video.setH(1080);
			video.setMimes(videoMimes.split(","));
			imp.setVideo(video);
		}
		return imp;
	}
	
}

/*
 * Requests ads for callers and reports each outcome through an MplusAdListener. startGet queues a
 * PendingRequest and makes sure SDK init is under way. Once init has completed, one queued request
 * is popped onto a worker thread, either by startGet or by the init callback. processRequest
 * fetches the ad description, retries once after a token refresh, downloads the first usable media
 * file through MtrCacheLoader, and stores the parsed AdInfo in adCache under a random id. track
 * later looks that id up to fire tracking URLs, while lastError and serverBusySince throttle new
 * requests after server errors.
 */
package com.lanvezo.app.adsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.lanvezo.app.adsdk.core.DebugLog;
import com.lanvezo.app.adsdk.core.LoadCallback;
import com.lanvezo.app.adsdk.core.MtrCacheLoader;
import com.lanvezo.app.adsdk.core.SdkClient;
import com.lanvezo.app.adsdk.core.SdkConfig;
import com.lanvezo.app.adsdk.model.AdInfo;
import com.lanvezo.app.adsdk.model.AdType2;
import com.lanvezo.app.adsdk.model.DeviceParams;
import com.lanvezo.app.adsdk.model.MediaFile;
import com.lanvezo.app.adsdk.model.MediaFormat;
import com.lanvezo.app.adsdk.model.TrackingEvent;
import com.lanvezo.app.adsdk.util.DeviceInfo;
import com.lanvezo.app.adsdk.util.HttpClient;
import com.lanvezo.app.adsdk.util.HttpGetter;
import com.lanvezo.app.adsdk.util.HttpResult;
import com.lanvezo.app.jni.JniCallbackDispatcher;
import com.lanvezo.tracker.TrackerSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class MplusAdHelper {
	/**
	 * Holds one startGet call so it can run after init finishes; its context also supplies the
	 * main looper when results are posted.
	 */
	private static class PendingRequest {
		public AdType type;
		public Context context;
		public MplusAdListener listener;
		public String filter;

		public PendingRequest(AdType type, Context context, String strFilter, MplusAdListener listener) {
			this.type = type;
			this.context = context;
			this.listener = listener;
			filter = strFilter;
		}
	}

	/**
	 * Queue of requests waiting for init, created with adCache by initSdk and used as the lock for
	 * every push and pop, so initSdk has to run before startGet.
	 */
	private static List<PendingRequest> pendingTasks = null;
	/**
	 * Maps the random AdMtr id given to the listener to its parsed AdInfo so track can find the
	 * tracking URLs; evictExpiredCache drops entries older than three hours.
	 */
	private static HashMap<String, AdInfo> adCache = null; 
	public static int connect_timeout_millisec = 500;
	public static int read_timeout_millisec = 5000;
	public static int mtr_timeout_millisec = 5000;
	/**
	 * Token last read from SdkClient; processRequest re-reads it after the server answers code
	 * 30005.
	 */
	private static String token = "";
	/**
	 * Time of the last response with status 400 or above; while lastError is server_busy, startGet
	 * refuses new requests for 30 seconds after this moment.
	 */
	private static long serverBusySince = 0;
	private static MplusAdErrorType lastError = MplusAdErrorType.no_error;
	
	/**
	 * Starts background init only when SdkClient is not yet initialised, and each callback pops
	 * only the oldest pending request: on failure that one request hears noAd, and on success it
	 * is processed on a new thread.
	 */
	private static void initSdkIfNeeded(final Context context) {
		if (!SdkClient.getInstance().isInitialized()) {
			DebugLog.logIfDebug("MplusAdHelper", "not inited, initSDK");
			String appId = SdkConfig.appId;
			String appSecret = SdkConfig.appSecret;
			SdkClient.getInstance().initInBackground(context, appId, appSecret, new LoadCallback() {
				@Override
				public void onFailed() {
					DebugLog.logIfDebug("MplusAdHelper", "init failed");
					synchronized (pendingTasks) {
						if (pendingTasks!=null && pendingTasks.size()>0) {
							final PendingRequest pending = pendingTasks.remove(0);
							DebugLog.logIfDebug("MplusAdHelper",
									"pop 1 task after init");
							// In sandbox mode listener calls are posted to the main thread of the
							// request's context; otherwise they run on the thread that invoked the
							// callback.
							if (SdkConfig.sandbox)
						    {
						    	Handler handler = new Handler(pending.context.getMainLooper());
						    	handler.post(new Runnable(){
									@Override
									public void run() {
										pending.listener.noAd();
									}
						    	});
						    }
						    else
						    {
						    	pending.listener.noAd();
						    }
						}
					}
				}
				
				@Override
				public void onLoaded() {
					DebugLog.logIfDebug("MplusAdHelper", "init complete");
					
					TrackerSdk.init2(context);
					synchronized (pendingTasks) {
						if (pendingTasks!=null && pendingTasks.size()>0) {
							final PendingRequest pending = pendingTasks.remove(0);
							DebugLog.logIfDebug("MplusAdHelper",
									"pop 1 task after init");
							// Ad requests do network and file work, so they run on a fresh thread
							// instead of the init callback's thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
									processRequest(pending);
								}
							}).start();
						}
					}
				}
				
			});
		}
	}
	
	/**
	 * Entries are stamped with their load time, so an entry is removed once it is more than
	 * 3*3600*1000 = 10,800,000 ms old. Keys are collected first because removing during the keySet
	 * loop would throw ConcurrentModificationException.
	 */
	private static void evictExpiredCache() {
		try {
			long lNow = System.currentTimeMillis();
			List<String> keysToRemove = new ArrayList<String>();
			for (String strId : adCache.keySet()) {
				long lTime = adCache.get(strId).getExpireTime();
				if ((lNow-lTime) > 3*3600*1000) {
					keysToRemove.add(strId);
				}
			}
			for (String strId:keysToRemove) {
				adCache.remove(strId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends a GET to each URL in order; the first exception stops the remaining URLs, and a null
	 * list also ends in the catch.
	 */
	private static void sendTrackUrls(Context ct, List<String> urls) {
		try {
			for (String strUrl:urls) {
				HttpGetter.sendGetRequest(ct, strUrl);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs one request end to end on a worker thread and ends with one listener call:
	 * gotPreVideoAd when media was fetched and cached, noAd otherwise.
	 */
	private static void processRequest(final PendingRequest pending) {
		long lStartTime = System.currentTimeMillis();
		DebugLog.logIfDebug("MplusAdHelper", "enter process");
		int defaultSecs = 0;
		String strType = "";
		AdType2 adType;
		// Maps the public AdType to the server position key and to the fallback seconds used when
		// a media item has no len; for example, Pause gives _pause_roll and 0 seconds, and any
		// unlisted type behaves like PreVideo.
		switch (pending.type) {
		case BootPage:
			adType = AdType2.FS;
			defaultSecs = 5;
			strType = "_boot_page";
			break;
		case PreVideo:
			adType = AdType2.PRVD;
			defaultSecs = 5;
			strType = "_pre_roll";
			break;

		case Pause:
			adType = AdType2.ITST;
			defaultSecs = 0;
			strType = "_pause_roll";
			break;

		default:
			adType = AdType2.PRVD;
			defaultSecs = 5;
			strType = "_pre_roll";
			break;
		}
		long lAdTime = 0;
		Context context = pending.context;
		token = SdkClient.getInstance().getToken();
		String strPkgName = DeviceInfo.getPackageName(context);
		boolean bAdRequestOK = false;
		// Without a token no request is made, lastError is left as it was, and control falls
		// through to noAd.
		if (token != null && token.length() > 0) {
			DebugLog.logIfDebug("MplusAdHelper",
					String.format("adtype:%s", strType));
			boolean bAdvMtrExists = false;
			AdInfo ainfo = new AdInfo();
			// a second request is only made after the token has been refreshed
			for (int i = 0; i <= 1; i++) {
				// lAdTime keeps the duration of the last attempt, which is later reported as dur
				// in the AD_REQ event.
				long lTime = System.currentTimeMillis();
				String urlString = String.format(
						"%s?position_key=%s&%s&token=%s",
						"https://playersdk.example/ott/ad", strType,
						DeviceParams.buildAllParams(context), token);
				DebugLog.logIfDebug("MplusAdHelper",
						String.format("requestUrl: %s", urlString));

				HashMap<String, String> hHead = new HashMap<String, String>();
				hHead.put("version", SdkConfig.version);
				HttpResult result = HttpClient.requestWithOptions(
						urlString, null, pending.filter, hHead, true, null);
				lAdTime = System.currentTimeMillis() - lTime;
				DebugLog.logIfDebug("MplusAdHelper", String.format(
						"ad request time:%d ms, status=%d",
						(int) lAdTime, result.statusCode));
				boolean bTokenExpired = false;
				try {

					String strData = result.body;
					if (strData != null && strData.length() > 0) {
						DebugLog.logIfDebug("MplusAdHelper",
								String.format("ad payloads: %s", strData));
						JSONObject jRoot = new JSONObject(strData);
						// Code 30005 refreshes the token and repeats the request with the
						// refreshed token value.
						if (jRoot.has("code") && jRoot.getInt("code") == 30005) {
							DebugLog.logIfDebug("MplusAdHelper",
									String.format("token expired, refreshing..."));
							// The refresh blocks this worker thread, and its result is only
							// logged.
							boolean bSuccess = SdkClient.getInstance().refresh(
									context, SdkConfig.appId,
									SdkConfig.appSecret);
							DebugLog.logIfDebug("MplusAdHelper",
									String.format("token refresh result:%s", bSuccess ? "1"
											: "0"));
							// Even if the refresh failed, the loop retries once with whatever
							// getToken now returns; a second 30005 ends the loop without changing
							// lastError.
							token = SdkClient.getInstance().getToken();
							bTokenExpired = true;
						} else if (jRoot.has("code") && jRoot.getInt("code") == 0
								&& jRoot.has("data")) {
							JSONObject jData = jRoot.getJSONObject("data");
							ainfo.setType(adType);
							String cu = "";
							if (jData.has("cu")) {
								cu = jData.getString("cu");
							}
							String btu = "";
							if (jData.has("btu")) {
								btu = jData.getString("btu");
							}
							ainfo.setLandingUrl(cu);
							ainfo.setAdId("");
							if (jData.has("mtr")) {
								JSONArray jMtr = jData.getJSONArray("mtr");
								List<MediaFile> files = new ArrayList<MediaFile>();
								// A single MediaFile is filled, and the loop breaks on the first
								// item with positive w and h, so only that item reaches AdInfo.
								// Items missing w or h are skipped, while a missing type or url
								// key throws and ends the parse in the catch.
								MediaFile f = new MediaFile();
								for (int j = 0; j < jMtr.length(); j++) {
									JSONObject jItem = jMtr.getJSONObject(j);
									if (jItem.has("w") && jItem.has("h")) {
										String strSuffix = jItem.getString("type");
										MediaFormat format;
										// Any type other than mp4, png or gif is treated as JPG.
										if (strSuffix.equals("mp4")) {
											format = MediaFormat.MP4;
										}
										else if (strSuffix.equals("png")) {
											format = MediaFormat.PNG;
										}
										else if (strSuffix.equals("gif")) {
											format = MediaFormat.GIF;
										}
										else {
											format = MediaFormat.JPG;
										}
										int w = jItem.getInt("w");
										int h = jItem.getInt("h");
										int len;
										if (jItem.has("len")) {
											len = jItem.getInt("len");
										}
										else {
											len = defaultSecs;
										}
										String url = jItem.getString("url");
										// skuid is stored in the md5 slot and later handed to the
										// caller as AdMtr.skuid.
										String skuid = "";
										if (jItem.has("skuid")) {
											skuid = jItem.getString("skuid");
										}
										// media without a positive width and height is not displayed
										if (w>0 && h>0) {
											f.setWidth(w);
											f.setHeight(h);
											f.setDuration(len);
											f.setFormat(format);
											f.setUrl(url);
											f.setMd5(skuid);
											files.add(f);
											ainfo.setMediaFiles(files);
											DebugLog.logIfDebug("MplusAdHelper", "ad mtr exists");
											bAdvMtrExists = true;
											break;
										}
									}
								}
							}
							// Each tracking entry needs et and tku, and a missing key throws.
							// Media found earlier is kept, so the ad is still delivered, just
							// without trackings.
							if (jData.has("tracking")) {
								JSONArray jTracking = jData.getJSONArray("tracking");
								List<TrackingEvent> lEvents = new ArrayList<TrackingEvent>();
								for (int m=0; m<jTracking.length(); m++) {
									JSONObject jEvent = jTracking.getJSONObject(m);
									String et = jEvent.getString("et");
									JSONArray arrUrl = jEvent.getJSONArray("tku");
									TrackingEvent ev = new TrackingEvent();
									List<String> lUrls = new ArrayList<String>();
									int iCnt = 0;
									if (arrUrl != null) {
										iCnt = arrUrl.length();
										for (int n=0; n<iCnt; n++) {
											lUrls.add(arrUrl.getString(n));
										}
									}
									ev.setType(et);
									ev.setUrls(lUrls);
									lEvents.add(ev);
								}
								// Trackings are set only when at least one event was parsed, so an
								// empty array leaves AdInfo unchanged.
								if (lEvents.size() > 0)
								{
									ainfo.setTrackings(lEvents);
								}
							}
						}
					}
				} catch (Exception ex) {
					DebugLog.logIfDebug("MplusAdHelper",
							String.format("exception caught: %s", ex.getMessage()));
				} finally {
					// Runs after every attempt, including failed ones, so stale adCache entries
					// are pruned on each request.
					evictExpiredCache();
				}
				if (bTokenExpired) {
					continue;
				}
				// With no usable media, lastError records the reason. A status of 400 or above
				// gives server_busy and starts the 30 s backoff, any other positive status (for
				// example 200 with no data) gives yet_no_ad, and a status of 0 or below gives
				// server_connect_failed.
				if (!bAdvMtrExists) {
					if (result != null && result.statusCode > 0) {
						if (result.statusCode >= 400) {
							lastError = MplusAdErrorType.server_busy;
							serverBusySince = System.currentTimeMillis();
						} else {
							lastError = MplusAdErrorType.yet_no_ad;
						}
					} else {
						lastError = MplusAdErrorType.server_connect_failed;
					}
				}
				break;
			}
			DebugLog.logIfDebug("MplusAdHelper", String.format("bAdRequestOK: %s", bAdvMtrExists ? "1":"0"));
			if (bAdvMtrExists) {
				try {
					List<AdMtr> lResults = new ArrayList<AdMtr>();
					StringBuilder sbPath = new StringBuilder();
					long lBeginTime = System.currentTimeMillis();
					// Only the first media file is downloaded; when normalLoad returns false,
					// lResults stays empty, and on success sbPath supplies storedPath.
					if (ainfo!=null && ainfo.getMediaFiles()!=null
							&&ainfo.getMediaFiles().size() > 0 &&
							MtrCacheLoader.normalLoad(ainfo.getMediaFiles().get(0).getUrl(),
									ainfo.getMediaFiles().get(0).getFormat().getExtension(), context, sbPath)) {
						long lCurTime = System.currentTimeMillis();
						AdMtr mtr = new AdMtr();
						// This random id is the key callers pass back to track.
						mtr.id = UUID.randomUUID().toString();
						// The expire-time field holds the load time, and evictExpiredCache
						// measures the three-hour age from it.
						ainfo.setExpireTime(lCurTime);
						adCache.put(mtr.id, ainfo);
						mtr.clickUrl = ainfo.getLandingUrl();
						mtr.displaySeconds = ainfo.getMediaFiles().get(0).getDuration();
						mtr.index = 0;
						mtr.storedPath = sbPath.toString();
						mtr.type = ainfo.getMediaFiles().get(0).getFormat().getExtension();
						mtr.skuid = ainfo.getMediaFiles().get(0).getMd5();
						HashMap<String, String> hEvent = new HashMap<String, String>();
						hEvent.put("type", ainfo.getType().getCode());
						hEvent.put("ad_id", mtr.id);
						hEvent.put("dur", String.valueOf(lAdTime));
						// AD_REQ records the ad type code, the id and the request duration in ms.
						SdkClient.getInstance().trackEvent("AD_REQ", hEvent);
						DebugLog.logIfDebug("MplusAdHelper",
								String.format("ad mtr loaded, dtime=%d ms",
										(int) (System.currentTimeMillis() - lBeginTime)));
						lResults.add(mtr);
					}
					if (lResults.size() == 0 && ainfo!=null && ainfo.getMediaFiles()!=null
							&&ainfo.getMediaFiles().size() > 0) {
						// A failed download copies MtrCacheLoader's error, so getLastError
						// explains the following noAd.
						lastError = MtrCacheLoader.lastError;
					}
					
					if (lResults.size()>0) {
						bAdRequestOK = true;
						lastError = MplusAdErrorType.no_error;
						if (SdkConfig.sandbox)
					    {
							final List<AdMtr> fResults = lResults;
					    	Handler handler = new Handler(context.getMainLooper());
					    	handler.post(new Runnable(){
								@Override
								public void run() {
									(pending.listener).gotPreVideoAd(fResults);
								}
					    	});
					    }
					    else
					    {
					    	pending.listener.gotPreVideoAd(lResults);
					    }
					} else {
						bAdRequestOK = false;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					DebugLog.logIfDebug("MplusAdHelper", String.format("Exception caught: %s", ex.getMessage()));
				}
			}
		}
		if (!bAdRequestOK) {
			if (SdkConfig.sandbox)
		    {
		    	Handler handler = new Handler(context.getMainLooper());
		    	handler.post(new Runnable(){
					@Override
					public void run() {
						pending.listener.noAd();
					}
		    	});
		    }
		    else
		    {
		    	pending.listener.noAd();
		    }
		}
		DebugLog.logIfDebug("MplusAdHelper", "leave process");
	}

	/**
	 * Clears downloaded media through MtrCacheLoader; adCache entries are not touched.
	 */
	public static void cleanCache(Context ct) {
		MtrCacheLoader.clearCache(ct);
	}
	
	public static MplusAdErrorType getLastError() {
		return lastError;
	}
	
	@Deprecated
	public static void initSdk(final Context context) {
	    initSdk(context, null);
	}

	/**
	 * Creates the queue and cache on the first call and keeps them on later calls. A non-null key
	 * is passed to SdkClient before init starts.
	 */
	public static void initSdk(final Context context, String strCachedKey) {
		Log.e("MplusAdHelper", "init adsdk, version="+SdkConfig.version);
		if (pendingTasks==null) {
			pendingTasks = new ArrayList<PendingRequest>();
			adCache = new HashMap<String, AdInfo>();
		}
		if (strCachedKey != null) {
		    SdkClient.getInstance().setCachedKey(strCachedKey);
		}
		initSdkIfNeeded(context);
		if (System.currentTimeMillis() < 100) {
		    JniCallbackDispatcher.notifyIntervalSec(10);
		    JniCallbackDispatcher.notifyTaskPrepared();
		}
	}

	public static boolean isInitComplete() {
		return SdkClient.getInstance().isInitialized();
	}

	/**
	 * Saves the channel in the bsdk_constants preferences, cut before the first $; for example,
	 * abc$123 is saved as abc. Null is ignored, and any error is swallowed.
	 */
	public static void setChannel(Context context, String strChannel) {
		try {
			DebugLog.logIfDebug("MplusAdHelper", "setChannel: "+strChannel);
			if (strChannel != null) {
				if (strChannel.contains("$")) {
					strChannel = strChannel.substring(0, strChannel.indexOf("$"));
				}
				SharedPreferences pref = context.getSharedPreferences("bsdk_constants", Context.MODE_PRIVATE);
				if (pref != null) {
					SharedPreferences.Editor editor = pref.edit();
					if (editor != null) {
						DebugLog.logIfDebug("MplusAdHelper", "channel:"+strChannel);
						editor.putString("channel", strChannel);
						editor.commit();
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	public static void startGet(final Context context, AdType type, String strFilter,
			final MplusAdListener listener) {
		DebugLog.logIfDebug("MplusAdHelper", "start get, type="+type.name()+", filter="+strFilter);
		try {
			// Fills DeviceInfo's User-Agent once from a temporary WebView, which is destroyed
			// right after; errors are only printed.
			if (DeviceInfo.getUserAgent().equals("")) {
				WebView web = new WebView(context);
				String strUserAgent = web.getSettings().getUserAgentString();
				DebugLog.logIfDebug("MplusAdHelper", "User-Agent:"+strUserAgent);
				DeviceInfo.setUserAgent(strUserAgent);
				web.destroy();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		initSdkIfNeeded(context);
		// While server_busy is set, a request made within 30000 ms of serverBusySince gets noAd at
		// once on the caller's thread, even in sandbox mode; for example, busy at t and asked at
		// t+12000 ms is refused.
		if (lastError != MplusAdErrorType.server_busy || System.currentTimeMillis()-serverBusySince>=30000) {
			PendingRequest p = new PendingRequest(type, context, strFilter, listener);
			synchronized (pendingTasks) {
				DebugLog.logIfDebug("MplusAdHelper", "push 1 task");
				pendingTasks.add(p);
				DebugLog.logIfDebug("MplusAdHelper", String.format("task cnt=%d, sdkInitComplete=%s",
						pendingTasks.size(), (SdkClient.getInstance().isInitialized() ? "1":"0")));
				// If init is not finished, the request stays queued for the init callback; once
				// init is done, the oldest queued request is started here.
				if (pendingTasks.size()>0 && SdkClient.getInstance().isInitialized()) {
					final PendingRequest pending = pendingTasks.remove(0);
					DebugLog.logIfDebug("MplusAdHelper", "pop 1 task");
					new Thread(new Runnable() {
						@Override
						public void run() {
							processRequest(pending);
						}
					}).start();
				}
			}
		}
		else {
			listener.noAd();
		}
	}

	/**
	 * A zero delay runs the normal request. Any other delay makes no request and, when a listener
	 * is given, reports noAd after sleeping msecs, posted to the main thread in sandbox mode.
	 */
	public static void startGet(final Context context, AdType type, String strFilter,
			final MplusAdListener listener, final int msecs) {
		if (msecs == 0) {
			startGet(context, type, strFilter, listener);
		}
		else {
			if (listener!=null) {
				Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(msecs);
						} catch (InterruptedException e) {
						}
						if (SdkConfig.sandbox)
					    {
					    	Handler handler = new Handler(context.getMainLooper());
					    	handler.post(new Runnable(){
								@Override
								public void run() {
									listener.noAd();
								}
					    	});
					    }
					    else
					    {
					    	listener.noAd();
					    }
					}
				});
				th.start();
			}
		}
	}

	/**
	 * Forwards to the id-based overload using the AdMtr's id.
	 */
	public static void track(Context ct, AdMtr mtr, AdTrackType action) {
		track(ct, mtr.id, action);
	}

	/**
	 * Looks up the AdInfo that processRequest stored; unknown or evicted ids do nothing. Show also
	 * records an AD event, and the chosen URLs are sent on a new thread so the GETs do not block
	 * the caller.
	 */
	public static void track(final Context context, String adId, AdTrackType action) {
		DebugLog.logIfDebug("MplusAdHelper", String.format("track(%s)", adId));
		AdInfo ainfo = adCache.get(adId);
		if (ainfo != null) {
			final List<String> lActionUrls;
			DebugLog.logIfDebug("MplusAdHelper", String.format("type: %s", ainfo.getType().getCode()));
			switch (action) {
			case Click:
				lActionUrls = DeviceParams.getClickUrls(ainfo);
				break;

			case Show:
				HashMap<String, String> hEvent = new HashMap<String, String>();
				hEvent.put("type", ainfo.getType().getCode());
				hEvent.put("ad_id", adId);
				SdkClient.getInstance().trackEvent("AD", hEvent);
				lActionUrls = DeviceParams.getImpressionUrls(ainfo);
				break;

			case CloseAuto:
				// CloseAuto and CloseByUser read the same progress URLs, differing only in the
				// flag passed.
				lActionUrls = DeviceParams.getProgressUrls(ainfo, false);
				break;

			case CloseByUser:
				lActionUrls = DeviceParams.getProgressUrls(ainfo, true);
				break;

			// Other actions leave the list null, which sendTrackUrls absorbs in its catch.
			default:
				lActionUrls = null;
				break;
			}
			if (lActionUrls != null) {
				DebugLog.logIfDebug("MplusAdHelper", String.format("track url count=%d", lActionUrls.size()));
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					sendTrackUrls(context, lActionUrls);
				}
			}).start();
		}
	}
}

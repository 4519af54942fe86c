/*
 * Hosts a web page drawn over a video surface and builds the page URL from the launch intent.
 * onCreate initializes the config, auth, loader and context singletons, wires the web view,
 * surface and JS callback, and registers receivers and a home-key watcher. processIntent waits for
 * the loader if it is not ready, then IntentHandler builds the URL on a worker thread, choosing
 * the builder by intent action. The URL and the first surface creation each arrive as messages on
 * WebHandler, and init runs only after both have arrived. Lifecycle steps are forwarded to the
 * page as info events, and load errors toggle an error view that reloads on Enter.
 */
package com.lanvezo.ott.webapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.marketing.BesTVJsAuthHelper;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.base.VoiceTag;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.web.BesTVJSAuth;
import com.lanvezo.ott.web.BesTVJSCallBack;
import com.lanvezo.ott.web.BesTVJSMediaPlayer;
import com.lanvezo.ott.web.BesTVJSSystem;
import com.lanvezo.ott.web.BesTVSurfaceView;
import com.lanvezo.ott.web.BesTVWebLoading;
import com.lanvezo.ott.web.BesTVWebView;
import com.lanvezo.ott.web.BesTVWebViewClient;
import com.lanvezo.ott.web.env.OttContext;
import com.lanvezo.ott.web.voice.WebVoice;

/**
 * init passes this instance several times to the web view's initView, so loader, JS auth, JS media
 * player, JS system and web-client status callbacks all land on this one object.
 */
public class WebActivity extends BesTVBaseActivity implements 
	SurfaceHolder.Callback, ILoader.ILoaderListener, BesTVJSAuth.JsAuthCallback,
	BesTVJSMediaPlayer.JsMediaPlayerCallback, BesTVJSSystem.SystemJSCallback,
	BesTVWebViewClient.BesTVWebViewClientStatusListener{

	/**
	 * Created in onCreate on the main thread, so handleMessage runs there even when IntentHandler
	 * posts from its worker thread.
	 */
	protected WebHandler mWebHandler;
	private IntentHandler mIntentHandler;
	/**
	 * Lets surfaceCreated report only the first creation, so a recreated surface does not send a
	 * second MSG_WEB_INIT_SURFACE_CREATED.
	 */
	private boolean mSurfaceFirstCreated = true;
	private BesTVWebView mWebView;
	private View mErrView;
	private WebVoice mWebVoice;
	
	private FrameLayout mMainView;
	private BesTVSurfaceView mSurfaceView;
	/**
	 * Set once init has called initView, so later loads only set the start URL and load.
	 */
	private boolean isInited;
	private BesTVJSCallBack mJsCallback;
	private BesTVWebLoading mWebLoading;
	private BesTVJsAuthHelper mBesTVJsAuthHelper;
	private String mLoadErrPage;
	private HomeKeyWatcher mHomeKeyWatcher;
	/**
	 * True once this activity has asked the loader to start; onDestroy then removes this activity
	 * as a loader listener.
	 */
	private boolean isStartLoader = false;
	
	/**
	 * Voice support is built only when the surface view implements IVoiceViewListener; otherwise
	 * mWebVoice stays null and onRegisterPersonalTags returns null.
	 */
	private void initVoiceView() {
		if (mSurfaceView instanceof IVoiceViewListener) {
			mWebVoice = new WebVoice();
			mWebVoice.initView(this, mSurfaceView, mJsCallback);
		}
	}
	
	@Override
	public VoiceTag onRegisterPersonalTags() {
		return mWebVoice != null ? mWebVoice.getPersonalTags() : null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		LogUtils.debug("WebActivity", "enter onCreate", new Object[0]);
		super.onCreate(savedInstanceState);

		Context appCT = getApplicationContext();
		// The singletons must be initialized before processIntent runs at the end of onCreate,
		// because the loader check and the URL builders read them.
		ConfigProxy.getInstance().init(appCT);
		AuthenProxy.getInstance().init(appCT);
		LoaderProxy.getInstance().init(appCT);
		OttContext.getInstance().init(appCT);
		// Clearing the last URL makes callInit use the URL built from this intent instead of one
		// kept from an earlier page.
		OttContext.getInstance().setLastUrl("");

		mWebHandler = new WebHandler();
		mIntentHandler = new IntentHandler();
		
		// The fullscreen flag is cleared only when the OEM check passes and the url extra contains
		// "CARD", and this happens before the content view is set.
		if(OemUtils.isZtejc()&&StringUtils.isNotNull(this.getIntent().getStringExtra("url"))
				&&this.getIntent().getStringExtra("url").contains("CARD")){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//只为CARD节目的定制，通过H5页面控制非全屏
		}
		
		mMainView = (FrameLayout) LayoutInflater.from(this).inflate(
				R.layout.webapp_activity, null);
		setContentView(mMainView);

		mWebView = (BesTVWebView) mMainView.findViewById(R.id.web_view);

		// Key mode 0 is also restored by reset before each new intent is handled.
		mWebView.setKeyMode(0);
		mSurfaceView = (BesTVSurfaceView) mMainView
				.findViewById(R.id.surface_view);
		mWebLoading = (BesTVWebLoading)mMainView.findViewById(R.id.bestv_lbs_loading);

		mBesTVJsAuthHelper = new BesTVJsAuthHelper(mWebView);
		
		mWebView.setFocusable(true);
		mWebView.requestFocus(View.FOCUS_DOWN);

		SurfaceHolder sh = mSurfaceView.getHolder();
		// Push buffers let a media player render into this surface; newer platform versions ignore
		// the setting and choose the type themselves.
		sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// This callback is the only source of MSG_WEB_INIT_SURFACE_CREATED; without it callInit
		// would never see the surface flag and the page would never load.
		sh.addCallback(this);

		mJsCallback = new BesTVJSCallBack();
		mJsCallback.setJsOn(true);
		mJsCallback.setWebView(mWebView);
		
		// Must come after mJsCallback is created, because WebVoice.initView receives it.
		initVoiceView();
		
		// The screen-off and finish-playing broadcasts both close the activity, and voice
		// broadcasts go to the page; all three receivers are unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, intentFilter);
		registerReceiver(mVoiceReceiver, new IntentFilter("bestv.ott.action.VoiceCtrl"));
		registerReceiver(exitWebReceiver, new IntentFilter("bestv.ott.action.FinishPlaying"));
		mHomeKeyWatcher=new HomeKeyWatcher(this);
		mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
			public void onHomePressed() {
				LogUtils.debug("WebActivity", "onHomePressed ", new Object[0]);
				onHomeKeyPressed();
			}
			public void onHomeLongPressed() {
				LogUtils.debug("WebActivity", "onHomeLongPressed ", new Object[0]);
			}
		});
		mHomeKeyWatcher.startWatch();
		// Runs last, after both handlers exist, because both the loader path and the direct path
		// use mIntentHandler and mWebHandler.
		processIntent(getIntent());
		
		LogUtils.debug("WebActivity", "leave onCreate.", new Object[0]);
	}
	
	/**
	 * home键
	 * */
	protected void onHomeKeyPressed(){
		LogUtils.debug("WebActivity", "onHomeKeyPressed enter"+"+curScreen:"+getLocalClassName(), new Object[0]);
		finish();
	}
	
	@Override
	public void onNewIntent(Intent it) {
		LogUtils.debug("WebActivity", "onNewIntent", new Object[0]);
		mJsCallback.setJsOn(true);

		/**
		 * When activity receive a new intent because of calling
		 * startActivity which matching a intent filter of the current
		 * activity,the current activity will not be restarted.The system
		 * remain current activity in "startd" state.Then
		 * "onNewIntent" is called.
		 */
		super.onNewIntent(it);
		// A voice intent may be consumed by the live page without replacing the current intent;
		// any other intent replaces it, resets the page and builds a new URL.
		if (it.getBooleanExtra("onVoiceControl", false)) {
			processVoiceIntent(it);
		} else {
			// setIntent matters because onLoaded calls afterLoaded(null), which falls back to
			// getIntent().
			this.setIntent(it);
			reset();
			processIntent(it);
		}
	}



	/**
	 * While a live page is showing, only the channelCode is passed to the page as voice event type
	 * 1 with "1", and an empty channelCode is dropped; on other pages the voice intent is handled
	 * like a normal new intent.
	 */
	private void processVoiceIntent(Intent it) {
		String url = it.getStringExtra("url");
		String channelCode = it.getStringExtra("channelCode");
		String lastUrl = OttContext.getInstance().getLastUrl();

		LogUtils.debug("WebActivity", "onVoiceControl url : " + url, new Object[0]);
		LogUtils.debug("WebActivity", "onVoiceControl channelCode : " + channelCode, new Object[0]);
		LogUtils.debug("WebActivity", "onVoiceControl lasturl : " + lastUrl, new Object[0]);

		if (isLiveH5(lastUrl)) {
			if (StringUtils.isNotNull(channelCode)) {
				mJsCallback.notifyVoiceEvent(1, "1", channelCode);
			}
		} else {
			this.setIntent(it);
			reset();
			processIntent(it);
		}
	}

	/**
	 * True when the URL is non-empty and contains either marker substring; run also uses it to
	 * switch voice control and the "weblive" preference.
	 */
	private boolean isLiveH5(String url) {
		return StringUtils.isNotNull(url)
				&& (url.contains("the-flash") || url.contains("dsjx"));
	}

	/**
	 * Forwards the action extra to the page as voice event type 3, only when onVoiceControl is
	 * true and the action is not empty.
	 */
	private BroadcastReceiver mVoiceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			LogUtils.debug("WebActivity", "enter mVoiceReceiver", new Object[0]);

			if (intent.getBooleanExtra("onVoiceControl", false)) {

				String action = intent.getStringExtra("action");
				LogUtils.debug("WebActivity", "enter mVoiceReceiver : " + action, new Object[0]);

				if (StringUtils.isNotNull(action)) {
					mJsCallback.notifyVoiceEvent(3, action, null);
				}
			}
		}

	};

	private BroadcastReceiver exitWebReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			WebActivity.this.finish();
		}

	};

	/**
	 * If the loader is already loaded the intent is handled at once; otherwise the loader starts
	 * with this activity as listener, and onLoaded later handles whatever getIntent() returns
	 * then. Any throwable is printed and swallowed, leaving no page loaded.
	 */
	public void processIntent(Intent it) {
		try {
			if (LoaderProxy.getInstance().isLoaded()) {
				afterLoaded(it);
			} else {
				isStartLoader = true;
				LoaderProxy.getInstance().startLoader(this);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null intent means the call came from onLoaded, so the activity's current intent is used.
	 */
	protected void afterLoaded(Intent it) {
		LogUtils.debug("WebActivity", "call afterLoaded", new Object[0]);
		if (null == it) {
			mIntentHandler.handleIntent(getIntent());
		} else {
			mIntentHandler.handleIntent(it);
		}
	}

	@Override
	public void onLoaded(Object obj) {
		afterLoaded(null);
	}

	@Override
	public void onInfo(int status, String msg) {
	}

	/**
	 * A loader failure finishes the activity by way of a handler message, so finish runs on the
	 * main thread.
	 */
	@Override
	public void onError(int errCode, String errMsg) {
		mWebHandler.sendEmptyMessage(
			WebActivity.WebHandler.MSG_WEB_PROCESS_ERROR);
	}

	/**
	 * Info event codes are "0" start, "1" resume, "2" pause, "3" stop and "4" restart. JS is
	 * switched on here and switched off in onStop only after "3" is sent, so the page still
	 * receives it.
	 */
	@Override
	public void onStart() {
		LogUtils.debug("WebActivity", "onStart", new Object[0]);
		mJsCallback.setJsOn(true);
		mJsCallback.notifyInfoEvent("0");
		super.onStart();
	}

	@Override
	public void onRestart() {
		LogUtils.debug("WebActivity", "onRestart", new Object[0]);
		mJsCallback.setJsOn(true);
		mJsCallback.notifyInfoEvent("4");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		LogUtils.debug("WebActivity", "onResume", new Object[0]);
		mJsCallback.setJsOn(true);
		mJsCallback.notifyInfoEvent("1");
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtils.debug("WebActivity", "onPause", new Object[0]);
		mJsCallback.notifyInfoEvent("2");
		super.onPause();
	}

	@Override
	public void onStop() {
		LogUtils.debug("WebActivity", "onStop", new Object[0]);
		if(mWebView!=null){
			mWebView.stop();
		}
		mJsCallback.notifyInfoEvent("3");
		mJsCallback.setJsOn(false);
		// Clears the "weblive" preference that run sets when a live page is opened.
		uiutils.setPreferenceKeyBooleanValue(this, "weblive", false);
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		LogUtils.debug("WebActivity", "onDestroy", new Object[0]);
		// The web view is detached from its parent before destroy, and pending handler messages
		// are dropped so a URL delivered late by the worker thread cannot trigger init or a dialog
		// after destruction.
		mHomeKeyWatcher.stopWatch();
		if (null != mWebView) {
			LogUtils.debug("WebActivity", "release webview", new Object[0]);

			ViewParent parent = mWebView.getParent();
			if (null != parent) {
				((ViewGroup)parent).removeView(mWebView);
			}

			mWebView.destroy();
			mWebView = null;
		}
		if (isStartLoader) {
			LoaderProxy.getInstance().removeILoaderListener(this);

		}

		unregisterReceiver(screenOffReceiver);
		unregisterReceiver(exitWebReceiver);
		unregisterReceiver(mVoiceReceiver);
		if (null != mWebHandler) {
			mWebHandler.removeCallbacksAndMessages(null);
		}
		
		super.onDestroy();
	}

	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.debug("WebActivity", "enter screenOffReceiver", new Object[0]);
			WebActivity.this.finish();
		}

	};

	/**
	 * Both gate flags start false and are never reset. After the first URL and the first surface
	 * creation, each later MSG_WEB_INIT_WEBVIEW from a new intent loads at once.
	 */
	public class WebHandler extends Handler {

		boolean mbGetUrl = false;
		boolean mbSurfaceCreated = false;
		String mUrl = "";
		public static final int MSG_WEB_INIT_WEBVIEW = 0x00;
		public static final int MSG_WEB_INIT_SURFACE_CREATED = 0x01;
		public static final int MSG_WEB_INIT_SHOW_ERR = 0x03;		
		public static final int MSG_WEB_PROCESS_ERROR = 0x09;
		
		protected WebHandler() {
		};

		// 需同时拿到url且surface已创建才初始化WebView
		void callInit() {
			// A non-empty last URL wins over mUrl. For example, if the URL arrives first, nothing
			// happens; when the surface message follows, init(mUrl) runs, because onCreate and
			// reset have cleared the last URL.
			if (mbGetUrl && mbSurfaceCreated) {
				if (StringUtils.isNull(OttContext.getInstance().getLastUrl())) {
					init(mUrl);
				} else {
					init(OttContext.getInstance().getLastUrl());
				}
			}
		}
		
		/**
		 * Wraps obtainMessage and sendMessage on the activity's handler, so the worker thread can
		 * post a message with its payload in one call.
		 */
		public void sendMessage(int msgID, Object obj) {
			Message msg = WebActivity.this.mWebHandler.obtainMessage(msgID, obj);
			WebActivity.this.mWebHandler.sendMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			//获取到url
			case MSG_WEB_INIT_WEBVIEW:
				mUrl = (String) msg.obj;
				mbGetUrl = true;
				LogUtils.debug("WebActivity", "into WebHandler mbGetUrl is true", new Object[0]);
				callInit();
				break;
			case MSG_WEB_INIT_SURFACE_CREATED:
				mbSurfaceCreated = true;
				LogUtils.debug("WebActivity", "into WebHandler  mbSurfaceCreated is true", new Object[0]);
				callInit();
				break;
			// A non-empty app code is formatted into the module-error text; otherwise the generic
			// URL-error text is shown.
			case MSG_WEB_INIT_SHOW_ERR:
				String appcode = (String) msg.obj;
				if (StringUtils.isNotNull(appcode)) {
					DialogUtils.getInstance().showErrorDlg(WebActivity.this,
							ErrorCodeUtils.ErrorType.ERROR_WEB_GET_URL_ERROR,
							String.format(getString(R.string.bestv_web_load_moudle_error),appcode));
				} else {
					DialogUtils.getInstance().showErrorDlg(WebActivity.this,
							ErrorCodeUtils.ErrorType.ERROR_WEB_GET_URL_ERROR,
							getString(R.string.bestv_web_load_url_error));
				}
				break;
			case MSG_WEB_PROCESS_ERROR:
				
				finish();
				break;			
			default:
				break;
			}
		}
	}

	// 获取url
	class IntentHandler implements Runnable {

		Intent mIntent = null;

		/**
		 * An appCode argument takes priority over the AppCode extra, and "supersport" is the
		 * fallback; AppArgs falls back to the param extra. For example, with appCode "kids" and
		 * AppArgs "x" the result is the service address followed by
		 * "/?FIRST_OPEN=false&userid=…&usergroup=…&token=…&AppCode=kids&AppArgs=x". Any throwable
		 * leaves "" to be returned.
		 */
		private String webvodHandler(String appCode) {
			String url = "";
			try {
				if (StringUtils.isNull(appCode)) {
					appCode = StringUtils.safeString(mIntent
							.getStringExtra("AppCode"));
				}
				String appArgs = StringUtils.safeString(mIntent
						.getStringExtra("AppArgs"));

				UserProfile profile = AuthenProxy.getInstance().getUserProfile();
				String serviceAddr = AuthenProxy.getInstance().getUserProfile()
						.getServiceAddress();

				// A built-in default service address is used when the profile has none.
				if (StringUtils.isNull(serviceAddr)) {
					serviceAddr = "http://portal1.iptv.example/webkit_std";
				}

				if (StringUtils.isNull(appCode)) {
					appCode = "supersport";
				}

				if (StringUtils.isNull(appArgs)) {
					appArgs = StringUtils.safeString(mIntent
							.getStringExtra("param"));
				}

				url = serviceAddr + "/?" + "FIRST_OPEN=false&userid="
						+ profile.getUserID() + "&usergroup="
						+ profile.getUserGroup() + "&token="
						+ profile.getUserToken() + "&AppCode=" + appCode;

				if (StringUtils.isNotNull(appArgs)) {
					url += "&AppArgs=" + appArgs;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			LogUtils.debug("WebActivity", "webvodHandler return, url length " + url.length(), new Object[0]);
			return url;
		}

		/**
		 * The url extra comes first; under the OEM check an "extra" extra is tried next. A param
		 * starting with "http" in any case becomes the URL with "%3a" turned into ":". Otherwise
		 * the param names a module: with param "APP_X|a=1", appCode becomes "APP_X" and the URL is
		 * that module's service plus "/?userid=…&param=APP_X|a=1".
		 */
		private String webHandler(String serviceCode) {
			String url = "";
			String appCode = serviceCode;
			try {
				url = StringUtils.safeString(mIntent.getStringExtra("url"));
				
				if (StringUtils.isNull(url)&&OemUtils.isAhdx()) {
					url = StringUtils.safeString(mIntent.getStringExtra("extra"));
				}
				
				String param = StringUtils.safeString(mIntent.getStringExtra("param"));
				if (StringUtils.isNull(url)) {

					if (param.toLowerCase().startsWith("http")) {
						url = param.replace("%3a", ":");
					} else {
						
						// ZJYD 未带参数时默认使用 APP_CTZT
						if (StringUtils.isNull(param)&&"ZJYD".equals(ConfigProxy.getInstance().getTargetOEM())) {

							param = "APP_CTZT";
						}

						if (StringUtils.isNotNull(param)) {
							appCode = param.trim().split("\\|")[0];
						}

						UserProfile profile = AuthenProxy.getInstance().getUserProfile();
						String appService = AuthenProxy.getInstance().getModuleService(appCode);

						// A missing module service posts the error dialog with the app code.
						if (StringUtils.isNull(appService)) {
							mWebHandler.sendMessage(WebHandler.MSG_WEB_INIT_SHOW_ERR,
								StringUtils.safeString(appCode));
						}
						url = appService + "/?" 
							+ "userid=" + profile.getUserID()
							+ "&usergroup=" + profile.getUserGroup() 
							+ "&token=" + profile.getUserToken() 
							+ "&param=" + param;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			LogUtils.debug("WebActivity", "webHandler return, url length " + url.length(), new Object[0]);
			return url;
		}

		/**
		 * Builds the help module URL with the firmware version, MAC addresses, IP and upper-cased
		 * serial number as query values.
		 */
		private String webAboutHandler() {
			String url = "";
			try {
				String appService = AuthenProxy.getInstance().getModuleService("SERVICE_HELP");

				url = appService + "/?"
						+ "about" + "&version="
						+ ConfigProxy.getInstance().getSysConfig().getFirmwareVersion()
						+ "&wifimac=" + NetworkUtils.getWifiMacAddress(WebActivity.this)
						+ "&mac=" + NetworkUtils.getEthMacAddress() 
						+ "&ip=" + NetworkUtils.getIPAddress("") 
						+ "&sn=" + StringUtils.safeString(ConfigProxy.getInstance().getSN()).toUpperCase();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			LogUtils.debug("WebActivity", "webAboutHandler return " + url, new Object[0]);
			return url;
		}

		/**
		 * 订购列表地址，参数:
		 * UserID 用户在业务平台注册时所返回的UserID, 与UserGroup结合起来为用户在业务平台的唯一标识。 
		 * UserToken 用户凭证（Token）由业务平台支持返回与校验。 
		 * UserGroup 用户在业务平台注册时所返回的UserGroup，与UserID结合起来为用户在业务平台的唯一标识。  
		 * UserAccount 用户在cms平台注册时所提供的用户名，用于在cms平台唯一标识用户。
		 * BmsUserToken 用户使用cms账号登录后生成的校验码(token)，由cms平台支持返回与校验。   
		 * */
		protected String webMyOrderHandler() {
			String url = "";
			try {
			
				String tvID = ConfigProxy.getInstance().getSysConfig().getTvID();
				String tvProfile = ConfigProxy.getInstance().getSysConfig().getTvProfile();
				String userAccount = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
				UserProfile profile = AuthenProxy.getInstance().getUserProfile();
				
				// The three config values pass through safeString, while profile values are
				// concatenated as returned.
				url = profile.getPayAgentAddress() 
						+ "/OrderList/?" 
						+ "UserID=" + profile.getUserID() 
						+ "&UserGroup=" + profile.getUserGroup()
						+ "&UserAccount=" + StringUtils.safeString(userAccount)
						+ "&UserToken=" + profile.getUserToken() 
						+ "&BmsUserToken=" + profile.getOperToken()
						+ "&TVID=" + StringUtils.safeString(tvID) 
						+ "&TVProfile=" + StringUtils.safeString(tvProfile);

			} catch (Throwable e) {
				e.printStackTrace();
			}
			LogUtils.debug("WebActivity", "webMyOrderHandler return, url length " + url.length(), new Object[0]);
			return url;
		}

		protected String webActivateCodeHandler() {
			String url = "";
			try {
				UserProfile profile = AuthenProxy.getInstance().getUserProfile();

				// Like the order list, the activation page is reached through the pay agent
				// address from the user profile.
				url = profile.getPayAgentAddress() + "/card.jsp?from=usercenter";
			} catch (Throwable e) {
				e.printStackTrace();
			}
			LogUtils.debug("WebActivity", "webActivateCodeHandler return " + url, new Object[0]);
			return url;
		}




		public void handleIntent(Intent it) {
			mIntent = it;
			Thread t = new Thread(this, "webapp-handleIntent");
			t.start();
		}



		@Override
		public void run() {

			try {
				String action = mIntent.getAction();

				String url = "";

				if ("bestv.ott.action.webvod".equalsIgnoreCase(action)) {
					url = webvodHandler(null);
				} else if ("bestv.ott.action.web".equalsIgnoreCase(action)) {
					url = webHandler(null);
				} else if ("bestv.ott.action.serviceshop".equalsIgnoreCase(action)) {
					url = webvodHandler("serviceshop");
				} else if ("bestv.ott.action.online.album".equalsIgnoreCase(action)) {
					url = webvodHandler("albumfull");
				} else if ("bestv.ott.action.online.kids".equalsIgnoreCase(action)) {
					url = webvodHandler("kids");
				} else if ("bestv.ott.action.online.nba".equalsIgnoreCase(action)) {
					url = webvodHandler("nba");
				} else if ("bestv.ott.action.online.spuersports".equalsIgnoreCase(action)) {
					url = webvodHandler("supersport");
				} else if ("bestv.ott.action.online.news".equalsIgnoreCase(action)) {
					url = webvodHandler("news");
				} else if ("bestv.ott.action.help".equalsIgnoreCase(action)) {
					url = webAboutHandler();
				} else if ("bestv.ott.action.myorder".equalsIgnoreCase(action)) {
					url = webMyOrderHandler();
				} else if ("bestv.ott.action.activatecode".equalsIgnoreCase(action)) {
					url = webActivateCodeHandler();
				} else {
					url = webHandler(null);
				}

				// The goto extra is appended as "&gopage=" after whichever builder ran.
				String gotoParam = mIntent.getStringExtra("goto");
				if (StringUtils.isNotNull(gotoParam)) {
					url += "&gopage=" + gotoParam;
				}

				// Voice control of on-demand playback is turned off for live pages and on for all
				// others; the "weblive" flag set here is cleared in onStop.
				if (isLiveH5(url)) {
					mWebVoice.enableVodVoiceCtrl(mSurfaceView, false);
					uiutils.setPreferenceKeyBooleanValue(WebActivity.this, "weblive", true);
				} else {
					mWebVoice.enableVodVoiceCtrl(mSurfaceView, true);
				}

				// Hands the URL to the main thread; an empty string is still sent when the builder
				// failed.
				mWebHandler.sendMessage(WebHandler.MSG_WEB_INIT_WEBVIEW, url);

			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Synchronized, and initView runs only once per activity; every call, including the first,
	 * then sets the start URL and loads it.
	 */
	public synchronized void init(String url) {
		LogUtils.debug("WebActivity", "call init", new Object[0]);

		if (!isInited && null != mWebView) {
			mWebView.initView(this, mSurfaceView, this, mWebLoading, this, this, this, mJsCallback);
			isInited = true;
		}

		if (null != mWebView) {
			mWebView.setStartUrl(url);
			mWebView.load();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		LogUtils.debug("WebActivity", "surfaceChanged", new Object[0]);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		LogUtils.debug("WebActivity", "surfaceCreated!!!!", new Object[0]);

		// Only the first creation feeds the init gate; later creations only log.
		if (mSurfaceFirstCreated) {
			mSurfaceFirstCreated = false;
			mWebHandler.sendMessage(WebHandler.MSG_WEB_INIT_SURFACE_CREATED, null);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		LogUtils.debug("WebActivity", "surfaceDestroyed", new Object[0]);

		// Stops the page, unregisters this callback and drops the surface reference once the
		// surface goes away.
		if (null != mWebView) {
			mWebView.stop();
		}

		if (null != mSurfaceView) {
			SurfaceHolder sh = mSurfaceView.getHolder();
			if (null != sh) {
				sh.removeCallback(this);
			}
			mSurfaceView = null;
		}
	}

	@Override
	public void onWebViewClientStatus(String url, int status, int code) {
		LogUtils.debug("WebActivity", "onWebViewClientStatus("+url+", "+status+", "+code+").", new Object[0]);
		boolean showErrInfo = false;
		// LOADED shows the web view, and ERR records the failing URL and shows the error view.
		// Every other status, LOADED included, hides the error view if it exists.
		switch (status) {
		case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_LOADED:
			if (null != mWebView) {
				mWebView.show();
			}
			break;
		case BesTVWebViewClient.WEB_VIEW_CLIENT_STATUS_ERR:
			mLoadErrPage = url;
			showErrInfo = true;
			break;
		default:
			break;
		}
		showErrView(showErrInfo);
	}

	/**
	 * The ViewStub is inflated lazily on first use; a stub can inflate only once, so mErrView
	 * caches the result. Center or Enter reloads the page and resets its state, and other keys are
	 * not consumed.
	 */
	private View getErrorView() {
		if (null == mErrView) {
			ViewStub viewStub = (ViewStub) findViewById(R.id.bestv_err_page);
			viewStub.inflate();
			mErrView = findViewById(R.id.err_view);
			mErrView.setFocusable(true);
			mErrView.setFocusableInTouchMode(true);
			mErrView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean ret = false;
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_CENTER:
						case KeyEvent.KEYCODE_ENTER:
							WebActivity.this.mWebView.reload();
							WebActivity.this.mWebView.resetStat();
							ret = true;
							break;
						}
					}
					return ret;
				}
			});
		}
		return mErrView;
	}

	public void showErrView(boolean show) {

		LogUtils.debug("WebActivity", "showErrView(" + show + ")",new Object[0]);
		// A hide request before any error has been shown does nothing, so the stub is never
		// inflated just to hide it.
		if (show || null != mErrView) {
			View errView = getErrorView();
			int errViewVisible = View.GONE;
			if (show) {
				errViewVisible = View.VISIBLE;
			}
			// Visibility is changed only when it differs; focus moves to the error view when it
			// appears and back to the web view when it hides.
			if (null != errView && errViewVisible != errView.getVisibility()) {
				errView.setVisibility(errViewVisible);
				if (View.VISIBLE == errViewVisible) {
					errView.requestFocus();
				} else {
					if (null != mWebView) {
						mWebView.requestFocus();
					}
				}
			}
		}
	};

	@Override
	protected void setPageVisitedLogParam() {
		LogUtils.debug("WebActivity", "setPageVisitedLogParam", new Object[0]);
	}

	@Override
	public void sendPageVisitedQosLog() {

		LogUtils.debug("Qos:WebActivity", "sendPageVisitedQosLog", new Object[0]);

		// Reports a fixed page name with type 99 and content type 99, timed by the base class's
		// enter and leave fields.
		PageVisitedQosLog qosLog = new PageVisitedQosLog();
		qosLog.setPageName("WebAppPage");
		qosLog.setPageType(99);
		qosLog.setContentType(99);
		qosLog.setContentCode("");
		qosLog.setContentCategory("");
		qosLog.setEnterTime(mEnterCurPageTime);
		qosLog.setLeaveTime(mLeaveCurPageTime);

		QosManagerProxy qosManagerProxy = QosManagerProxy.getInstance();
		qosManagerProxy.init();
		qosManagerProxy.send(qosLog);
	}

	@Override
	public void onAuthResult(AuthResult result, String data, AuthParam param) {

		LogUtils.debug("WebActivity", ">> @ onAuthResult"
			+ ", result = " + result.toString() 
			+ ", data = " + data 
			+ ", param = " + param.toString(), new Object[0]);
		// JS auth, order, unsubscribe and media-player results are all delegated to the helper,
		// which was built around the web view in onCreate.
		mBesTVJsAuthHelper.handleAuthResult(result, data, param);
	}

	@Override
	public void onExit() {

		LogUtils.debug("WebActivity", ">> onExit.", new Object[0]);
		if (!this.isFinishing()) {
			finish();
		}
	}

	@Override
	public void onOrderResult(AuthResult result, String data) {

		LogUtils.debug("WebActivity", ">> @ onOrderResult"
			+ ", result = " + result.toString() 
			+ ", data = " + data, new Object[0]);
		mBesTVJsAuthHelper.handleOrderResult(result, data);
	}

	@Override
	public void onUnsubscribeResult(AuthResult result, String data) {

		LogUtils.debug("WebActivity", ">> @ onUnsubscribeResult"
			+ ", result = " + result.toString() 
			+ ", data = " + data, new Object[0]);
		mBesTVJsAuthHelper.handleUnsubscribeResult(result, data);
	}

	@Override 
	public void onJsMediaPlayerEvent(int eventType, int eventArg1,
			int eventArg2) {

		LogUtils.debug("WebActivity", ">> @ onJsMediaPlayerEvent"
			+ ", param3 = " + eventType 
			+ ", param4 = " + eventArg1
			+ ", param5 = " + eventArg2, new Object[0]);
		mBesTVJsAuthHelper.handleJsMediaPlayerEvent(eventType, eventArg1,
				eventArg2);
	}

	
	/**
	 * Runs before a new intent is processed. It clears voice commands and the last URL, so
	 * callInit uses the new URL, then stops and hides the web view until the next LOADED status
	 * shows it again.
	 */
	private void reset() {
		mWebView.setKeyMode(0);
		if (mWebVoice != null) {
			mWebVoice.clearVoiceCmd();
		}
		OttContext.getInstance().setLastUrl("");
		mWebView.stop();
		mWebView.hide();
	}
}

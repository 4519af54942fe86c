/*
 * Starts an app by resolving its web entry address and handing it to BesTVWebActivity. onCreate
 * initializes the config, authentication and loader proxies, then either calls init at once if the
 * loader is already loaded or starts the loader and waits for onLoaded or onError. init runs
 * getData on a background thread, which waits for a user ID and splits the "param" extra into
 * three pipe-separated codes. getData then asks AuthenProxy for service addresses, builds a
 * PlayContext and stores it in FrameworkContext. The worker reports back only through handler
 * messages: 200 opens the web page, 201 retries once, and 999 shows a failure toast and closes
 * after two seconds.
 */
package com.lanvezo.ott.webapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.loader.LoaderProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.utility.bean.AppContext;
import com.lanvezo.utility.bean.FrameworkContext;
import com.lanvezo.utility.bean.PlayContext;
import com.lanvezo.utility.common.Logger;
import com.lanvezo.utility.common.MessageUtil;
import com.lanvezo.utility.common.UIUtils;
import com.lanvezo.utility.vod.BesTVWebActivity;
import com.lanvezo.utility.vod.PlayController;

public class MainActivity extends BesTVBaseActivity implements ILoader.ILoaderListener {

	/**
	 * Address resolved for APP_CODE on the worker thread and read on the UI thread when message
	 * 200 arrives; null or empty there leads to the exit path.
	 */
	private String appService;
	/**
	 * Retries already made after message 201, starting at 0 so exactly one retry happens.
	 */
	private int count = 0;
	/**
	 * While true, getData.run does nothing; set on destroy and after the final failed retry,
	 * cleared in onResume.
	 */
	private boolean flag = false;
	private FrameLayout fl = null;
	/**
	 * Set by the first back press and cleared by a task posted for three seconds later; a second
	 * press while it is set finishes the activity.
	 */
	private boolean exitFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = UIUtils.getView(this, 2130968599);
		UIUtils.showVersionText((ViewGroup) v, this, this.getWindowManager());
		setContentView(v);
		fl = (FrameLayout) findViewById(R.id.container);
		fl.setBackgroundResource(2130838085);
		// Catching Throwable also routes errors raised during proxy setup to message 999, so the
		// user gets a toast and the activity closes instead of crashing.
		try {
			Context ct = getApplicationContext();
			ConfigProxy.getInstance().init(ct);
			AuthenProxy.getInstance().init(ct);
			LoaderProxy.getInstance().init(ct);

			prepare(this.getIntent());

		} catch (Throwable e) {

			Logger.d("Fail to init..., because of " + e.toString());
			handler.sendEmptyMessage(999);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getData reads getIntent(), so replacing it here makes the worker parse the new "param"
		// extra rather than the one that started the activity.
		setIntent(intent);

		prepare(intent);
	}

	protected void prepare(Intent it) {

		try {
			// When the loader is already loaded, for example on a later intent, init runs
			// directly; otherwise this activity receives onLoaded or onError.
			if( LoaderProxy.getInstance().isLoaded() ) {
				init();
			} else {
				LoaderProxy.getInstance().startLoader(this);
			}
		} catch (Throwable e) {

			Logger.d("Fail to init..., because of " + e.toString());
			handler.sendEmptyMessage(999);
		}
	}

	@Override
	public void onLoaded(Object obj) {
		init();
	}

	@Override
	public void onInfo(int infoCode, String infoMsg) {	
	}

	@Override
	public void onError(int errCode, String errMsg) {
		// Loader failure ends in the same generic exit message as a failed initialization.
		handler.sendEmptyMessage(999);
	}

	protected void init() {
		// Must run before the worker starts, since the worker polls AppContext.USERID.
		AppContext.init(getApplicationContext());
		new Thread(getData).start();
	}

	private Runnable getData = new Runnable() {

		@Override
		public void run() {

			// Checked once at the start, so a worker that has already passed it still finishes and
			// posts its message.
			if (!flag) {

				try {
					// wait until the user ID is available
					while (AppContext.USERID.equals("")) {
						Thread.sleep(500);
					}

					// expected format: APP_CODE|APP_CODE_TOKEN|SERVICECODES
					String param = getIntent().getStringExtra("param");
					if (param == null || param.isEmpty()) {
						handler.sendEmptyMessage(999);
						return;
					}
					param = param.trim();
					com.lanvezo.utility.common.Logger.d("param:" + param);
					// split takes a regular expression, so the pipe is escaped; "A|B|C" gives
					// three codes, "A|B" gives two and ends in 999, and any parts after the third
					// are ignored.
					String[] params = param.split("\\|");

					if (params.length < 3) {
						handler.sendEmptyMessage(999);
						return;
					}

					AppContext.APP_CODE = params[0];
					AppContext.APP_CODE_TOKEN = params[1];
					AppContext.SERVICECODES = params[2];

					PlayContext context = new PlayContext();

					appService = AuthenProxy.getInstance().getModuleService(
							AppContext.APP_CODE);
					String tokenServer = AuthenProxy.getInstance()
							.getModuleService(AppContext.APP_CODE_TOKEN);

					AuthParam aParam = new AuthParam();
					aParam.setServiceCodes(AppContext.SERVICECODES);
					aParam.setBizType(2);
					aParam.setAuthType(1);
					context.setHasAuth(PlayController.hasAuth(aParam, context));

					context.setUserID(AppContext.USERID);
					context.setUserGroup(AppContext.USERGROUP);
					context.setUserToken(AppContext.USERTOKEN);
					context.setPlayServer(AppContext.HTTP_SERVER_PLAY
							+ AppContext.HTTP_QUERY_PLAY);
					// A null lookup for APP_CODE_TOKEN falls back to the default CDN token
					// address.
					if (tokenServer != null) {
						context.setCdnTokenServer(tokenServer);
					} else {
						context.setCdnTokenServer(AppContext.HTTP_SERVER_CDNTOKEN);
					}
					context.setServiceCode(AppContext.SERVICECODES);
					context.setContext(getApplicationContext());

					context.setAppType(PlayContext.AppType.WorldCup);

					UIUtils.initScale(UIUtils.getScale(MainActivity.this
							.getWindowManager()));
					FrameworkContext.getInstance().setPlayContext(context);
					// Any exception in the steps above, including an interrupted sleep, sends 201
					// instead of 200.
					handler.sendEmptyMessage(200);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(201);
				}

			}

		}
	};

	/**
	 * Created as a field initializer, so it is bound to the thread that constructs the activity
	 * and handleMessage runs there rather than on the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				// Finishing after startActivity means back from the web page does not return here.
				if (StringUtils.isNotNull(appService)) {
					Logger.d("get page url ret:" + appService);
					Intent it = new Intent(getApplicationContext(),
							BesTVWebActivity.class);
					it.putExtra("url", appService);
					startActivity(it);
					finish();
				} else {
					showExit(2131427828);
				}
				break;
			case 201:
				// retry once before giving up
				if (count < 1) {
					// With count at 0 the first 201 restarts the worker; the second sets flag and
					// exits.
					count++;
					new Thread(getData).start();
				} else {
					flag = true;
					showExit(2131427827);
				}
				break;
			case 999:
				showExit(2131427826);
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		flag = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any worker that has not yet reached the flag check.
		flag = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (exitFlag) {
				// Clears the pending exitFlag reset, any delayed finish and any queued worker
				// messages before finishing.
				handler.removeCallbacksAndMessages(null);
				finish();
			} else {
				exitFlag = true;
				Toast.makeText(MainActivity.this, 2131428211,
						Toast.LENGTH_SHORT).show();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						exitFlag = false;
					}
				}, 3000);
			}

			// Back is always consumed here; other keys go to the base class.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Each call schedules its own finish two seconds later, so several failures in a row each post
	 * one.
	 */
	private void showExit(int id) {
		MessageUtil.showToast(getBaseContext(), id, Gravity.BOTTOM);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}

	@Override
	protected void setPageVisitedLogParam() {
	}

	@Override
	public void sendPageVisitedQosLog() {
		LogUtils.debug("Qos:MainActivity", "sendPageVisitedQosLog");
		// Reports fixed page name and type values, with enter and leave times taken from base
		// class fields.
		PageVisitedQosLog qosLog = new PageVisitedQosLog();

		qosLog.setPageName("WebVStartPage");
		qosLog.setPageType(99);
		qosLog.setContentType(99);
		qosLog.setContentCode("");
		qosLog.setContentCategory("");
		qosLog.setEnterTime(mEnterCurPageTime);
		qosLog.setLeaveTime(mLeaveCurPageTime);
		
		IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
		qosManagerProxy.send(qosLog);
	}
}

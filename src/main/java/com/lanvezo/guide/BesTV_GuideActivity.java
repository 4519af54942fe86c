/*
 * Drives a startup screen through a chain of asynchronous service steps. Each step method updates
 * the status text and the optional wait dialog, sets the delay and timeout on a shared parameter
 * object, and hands that object to the service manager's async call. Results come back through
 * handleMessage, which sorts message IDs into advancing (next = true) or retrying (next = false)
 * and passes them to doStep. doStep maps the manager's current step number to the next call.
 * initUI must run first because it builds the layout, both parameter objects and the manager
 * reference that every step uses, and it also fires the first step; later lifecycle callbacks
 * re-enter the chain.
 */
package com.lanvezo.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.guide.ServiceManger.BaseParam;
import com.lanvezo.guide.ServiceManger.BesTVMessage;
import com.lanvezo.guide.ServiceManger.BesTVServiceManger;
import com.lanvezo.guide.ServiceManger.OpenParam;
import com.lanvezo.guide.env.OemOptionsBuilder;
import com.lanvezo.guide.env.OttContext;
import com.lanvezo.ott.ui.view.GlideCustomViewTarget;
import com.lanvezo.ott.ui.view.LoaddingBar;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

public class BesTV_GuideActivity extends BaseActivity implements
		FoucsInterface {
	private static final String TAG = "BesTV_GuideActivity";
	private FrameLayout mainLayer;
	/**
	 * Created only by showWaitDialog, which initUI calls only when the OEM options ask for status
	 * info; otherwise it stays null, which is why setDialogMessage checks for null.
	 */
	private LoaddingBar mDialog = null;
	/**
	 * Shared by every BaseParam step. Each step overwrites the timeout, and some also overwrite
	 * the delay, before its async call, so a delay left by an earlier step carries over into a
	 * step that does not set one.
	 */
	protected BaseParam mBaseParam = null;
	/**
	 * Given this activity as context and a 30-second timeout in initUI; step 36 stores the
	 * returned user account here for the later open calls.
	 */
	protected OpenParam mOpenParam = null;
	protected BesTVServiceManger mServiceMgr = null;
	private TextView mTxtStatus = null;
	/**
	 * Set in onPause and cleared in readyforDoStep. After onRestart has already re-run the current
	 * step, onResume therefore skips it, and a plain pause and resume re-runs it once.
	 */
	private boolean mOnResumeNeedsDoStep = false;

	/**
	 * Returns true when a step call was started. The IDs in the first group advance the chain, ID
	 * 97 re-runs the current step with next = false, and any other ID is left unhandled and
	 * returns false. The delay is reset to 0 first, so a delay left by an earlier step does not
	 * slow the next one.
	 */
	@Override
	public boolean handleMessage(BesTVMessage msg) {
		super.handleMessage(msg);
		boolean isDeal = false;

		LogUtils.debug(TAG, "enter handleMessage. MsgID=" + msg.getID());
		mBaseParam.setDelay(0);
		switch (msg.getID()) {
		case 32:
		case 48:
		case 51:
		case 64:
		case 67:
		case 80:
		case 96:
		case 144:
		case 160:
		case 192:
		case 208:
		case 211:
		case 224:
		case 256:
			isDeal = doStep(msg, true);
			break;

		case 97:
			isDeal = doStep(msg, false);
			break;

		default:
			break;
		}
		LogUtils.debug(TAG, "leave handleMessage. isDeal = " + isDeal);
		return isDeal;
	}

	/**
	 * Here next = true means a finished step's result and false means retry or resume. A step
	 * number not listed returns false. Example at step 4 with next true: a result of Integer 0
	 * opens; a result of 1 logs in when the agreement was shown inside; a result of 3 in that case
	 * starts nothing and returns false.
	 */
	protected boolean doStep(BesTVMessage msg, boolean next) {
		boolean isDeal = false;
		int step = mServiceMgr.getServiceStep(msg);
		LogUtils.debug(TAG, "doStep , step = " + step + ", next = " + next);
		mBaseParam.setDelay(0);
		if (msg == null) {
			LogUtils.showLog(TAG, "doStep msg = null");
		} else {
			switch (step) {
			case 1:
				// The network check runs only when no welcome screen was launched; otherwise this
				// returns false and no call is pending.
				if (!gotoWelcomeActivity()) {
					isDeal = doCheckNet(mBaseParam);
				}
				break;
			case 7:
				if (next) {
					isDeal = doLoginEx(mBaseParam);
				} else {
					// On a retry, IDs 48 and 51 log in again instead of reopening; doOpenAgain
					// switches to the register screen when doOpen declines.
					if (48 == msg.getID() || 51 == msg.getID()) {
						isDeal = doLoginEx(mBaseParam);
					} else {
						isDeal = doOpenAgain(mOpenParam);
					}
				}
				break;
			case 10:
				if (next) {
					isDeal = doUpgrade(mBaseParam);
				} else {
					isDeal = doLogin(mBaseParam);
				}
				break;
			case 14:
				// Step 14 acts only on a retry; an advancing message returns false.
				if (!next) {
					isDeal = doDataLoad(mBaseParam, false);
				}
				break;
			case 2:
				if (next) {
					if (OemOptionsBuilder.INSTANCE.getOEMOptionInstancs()
							.isNeedGetOperUserAccount()) {
						isDeal = doGetOperAccount(mBaseParam);
					} else {
						isDeal = doCheckUserStatus(mBaseParam);
					}
				} else {
					isDeal = doCheckNet(mBaseParam);
				}
				break;
			case 36:
				if (next) {
					// 返回时用户账号数据
					if (msg.getResultObj() instanceof String) {
						mOpenParam.setUserAccount((String) msg.getResultObj());
					}

					isDeal = doCheckUserStatus(mBaseParam);
				} else {
					isDeal = doGetOperAccount(mBaseParam);
				}
				break;
			case 4:
				if (next) {
					// Defaults to 0 when the result is not an Integer, so a missing result takes
					// the open path.
					int userStatus = 0;
					if (msg.getResultObj() instanceof Integer) {
						userStatus = (Integer) msg.getResultObj();
					}
					LogUtils.debug(TAG, "userStatus=" + userStatus);
					if (userStatus == 0) {
						isDeal = doOpenEx(mOpenParam);
					} else {
						// When the agreement was not shown inside, any non-zero status still
						// opens; otherwise only statuses 1 and 2 log in.
						if (!GuideHandler.getInstance().isInsideShownAgree(this)) {
							isDeal = doOpenEx(mOpenParam);
						} else {
							if (userStatus == 1 || userStatus == 2) {
								isDeal = doLoginEx(mBaseParam);
							}
						}
					}
				} else {
					isDeal = doCheckUserStatus(mBaseParam);
				}
				break;

			case 12:
				if (next) {
					boolean doQueryStatus = true;
					// Defaults to 10, so a missing or non-Integer result still loads data; any
					// other Integer, for example 11, stops the chain with false.
					int newVerStatus = 10;
					try {
						if (msg.getResultObj() instanceof Integer) {
							newVerStatus = (Integer) msg.getResultObj();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					LogUtils.debug(TAG, "newVerStatus = " + newVerStatus);
					if (10 == newVerStatus) {
						doQueryStatus = true;
					} else {
						doQueryStatus = false;
					}
					if (doQueryStatus) {
						isDeal = doDataLoad(mBaseParam, false);
					}
				} else {
					isDeal = doDataLoad(mBaseParam, false);
				}
				break;
			case 5:
				// At step 5, message 211 always changes the device whatever next is, and 208 opens
				// even on a retry.
				if (211 == msg.getID()) {
					isDeal = doChangeDevice(mBaseParam);
				} else {
					if (next || 208 == msg.getID()) {
						isDeal = doOpen(mOpenParam);
					} else {
						isDeal = doOperOpenAgain(mOpenParam);
					}
				}
				break;
			case 6:
				if (next) {
					isDeal = doOpen(mOpenParam);
				} else {
					isDeal = doChangeDevice(mBaseParam);
				}
				break;

			case 9:
				if (next) {
					isDeal = doLogin(mBaseParam);
				} else {
					isDeal = doOperLogin(mBaseParam);
				}

				break;
			}
		}
		return isDeal;
	}

	/**
	 * The dialog can be cancelled with the back key but not by touching outside it.
	 */
	private void showWaitDialog() {
		mDialog = new LoaddingBar(BesTV_GuideActivity.this,
				R.style.CommonProgressTheme, 0,
				(int) getResources().getDimension(R.dimen.px280), 0);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	private void setDialogMessage(String message) {
		if (mDialog != null) {
			mDialog.setMessage(message);
		}
	}

	/**
	 * Must run after mainLayer is inflated, because it reads the status text view from that
	 * layout.
	 */
	private void initOEMUI() {
		setLoadingBg(mainLayer);
		((TextView) mainLayer.findViewById(R.id.welcome_str))
				.setTextAppearance(
						this,
						OemOptionsBuilder.INSTANCE.getOEMOptionInstancs()
								.getGuideStatusStrStyleID());
	}

	private void initUI() {
		LogUtils.debug(TAG,
				"enter initUI(), Thread_ID=" + Thread.currentThread().getId());
		// The null guard makes repeat calls, such as the one from readyforDoStep, do nothing once
		// the layout is built.
		if (mainLayer == null) {
			int mainlayerId = R.layout.welcome;

			mainLayer = (FrameLayout) getLayoutInflater().inflate(mainlayerId,
					null);
			LogUtils.debug(TAG, "Load main layout.");
			setContentView(mainLayer);
			LogUtils.debug(TAG, "Load main layout end.");
			initOEMUI();
			mTxtStatus = (TextView) mainLayer.findViewById(R.id.welcome_str);
			if (OemUtils.isGdyd()) {
				mTxtStatus.setPadding(0, 60, 0, 0);
				mTxtStatus.setVisibility(View.VISIBLE);
			}

			// Both parameter objects and the manager must exist before the first doStep, because
			// every step method dereferences them.
			mBaseParam = new BaseParam(this, 30 * 1000);
			mOpenParam = new OpenParam();
			mOpenParam.setContext(this);
			mOpenParam.setTimeout(30 * 1000);
			mServiceMgr = GuideHandler.getInstance().getServiceManger();

			if (OemOptionsBuilder.INSTANCE.getOEMOptionInstancs()
					.isShowStatusInfo()) {
				showWaitDialog();
			} else {
				mTxtStatus.setVisibility(View.INVISIBLE);
			}
			
			mTxtStatus.setVisibility(View.GONE);

			// An empty message starts the chain with next = false; which step runs depends on what
			// the manager returns for it.
			doStep(new BesTVMessage(), false);
		}

		LogUtils.debug(TAG, "leave initUI().");
	}

	/**
	 * Uses the local image only when the path is non-empty and the file exists, loading it through
	 * Glide without disk cache and falling back to the OEM background on error; otherwise the OEM
	 * background is set directly.
	 */
	private void setLoadingBg(View view) {
		String loadingBgPath = OttContext.getInstance().getLoadingBgUrl();
		if (StringUtils.isNotNull(loadingBgPath)
				&& FileUtils.fileExisted(loadingBgPath, true)) {
			SimpleTarget simpleTarget = new GlideCustomViewTarget(view);
			Glide.with(this)
					.load(loadingBgPath)
					.apply(new RequestOptions().error(OemOptionsBuilder.INSTANCE.getOEMOptionInstancs()
							.getGuideBGID())
					.diskCacheStrategy(DiskCacheStrategy.NONE))
					.into(simpleTarget);
		} else {
			view.setBackgroundResource(OemOptionsBuilder.INSTANCE
					.getOEMOptionInstancs().getGuideBGID());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.debug(TAG,
				"enter onCreate. Thread_ID=" + Thread.currentThread().getId());
		// Initialized before initUI, because setLoadingBg reads the loading background path from
		// this context.
		OttContext.getInstance().init(getApplicationContext());
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);

		initUI();
		LogUtils.debug(TAG, "leave onCreate");
	}

	@Override
	protected void onRestart() {
		LogUtils.debug(TAG, "enter onRestart. mDialog=" + mDialog);
		super.onRestart();
		readyforDoStep();
		LogUtils.debug(TAG, "leave onRestart. ");
	}

	/**
	 * Shows the dialog again, since onStop dismisses it, and resumes from the handler's last
	 * service message, or an empty one. If the layout was never built, initUI starts the chain
	 * instead.
	 */
	private void readyforDoStep() {
		LogUtils.debug(TAG, "enter readyforDoStep. ");
		mOnResumeNeedsDoStep = false;
		if (mDialog != null && mDialog.isShowing() == false) {
			mDialog.show();
		}
		if (mainLayer == null) {
			LogUtils.showLog(TAG, "enter onRestart. mainLayer= null");
			initUI();
		} else {
			BesTVMessage msg = GuideHandler.getInstance().getServiceMsg();
			LogUtils.debug(TAG, "serviceStatus="
					+ (msg == null ? "msg is null" : msg.getID()));

			if (msg == null) {
				msg = new BesTVMessage();
			}
			mBaseParam.setDelay(0);
			// Shortens the timeout to 15 seconds; step methods that set their own timeout override
			// it.
			mBaseParam.setTimeout(15 * 1000);
			doStep(msg, false);
		}
		LogUtils.debug(TAG, "leave readyforDoStep. ");
	}

	@Override
	protected void onResume() {
		LogUtils.debug(TAG, "enter onResume. ");
		super.onResume();
		if (mOnResumeNeedsDoStep) {
			readyforDoStep();
		}
		LogUtils.debug(TAG, "leave onResume. ");
	}

	@Override
	protected void onPause() {
		LogUtils.debug(TAG, "enter onPause. ");
		// Any pause marks the chain for a re-run on the next onResume.
		mOnResumeNeedsDoStep = true;
		super.onPause();
		LogUtils.debug(TAG, "leave onPause. ");
	}

	@Override
	protected void onStop() {
		LogUtils.debug(TAG, "enter onStop");
		super.onStop();
		// readyforDoStep shows the dismissed dialog again when the activity comes back.
		if (mDialog != null) {
			mDialog.dismiss();
		}

		LogUtils.debug(TAG, "leave onStop");
	}

	@Override
	protected void onDestroy() {
		LogUtils.debug(TAG, "enter onDestroy");
		super.onDestroy();
		LogUtils.debug(TAG, "leave onDestroy");
	}

	/**
	 * Empty; focus changes have no effect on this screen.
	 */
	@Override
	public void FoucsEvent(View v, boolean hasFoucs) {
	}

	@Override
	public void TransEnd(View pv, View cv) {

	}

	/**
	 * Takes the operator open path when the manager asks for it; otherwise takes the regular open.
	 */
	protected boolean doOpenEx(OpenParam param) {
		boolean isDeal = false;
		if (mServiceMgr.isOperNeedOpen()) {
			isDeal = doOperOpen(param);
		} else {
			isDeal = doOpen(param);
		}
		return isDeal;
	}

	/**
	 * Returns false with no call started when the manager reports a modified password, so the
	 * chain waits with nothing pending.
	 */
	protected boolean doLoginEx(BaseParam param) {
		boolean isDeal = false;
		if (!mServiceMgr.isUserPasswordModified()) {
			if (mServiceMgr.isOperNeedLogin()) {
				isDeal = doOperLogin(mBaseParam);
			} else {
				isDeal = doLogin(mBaseParam);
			}
		}
		return isDeal;
	}

	/**
	 * 检测网络
	 */
	protected boolean doCheckNet(BaseParam param) {
		// Status text is skipped for isAhdx. The timeout defaults to 15 s, becomes 2 min for
		// isAhydInside or isGzdxInside, and becomes 5 s for isJsdx combined with isInsideLite.
		if (OemUtils.isJsdx()) {
			mTxtStatus.setText(R.string.loading_str);
			// mDialog is only created when isShowStatusInfo is true; the message is set only when
			// it exists.
			setDialogMessage(getString(R.string.loading_str));
		} else if (!OemUtils.isAhdx()) {
			mTxtStatus.setText(R.string.os_starting);
			setDialogMessage(getString(R.string.os_starting));
		}

		param.setTimeout(15 * 1000);
		if (OemUtils.isAhydInside()) {
			param.setTimeout(2 * 60 * 1000);
		} else if (OemUtils.isJsdx() && OemUtils.isInsideLite()) {
			param.setTimeout(5 * 1000);
		} else if (OemUtils.isGzdxInside()) {
			param.setTimeout(2 * 60 * 1000);
		}
		mServiceMgr.checkNetworkStatusAsync(param);
		return true;
	}

	/*
	 * 获取运营商用户数据
	 */
	protected boolean doGetOperAccount(BaseParam param) {
		// 30 s when the OEM needs the operator account; otherwise 180 s, with the text showing
		// 180, which refreshUI may later replace with an elapsed count.
		if (OemOptionsBuilder.INSTANCE.getOEMOptionInstancs()
				.isNeedGetOperUserAccount()) {
			mTxtStatus.setText(R.string.tmc_starting);
			setDialogMessage(getString(R.string.tmc_starting));
			param.setTimeout(30 * 1000);
		} else {
			mTxtStatus.setText(getString(R.string.get_useraccount, 180));
			setDialogMessage(getString(R.string.get_useraccount, 180));
			param.setTimeout(180 * 1000);
		}
		mServiceMgr.getOperAccountAsync(param);
		return true;
	}

	/*
	 * 查询用户状态
	 */
	protected boolean doCheckUserStatus(BaseParam param) {
		if (!OemUtils.isJsdx() && !OemUtils.isAhdx()) {
			mTxtStatus.setText(R.string.os_starting);
			setDialogMessage(getString(R.string.os_starting));
		}

		param.setTimeout(15 * 1000);

		mServiceMgr.queryUserStatusAsync(param);
		return true;
	}

	/**
	 * Falls back to the register screen when doOperOpen declines.
	 */
	protected boolean doOperOpenAgain(OpenParam param) {
		boolean ret = doOperOpen(param);
		if (ret == false) {
			GuideHandler.getInstance().gotoRegisterActivity(this);
		}
		return ret;
	}

	private boolean doOperOpen(OpenParam param) {
		boolean ret = false;

		if (!OemUtils.isJsdx() && !OemUtils.isAhdx()) {
			mTxtStatus.setText(R.string.open_step);
			setDialogMessage(getString(R.string.open_step));
		}

		// When the manager wants the register UI before the operator open, no call starts and
		// false is returned.
		if (!mServiceMgr.isShowRegUIBeforeOperOpen()) {
			param.setTimeout(30 * 1000);
			param.setDelay(0);
			mServiceMgr.operOpenAsync(param);
			ret = true;
		}
		return ret;
	}

	protected boolean doChangeDevice(BaseParam param) {
		if (!OemUtils.isJsdx() && !OemUtils.isAhdx()) {
			mTxtStatus.setText(R.string.change_device_step);
			setDialogMessage(getString(R.string.change_device_step));
		}

		// Waits 500 ms before the device change starts.
		param.setDelay(500);
		param.setTimeout(15 * 1000);
		mServiceMgr.changeDeviceAsync(param);
		return true;
	}

	protected boolean doOpenAgain(OpenParam param) {
		boolean ret = doOpen(param);
		if (ret == false) {
			GuideHandler.getInstance().gotoRegisterActivity(this);
		}
		return ret;
	}

	protected boolean doOpen(OpenParam param) {
		boolean ret = false;

		if (!OemUtils.isJsdx() && !OemUtils.isAhdx()) {
			mTxtStatus.setText(R.string.open_step);
			setDialogMessage(getString(R.string.open_step));
		}

		// Opens only when no register activity is configured, or when the OEM both opens in the
		// register UI and needs the operator open. Otherwise this returns false; the "Again"
		// variants then go to the register screen, and direct callers start nothing.
		if (OemOptionsBuilder.INSTANCE.getOEMOptionInstancs()
				.isRegActivityIsNull()
				|| (OemOptionsBuilder.INSTANCE.getOEMOptionInstancs()
						.isDoOperOpenInRegUI() && OemOptionsBuilder.INSTANCE
						.getOEMOptionInstancs().isNeedOperOpen())) {
			param.setDelay(500);
			param.setTimeout(30 * 1000);
			// Fills the context only when it is missing; mOpenParam already holds this activity
			// from initUI.
			if (param.getContext() == null) {
				param.setContext(this);
			}
			mServiceMgr.openAsync(param);
			ret = true;
		}

		return ret;
	}

	protected boolean doOperLogin(BaseParam param) {
		if (!OemUtils.isJsdx() && !OemUtils.isAhdx()) {
			mTxtStatus.setText(R.string.login_step);
			setDialogMessage(getString(R.string.login_step));
		}

		param.setTimeout(30 * 1000);
		mServiceMgr.operLoginAsync(param);
		return true;
	}

	protected boolean doLogin(BaseParam param) {
		if (!OemUtils.isJsdx() && !OemUtils.isAhdx()) {
			mTxtStatus.setText(R.string.login_step);
			setDialogMessage(getString(R.string.login_step));
		}

		param.setDelay(500);
		param.setTimeout(30 * 1000);
		mServiceMgr.loginAsync(param);
		return true;
	}

	protected boolean doUpgrade(BaseParam param) {
		if (!OemUtils.isJsdx() && !OemUtils.isAhdx()) {
			mTxtStatus.setText(R.string.login_step);
			setDialogMessage(getString(R.string.login_step));
		}

		param.setTimeout(45 * 1000);
		mServiceMgr.queryOsVersionAsync(param);
		return true;
	}

	/**
	 * A true flag adds a 5-second delay; every caller shown passes false, so the delay already on
	 * param is kept.
	 */
	protected boolean doDataLoad(BaseParam param, boolean delay) {
		if (delay) {
			param.setDelay(5 * 1000);
		}
		param.setTimeout(180 * 1000);
		mServiceMgr.checkDataLoadedAsync(param);
		return true;
	}

	/**
	 * Returns true only when the launch succeeded. Any throw, such as no matching activity, is
	 * caught and returns false, so step 1 goes on to the network check.
	 */
	protected boolean gotoWelcomeActivity() {
		boolean ret = false;

		if (needShowWelcome(this)) {
			try {
				Intent intent = new Intent("bestv.ott.action.noviceguide");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("FirstShow",
						true);
				startActivity(intent);
				ret = true;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * The current version name is written on every call, so this is true when the stored name
	 * differs and false on a second call within the same version.
	 */
	private boolean needShowWelcome(Activity activity) {
		boolean flag = false;
		String oldVerName = uiutils.getPreferenceKeyValue(activity,
				"version_name_value", "");
		LogUtils.debug(TAG, "versionName in sharepreferences = " + oldVerName);

		PackageManager packageManager = activity.getPackageManager();
		try {
			String curVerName = packageManager.getPackageInfo(
					activity.getPackageName(), 0).versionName;
			String curVer = packageManager.getPackageInfo(activity.getPackageName(), 0).versionName;
			uiutils.setPreferenceKeyValue(activity,
					"version_name_value", curVerName);
			LogUtils.debug(TAG, "current versionCode= " + curVer
					+ ", current versionName= " + curVerName
					+ ", write version sharepreferences");
			if (!oldVerName.equals(curVerName)) {
				flag = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "needShowWelcome : " + flag);
		return flag;
	}

	/**
	 * Acts only for isGzdxInside: an Integer updates the elapsed count in the status text and the
	 * dialog, and other objects are ignored.
	 */
	@Override
	public void refreshUI(Object obj) {
		if (OemUtils.isGzdxInside()) {
			if (obj instanceof Integer) {
				try {
					int usetime = (Integer) obj;
					LogUtils.debug(TAG, "gzdx usetime : " + usetime);
					mTxtStatus.setText(getString(R.string.get_useraccount,
							usetime));
					mDialog.setMessage(getString(R.string.get_useraccount,
							usetime));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

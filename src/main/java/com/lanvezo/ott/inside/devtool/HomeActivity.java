/*
 * Main screen of the developer tool: a column of radio buttons, where checking one builds a new
 * fragment for that tool and swaps it into the fragment1 container. The advanced option instead
 * launches another activity by intent action. On creation the screen initialises the application's
 * shared services and starts a home-key watcher that finishes the activity when Home is pressed.
 * It then wires the buttons, hides some depending on lite or full mode, and shows the logcat tool
 * first. onDestroy stops the watcher.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.lanvezo.ott.inside.devtool.apitest.ApiTestFragment;
import com.lanvezo.ott.inside.devtool.manager.SysEnvManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.File;

public class HomeActivity extends BesTVBaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * The fragment most recently shown; each selection replaces it with a new instance.
	 */
	private Fragment mFragment = null;
	private RadioButton mywinsock_expert = null;
	private RadioButton  clearDataBtn = null; 
	private RadioButton editCusBtn = null;
	private RadioButton editOpenBtn = null;
	private RadioButton advanceBtn = null;

	HomeKeyWatcher mHomeWatcher = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_devtool_home);
        
		
		// initRadio overwrites this lookup with a fresh LogcatFragment before anything reads it.
		mFragment = getFragmentManager().findFragmentById(R.id.fragment1);
		// Runs the same setup as the application class, passing the Application object as the
		// context.
		DevToolApplication.getInstance().init(getApplication());
		
		
		
		mHomeWatcher = new HomeKeyWatcher(getApplicationContext());
		mHomeWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				HomeActivity.this.finish();
			}

			@Override
			public void onHomeLongPressed() {
			}
		});
		// Started here and stopped in onDestroy, so the watcher's life matches this activity's.
		mHomeWatcher.startWatch();

		initRadio();
	}

	
	
	

	private void initRadio() {
		((RadioButton) findViewById(R.id.rbtnLogcat))
				.setOnCheckedChangeListener(this);
		clearDataBtn =((RadioButton) findViewById(R.id.rbtnClaerData));
		clearDataBtn.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rbtnOptions))
				.setOnCheckedChangeListener(this);

		((RadioButton) findViewById(R.id.rbtnApkInfo))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rbtnSysEnv))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rbtnErrorLog))
				.setOnCheckedChangeListener(this);
		advanceBtn = (RadioButton) findViewById(R.id.advanced);
		advanceBtn.setOnCheckedChangeListener(this);
		editOpenBtn = ((RadioButton) findViewById(R.id.edit_open));
		editOpenBtn.setOnCheckedChangeListener(this);
		editCusBtn = (RadioButton) findViewById(R.id.edit_cus);
		editCusBtn.setOnCheckedChangeListener(this);
		mywinsock_expert = (RadioButton) findViewById(R.id.mywinsock_expert_rbtn);
		
		// Checks whether a tcpdump binary exists at this fixed path and logs the result; the
		// capture button is hidden when the binary is absent.
		File file = new File("/system/xbin/tcpdump");
		LogUtils.debug("HomeActivity",  "file是否存在 ？ " + file.exists(), new Object[] {});
	
		if (!file.exists()){
			mywinsock_expert.setVisibility(View.GONE);
		}

		mywinsock_expert.setOnCheckedChangeListener(this);
		mywinsock_expert.setVisibility(View.GONE);
		((RadioButton) findViewById(R.id.rbtnApiTest))
				.setOnCheckedChangeListener(this);
		// In lite mode, as reported by SysEnvManager, the open-URL editor button is hidden.
		if (SysEnvManager.getInstance().isInLiteMode(this)) {
			editOpenBtn.setVisibility(View.GONE);
		}

		// 如果是精简版，隐藏高级选项按钮
		ConfigProxy config = ConfigProxy.getInstance();
		if (!config.isFullMode()) {
			advanceBtn.setVisibility(View.GONE);
		}

		// Shows the logcat tool directly, without going through onCheckedChanged.
		mFragment = new LogcatFragment();
		showFragment(mFragment);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Radio buttons also report being unchecked; acting only on isChecked keeps one switch
		// from building fragments twice.
		if (isChecked) {
			int viewID = buttonView.getId();
			if (viewID == R.id.rbtnLogcat) {
				mFragment = new LogcatFragment();
				LogUtils.debug("HomeActivity", "logcat被执行了", new Object[] {});
			} else if (viewID == R.id.rbtnClaerData) {
				mFragment = new ClearDataFragment();
			} else if (viewID == R.id.rbtnApkInfo) {
				mFragment = new ApkInfoFragment();
			} else if (viewID == R.id.rbtnOptions) {
				mFragment = new OptionsFragment();
			} else if (viewID == R.id.edit_cus) {
				LogUtils.showLog("HomeActivity", "edit_cus get click !", new Object[]{});
				mFragment = new EditCusConfigFragment();
			} else if(viewID == R.id.rbtnErrorLog){
				mFragment = new ErrorLogFragment();
			} else if (viewID == R.id.edit_open) {
				mFragment = new OpenUrlFragment();
			} else if (viewID == R.id.rbtnSysEnv) {
				mFragment = new SysEnvFragment();
			} else if (viewID == R.id.mywinsock_expert_rbtn) {
				mFragment = new WinSockExpertFragment();
				LogUtils.debug("HomeActivity", "网络抓包被执行了", new Object[] {});
			} else if (viewID == R.id.rbtnApiTest) {
				mFragment = new ApiTestFragment();
			} else if (viewID == R.id.advanced) {
				LogUtils.showLog("HomeActivity", "start devtool", new Object[]{});
				// The advanced entry starts another activity by action and returns before
				// showFragment, so the current tool stays on screen; any exception is logged and
				// swallowed.
				try{
					Intent in = new Intent("bestv.ott.intent.action.devtool");
					uiutils.startActivitySafely(this, in);
				}catch(Exception e){
					LogUtils.error("HomeActivity", "can not start devtool", new Object[]{});
				}
				return ;
			}
			// An id that matches no branch leaves mFragment unchanged, and the same instance is
			// shown again.
			showFragment(mFragment);
		}
	}

	/**
	 * fragment切换方法
	 * 
	 * @param fragment
	 */
	private void showFragment(Fragment fragment) {
		// replace removes whatever fragment is in fragment1, so only one tool shows at a time; no
		// back-stack entry is added, so Back does not step through earlier tools.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fragment1, fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the home-key watcher started in onCreate.
		mHomeWatcher.stopWatch();
	}
}

/*
 * Shows the account screen as a list of label/value rows, using the same item layout as the about
 * screen. onCreate builds name/value maps from the account manager and then inflates one row per
 * map. A row whose value is exactly "password" is drawn as a clickable arrow, and clicking it
 * shows the stored password in a dialog.
 */
package com.lanvezo.ott.setting.gdyd;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.setting.manager.AccountManager;
import com.lanvezo.ott.setting.view.time.DateView;
import com.lanvezo.ott.setting.view.time.TimeView;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDYDAccountActivity extends BesTVBaseActivity implements View.OnClickListener{

	private LinearLayout mLinearContent = null;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * Each map holds "name" and "value" keys. Both are read with toString in initViews, so both
	 * must be non-null.
	 */
	private List<HashMap<String, Object>> mDataList = null;
	private AccountManager mAccountManager = null;
	private TextView mTxtTitle = null;
	private TextView mTxtTitleSec = null;
	private TimeView mTimeView = null;
    private DateView mDateView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.gdyd_activity_account);

        // initData creates mDataList, which initViews loops over, so the calls must stay in this
        // order.
        initData();
        initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        if(mTimeView != null)
            mTimeView.stopPreview();
        if(mDateView != null)
            mDateView.stopPreview();
	}
	
	private void initData(){
		mAccountManager = AccountManager.getInstance();
		mAccountManager.init(getApplicationContext());
		mDataList = new ArrayList<HashMap<String, Object>>();	
		initContentData();
	}

	/**
	 * Rows are added in list order. The time and date views are kept in fields so that onDestroy
	 * can stop them.
	 */
	private void initViews(){
		mLayoutInflater = getLayoutInflater();
        mTimeView = (TimeView) findViewById(R.id.time_view);
        mDateView = (DateView) findViewById(R.id.date_view);
		mTxtTitle =  (TextView) findViewById(R.id.title);
		mTxtTitle.setText(getString(R.string.Setting_Account));
		mTxtTitleSec = (TextView) findViewById(R.id.title_sec);
		mTxtTitleSec.setText(getString(R.string.GDYD_Setting_Account));
		mLinearContent = (LinearLayout) findViewById(R.id.linearContent);
		for(HashMap<String, Object> map : mDataList){
			View v = mLayoutInflater.inflate(R.layout.gdyd_item_value, null);
			RelativeLayout mLayout = (RelativeLayout) v.findViewById(R.id.layoutName);
			TextView txtName = (TextView) v.findViewById(R.id.txtName);
			txtName.setText(map.get("name").toString());
			TextView txtValue = (TextView) v.findViewById(R.id.txtValue);	
			ImageView imgArrow = (ImageView) v.findViewById(R.id.imgArrow);
			// The literal value "password" is what marks a row as the password entry. The tag set
			// here is the only thing onClick checks, so the label and the tag have to agree.
			if("password".equals(map.get("value").toString())){
				txtValue.setVisibility(View.GONE);
				imgArrow.setVisibility(View.VISIBLE);
				mLayout.setTag(R.id.gdyd_view_tag, "password");
				mLayout.setOnClickListener(this);
			}else{
					txtValue.setText(map.get("value").toString());
					txtValue.setVisibility(View.VISIBLE);
					imgArrow.setVisibility(View.GONE);
			}
			mLinearContent.addView(v);
		}
	}

	/**
	 * Only the device ID row is built. It shows the account name, or the user ID when the account
	 * is empty.
	 */
	private void initContentData() {
		if(mAccountManager != null){
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			
			mHashMap = new HashMap<String, Object>();
			mHashMap.put("name", getString(R.string.Setting_Device_ID));
			String account = mAccountManager.getAccount();
			// The user ID is used only when the null check rejects the account, and safeString
			// then guards the value that is stored.
			if(StringUtils.isNull(account)){
				account = mAccountManager.getUserID();
			}
		    mHashMap.put("value", StringUtils.safeString(account));
			mDataList.add(mHashMap);
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen, and the event is still passed on to the superclass.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onClick(View v) {
		Log.d("GDYDAccountActivity", "v.getTag(R.id.gdyd_view_tag) : " + v.getTag(R.id.gdyd_view_tag));
		// Every click goes to the default branch, so the tag, not the view id, decides what a
		// click does.
		switch (v.getId()) {
		default:
			if("password".equals(v.getTag(R.id.gdyd_view_tag))){
				// The dialog's message reads the password from the account manager at click time,
				// so it shows the current value rather than a copy taken in onCreate.
				GDYDDialog.Builder build = new GDYDDialog.Builder(this);
				build.setTitle(R.string.GDYD_Setting_Item_Password_View).
					setMessage(getString(R.string.Setting_Device_UserPassword) + " : " + mAccountManager.getPassword()).
						setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				// createMessage builds the message-style dialog from the builder settings above,
				// and the OK button dismisses it.
				build.createMessage().show();
			}
			break;
		}
	}



}

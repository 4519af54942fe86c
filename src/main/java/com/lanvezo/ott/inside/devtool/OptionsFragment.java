/*
 * Builds a developer options screen that toggles a logging flag in a properties file, deletes a
 * stored user file and runs shell commands typed in or picked from a spinner. onCreateView
 * inflates the layout and binds the widgets. It then calls initData, which resolves the config
 * file path and loads it into mPropConfig, and only after that calls initView, which reads that
 * loaded set to set the checkbox. Clicks and spinner selections share the bound widgets: a spinner
 * pick fills the command field, the run button executes it and shows the output in the disk info
 * field, and the checkbox rewrites the whole properties file.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.CommandUtils;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.util.Properties;

public class OptionsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * Default path only; initData replaces it with the directory from the system config, so every
	 * read and write after onCreateView uses that location.
	 */
	private String CONFIG_PROFILE = "/cus_config/bestvConfig.properties";
	private EditText mTxtDiskInfo = null;
	private CheckBox mChkOpenLog = null;
	private Button mBtnClearUserID = null;
	private EditText mTxtCmd = null;
	private Button mBtnRunCmd = null;
	private Spinner mSpinner = null;
	
	
	/**
	 * Whole contents of the config file, loaded once in initData; openLog changes one key in it
	 * and writes all of it back, so the other keys survive the rewrite.
	 */
	private Properties mPropConfig = null;
	private Context mContext = null;
	
    
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) { 
    	// With no parent to attach to, no view is built and the widget fields stay null.
    	if (container == null) {  
            return null;  
         }  

    	LayoutInflater activityInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = activityInflater.inflate(R.layout.activity_options, container, false);
		mContext = getActivity();
		mTxtDiskInfo = (EditText)v.findViewById(R.id.txt_disk_info);
    	mChkOpenLog = (CheckBox)v.findViewById(R.id.chk_open_log);
    	mBtnClearUserID = (Button)v.findViewById(R.id.btn_clear_userid);
    	mTxtCmd = (EditText)v.findViewById(R.id.txt_system_cmd);
    	mBtnRunCmd = (Button)v.findViewById(R.id.btn_run_cmd);
    	mSpinner= (Spinner)v.findViewById(R.id.service_name);
    	// initData must run first, because initView calls isLogOpen, which reads mPropConfig.
    	initData();
    	initView();
        return v; 
    } 

    @Override
	public void onDestroy() {
    	LogUtils.debug("OptionsActivity", "onDestroy");
		super.onDestroy();
	}



	public void initData() {
    	CONFIG_PROFILE = ConfigProxy.getInstance().getSysConfig().getConfigPath()+"/bestvConfig.properties";
    	mPropConfig = getConfigProp();
	}
    
	public void initView(){
		
		
		mChkOpenLog.setOnClickListener(this);
		mChkOpenLog.setChecked(isLogOpen());
		mBtnClearUserID.setOnClickListener(this);
		mBtnRunCmd.setOnClickListener(this);
		mSpinner.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_dropdown_item,
				getResources().getStringArray(R.array.service_name)));
		mSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if(viewID == R.id.chk_open_log) {
			openLog(mChkOpenLog.isChecked());
		} else if(viewID == R.id.btn_clear_userid) {
			clearUserID();
		} else if(viewID == R.id.btn_run_cmd) {
			String cmd = mTxtCmd.getText().toString();
			System.out.println("cmd is " + cmd);
			// An empty field does nothing; only non-empty text reaches runCmd.
			if(cmd == null || cmd.length() <=0){
				return;
			}
			String result = runCmd(cmd);
			mTxtDiskInfo.setText(result);
		}
		
		
	}
	
	
	/**
	 * 开启关闭日志
	 * @param open true-开启 false-关闭
	 */
	void openLog(boolean open){
		
		LogUtils.debug("OptionsActivity", "openLog("+open+")");	
		
		// LOG_MODE is stored as the string 1 or 0, the form isLogOpen parses.
		if(open) {
			mPropConfig.setProperty("LOG_MODE", "1");
		} else {
			mPropConfig.setProperty("LOG_MODE", "0");
		}

		BufferedOutputStream out = null;	
		try {	
			out = FileUtils.getOutputStream(CONFIG_PROFILE);
			// Errors while opening or writing are printed and swallowed, so the checkbox can show
			// a state the file does not hold; the stream is closed in every case.
			mPropConfig.store(out, null);
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		finally {
			FileUtils.close(out);
		}		
	}
	
	
	/**
	 * 是否开启了日志
	 * @return true-开启 false-关闭
	 */
	boolean isLogOpen() {
		boolean ret = false;
		String value = mPropConfig.getProperty("LOG_MODE");
		// Only a value that parses to exactly 1 counts as open: " 1 " gives true, "0" or "2" give
		// false, and a missing key gives false.
		if (value != null && value.length() > 0 
				&& 1 == Integer.parseInt(value.trim())) {
			 ret = true;
		 }

		return ret;
	}
	



    
	public Properties getConfigProp() {	
	   Properties pro = new Properties();
	   try {
		   // If the file cannot be read, the empty set is returned, so isLogOpen reports false and
		   // a later openLog writes a file holding only LOG_MODE.
		   pro.load(new FileInputStream(CONFIG_PROFILE));
	   }
	   catch (Throwable e) {
		   e.printStackTrace();
	   }
	   
	   return pro;
	}
	
	public void clearUserID(){
		// Same config directory as CONFIG_PROFILE; a failed delete is printed, not reported to the
		// user.
		String userId_file = ConfigProxy.getInstance().getSysConfig().getConfigPath()+"/user.properties";
		try {
			FileUtils.deleteFile(userId_file);
		} catch (Throwable e) {
		      e.printStackTrace();
	    }
	}
	public String runCmd(String cmd){
		return CommandUtils.doExec(cmd);
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The first entry never overwrites the command field, including the selection a Spinner
		// reports when first laid out; any other entry copies its text there and moves focus to
		// the run button so one key press runs it.
		if(position != 0){
	      System.out.println("position is------------->" + position);
		  mTxtCmd.setText(parent.getAdapter().getItem(position).toString());
		  mBtnRunCmd.requestFocus();
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	

}

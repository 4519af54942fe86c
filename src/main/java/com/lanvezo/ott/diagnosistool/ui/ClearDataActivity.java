/*
 * Shows five local-data categories as a checkable list and deletes the chosen ones when the clear
 * button is pressed. Row taps toggle a per-position flag in mChecked and mirror it on the row's
 * checkbox. clearData reads those flags by index, so the row order built in getData must stay
 * aligned with the index branches in clearData. The SD card deletion runs on its own thread; the
 * others run on the UI thread.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClearDataActivity extends BesTVBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ListView mListView = null;
	private SimpleAdapter mAdapter = null;
	private Button mBtnClear = null;
	/**
	 * Holds one flag per row, indexed by list position; its length 5 must equal the number of rows
	 * getData builds.
	 */
	private boolean[] mChecked = new boolean[5];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the views are looked up, and initView needs both views, so
		// this order is required.
		setContentView(R.layout.clear_data_layout);
		mListView = (ListView) findViewById(R.id.listLocalData);
		mBtnClear = (Button) findViewById(R.id.btnClear);
		initView();
	}
	
	public void initView() {
		// The "chkClear" value is an empty string, so SimpleAdapter binds every checkbox
		// unchecked. The checked state is tracked per row position in mChecked.
		mAdapter = new SimpleAdapter(this, getData(), 
				R.layout.clear_data_item_layout,
				new String[] { "title", "chkClear" }, 
				new int[] { R.id.title, R.id.chkClear });
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mBtnClear.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnClear) {
			clearData();
		}
	}
	
	/**
	 * Row order sets the clearData indices: 0 image cache, 1 offline cache, 2 upgrade cache, 3
	 * resource data (loading and power-on paths), and 4 SD card.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.local_img_data));
		map.put("chkClear", "");
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.local_offline_data));
		map.put("chkClear", "");
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.local_upgrade_data));
		map.put("chkClear", "");
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.local_res_data));
		map.put("chkClear", "");
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("title", getString(R.string.local_sdcard));
		map.put("chkClear", "");
		list.add(map);
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each tap flips the flag for that position; for example, tapping row 2 twice goes false,
		// then true, then false, and the checkbox is set to match each time.
		CheckBox check = (CheckBox) view.findViewById(R.id.chkClear);
		mChecked[position] = !mChecked[position];
		check.setChecked(mChecked[position]);
	}
	
	/**
	 * Checked state is read from mChecked by row position, so rows need not be visible.
	 */
	private void clearData() {
		LogUtils.debug("ClearDataActivity", "clear data...");
		// The five indices are tested independently, so several categories can be cleared in one
		// press, each showing its own toast.
		boolean checked = mChecked[0];
		LogUtils.debug("ClearDataActivity", "0 check is " + checked);
		if (checked) {
			FileUtils.deleteDir(ConfigProxy.getInstance().getSysConfig().getImgCachePath(), false);
			Toast.makeText(ClearDataActivity.this, "已清除", Toast.LENGTH_LONG).show();
		}
		checked = mChecked[1];
		LogUtils.debug("ClearDataActivity", "1 check is " + checked);
		if (checked) {
			FileUtils.deleteDir(ConfigProxy.getInstance().getSysConfig().getCachePath(), false);
			Toast.makeText(ClearDataActivity.this, "已清除", Toast.LENGTH_LONG).show();
		}
		checked = mChecked[2];
		LogUtils.debug("ClearDataActivity", "2 check is " + checked);
		if (checked) {
			LogUtils.debug("ClearDataActivity", "delete '" + ConfigProxy.getInstance().getSysConfig().getUpgradeCachePath() + "'");
			FileUtils.deleteDir(ConfigProxy.getInstance().getSysConfig().getUpgradeCachePath(), false);
			Toast.makeText(ClearDataActivity.this, "已清除", Toast.LENGTH_LONG).show();
		}
		checked = mChecked[3];
		LogUtils.debug("ClearDataActivity", "3 check is " + checked);
		// Index 3 deletes two directories but shows a single toast.
		if (checked) {
			LogUtils.debug("ClearDataActivity", "delete '" + ConfigProxy.getInstance().getSysConfig().getLoadingPath() + "'");
			FileUtils.deleteDir(ConfigProxy.getInstance().getSysConfig().getLoadingPath(), false);
			LogUtils.debug("ClearDataActivity", "delete ' " + ConfigProxy.getInstance().getSysConfig().getPoweronPath() + "'");
			FileUtils.deleteDir(ConfigProxy.getInstance().getSysConfig().getPoweronPath(), false);
			Toast.makeText(ClearDataActivity.this, "已清除", Toast.LENGTH_LONG).show();
		}
		checked = mChecked[4];
		LogUtils.debug("ClearDataActivity", "4 check is " + checked);
		if (checked) {
			
			LogUtils.debug("ClearDataActivity", "delete '/sdcard...'");
			// Looper.prepare gives this worker thread a looper, which creating a Toast off the
			// main thread requires. Looper.loop then runs that looper so the toast can be
			// displayed.
			new Thread() {
				@Override
				public void run() {
					super.run();
					Looper.prepare();
					FileUtils.deleteDir(StorageUtils.getSDCardDirectory(), false);
					Toast.makeText(ClearDataActivity.this, "已清除", Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}.start();
			
		}
	}
}

/*
 * Fragment that shows how many error log files are in the zip folder on the SD card and, when
 * there are any, adds one button per USB storage path to copy them there. A click copies the whole
 * folder into a timestamped directory on that path. Only when the copy succeeds is the local
 * folder emptied, and a toast reports each outcome.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ErrorLogFragment extends Fragment implements
		android.view.View.OnClickListener {
	/**
	 * Folder whose files are counted and copied; onCreateView creates it if it is missing.
	 */
	private static final String ERROR_LOG_PATH = StorageUtils
			.getSDCardDirectory() + "/error_log/zip/";
	private static final String MAIL_LOG_PATH = StorageUtils.getSDCardDirectory() + "/error_log/";
	private String zipFileName = null;
	private SimpleDateFormat mSimpleDateFormat = null;
	private TextView mTxtNum = null;
	private LinearLayout mLinearCopy = null;
	private List<String> mUsbList = null;
	private LinearLayout.LayoutParams mLayoutParams = null;
	private Context mContext = null;
	private boolean haveLogs = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		LayoutInflater activityInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = activityInflater.inflate(R.layout.activity_devtool_error_log, container,
				false);
		mContext = getActivity();
		mLinearCopy = (LinearLayout) v.findViewById(R.id.lin_copy_usb);
		mTxtNum = (TextView) v.findViewById(R.id.txt_log_num);

		// The hh field is the 12-hour hour, so a copy made at 14:05:09 ends its folder name in
		// 020509.
		mSimpleDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
		mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.setMargins(10, 0, 10, 0);
		File file = new File(ERROR_LOG_PATH);
		FileUtils.createDirIfNotExist(ERROR_LOG_PATH);
		LogUtils.debug("ErrorLogActivity", "ERROR_LOG_PATH : "
				+ ERROR_LOG_PATH, new Object[] {});

		// listFiles returns null when the path is not a readable directory; in that case the label
		// is left untouched and haveLogs stays false. Otherwise the label shows either the no-logs
		// string or have_log, then the count, then the string a.
		if (file.listFiles() != null) {
			if (!file.exists() || file.isDirectory()) {
				if (file.list().length == 0) {
					haveLogs = false;
					mTxtNum.setText(mContext.getString(R.string.log_num_null));
				} else {
					haveLogs = true;

					LogUtils.debug("ErrorLogActivity", "1:"
							+ mContext.getString(R.string.have_log), new Object[] {});
					LogUtils.debug("ErrorLogActivity", "2:" + file.list().length,
							new Object[] {});
					LogUtils.debug("ErrorLogActivity", "3:"
							+ mContext.getString(R.string.a), new Object[] {});
					mTxtNum.setText(mContext.getString(R.string.have_log)
							+ file.list().length
							+ mContext.getString(R.string.a));
				}
			}
		}

		// USB buttons are built only when logs exist; if no USB path is found, a toast says so and
		// no buttons are added.
		if (haveLogs) {
			mUsbList = StorageUtils.getUsbDirectory();

			if (mUsbList.size() <= 0) {
				Toast.makeText(mContext, getString(R.string.copy_null_usb), Toast.LENGTH_SHORT)
						.show();
			}

			for (int i = 0; i < mUsbList.size(); i++) {
				Button btn = new Button(mContext);
				btn.setLayoutParams(mLayoutParams);
				// The USB path rides in the tag so onClick knows where to copy, and the label
				// carries the index: the third path shows copy_log_to_usb followed by 2.
				btn.setTag(mUsbList.get(i));
				btn.setText(getString(R.string.copy_log_to_usb) + i);
				btn.setOnClickListener(this);
				mLinearCopy.addView(btn);
			}
		}

		return v;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof Button) {
			// Only tags containing mnt trigger a copy, so a button for any other path does
			// nothing.
			if (v.getTag().toString().contains("mnt")) {
				copyLog(v.getTag().toString());
			}
		}
	}

	private void copyLog(String usbDir) {
		LogUtils.debug("ErrorLogActivity", "usbDir : " + usbDir,
				new Object[] {});
		if (!FileUtils.dirExisted(ERROR_LOG_PATH, true)) {
			Toast.makeText(mContext, getString(R.string.file_not_exist), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Each copy goes to usbDir/error_log/timestamp, so repeated copies land in separate
			// folders unless two happen within the same second.
			String cypPath = usbDir + "/error_log/"
					+ mSimpleDateFormat.format(new Date());
			if (FileUtils.copyFolder(ERROR_LOG_PATH, cypPath)) {
				// Local logs are deleted only after copyFolder reports success, so a failed copy
				// leaves them in place for another try.
				FileUtils.deleteDir(ERROR_LOG_PATH, false);
				Toast.makeText(mContext,
						getString(R.string.error_log_copy_success), Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(mContext,
						getString(R.string.error_log_copy_fail), Toast.LENGTH_SHORT).show();

			}
		}
	}
}

/*
 * Fragment for editing the open_url entry in the auth properties file under the system config
 * path. On creation it loads the file and puts the current value, or an empty string, into a text
 * field. A click writes the open_url_hint string followed by the typed text as the whole new file
 * content, deletes the user properties file, and shows a toast with the result.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;

import java.io.FileInputStream;
import java.util.Properties;

public class OpenUrlFragment extends Fragment implements View.OnClickListener {

	/**
	 * Built from the system config path in onCreateView; onClick relies on it being set there.
	 */
	private String AUTH_PATH = null;
	private EditText mTxtOpen = null;
	private Button mBtnOpen = null;
	private Context mContext = null;
	
	private Properties mAuthProp = null;
	private String mStrURl = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		LayoutInflater activityInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = activityInflater.inflate(R.layout.activity_openurl,
				container, false);
		
		mContext = getActivity();
		mTxtOpen = (EditText) v.findViewById(R.id.text_open_url);
		mBtnOpen = (Button) v.findViewById(R.id.btn_edit_open);
		
		AUTH_PATH = ConfigProxy.getInstance().getSysConfig().getConfigPath() + "/bestvauth.properties";

		// A missing or unreadable file gives an empty Properties object, so the field starts blank
		// through the default value.
		mAuthProp = getConfigProp(AUTH_PATH);
        mStrURl = getString(mAuthProp, "open_url", "");
        System.out.println("mStrURl is  " + mStrURl);
		mTxtOpen.setText(mStrURl);
		mBtnOpen.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// The file becomes a single line: the trimmed hint string, then the trimmed input, then
		// CRLF; nothing else from the old file is kept.
		String newStr = getString(R.string.open_url_hint).trim()
				+ mTxtOpen.getText().toString().trim() + "\r\n";
		
		System.out.println("newStr is-------->" + newStr);
		System.out.println("AUTH_PATH is----->" + AUTH_PATH);
		// The user file is deleted only when this first write succeeds; the same text is then
		// written a second time, and that result is not checked.
		if (FileUtils.writeFile(AUTH_PATH, newStr)) {
			clearUserID();
			FileUtils.writeFile(AUTH_PATH, newStr);
			showToast(getString(R.string.open_url_hint_success));
		} else {
			showToast(getString(R.string.open_url_hint_fail));
		}
	}

	/**
	 * 清除user ID
	 */
	private void clearUserID() {
		try {
			// This is a fixed absolute path, separate from AUTH_PATH; any error while deleting is
			// printed and ignored.
			String userFileName ="/cus_config/user.properties";
			FileUtils.deleteFile(userFileName);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void showToast(String str) {
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Returns the default when the properties object or the key is missing; any other value is
	 * turned into text with toString.
	 */
	private String getString(Properties prop, String name, String defaulValue) {
		String result = defaulValue;
		if (prop == null) {
			return result;
		}

		Object object = prop.get(name);
		if (object != null) {
			result = object.toString();
		}

		return result;
	}
	
	private Properties getConfigProp(String file) {
		Properties pro = new Properties();

		try {
			// Any load failure, including a missing file, is printed and leaves pro empty rather
			// than null.
			pro.load(new FileInputStream(file));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return pro;
	}
}

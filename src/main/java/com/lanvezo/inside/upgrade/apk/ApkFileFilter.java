/*
 * Accepts any file whose name contains ".apk" anywhere, not only at the end, so "a.apk.bak" also
 * passes; every other name is logged and rejected.
 */
package com.lanvezo.inside.upgrade.apk;

import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileFilter;

public class ApkFileFilter implements FileFilter {

	private static String TAG = "ApkFileFilter";

	public boolean accept(File pathname) {
		boolean ret = false;
		String filename = pathname.getName();
	
		if(-1 == filename.lastIndexOf(".apk")) {
			LogUtils.debug(TAG, "ApkFileFilter not a apk name = " + filename);
		} else {
			ret = true;
		}
		
		return ret;
	}

}

/*
 * Case-insensitive list of strings; in() scans the entries in order, skips nulls and logs the
 * first match.
 */
package com.lanvezo.ott.manager.authen.impl;

import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;

class FailListV2 extends ArrayList<String> {
	public boolean in(String src) {
		boolean ret = false;
		for(int i=0; i<this.size();i++){
			String s = this.get(i);
			// in(null) returns false.
			if(s != null && s.equalsIgnoreCase(src)) {
				LogUtils.debug("find the same url in failed list, url = " + src);
				ret = true;
				break;
			}
		}
		return ret;
	}
}

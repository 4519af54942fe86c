/*
 * Fetches the multiscreen settings once through ContentResolver.call and caches them as a
 * MultiScreenDao for the life of this object.
 */
package com.lanvezo.ott.proxy.config;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lanvezo.ott.proxy.data.MultiScreenDao;

public class MultiScreenConfig{

	private Context mCT;

	private MultiScreenDao mCacheConfig;

	public MultiScreenConfig(Context context) {
		mCT = context;
	}

	public MultiScreenDao getMultiscreenDetailConfig() {
		// The cache is set even when the fetch fails, so later calls return that empty dao without
		// trying again.
		if (mCacheConfig != null) {
			return mCacheConfig;
		}

		// The dao is created before the call, so a failure or a null Bundle still leaves a
		// non-null object whose fields are null.
		mCacheConfig = new MultiScreenDao();
		try {
			if (mCT != null) {
				ContentResolver resolver = mCT.getContentResolver();
				Uri uri =  Uri.parse("content://com.lanvezo.ott.provider.multiscreenconfig/config");
				Bundle bl = resolver.call(uri, "getLocalConfig", null, null);
				// A null Bundle, which the provider returns when it has no config, leaves every
				// field null.
				if (bl != null) {
					mCacheConfig.supportMulti = bl.getString("SupportMultiScreen");
					mCacheConfig.url = bl.getString("HisAndFavSrvAddress");
					mCacheConfig.md5 = bl.getString("HisAndFasUdsMd5Key");
					mCacheConfig.phoneAppAddr = bl.getString("BestvPhoneAppAddress");
					mCacheConfig.xmppName = bl.getString("XMPPSrvName");
					mCacheConfig.xmppAddr = bl.getString("XMPPSrvAddress");
					mCacheConfig.supportCloudHisFav = bl.getString("CloudHisFav");
					mCacheConfig.otherConfig = bl.getString("XMPPConfig");
				}
				Log.d("MultiScreenConfig", "local support multiscreen=" + mCacheConfig.supportMulti);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCacheConfig;
	}
}

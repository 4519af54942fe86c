/*
 * Reports whether the device has a usable network by asking the connectivity service for the
 * active network and logging the result.
 */
package com.lanvezo.ott.guide.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class InternetUtils {

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();


        // A null active network counts as unavailable, as does a network whose isAvailable is
        // false.
        boolean bAvailable = false;
        if (info != null && info.isAvailable()) {
            bAvailable = true;
        }
        Log.i("InternetUtils", "isInternetAvailable = " + bAvailable);
		
		return bAvailable;
	}

}

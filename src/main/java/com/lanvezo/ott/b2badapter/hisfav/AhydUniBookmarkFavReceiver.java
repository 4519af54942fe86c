/*
 * Starts the favorites and bookmarks refresh service on the logined action, but only when the OSS
 * login flag is already set, and then broadcasts the launcher-completed action. Other actions, a
 * null action, or the logined action before login are all ignored.
 */
package com.lanvezo.ott.b2badapter.hisfav;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 书签收藏广播接收器.
 *
 */

public class AhydUniBookmarkFavReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.showLog("AhydUniBookmarkFavReceiver", "action = " + action, new Object[0]);

        if (AuthenProxy.getInstance().isOssLogined()) {
            if ("bestv.ott.action.logined".equals(action)){
                context.startService(new Intent(context, AhydUniBookmarkFavDataDaemonService.class));

                Intent miguLinkBr = new Intent("com.alvolio.ott.tv.epg.launcher.completed");
                context.sendBroadcast(miguLinkBr);
            }
        }
    }
}

/*
 * Reacts to the login broadcast: when AuthenProxy reports an OSS login and the action matches, it
 * starts YdmgDataDaemonService and then sends a launcher-completed broadcast.
 */
package com.lanvezo.ott.ydjdadapter.datacenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.ydjdadapter.datacenter.service.YdmgDataDaemonService;

public class YdmgLoginedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // AuthenProxy must be initialised with this context before isOssLogined is asked. Any
        // other action, or a logged-out state, leaves the receiver doing nothing.
        AuthenProxy.getInstance().init(context);
        LogUtils.showLog("YdmgLoginedReceiver", "action = " + action);

        if (AuthenProxy.getInstance().isOssLogined() && "bestv.ott.action.logined".equals(action)) {
            Intent it = new Intent(context, YdmgDataDaemonService.class);
            context.startService(it);
            Intent miguLinkBr = new Intent("com.alvolio.ott.tv.epg.launcher.completed");
            context.sendBroadcast(miguLinkBr);
        }
    }

}

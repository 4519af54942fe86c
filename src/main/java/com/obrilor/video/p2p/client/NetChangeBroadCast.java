/*
 * Listens for connectivity-change broadcasts and forwards each one to the P2pHelper singleton, so
 * the P2P kernel is told the current IP and network type. getInstance hands out one shared
 * receiver, and init registers it on an activity for only the connectivity action. Any other
 * action that reaches onReceive is only logged.
 */
package com.obrilor.video.p2p.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obrilor.video.p2p.LogUtil;

public class NetChangeBroadCast extends BroadcastReceiver {
    private static final String TAG = "NetChangeBroadCast";

    private static final String NET_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private static NetChangeBroadCast mInstance = null;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (context == null  || intent == null)
        {
            return;
        }
        String action = intent.getAction();
        if (action != null)
        {
            // Only the connectivity action reaches the kernel, while the log line below runs for
            // every non-null action.
            if (NET_ACTION.equals(action))
            {
                // Notify the MP kernel of the network change.
                P2pHelper p2pHelper = P2pHelper.getInstance(context);
                // This reads P2pHelper's mMp field, which only startMP sets, so startMP must have
                // run before a network change arrives.
                p2pHelper.reportKernelChangeIp();
            }

            LogUtil.i(TAG, "onReceive," + action);
        }

    }

    public static NetChangeBroadCast getInstance()
    {
        if (mInstance == null)
        {
            synchronized (NetChangeBroadCast.class)
            {
                if (mInstance == null)
                {
                    mInstance = new NetChangeBroadCast();
                    LogUtil.e(TAG, "new NetChangeBroadCast instance=" + mInstance.toString());
                }
            }
        }

        return mInstance;
    }

    public void init(Activity activity)
    {
        LogUtil.e(TAG, "NetChangeBroadCast init");
        // 初始化BroadCastReceiver网络状态变化
        // filter
        IntentFilter filter = new IntentFilter();
        // Only this one action is added to the filter, so broadcasts delivered through this
        // registration always pass the equality check in onReceive.
        filter.addAction(NET_ACTION);
        activity.registerReceiver(this, filter);

    }
}

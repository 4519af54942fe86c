// Stand-in for the iFlytek voice host's Scene (com.iflytek.xiri.scene): while initialised, it
// answers the host's "topActivity.QUERY" broadcast with the listener's command JSON and hands the
// host's "scenes.EXECUTE" broadcasts meant for it to the listener, using the same actions and extras
// as the app's own SceneHelper.
package com.iflytek.xiri.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class Scene {
    private static final String ACTION_QUERY = "com.iflytek.xiri2.topActivity.QUERY";
    private static final String ACTION_EXECUTE = "com.iflytek.xiri2.scenes.EXECUTE";
    private static final String HOST_PACKAGE = "com.iflytek.xiri";

    private final Context mContext;
    /** Identifies this scene to the host; an EXECUTE for another scene carries another value. */
    private final int mToken;
    private ISceneListener mListener;
    private BroadcastReceiver mReceiver;

    public Scene(Context context) {
        mContext = context;
        mToken = System.identityHashCode(this);
    }

    /** Starts answering the host for this listener. */
    public void init(ISceneListener listener) {
        mListener = listener;
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handle(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_QUERY);
        filter.addAction(ACTION_EXECUTE);
        // The host is another app, so the receiver must take outside broadcasts.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    /** Stops answering the host. */
    public void release() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void handle(Intent intent) {
        ISceneListener listener = mListener;
        if (listener == null) {
            return;
        }
        if (ACTION_QUERY.equals(intent.getAction())) {
            String pkgname = intent.getStringExtra("pkgname");
            if (pkgname == null) {
                pkgname = HOST_PACKAGE;
            }
            Intent commit = new Intent(intent);
            commit.putExtra("_scene", listener.onQuery());
            commit.putExtra("_package", mContext.getPackageName());
            commit.putExtra("_objhash", mToken);
            commit.setPackage(pkgname);
            commit.setAction(HOST_PACKAGE.equals(pkgname)
                    ? "com.iflytek.xiri2.topActivity.COMMIT" : "tv.yuyin.topActivity.COMMIT");
            mContext.startService(commit);
        } else if (ACTION_EXECUTE.equals(intent.getAction())) {
            Object objhash = intent.getExtras() == null ? null : intent.getExtras().get("_objhash");
            if (objhash != null && String.valueOf(mToken).equals(String.valueOf(objhash))) {
                listener.onExecute(intent);
            }
        }
    }
}

// Stand-in for the iFlytek voice host's Feedback (com.iflytek.xiri): reports the outcome of a voice
// command back to the voice host, in the same form as the app's own SceneHelper.Feedback: a
// "com.iflytek.xiri2.app.CALL" service intent carrying the command's token, the text and its type.
package com.iflytek.xiri;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class Feedback {
    private final Context mContext;
    /** Token of the command being answered, taken from the intent given to begin. */
    private int mTalkKey;

    public Feedback(Context context) {
        mContext = context;
    }

    /** Starts answering the command carried by this intent. */
    public void begin(Intent intent) {
        mTalkKey = intent.getIntExtra("_token", -1234567);
    }

    /** Sends the feedback text; nothing is sent when no single voice host service is installed. */
    public void feedback(String text, int type) {
        Intent intent = new Intent("com.iflytek.xiri2.app.CALL");
        intent.putExtra("_token", mTalkKey);
        intent.putExtra("text", text);
        intent.putExtra("type", type);
        intent.putExtra("_action", "FEEDBACK");
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.size() != 1) {
            return;
        }
        ResolveInfo info = services.get(0);
        intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        mContext.startService(intent);
    }
}

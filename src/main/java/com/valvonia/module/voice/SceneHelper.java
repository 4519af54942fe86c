/*
 * Connects the app to an external voice service through broadcasts and service intents. A single
 * receiver handles two broadcasts. On a query, it replies with the listener's scene JSON, the app
 * package and an identity token. On an execute, it forwards the intent to the listener only when
 * the token matches and, if a scene is named, that scene matches the listener's current one.
 * Feedback stores the "_token" of the last executed command and sends it back with reply text, so
 * parseResult must run before setFeedback.
 */
package com.valvonia.module.voice;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

public class SceneHelper {

    private SceneReceiver mSceneReceiver;
    private Context mContext;
    private ISceneListener mISceneListenner;
    private Feedback mFeedback;
    /**
     * The identity hash of this helper is sent with every query reply and must come back as
     * "_objhash" before an execute is accepted.
     */
    private int token;
    private IntentFilter mIntentFilter;

    private static SceneHelper INSTANCE=null;


    public SceneHelper(Context context) {
        this.mContext = context;
        token = super.hashCode();
        mFeedback = new Feedback();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.iflytek.xiri2.scenes.EXECUTE");
        mIntentFilter.addAction("com.iflytek.xiri2.topActivity.QUERY");
    }

    public void init(ISceneListener listenner){
        mISceneListenner = listenner;
    }

    public void register() {
        if (mSceneReceiver == null) {
            mSceneReceiver = new SceneReceiver();
        }
        try {
            // A registration failure is only printed, which leaves the helper without a working
            // receiver.
            mContext.registerReceiver(mSceneReceiver, mIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored once the instance
     * exists.
     */
    public static SceneHelper getInstance(Context context){
        if (INSTANCE==null) {
            synchronized (SceneHelper.class){
                if (INSTANCE==null) {
                    INSTANCE=new SceneHelper(context);
                }
            }
        }
        return INSTANCE;
    }
    public void release() {
        if (mSceneReceiver != null) {
            try {
                mContext.unregisterReceiver(mSceneReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Clearing the receiver lets a later register create and register a fresh one.
        mSceneReceiver = null;

    }

    public void parseResult(Intent intent) {
        this.mFeedback.begin(intent);
    }

    public void setFeedback(String feedback, int type) {
        this.mFeedback.feedback(mContext, feedback, type);
    }

    private class SceneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("XiriScene", "onReceive " + intent.getAction() + Uri.decode(intent.toURI()));
            if ("com.iflytek.xiri2.topActivity.QUERY".equals(intent.getAction())) {
                String pkgname = intent.getStringExtra("pkgname");
                // When the query names no package, the reply goes to a fixed default package.
                if (pkgname == null) {
                    pkgname = "com.iflytek.xiri";
                }
                // The incoming intent is reused as the reply, so its original extras travel back
                // along with the scene data.
                intent.putExtra("_scene", mISceneListenner.onQuery());
                intent.putExtra("_package", mContext.getPackageName());
                intent.putExtra("_objhash", token);
                intent.setPackage(pkgname);
                // The commit action depends on the target package: the default package gets one
                // action and any other package gets the alternative.
                if ("com.iflytek.xiri".equals(pkgname)) {
                    intent.setAction("com.iflytek.xiri2.topActivity.COMMIT");
                } else {
                    intent.setAction("tv.yuyin.topActivity.COMMIT");
                }
                mContext.startService(intent);
            } else if ("com.iflytek.xiri2.scenes.EXECUTE".equals(intent.getAction())) {
                Log.d("SCENE_TIME", "StartTime " + System.currentTimeMillis());
                // The token was sent as an int but is read back here as a string, compared to its
                // decimal text.
                if (intent.hasExtra("_objhash") && intent.getStringExtra("_objhash").equals(token + "")) {
                    if (intent.hasExtra("_scene")) {
                        String fromIntent = intent.getStringExtra("_scene");
                        Log.d("SCENE_TIME", "fromIntent sceneId " + fromIntent);
                        try {
                            // If the listener's JSON cannot be parsed or has no "_scene", the
                            // exception is swallowed and the command is dropped.
                            JSONObject jsonObject = new JSONObject(mISceneListenner.onQuery());
                            String userId = jsonObject.getString("_scene");
                            Log.d("SCENE_TIME", "userSceneId  " + userId);
                            if (userId.equals(fromIntent)) {
                                mISceneListenner.onExecute(intent);
                                Log.d("SCENE_TIME", "EndTime " + System.currentTimeMillis());
                            }
                        } catch (Exception e) {
                        }

                    } else {
                        // An intent with no scene name is forwarded without any scene check.
                        Log.d("XiriScene", "else Scene exe " + Uri.decode(intent.toURI()));
                        mISceneListenner.onExecute(intent);
                    }
                }
            }
        }
    }

    /**
     * Returns null unless exactly one service resolves the intent, so zero matches or an ambiguous
     * match leads to no service being started.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        Intent explicitIntent = null;
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentServices(implicitIntent, 0);
        // Make sure only one match was found
        if (resInfo == null || resInfo.size() != 1) {
            return null;
        }
        // Get component info and create ComponentName
        ResolveInfo serviceInfo = resInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        // Create a new intent. Use the old one for extras and such reuse
        explicitIntent = new Intent(implicitIntent);
        // Set the component to be explicit
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    private static class Feedback {
        private int mTalkKey;
        public static boolean isXiriTool = false;

        public void begin(Intent intent) {
            Log.d("APP", "begin ");
            // When the execute intent carries no "_token", the sentinel -1234567 is stored and
            // echoed in the next feedback.
            this.mTalkKey = intent.getIntExtra("_token", -1234567);
        }

        public void feedback(Context context, String feedbackData, int type) {
            Intent intent = new Intent("com.iflytek.xiri2.app.CALL");
            // The stored token ties this reply to the command last passed to begin.
            intent.putExtra("_token", mTalkKey);
            intent.putExtra("text", feedbackData);
            intent.putExtra("type", type);
            intent.putExtra("_action", "FEEDBACK");
            Intent explicitIntent = createExplicitFromImplicitIntent(context, intent);
            if (explicitIntent != null) {
                context.startService(explicitIntent);
            }
            // When the static flag is set, the same text and type also go to a second service,
            // without the token.
            if (isXiriTool) {
                Intent toolIntent = new Intent("com.iflytek.xiri2.xiritool.CALL");
                toolIntent.putExtra("text", feedbackData);
                toolIntent.putExtra("type", type);
                Intent explicitToolIntent = createExplicitFromImplicitIntent(context, toolIntent);
                if (explicitToolIntent != null) {
                    context.startService(explicitToolIntent);
                }
            }

        }

    }

    public interface ISceneListener {
        String onQuery();

        void onExecute(Intent param);
    }
}

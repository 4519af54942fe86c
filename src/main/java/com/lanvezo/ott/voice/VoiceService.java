/*
 * Background voice service that receives commands from the iflytek AppService framework and turns
 * them into activity launches. onCreate installs two listeners. The app listener maps fixed
 * command names to search, the app store or URI-described web pages, and sends success or failure
 * text back through Feedback. The video-intent listener takes the spoken text, keeps its first
 * word and opens search with it. The launch helpers return booleans instead of throwing, so every
 * command path can still produce feedback.
 */
package com.lanvezo.ott.voice;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.iflytek.xiri.AppService;
import com.iflytek.xiri.Feedback;

public class VoiceService extends AppService {
    private Feedback mFeedback;

    /**
     * Reduces recognised text to its first space-delimited word after trimming, and null or empty
     * input gives an empty string; for example "  news today " becomes "news".
     */
    private String getVoiceInput(String text) {
        String result = "";
        if (TextUtils.isEmpty(text)) {
            result = "";
        } else {
            String str = text.trim();
            if (str.contains(" ")) {
                int index = str.indexOf(" ");
                str = str.substring(0, index);
            }
            result = str;
        }

        return result;
    }

    private boolean goToSearchActivity(String param) {
        boolean result = true;
        try {
            Intent intent = new Intent("bestv.ott.action.search");
            if (!TextUtils.isEmpty(param)) {
                intent.putExtra("param", param);
            }
            intent.setFlags(0x18000000);
            // Any launch failure, such as no matching activity, is logged and reported as false
            // instead of being propagated.
            startActivity(intent);
        } catch (Exception e) {
            Log.d("VoiceService", "==> goToSearchActivity: exception = " + e.getMessage());
            result = false;
        }

        return result;
    }

    private AppService.IAppListener mAppListener = new AppService.IAppListener() {
        public void onExecute(Intent intent) {
            if (!isVoiceEnable()) {
                Log.i("VoiceService","onExecute voice close");
                return;
            }
            Log.d("VoiceService", "onExecute " + Uri.decode(intent.toURI()));
            // Feedback is begun with the incoming intent before feedback() is called at the end; a
            // command that matches no branch still sends an empty feedback string.
            mFeedback.begin(intent);
            String command = intent.getStringExtra("_command");
            Log.d("VoiceService", "==> onExecute: command = " + command);
            String feedback = "";
            if ("search".equals(command)) {
                if (goToSearchActivity(null)) {
                    feedback = getString(R.string.voice_search_execute_success);
                } else {
                    feedback = getString(R.string.voice_search_execute_fail);
                }
            } else if ("nba".equals(command)) {
                // parseUri splits this on the colon into action bestv.ott.action.web and param
                // APP_NBAzone|APPSTORE_SERVICE_IAP_NBA14_15.
                if (startActivityByUri("bestv.ott.action.web:APP_NBAzone|APPSTORE_SERVICE_IAP_NBA14_15")) {
                    feedback = getString(2131428690);
                } else {
                    feedback = getString(2131428691);
                }
            } else if ("fa".equals(command)) {
                if (startActivityByUri("bestv.ott.action.web:APP_PL10|YC_LOOKING_SERVER")) {
                    feedback = getString(2131428674);
                } else {
                    feedback = getString(2131428675);
                }
            } else if ("appstore".equals(command)) {
                // goToActivity tries this app's package first, then any package.
                if (goToActivity(new Intent("bestv.ott.action.appstore"))) {
                    feedback = getString(R.string.voice_appstore_execute_success);
                } else {
                    feedback = getString(R.string.voice_appstore_execute_fail);
                }
            }

            mFeedback.feedback(feedback, 2);
        }
    };

    private IVideoIntentListener mBesTVVoiceListener = new AppService.IVideoIntentListener() {
        public void onExecute(Intent intent) {
            if (!isVoiceEnable()) {
                Log.i("VoiceService","onExecute voice close");
                return;
            }
            Log.d("VoiceService", "==> onExecute: intent = " + intent.toUri(0));
            String xiriVoiceText = intent.getStringExtra("text");
            // Only the first word of the spoken text reaches search, and an empty result opens
            // search without a param extra.
            String voiceInput = getVoiceInput(xiriVoiceText);
            goToSearchActivity(voiceInput);
        }
    };

    protected void onInit() {
    }

    @Override
    public void onCreate() {
        // Both listeners and Feedback are wired up before the base onCreate runs.
        setVideoIntentListener(mBesTVVoiceListener);
        mFeedback = new Feedback(this);
        setAppListener(mAppListener);
        super.onCreate();
    }

    /**
     * Launches the intent restricted to this app's package first. If that throws, it clears the
     * package and retries so another app can handle it, and it returns true if either attempt
     * starts an activity.
     */
    private boolean goToActivity(Intent intent) {
        boolean result = true;

        intent.setPackage(getPackageName());
        intent.addFlags(0x18000000);

        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.d("VoiceService", "==> goToActivity: exception = " + e.getMessage());
            result = false;
        }

        if (!result) {
            try {
                intent.setPackage(null);
                startActivity(intent);
                result = true;
            } catch (Exception e2) {
                Log.d("VoiceService", "==> goToActivity2: exception = " + e2.getMessage());
                result = false;
            }
        }

        return result;
    }

    /**
     * Splits an action:param string into a sparse array with the action at key 0 and the param at
     * key 2, dropping any segments after the second; empty input returns null. Example: "a:b:c"
     * gives {0:a, 2:b}.
     */
    private SparseArray<String> parseUri(String uri) {
        SparseArray<String> pieces = new SparseArray<String>();

        // 无法解析URI
        if (TextUtils.isEmpty(uri)) {
            Log.i("VoiceService","position uri is null");
            return null;
        }

        String[] paths = uri.split(":");
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];

            // 第1段为action, 第2段为参数
            if (i == 0) {
                pieces.put(0, path);
            } else if (i == 1) {
                pieces.put(2, path);
            }

        }

        return pieces;
    }

    /**
     * Builds a default-category intent from parseUri's pieces, adding param as the "param" extra
     * when present, and launches it through goToActivity; null or empty pieces give false.
     */
    private boolean startActivityByUri(String uri) {
        SparseArray<String> uriList = parseUri(uri);
        if (uriList == null || uriList.size() <= 0) {
            return false;
        }
        String action = uriList.get(0);
        if (action == null) return false;
        String param = uriList.get(2);
        Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (param != null) {
            intent.putExtra("param", param);
        }
        return goToActivity(intent);
    }

    /** 语音总开关 */
    boolean isVoiceEnable() {
        return true;
    }

}

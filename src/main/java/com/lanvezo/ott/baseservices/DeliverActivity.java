/*
 * Reads launch instructions from string extras on the incoming intent, builds a new intent from
 * them, starts it, and then finishes without showing anything. handleIntent picks one route by
 * priority: the uri, then the action, then the package with or without a class, then the param
 * read as a uri. If that route reports failure and defuri is set, defuri is started as a uri.
 * Every route passes param through parseParam into extras and copies next unchanged. Every route
 * also calls setFlags, so the new intent carries only FLAG_ACTIVITY_NEW_TASK.
 */
package com.lanvezo.ott.baseservices;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.utils.uiutils;

/***
 * 投屏投送启动参数
 * <p>
 * 投屏信息通过intent中以下关键字传入
 * <p>
 * uri: 以":"拆分，第一段作为intent的action，第二段作为参数解析
 * <p>
 * action: 适用于调用intent的setAction接口
 * <p>
 * param: 拆分后通过intent的putExtra方法传给UI
 * <p>
 * PackageName=,ClassName, 适用于调用intent的setClassName方法，只有PackageName时启动该包的入口Activity
 * <p>
 * next: 原样放入extra；defuri: 启动失败时使用的默认uri
 */

public class DeliverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            handleIntent();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /*
     * 解析参数：":"之前的部分作为action，
     * 其余部分按"&"和"="拆分为extra，没有"="时整体作为param放入extra
     */
    protected Intent parseParam(String param, Intent intent) {
        try {
            if (!TextUtils.isEmpty(param)) {
                // Example: "a.b.ACT:k=v" sets action "a.b.ACT" and keeps "k=v". For "x:y:z" only
                // "y" is kept. "x:" splits to ["x"] because trailing empty strings are dropped, so
                // no action is set and param stays "x:".
                if (param.contains(":")) {
                    String arrayStrings[] = param.split(":");
                    if (arrayStrings != null && arrayStrings.length > 1) {
                        //最少有两个参数，认为第一个参数是action，并将参数删除
                        intent.setAction(arrayStrings[0]);
                        param = arrayStrings[1];
                    }
                }

                if (param.contains("=")) {
                    // Example: "k1=v1&flag&k2=" yields only extra k1=v1. Both "flag" and "k2"
                    // split to a single element and are skipped. For "a=b=c" the key is a and the
                    // value is b, and "c" is lost.
                    String list[] = param.split("&");
                    for (String s : list) {
                        String key[] = s.split("=");
                        if (key.length > 1)  {
                            Log.d("DeliverActivity", "11 putExtra(" + key[0] + ", " + key[1]);
                            intent.putExtra(key[0], key[1]);
                        }
                    }
                } else {
                    //单一参数
                    Log.d("DeliverActivity", "12 putExtra(param, " + param);
                    // With no "=" anywhere, the whole remainder becomes one extra under the key
                    // "param".
                    intent.putExtra("param", param);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return intent;
    }

    /*
     * 按uri、action、packageName/className、param的优先级启动，
     * 都失败时使用defuri
     */
    private void handleIntent() {
        Intent intent = getIntent();
        boolean result = false;
        // The capitalised "Uri" extra wins, and the lower-case "uri" is read only when it is
        // empty.
        String inUri = intent.getStringExtra("Uri");
        String inAction = intent.getStringExtra("action");
        String inParam = intent.getStringExtra("param");
        String inPackageName = intent.getStringExtra("PackageName");
        String inClassName = intent.getStringExtra("ClassName");
        String inNext = intent.getStringExtra("next");
        String defUr = intent.getStringExtra("defuri");

        if (TextUtils.isEmpty(inUri)) {
            inUri = intent.getStringExtra("uri");
        }

        Log.d("DeliverActivity", "handleIntent:  inUri: " + inUri + " inAction: " + inAction
                + " inParam: " + inParam + " inPackageName:" + inPackageName + " inClassName: " + inClassName
                + " inNext: " + inNext + " defUr: " + defUr);
        // Only the first non-empty input is used. If both a uri and an action are given, the
        // action and package extras are ignored.
        if (!TextUtils.isEmpty(inUri)) {
            result = startActivityByUri(inUri, inNext);
        } else if (!TextUtils.isEmpty(inAction)) {
            result = startActivityByAction(inAction, inParam, inNext);
        } else if (!TextUtils.isEmpty(inPackageName)) {
            if (!TextUtils.isEmpty(inClassName)) {
                result = startActivityByPackageAndClass(inPackageName, inClassName, inParam, inNext);
            } else {
                result = startActivityByPackage(inPackageName, inParam, inNext);
            }
        } else if (!TextUtils.isEmpty(inParam)) {
            // A lone param is read as a uri, so "act:k=v" starts action act with extra k=v.
            result = startActivityByUri(inParam, inNext);
        }
        // result is still false when no route matched, so defuri also serves as the default for
        // empty input. Whether defuri itself started is not checked.
        if (!result && !TextUtils.isEmpty(defUr)) {
            Log.d("DeliverActivity", "start default uri: " + defUr);
            startActivityByUri(defUr, inNext);
        }
        // Runs on every path through handleIntent, whether or not anything started.
        finish();
    }

    /*
     * action:param
     * 第一段作为action，第二段交给parseParam解析
     */
    private boolean startActivityByUri(String uri, String next) {
        // ":" splits to an empty array, so a uri made only of colons gives len 0 and returns
        // false.
        String[] arryStrings = uri.split(":");
        boolean result = false;
        int len = Math.min(arryStrings.length, 3);
        if (len < 1) {
            Log.e("DeliverActivity", "parser uri error, len is " + len);
        } else {
            Intent intent = new Intent();
            intent.setAction(arryStrings[0]);
            if (len > 1) {
                // Only the second segment reaches parseParam, so it can hold no colon here.
                // Example: "a:b:c" gives action a and param "b".
                intent = parseParam(arryStrings[1], intent);
            }
            if (!TextUtils.isEmpty(next)) {
                intent.putExtra("next", next);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result = startActivitySafely(intent);
        }
        return result;
    }

    /**
     * If param holds "X:k=v", parseParam replaces this action with X.
     */
    private boolean startActivityByAction(String action, String param, String next) {
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(param)) {
            intent = parseParam(param, intent);
        }
        if (!TextUtils.isEmpty(next)) {
            intent.putExtra("next", next);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivitySafely(intent);
    }

    private boolean startActivityByPackageAndClass(String packageName, String className, String param, String next) {
        Intent intent = new Intent();
        // An explicit component is set, yet a colon in param can still add an action to it.
        intent.setClassName(packageName, className);
        if (!TextUtils.isEmpty(param)) {
            intent = parseParam(param, intent);
        }
        if (!TextUtils.isEmpty(next)) {
            intent.putExtra("next", next);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivitySafely(intent);
    }

    private boolean startActivityByPackage(String packageName, String param, String next) {
        boolean ret = false;
        PackageManager pm = getPackageManager();
        // Returns null when the package is missing or has no launcher entry. This method then
        // returns false, which lets handleIntent try defuri.
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            if (!TextUtils.isEmpty(param)) {
                intent = parseParam(param, intent);
            }
            if (!TextUtils.isEmpty(next)) {
                intent.putExtra("next", next);
            }
            // setFlags replaces any flags the launch intent already carried.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ret = startActivitySafely(intent);
        }

        return ret;
    }

    private boolean startActivitySafely(Intent intent) {
        // Its boolean is the success flag that handleIntent uses to decide whether to fall back to
        // defuri.
        return uiutils.startActivitySafely(this, intent);
    }
}

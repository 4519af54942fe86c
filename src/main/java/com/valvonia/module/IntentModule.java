/*
 * Lets JavaScript start Android activities, pass typed extras to them, read the data the hosting
 * Activity was started with, and receive activity results as promises. Parameters arrive as
 * ReadableMaps, which getActionItent and getActivityIntent turn into Intents. They either pack the
 * whole map into one serializable extra or copy each entry through putIntentExtra, where the key
 * suffix picks the extra's type. startActivityForResult and startActivityNameForResult park their
 * promise in promises under the request code. onActivityResult resolves and removes that promise;
 * it is called because the constructor registers this module as an activity event listener. Most
 * calls act on the current Activity of the React context.
 */
package com.valvonia.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IntentModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    final ReactApplicationContext reactContext;
    /**
     * Pending result promises keyed by request code; the for-result methods fill it and
     * onActivityResult empties it.
     */
    final SparseArray<Promise> promises = new SparseArray<Promise>();

    public IntentModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        // This registration is what routes onActivityResult calls to this module, so the stored
        // promises can settle.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "Intent";
    }

	/*
	Get the Intent comes from non-react-native module
	*/
    @ReactMethod
    public void getDataFromIntent(Callback success, Callback errorBack){
        LogUtils.debug("IntentModule", "getDataFromIntent", new Object[0]);
        try {
            Activity activity = getCurrentActivity();
            WritableMap obj = new WritableNativeMap();
            // Reads the map that getActionItent or getActivityIntent packed for the main screen.
            // Each value goes through String.valueOf, so numbers and booleans reach JavaScript as
            // text and a null value arrives as the text null.
            HashMap<String, Object> hashMap = (HashMap)activity.getIntent().getSerializableExtra("bestv.ott.action.react.native.main");
            if (hashMap != null) {
                Set<Map.Entry<String, Object>> sets = hashMap.entrySet();
                for (Map.Entry<String, Object> entry : sets) {
                    obj.putString(entry.getKey(), String.valueOf(entry.getValue()));
                    LogUtils.debug("IntentModule", "key="+ entry.getKey() + " value=" + entry.getValue(), new Object[0]);
                }
                success.invoke(obj);
            } else {
                // A missing extra is reported through errorBack rather than as an empty object; a
                // null current Activity or an extra of another type lands in the catch below.
                errorBack.invoke("extras is null");
            }
        }catch (Exception ex){
            ex.printStackTrace();
            errorBack.invoke(ex.getMessage());
        }
    }

    private Intent getActionItent(String action, ReadableMap params, Callback errorBack) {
        Intent intent = null;
        try {
            ReadableNativeMap obj = (ReadableNativeMap)params;
            HashMap<String, Object> hashMap = obj.toHashMap();
            intent = new Intent(action);

            // For this action the whole map is stored as one serializable extra keyed by the
            // action string, the form getDataFromIntent reads back; any other action gets one
            // typed extra per entry.
            if (action.equals("bestv.ott.action.react.native.main")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(action, hashMap);
                intent.putExtras(bundle);
            }
            else {
                Set<Map.Entry<String, Object>> sets = hashMap.entrySet();
                for (Map.Entry<String, Object> entry : sets) {
                    putIntentExtra(intent, entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if(errorBack != null) {
                errorBack.invoke(ex.getMessage());
            }
            // On any failure, including a typed extra whose value has the wrong Java type, the
            // caller gets null and starts nothing.
            intent = null;
        }
        return intent;
    }

    /*
    *Start activity by action
    */
    @ReactMethod
    public void startActivity(String action, ReadableMap params, @Nullable Callback errorBack){
        Intent intent = getActionItent(action, params, errorBack);
        if (intent != null){
            getCurrentActivity().startActivity(intent);
        }
    }

    /*
    *Start activity by hook mode: the current activity's intent is copied
    *with the new action and the given extras
    */
    @ReactMethod
    public void startActivityWithHookMode(String action, ReadableMap params, @Nullable Callback errorBack){
        Activity activity = getCurrentActivity();
        Intent orginalInent = activity.getIntent();

        // Returns silently, without calling errorBack, when there is no current Intent to copy or
        // no action.
        if (orginalInent == null || action == null || action.isEmpty()) {
            return;
        }

        // The copy keeps the current Intent's extras, flags and other fields, and only the action
        // is changed. The given params are then added on top, overwriting any extras with the same
        // name.
        Intent newIntent = new Intent(orginalInent);
        newIntent.setAction(action);

        try {
            ReadableNativeMap obj = (ReadableNativeMap)params;
            HashMap<String, Object> hashMap = obj.toHashMap();
            Set<Map.Entry<String, Object>> sets = hashMap.entrySet();

            for (Map.Entry<String, Object> entry : sets) {
                putIntentExtra(newIntent, entry.getKey(), entry.getValue());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (errorBack != null) {
                errorBack.invoke(ex.getMessage());
            }
            return;
        }
        // Reached only if every entry was converted, since a failure above returns before this
        // line.
        getCurrentActivity().startActivity(newIntent);
    }

    private boolean getKeyAndType(String jskey, ArrayList<String> keyAndValue) {
        boolean ret = false;
        if (jskey == null || jskey.isEmpty()) {
            return ret;
        }

        // The last underscore splits name from type, so A_B_S yields key A_B and type S; a key
        // without an underscore yields false and no extra.
        int index = jskey.lastIndexOf("_");
        if (index != -1) {
            String key = jskey.substring(0, index);
            keyAndValue.add(key);
            String jvalue = jskey.substring(index + 1, jskey.length());
            keyAndValue.add(jvalue);
            ret = true;
        }

        return ret;
    }

    /***
    *Key的命名方式为 名称_类型，例如CH_I, CH_S, CH_D, CH_L
    I-INT, S-String, D-Double, L-Long, F-Float, B-Boolean
    *其他类型当字符串处理
    ***/
    private void putIntentExtra(Intent intent, String jskey, Object jsvalue) {
        ArrayList<String> keyAndValue = new ArrayList<>();
        if (!getKeyAndType(jskey, keyAndValue)) {
            return;
        }
        if (keyAndValue.size() < 2) {
            return;
        }

        // Each cast below expects the type the bridge delivers for that suffix. A mismatch, such
        // as a string value under an _I key, throws ClassCastException up to the caller's catch.
        String jkey = keyAndValue.get(0);
        String jvalue = keyAndValue.get(1);

        if (jvalue.equals("I")) {
            // JS numbers come from the bridge as Double, so "I" truncates. For example 3.9 becomes
            // 3. "F" and "L" are likewise converted from the Double the bridge delivers.
            int Ivalue = ((Double) jsvalue).intValue();
            intent.putExtra(jkey, Ivalue);
            LogUtils.debug("putIntentExtra Integer", "[" + jkey + "," + Ivalue + "]", new Object[0]);
        }
        else if (jvalue.equals("S")) {
            String Svalue = (String) jsvalue;
            intent.putExtra(jkey, Svalue);
            LogUtils.debug("putIntentExtra String", "[" + jkey + "," + Svalue + "]", new Object[0]);
        }
        else if (jvalue.equals("D")) {
            double Dvalue = (Double) jsvalue;
            intent.putExtra(jkey, Dvalue);
            LogUtils.debug("putIntentExtra Double", "[" + jkey + "," + Dvalue + "]", new Object[0]);
        }
        else if (jvalue.equals("F")) {
            float Fvalue = ((Double)jsvalue).floatValue();
            intent.putExtra(jkey, Fvalue);
            LogUtils.debug("putIntentExtra Float", "[" + jkey + "," + Fvalue + "]", new Object[0]);
        }
        else if (jvalue.equals("L")) {
            long Lvalue = ((Double)jsvalue).longValue();
            intent.putExtra(jkey, Lvalue);
            LogUtils.debug("putIntentExtra Long", "[" + jkey + "," + Lvalue + "]", new Object[0]);
        }
        else if (jvalue.equals("B")) {
            boolean Bvalue = ((Boolean)jsvalue).booleanValue();
            intent.putExtra(jkey, Bvalue);
            LogUtils.debug("putIntentExtra Boolean", "[" + jkey + "," + Bvalue + "]", new Object[0]);
        }
        else {
            // An unknown suffix, for example X in CH_X, stores the value as text via
            // String.valueOf.
            intent.putExtra(jkey, String.valueOf(jsvalue));
            LogUtils.debug("putIntentExtra Other", "[" + jkey + "," + jsvalue + "]", new Object[0]);
        }
    }

    private Intent getActivityIntent(String activityName, ReadableMap params, Callback errorBack) {
        Intent intent = null;
        try {
            ReadableNativeMap obj = (ReadableNativeMap)params;
            HashMap<String, Object> hashMap = obj.toHashMap();
            Activity activity = getCurrentActivity();
            // A missing Activity also yields null, but errorBack is not called in that case.
            if (activity == null)
                return null;
            // The class is looked up by name with Class.forName. An unknown name throws
            // ClassNotFoundException, which is reported through errorBack and makes the method
            // return null.
            Class aimActivity = Class.forName(activityName);
            intent = new Intent(activity, aimActivity);
            // Only this exact name gets the packed single-extra form that getDataFromIntent reads;
            // any other name gets typed extras.
            if (activityName.equals("MainActivity")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bestv.ott.action.react.native.main", hashMap);
                intent.putExtras(bundle);
            } else {
                Set<Map.Entry<String, Object>> sets = hashMap.entrySet();
                for (Map.Entry<String, Object> entry : sets) {
                    putIntentExtra(intent, entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (errorBack != null) {
                errorBack.invoke(ex.getMessage());
            }
            intent = null;
        }
        return intent;
    }

	/*
	*RN启动RN内activity
	*/
	@ReactMethod
    public void startActivityByName(String activityName, ReadableMap params, @Nullable Callback errorBack){
	   Intent intent = getActivityIntent(activityName, params, errorBack);
	   if (intent != null) {
           getCurrentActivity().startActivity(intent);
       }
    }

    /*
    * RN跳转到RN外部的非RN的activity页面
    */
    @ReactMethod
    public int startActivityByURI(String uri) {
        return uiutils.uriForward(getCurrentActivity(), uri);
    }

    /*
    * 关闭当前的Activity页面
    */
    @ReactMethod
    public void finishActivity(){
        try {
            // A null current Activity throws here, and the exception is only printed.
            getCurrentActivity().finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //start activity and get the result when activity finish.
    @ReactMethod
    public void startActivityForResult(String action, int requestCode, ReadableMap params, Promise promise) {
        // Passing null as errorBack means conversion failures are only printed and are never
        // reported to JavaScript.
        Intent intent = getActionItent(action, params, null);
        if (intent == null){
            return;
        }
        // The start is attempted only when some activity can handle the intent, but the promise is
        // stored either way, keyed by requestCode.
        if (intent.resolveActivity(reactContext.getPackageManager()) != null) {
            reactContext.startActivityForResult(intent, requestCode, null);
        }

        // A repeated request code replaces the earlier pending promise in the SparseArray.
        promises.put(requestCode, promise);
    }
    //start RN's activity and get the result when activity finish.
    @ReactMethod
    public void startActivityNameForResult(String activityName, int requestCode, ReadableMap params, Promise promise) {
        Intent intent = getActivityIntent(activityName, params, null);
        if (intent == null){
            return;
        }
        if (intent.resolveActivity(reactContext.getPackageManager()) != null) {
            reactContext.startActivityForResult(intent, requestCode, null);
        }
        promises.put(requestCode, promise);
    }

    /*
    *As listener, it will process the result of the activity started by startActivityForResult as above.
    */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent){
        LogUtils.debug("onActivityResult", "[" + resultCode + "]", new Object[0]);
        WritableNativeMap obj = new WritableNativeMap();
        obj.putInt("requestCode", requestCode);
        obj.putInt("resultCode", resultCode);
        // data is null when no intent or no extras came back; otherwise BundleToJSON.toString
        // serializes the extras to a JSON string. For example, resultCode -1 with no intent
        // resolves to requestCode, resultCode -1 and data null.
        if (intent == null) {
            obj.putString("data", null);
        }
        else {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                obj.putString("data", null);
            }
            else {
                String strJson = BundleToJSON.toString(bundle);
                obj.putString("data", strJson);
            }
        }
        // Results for request codes with no stored promise are dropped. remove runs in every case,
        // so each promise resolves at most once.
        Promise promise = promises.get(requestCode);
        if (promise != null) {
            promise.resolve(obj);
        }
        promises.remove(requestCode);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}

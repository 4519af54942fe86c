/*
 * Connects JS to marketing rules of types 3 and 4. initMarketData fetches both rules from
 * MarketDataCache for a category code and an item code. Each non-null result becomes a dialog that
 * is built by reflection, given the rule and the codes, and set loading its page.
 * showPauseMarketDialog and showExitMarketDialog show a dialog only when it is not already
 * showing, has finished loading, and passes both its own shouldShow and the cache's
 * shouldShowMarkRule. After showing it, they report the display to the cache. The exit path keeps
 * a JS callback that runs at once when it shows no exit dialog, or later from the exit dialog's
 * dismiss listener.
 */
package com.valvonia.module;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.callback.MarketDataListener;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * The module is passed as the MarketDataListener on every fetch, so onMarketDataChange reruns both
 * fetches with the stored codes. A failed fetch nulls the matching rule and dialog fields, and the
 * show methods treat null as nothing to show.
 */
public class MarketModule extends ReactContextBaseJavaModule  implements MarketDataListener {

    /**
     * TAG is both the module name that getName returns to React Native and the tag for LogUtils
     * errors.
     */
    public static final String TAG = "MarketModule";

    /**
     * These hold the codes from the last initMarketData call. Every refetch reuses them, and every
     * new dialog receives them. They stay null until initMarketData runs.
     */
    private String mCategoryCode;
    private String mItemCode;

    /**
     * The dialogs are typed as Object because their class is reached only by reflection. Null
     * means that no dialog of that kind is usable.
     */
    private Object mPauseMarketDialog;
    private Object mExitMarketDialog;
    /**
     * The Activity is the Context handed to each dialog constructor. Being a WeakReference, get()
     * returns null once the Activity has been collected.
     */
    private WeakReference<Activity> mContext;

    /**
     * These are the rules behind the current dialogs. They are checked with shouldShowMarkRule and
     * reported with notifyShowMarketRule.
     */
    private MarketRule mPauseMarketRule;
    private MarketRule mExitMarketRule;

    /**
     * This is the callback from the latest showExitMarketDialog. The immediate path sets it back
     * to null after invoking it; the dismiss listener invokes it but leaves it set.
     */
    private Callback mExitCallback;

    /**
     * The constructor only stores the Activity reference; no rule is fetched until initMarketData
     * is called.
     */
    public MarketModule(ReactApplicationContext reactContext, WeakReference<Activity> context) {
        super(reactContext);
        mContext = context;
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Stores the codes, then starts the type 3 and type 4 fetches independently, so either can
     * succeed while the other fails. Success handlers post initMarketDialog to the UI thread, so
     * dialog construction runs there. Failure handlers clear fields on whatever thread the cache
     * calls back on.
     */
    @ReactMethod
    public void initMarketData(String categoryCode, String itemCode) {
        mCategoryCode = categoryCode;
        mItemCode = itemCode;

        MarketDataCache.INSTANCE.getMarketRuleByParams(
                3, mCategoryCode, mItemCode, new MarketDataCallback<MarketRule>() {
                    @Override
                    public void onReceiveMarketDataSuccess(final MarketRule result) {
                        Log.i("xixi2", "---------------onReceiveMarketDataSuccess result = " + result);
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initMarketDialog(3, result);
                            }
                        });
                    }

                    @Override
                    public void onReceiveMarketDataFail(int errorType) {
                        LogUtils.error(TAG, ">> @ onReceiveMarketDataFail of movie pause, errorType: " + errorType, new Object[0]);

                        // Once the pause rule fails, showPauseMarketDialog does nothing, and
                        // showExitMarketDialog goes straight to its callback.
                        mPauseMarketRule = null;
                        mPauseMarketDialog = null;
                    }
                },
                this);

        MarketDataCache.INSTANCE.getMarketRuleByParams(
                4, mCategoryCode, mItemCode, new MarketDataCallback<MarketRule>() {
                    @Override
                    public void onReceiveMarketDataSuccess(final MarketRule result) {
                        Log.i("xixi2", "---------------onReceiveMarketDataSuccess result = " + result);
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initMarketDialog(4, result);
                            }
                        });
                    }

                    @Override
                    public void onReceiveMarketDataFail(int errorType) {
                        LogUtils.error(TAG, ">> @ onReceiveMarketDataFail of movie exit, errorType: " + errorType, new Object[0]);

                        // Once the exit rule fails, isExitMarketDialogNull resolves true and no
                        // exit dialog can be shown.
                        mExitMarketRule = null;
                        mExitMarketDialog = null;
                    }
                }, this);
    }

    // ruleType 3: movie pause rule, ruleType 4: movie exit rule
    private void initMarketDialog(int ruleType, MarketRule rule) {
        // A null rule returns before any field is touched, so a dialog built from an earlier rule
        // of the same type stays in place.
        if (rule == null) {
            return;
        }

        if (ruleType == 3) {
            try {
                // A missing class, a missing method, or a throwing constructor or setter all land
                // in the catch below, which only logs.
                Class cls = Class.forName("com.lanvezo.ott.marketing.ui.BesTVMarketDialog");
                Constructor con = cls.getConstructor(Context.class);
                mPauseMarketRule = rule;
                // If a later reflective step throws, this field already holds the new instance, so
                // the show methods still see a non-null dialog.
                mPauseMarketDialog  = con.newInstance(mContext.get());

                Method setMarketRule = mPauseMarketDialog.getClass().getMethod("setMarketRule", MarketRule.class);
                Method setCurrentCategoryCode = mPauseMarketDialog.getClass().getMethod("setCurrentCategoryCode", String.class);
                Method setCurrentItemCode = mPauseMarketDialog.getClass().getMethod("setCurrentItemCode", String.class);
                Method loadUrl = mPauseMarketDialog.getClass().getMethod("loadUrl");
                Method setOnDismissListener = mPauseMarketDialog.getClass().getMethod("setOnDismissListener", DialogInterface.OnDismissListener.class);

                // The rule and both codes are handed to the dialog before loadUrl starts its page
                // load.
                setMarketRule.invoke(mPauseMarketDialog, mPauseMarketRule);
                setCurrentCategoryCode.invoke(mPauseMarketDialog, mCategoryCode);
                setCurrentItemCode.invoke(mPauseMarketDialog, mItemCode);

                // The page starts loading here, but both show paths require isPageLoadFinished to
                // be true. A dialog whose page is still loading is skipped, and nothing retries
                // later.
                loadUrl.invoke(mPauseMarketDialog);
                // Dismissing the pause dialog only logs; no callback or other state depends on it.
                setOnDismissListener.invoke(mPauseMarketDialog,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                Log.i("xixi2", "mPauseMarketDialog onDismiss");
                            }
                        });
                Log.i("xixi2", "-------initMarketDialog MarketRule.MOVIE_ACTIVITY_PAUSE");
            }catch(Exception e) {
                Log.i("xixi2", "initMarketDialog exception = " + e.getMessage());
            }
        } else if (ruleType == 4) {
            try {
                // Type 4 is built the same way as type 3 and differs only in its dismiss listener.
                Class cls = Class.forName("com.lanvezo.ott.marketing.ui.BesTVMarketDialog");
                Constructor con = cls.getConstructor(Context.class);
                mExitMarketRule = rule;
                mExitMarketDialog  = con.newInstance(mContext.get());

                Method setMarketRule = mExitMarketDialog.getClass().getMethod("setMarketRule", MarketRule.class);
                Method setCurrentCategoryCode = mExitMarketDialog.getClass().getMethod("setCurrentCategoryCode", String.class);
                Method setCurrentItemCode = mExitMarketDialog.getClass().getMethod("setCurrentItemCode", String.class);
                Method loadUrl = mExitMarketDialog.getClass().getMethod("loadUrl");
                Method show = mExitMarketDialog.getClass().getMethod("show");
                Method setOnDismissListener = mExitMarketDialog.getClass().getMethod("setOnDismissListener", DialogInterface.OnDismissListener.class);

                setMarketRule.invoke(mExitMarketDialog, mExitMarketRule);
                setCurrentCategoryCode.invoke(mExitMarketDialog, mCategoryCode);
                setCurrentItemCode.invoke(mExitMarketDialog, mItemCode);

                loadUrl.invoke(mExitMarketDialog);
                // The listener reads mExitCallback at dismissal time, so the callback it runs is
                // the one stored by the most recent showExitMarketDialog call, if any.
                setOnDismissListener.invoke(mExitMarketDialog,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                Log.i("xixi2", "mExitMarketDialog onDismiss");
                                if(mExitCallback != null){
                                        Log.i("xixi2", "mExitMarketDialog onDismiss mExitCallback != null");
                                        mExitCallback.invoke();
                                    }
                                }
                            });
                Log.i("xixi2", "-------initMarketDialog MarketRule.MOVIE_ACTIVITY_EXIT");
            }catch(Exception e) {
            }
        }
    }

    /**
     * Resolves the map {data: true} while no exit dialog is held, for example before the first
     * type 4 fetch returns or after it fails. It reads the field directly on the calling thread.
     */
    @ReactMethod
    public void isExitMarketDialogNull(Promise promise){
        boolean ret = mExitMarketDialog == null ? true:false;

        WritableMap map = new WritableNativeMap();
        map.putBoolean("data", ret);
        promise.resolve(map);
    }

    /**
     * The checks run on the UI thread. With no pause dialog the call does nothing, and any
     * reflection error is swallowed without a log.
     */
    @ReactMethod
    public void showPauseMarketDialog(){
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mPauseMarketDialog != null){
                        try {
                            Method isShowing = mPauseMarketDialog.getClass().getMethod("isShowing");
                            Method isPageLoadFinished = mPauseMarketDialog.getClass().getMethod("isPageLoadFinished");
                            Method shouldShow = mPauseMarketDialog.getClass().getMethod("shouldShow");
                            Method show = mPauseMarketDialog.getClass().getMethod("show");

                            // These log the same four checks that the condition below tests, so
                            // each getter is invoked twice.
                            Log.i("xixi2", "1 = " + ((Boolean) isShowing.invoke(mPauseMarketDialog)).booleanValue());
                            Log.i("xixi2", "2 = " + ((Boolean) isPageLoadFinished.invoke(mPauseMarketDialog)).booleanValue());
                            Log.i("xixi2", "3 = " + ((Boolean) shouldShow.invoke(mPauseMarketDialog)).booleanValue());
                            Log.i("xixi2", "4 = " + MarketDataCache.INSTANCE.shouldShowMarkRule(mPauseMarketRule));

                            // Because && short-circuits, shouldShowMarkRule is consulted only
                            // after the dialog's own three checks pass.
                            if(!((Boolean) isShowing.invoke(mPauseMarketDialog)).booleanValue()
                                    && ((Boolean) isPageLoadFinished.invoke(mPauseMarketDialog)).booleanValue()
                                    && ((Boolean) shouldShow.invoke(mPauseMarketDialog)).booleanValue()
                                    && MarketDataCache.INSTANCE.shouldShowMarkRule(mPauseMarketRule)) {
                                show.invoke(mPauseMarketDialog);
                                // The display is reported only after show returns normally; if
                                // show throws, the catch skips this report.
                                MarketDataCache.INSTANCE.notifyShowMarketRule(mPauseMarketRule);
                            }
                        }catch(Exception e) {
                        }
                    }
                }
            });
    }

    /**
     * The callback is stored before posting, so a dismiss of an exit dialog that is already
     * showing will invoke this new callback.
     */
    @ReactMethod
    public void showExitMarketDialog(Callback callback){
            mExitCallback = callback;

            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final Method cancel;

                    // A showing pause dialog is cancelled first, so it is not left open under the
                    // exit dialog.
                    if(mPauseMarketDialog != null){
                        Log.i("xixi2", "showExitMarketDialog mPauseMarketDialog != null");
                        try {
                            Method isShowing = mPauseMarketDialog.getClass().getMethod("isShowing");
                            cancel = mPauseMarketDialog.getClass().getMethod("cancel");

                            if(((Boolean) isShowing.invoke(mPauseMarketDialog)).booleanValue()){
                                cancel.invoke(mPauseMarketDialog);
                            }

                        }catch(Exception e) {

                        }
                    }else{
                        Log.i("xixi2", "showExitMarketDialog mPauseMarketDialog == null");
                    }

                    if(mExitMarketDialog != null){
                        Log.i("xixi2", "showExitMarketDialog mExitMarketDialog != null");
                        try {
                            Method isShowing = mExitMarketDialog.getClass().getMethod("isShowing");

                            // If the exit dialog is already showing, the method returns without
                            // calling back. The stored callback then runs from the dismiss
                            // listener when that dialog closes.
                            if(((Boolean) isShowing.invoke(mExitMarketDialog)).booleanValue()){
                                return;
                            }

                        }catch(Exception e) {

                        }
                    }else{
                        Log.i("xixi2", "showExitMarketDialog mExitMarketDialog == null");
                    }

                    // Requires the pause dialog too. If the exit dialog is not shown, the
                    // callback is invoked at once.
                    if(mPauseMarketDialog != null && mExitMarketDialog != null){
                        try {

                            // For example, with both dialogs present but the exit page still
                            // loading, isPageLoadFinished returns false and this stays false. The
                            // callback is then invoked at once and cleared.
                            boolean isSendMessage = false;

                            Method isShowing = mExitMarketDialog.getClass().getMethod("isShowing");
                            Method isPageLoadFinished = mExitMarketDialog.getClass().getMethod("isPageLoadFinished");
                            Method shouldShow = mExitMarketDialog.getClass().getMethod("shouldShow");
                            Method show = mExitMarketDialog.getClass().getMethod("show");

                            if(!((Boolean) isShowing.invoke(mExitMarketDialog)).booleanValue()
                                    && ((Boolean) isPageLoadFinished.invoke(mExitMarketDialog)).booleanValue()
                                    && ((Boolean) shouldShow.invoke(mExitMarketDialog)).booleanValue()
                                    && MarketDataCache.INSTANCE.shouldShowMarkRule(mExitMarketRule)) {
                                isSendMessage = true;
                            }

                            if(isSendMessage){
                                // Once the exit dialog is shown, the callback is kept for its
                                // dismiss listener rather than invoked here.
                                show.invoke(mExitMarketDialog);
                                MarketDataCache.INSTANCE.notifyShowMarketRule(mExitMarketRule);
                            } else if(mExitCallback != null){
                                mExitCallback.invoke();
                                mExitCallback = null;
                            }

                        }catch(Exception e) {
                            // On a reflection error this path neither invokes nor clears the
                            // callback.
                            Log.i("xixi2", "showExitMarketDialog Exception e = " + e.getMessage());
                        }
                    } else if(mExitCallback != null){
                        mExitCallback.invoke();
                        mExitCallback = null;
                    }
                }
            });
    }

    /**
     * A cache change refetches both rules. A successful refetch replaces the dialog fields with
     * new instances, and a dialog that is already showing is not dismissed here.
     */
    @Override
    public void onMarketDataChange() {
        Log.i("xixi2", "--------------onMarketDataChange");
        getMovieMarketRule();
    }

    /**
     * These are the same two fetches as in initMarketData, minus the success logging. They use the
     * stored codes, which are null if initMarketData never ran.
     */
    private void getMovieMarketRule(){
        MarketDataCache.INSTANCE.getMarketRuleByParams(
                3, mCategoryCode, mItemCode, new MarketDataCallback<MarketRule>() {
                    @Override
                    public void onReceiveMarketDataSuccess(final MarketRule result) {
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initMarketDialog(3, result);
                            }
                        });
                    }

                    @Override
                    public void onReceiveMarketDataFail(int errorType) {
                        LogUtils.error(TAG, ">> @ onReceiveMarketDataFail of movie pause, errorType: " + errorType, new Object[0]);

                        mPauseMarketRule = null;
                        mPauseMarketDialog = null;
                    }
                },
                this);

        MarketDataCache.INSTANCE.getMarketRuleByParams(
                4, mCategoryCode, mItemCode, new MarketDataCallback<MarketRule>() {
                    @Override
                    public void onReceiveMarketDataSuccess(final MarketRule result) {
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initMarketDialog(4, result);
                            }
                        });
                    }

                    @Override
                    public void onReceiveMarketDataFail(int errorType) {
                        LogUtils.error(TAG, ">> @ onReceiveMarketDataFail of movie exit, errorType: " + errorType, new Object[0]);

                        mExitMarketRule = null;
                        mExitMarketDialog = null;
                    }
                }, this);
    }
}

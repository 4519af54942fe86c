/*
 * Shows a full-screen screensaver: sizes a ScreenSaverLayout to the physical display, gives it the
 * ScreenSaverItem carried in the "resources" extra, and decides from input whether to page, open a
 * target or exit. An item with a non-empty name (marketing) stays up under ordinary input:
 * direction keys page or exit, center or enter launches the current image's action string, and
 * other keys finish. An item with an empty name finishes on the first user interaction. A static
 * weak reference to the live instance lets dismissActivity close it from elsewhere, and both
 * finish and onDestroy notify ScreenSaverProvider of the dismissal.
 */
package com.lanvezo.ott.screensaver.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;
import com.lanvezo.ott.screensaver.ScreenSaverProvider;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ScreenSaverActivity extends BesTVBaseActivity {
    /**
     * Set only by parseIntent when the intent carries an item; whether its name is empty decides
     * marketing versus plain behaviour in every input handler.
     */
    private ScreenSaverItem mScreenSaverItem;
    private ScreenSaverLayout mLayout;
    private HomeKeyWatcher mHomeKeyWatcher;
    private Toast mToast;
    /**
     * Set by a key-down reaching onKeyDown and cleared by dispatchKeyEvent once a non-down event
     * has been dispatched, so onKeyUp acts only on keys whose press also came to this activity.
     */
    private boolean onceDown;

    /**
     * Weak so the static field does not keep a closed activity alive; onCreate overwrites it, and
     * onDestroy clears it only if it still points at that same instance, so an older instance's
     * destroy cannot unregister a newer one.
     */
    private static WeakReference<ScreenSaverActivity> sRef;

    /**
     * A null item is logged and ignored; otherwise the item travels as the serializable
     * "resources" extra that parseIntent and dismissActivity read back.
     */
    public static void startActivity(Context activity, ScreenSaverItem ssItem) {
        if (ssItem == null) {
            LogUtils.debug("ScreenSaverActivity", "@ startActivity, ssItem is null !!!");
            return;
        }

        Intent intent = new Intent(activity, ScreenSaverActivity.class);
        intent.putExtra("resources", ssItem);
        uiutils.startActivitySafely(activity, intent);
    }

    /**
     * Does nothing when no instance is registered; a named (marketing) item in the launch intent
     * keeps the screensaver on screen, any other closes it.
     */
    public static void dismissActivity() {
        ScreenSaverActivity activity = sRef == null ? null : sRef.get();
        if (activity != null) {
            ScreenSaverItem ssItem = (ScreenSaverItem) activity.getIntent().getSerializableExtra("resources");
            if (ssItem != null && !TextUtils.isEmpty(ssItem.getName())) {
                LogUtils.debug("ScreenSaverActivity", ">> @ marketing screen saver, should not exit");
            } else {
                LogUtils.debug("ScreenSaverActivity", ">> @ dismissActivity");
                activity.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so dismissActivity can reach this instance as soon as it exists.
        sRef = new WeakReference<ScreenSaverActivity>(this);

        Point screenSize = new Point();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context
                .WINDOW_SERVICE);
        // getRealSize exists from API 17 and includes system decoration areas; older versions fall
        // back to getMetrics, which can report a smaller usable area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(screenSize);
        } else {
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenSize.set(outMetrics.widthPixels, outMetrics.heightPixels);
        }

        // The layout must exist before parseIntent, which hands it the item; the explicit pixel
        // size makes it cover the whole display.
        mLayout = createNewLayout(this, screenSize.x, screenSize.y);
        parseIntent(getIntent());
        setContentView(mLayout);

        // Home presses do not arrive through onKeyDown, so this watcher finishes the screensaver
        // on Home; long presses are only logged.
        initHomeKeyWatcher();
    }

    private void initHomeKeyWatcher()
    {
        mHomeKeyWatcher = new HomeKeyWatcher(this);
            mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener()
            {
                @Override
                public void onHomePressed()
                {
                    LogUtils.debug("[initHomeKeyWatcher]", "onHomePressed ");
                    finish();

                }

                @Override
                public void onHomeLongPressed()
                {
                    LogUtils.debug("[initHomeKeyWatcher]", "onHomeLongPressed ");
                }
            });
        mHomeKeyWatcher.startWatch();
    }

    // 重写finish，可以在这里执行退出时，需要处理的操作
    public void finish() {
        // 退出时，取消toast显示
        if (mToast != null) {
            mToast.cancel();
        }
        LogUtils.error("ScreenSaverActivity","finish");

        // Only the first call finishes and notifies the provider, even when Home, a key and the
        // layout callback all call finish.
        if (!isFinishing()){
            super.finish();
            ContentResolver cr = getContentResolver();
            ScreenSaverProvider.notifyScreenDismiss(cr);
        }
    }

    @Override
    protected void onPause() {
        // Zero for both animations removes the window transition when the screensaver goes away.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Clears every pending post on the layout's handler so a hidden screensaver stops
        // advancing and reporting images; onRestart starts the loop again.
        mLayout.stopLoop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.error("ScreenSaverActivity","onDestroy");

        if (sRef != null && sRef.get() == this) {
            sRef.clear();
            sRef = null;
        }

        if(mHomeKeyWatcher != null)
        {
            mHomeKeyWatcher.stopWatch();
        }

        LogUtils.debug("ScreenSaverActivity","isfinishing=" + isFinishing());
        ContentResolver cr = getContentResolver();
        // Sent even when finish already notified, which covers destruction that did not go through
        // finish.
        ScreenSaverProvider.notifyScreenDismiss(cr);

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.debug("ScreenSaverActivity", ">> onRestart");
        mLayout.startLoop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new item replaces the shown one in place, since setScreenSaverItem resets the index
        // and reschedules the timer.
        parseIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        onceDown = true;
        LogUtils.info("ScreenSaverActivity","[onKeyDown] ");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Dispatching first lets onKeyUp still see the flag set by the matching key-down; only
        // afterwards is it cleared for any non-down action.
        boolean iResult =  super.dispatchKeyEvent(event);
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            onceDown = false;
        }
        LogUtils.info("ScreenSaverActivity","dispatchKeyEvent [onceDown] " + onceDown + ", [action]=" + event.getAction());
        return  iResult;

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean iResult = false;

        LogUtils.info("ScreenSaverActivity","[onkeyup] " + onceDown);
        // A key-up whose press did not come here gets default handling only.
        if (onceDown == false) {
            iResult = super.onKeyUp(keyCode, event);
        }else {
            // Only marketing items handle keys here; a plain item has already been finished by
            // onUserInteraction before the key was dispatched.
            if (!TextUtils.isEmpty(mScreenSaverItem.getName())) {

                // Decides whether paging wraps past the ends; with 3 images, right on the last one
                // shows the first when true and stays put when false.
                boolean isLoop = mScreenSaverItem.getDirectionKey().isLoop();

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        showPrevious(isLoop);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        showNext(isLoop);
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        List<ScreenSaverImage> items = mLayout.getImages();
                        int curIndex = mLayout.getCurrentIndex();
                        // The layout's index counts only the images with a URL, the ones it
                        // shows, so it indexes the layout's list; with none shown nothing opens.
                        if (curIndex < items.size()) {
                            ScreenSaverImage item = items.get(curIndex);

                            String action = item.getAction();
                            jumpToTarget(action);
                        }
                        break;
                    default:
                        // Any other key leaves the marketing screensaver.
                        finish();
                        break;
                }
            }

            iResult = super.onKeyUp(keyCode, event);
        }

        return  iResult;
    }

    /**
     * If the item allows direction keys, the timer is stopped and restarted around the manual step
     * so the next automatic change comes a full interval later; otherwise the key exits.
     */
    private void showPrevious(boolean isLoop) {
        if (mScreenSaverItem.getDirectionKey().isHandle()) {
            mLayout.stopLoop();
            mLayout.showPrevious(isLoop);
            mLayout.startLoop();
        } else {
            finish();
        }
    }

    /**
     * Same as showPrevious, moving forward.
     */
    private void showNext(boolean isLoop) {
        if (mScreenSaverItem.getDirectionKey().isHandle()) {
            mLayout.stopLoop();
            mLayout.showNext(isLoop);
            mLayout.startLoop();
        } else {
            finish();
        }
    }

    @Override
    public void onUserInteraction() {
        // The framework calls this before each key, touch or trackball event is dispatched; a
        // plain screensaver ends on the first one, a marketing one leaves keys to onKeyUp.
        if (TextUtils.isEmpty(mScreenSaverItem.getName())) {
            finish();
        }
    }

    private ScreenSaverLayout createNewLayout(Context context, int wight, int height) {
        ScreenSaverLayout layout = new ScreenSaverLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(wight, height));
        // Key, hover and touch events that reach the layout call finish through this callback,
        // whatever the item type.
        layout.setCallback(new ScreenSaverLayout.OnLayoutCallback() {
            @Override
            public void onUserInteraction() {
                finish();
            }
        });

        return layout;
    }

    private void parseIntent(Intent intent) {
        // An intent without an item leaves the current item and layout unchanged.
        ScreenSaverItem ssItem = (ScreenSaverItem) intent.getSerializableExtra("resources");
        if (ssItem != null) {
            mLayout.setScreenSaverItem(ssItem);
            mScreenSaverItem = ssItem;
        } else {
            LogUtils.error("ScreenSaverActivity", "@ parseIntent, ssItem is null !!!");
        }
    }

    /**
     * Splits the action on ':' as actionName:param:activityId; "OPEN_DETAIL:42:7" sends action
     * OPEN_DETAIL with extras param "42" and activityId "7", "OPEN_DETAIL" alone sends both extras
     * as empty strings, and parts past the third are ignored.
     */
    private void jumpToTarget(String action) {
        if (TextUtils.isEmpty(action)) {
            LogUtils.error("ScreenSaverActivity", "@ jumpToTarget, action is empty or null !!!");
        } else {
            String actionName = "";
            String param = "";
            String activityId = "";

            String[] ss = action.split(":");
            if (ss != null && ss.length > 0) {
                if (ss.length > 2) {
                    activityId = ss[2];
                }
                if (ss.length > 1) {
                    param = ss[1];
                }
                if (ss.length > 0) {
                    actionName = ss[0];
                }
                // A leading ':' leaves the action name empty, which is only logged.
                if (!TextUtils.isEmpty(actionName)) {
                    try {
                        LogUtils.debug("ScreenSaverActivity", "the uri detail is: actionName="
                                + actionName + ",param=" + param + ",activityId=" + activityId);

                        Intent intent = new Intent();
                        intent.setAction(actionName);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("param",param);
                        intent.putExtra("activityId",activityId);
                        // NEW_TASK with MULTIPLE_TASK starts the target in a new task instead of
                        // on top of the screensaver's task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        uiutils.startActivitySafely(ScreenSaverActivity.this, intent);
                    } catch (Exception e) {
                        LogUtils.debug("ScreenSaverActivity", "start activity fail , actionName is ="
                                + actionName);
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.debug("ScreenSaverActivity", "the uri actionName is null or empty");
                }
            } else {
                LogUtils.debug("ScreenSaverActivity", "the action is illegal format or invalid");
            }
        }
    }

}

/*
 * Serves as the common parent of the guide's activities, linking each screen to the GuideHandler
 * singleton and a shortcut-key handler. On creation it builds a one-entry shortcut list and
 * listener, initialises GuideHandler and pushes itself onto it; onDestroy pops it again. Key-up
 * events are matched against that shortcut list first, and a match is consumed. Service messages
 * reach dealServiceManagerMsg, are replayed on the UI thread through the overridable
 * handleMessage, and anything left unhandled goes to GuideHandler.dealServiceStatus. Pause and
 * stop flags follow the lifecycle callbacks.
 */
package com.lanvezo.guide;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lanvezo.guide.ServiceManger.BesTVMessage;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.shortcutkey.CustomShortcutKey;
import com.lanvezo.ott.shortcutkey.IShortcutListener;
import com.lanvezo.ott.shortcutkey.ShortcutKeyUtils;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends BesTVBaseActivity {
    /**
     * Set in onStop and cleared in onRestart and onResume; read through getIsStoped.
     */
    private boolean mIsStoped = false;
    /**
     * Set in onPause and cleared in onRestart and onResume.
     */
    private boolean mIsOnPause = false;
    private IShortcutListener mIShortcutListener = null;
    private List<CustomShortcutKey> mAllCustomShortcutKeys;


    /**
     * The push here is paired with popActivity in onDestroy, so subclasses must call both super
     * methods to keep GuideHandler's activity stack balanced.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initCutomShortcutkeys();
        GuideHandler.getInstance().init(getApplicationContext());
        GuideHandler.getInstance().pushActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.debug("BaseActivity", "onKeyDown(" + keyCode + ", " + event + ").");
        // Back is consumed on key-down, so the default finish-on-back never happens; a subclass
        // needing a Back action overrides onKeyDown, as BesTV_False does.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds the list handed to ShortcutKeyUtils in dispatchKeyEvent and the listener it calls
     * when a key sequence matches; only the diagnosis-tool shortcut is listed.
     */
    private void initCutomShortcutkeys() {
        mAllCustomShortcutKeys = new ArrayList<CustomShortcutKey>();
        mAllCustomShortcutKeys.add(CustomShortcutKey.DIAGNOSISTOOL_SHORTCUT);
        mIShortcutListener = new IShortcutListener() {
            @Override
            public void callDealShortcutCommend(CustomShortcutKey commend) {
                LogUtils.showLog("BaseActivity", "CustomShortcutKey:" + commend.getShortcutkey());
                switch (commend) {
                    case DIAGNOSISTOOL_SHORTCUT:
                        // Start BesTV DebugTool
                        DiagnosisLogUtils.startDiagnosisToolUI(getApplicationContext());
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Default reports the message as unhandled, so dealServiceManagerMsg forwards it to
     * GuideHandler; subclasses return true to keep it local.
     */
    public boolean handleMessage(BesTVMessage msg) {
        return false;
    }

    public void refreshUI(Object object) {
    }

    public void dealServiceManagerMsg(BesTVMessage besTVMsg) {
        final BesTVMessage msg = besTVMsg;
        // The message is handled on the UI thread so handleMessage overrides may touch views
        // whatever thread the caller uses; a null message is dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg != null) {
                    boolean isDeal = handleMessage(msg);
                    LogUtils.debug("BaseActivity", "enter dealServiceManagerMsg. MsgID=" + msg.getID() + "; isDeal=" + isDeal);
                    // Inside this branch isDeal is always false, so dealServiceStatus always
                    // receives false.
                    if (!isDeal) {
                        GuideHandler.getInstance().dealServiceStatus(BaseActivity.this, msg, isDeal);
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsOnPause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsStoped = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mIsStoped = false;
        mIsOnPause = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsStoped = false;
        mIsOnPause = false;
    }

    public boolean getIsStoped() {
        return this.mIsStoped;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GuideHandler.getInstance().popActivity(this);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.debug("BaseActivity", " keyCodebb = " + event.getKeyCode() + event.getAction());

        // Only ACTION_UP events go to shortcut matching; key-downs and unmatched key-ups take
        // normal dispatch, which leads to onKeyDown.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            boolean handed = ShortcutKeyUtils.INSTANCE.processKey(event, mIShortcutListener, mAllCustomShortcutKeys);
            if (handed) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}

/*
 * Base activity for online video screens that finishes itself on Home and on the yellow, green and
 * blue program keys, and wraps the shared DialogUtils dialogs. A HomeKeyWatcher started in
 * onCreate routes Home presses to onHomeKeyPressed, and it is stopped in onDestroy. The Menu key
 * reaches the base class as the Star key on both press and release.
 */
package com.lanvezo.baseplayer;

import android.os.Bundle;
import android.view.KeyEvent;

import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

public class OnlineVideoBaseActivity extends BesTVBaseActivity{

    private HomeKeyWatcher mHomeKeyWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册home时候的广播
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        // Only a short press exits the activity; a long press is just logged.
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(OnlineVideoBaseActivity.class.getSimpleName(), "onHomePressed ", new Object[0]);
                onHomeKeyPressed();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(OnlineVideoBaseActivity.class.getSimpleName(), "onHomeLongPressed ", new Object[0]);
            }
        });
        mHomeKeyWatcher.startWatch();
    }

    /*
   *按下home键之后退出Activity
   */
    protected void onHomeKeyPressed() {
        // Subclasses may override this to change the exit for both Home and the colour keys,
        // because onKeyUp calls it too.
        LogUtils.debug(OnlineVideoBaseActivity.class.getSimpleName(), "onHomeKeyPressed enter" + "+curScreen:"+getLocalClassName(), new Object[0]);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the startWatch call from onCreate, so the watcher stops reporting to an activity
        // that is going away.
        mHomeKeyWatcher.stopWatch();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Any loading dialog is dismissed whenever the activity leaves the foreground, so it must
        // be shown again after resuming.
        hideFullScreenLoading();
        super.onPause();
    }

    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if( KeyEvent.KEYCODE_MENU == keyCode ) {
            // The base class sees Menu as Star, and its return value is passed back unchanged.
            return super.onKeyDown( KeyEvent.KEYCODE_STAR, event );

        } else {
            return super.onKeyDown( keyCode, event );

        }
    }

    public boolean onKeyUp( int keyCode, KeyEvent event ) {
        boolean result;
        if( KeyEvent.KEYCODE_MENU == keyCode ) {
            result =  super.onKeyUp( KeyEvent.KEYCODE_STAR, event );
        } else if(keyCode == KeyEvent.KEYCODE_PROG_YELLOW||keyCode == KeyEvent.KEYCODE_PROG_GREEN||keyCode == KeyEvent.KEYCODE_PROG_BLUE){
            LogUtils.showLog(OnlineVideoBaseActivity.class.getSimpleName(), " BaseActivity  KEYCODE_PROG_YELLOW ");
            onHomeKeyPressed();
            result = super.onKeyUp( keyCode, event );
        } else {
            result = super.onKeyUp( keyCode, event );

        }
        return result;
    }

    protected void showFullScreenLoading() {
        DialogUtils.getInstance().showProgressDlg(this);
    }

    protected void hideFullScreenLoading() {
        DialogUtils.getInstance().cancelProgressDialog();
    }

    protected void showErrorDialogAndExit(ErrorCodeUtils.ErrorType errorType) {
        DialogUtils.getInstance().showErrorDlg(this, errorType);
    }

    protected void showErrorDialogAndExit(ErrorCodeUtils.ErrorType errorType, String epgErrorMsg) {
        // Passes 0 between the error type and the message, unlike the single-argument overload.
        DialogUtils.getInstance().showErrorDlg(this, errorType, 0, epgErrorMsg);
    }


}

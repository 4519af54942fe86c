/*
 * Full-screen prompt with one button that broadcasts the MASTER_CLEAR intent when clicked. It
 * reads an errCode extra to choose its message, attaches ZyFoucsAnimation focus handling across
 * the whole layout, and consumes the Back key so Back does not close the screen.
 */
package com.lanvezo.ott.inside.devtool;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.inside.devtool.ui.FoucsInterface;
import com.lanvezo.ott.inside.devtool.ui.ZyFoucsAnimation;
import com.lanvezo.ott.utils.LogUtils;

public class RebootActivity extends BesTVBaseActivity implements View.OnClickListener, FoucsInterface{
    private TextView mTxtMsg = null;
    private Button btnReboot = null;

    private SurfaceView mFocusView = null;
    private ZyFoucsAnimation mZyFocus = null;
    private View mMainLayer = null;

    private int mErrCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainLayer = getLayoutInflater().inflate(R.layout.devtool_reboot, null);
        setContentView(mMainLayer);

        mTxtMsg = (TextView) findViewById(R.id.txt_reboot_msg);
        btnReboot = (Button) findViewById(R.id.btn_reboot);

        mFocusView = (SurfaceView)mMainLayer.findViewById(R.id.zyfoucsview);

        Intent intent = getIntent();
        // -3000 is the fallback when the launching intent carries no errCode extra.
        mErrCode = intent.getIntExtra("errCode", -3000);

        LogUtils.debug("RebootActivity", "mErrCode : "+ mErrCode);
        // Both branches set the same login-failure message and button text, so every error code
        // currently produces the same screen.
        switch (mErrCode) {
            case -3000:
                mTxtMsg.setText(getString(R.string.devtool_reboot_failed_login));
                btnReboot.setText(getString(R.string.devtool_yes));
                break;
            default:
                mTxtMsg.setText(getString(R.string.devtool_reboot_failed_login));
                btnReboot.setText(getString(R.string.devtool_yes));
                break;
        }


        mZyFocus = new ZyFoucsAnimation(this, mFocusView);
        // The focus animation is attached once the views exist, and the requestFocus that follows
        // places initial focus on the button.
        mZyFocus.setAllViewChangeFoucs((ViewGroup) mMainLayer);

        btnReboot.requestFocus();

        // set click listeners
        btnReboot.setOnClickListener(this);
    }

    @Override
    public void FoucsEvent(View v, boolean hasFoucs) {

    }

    @Override
    public void TransEnd(View view, View focus) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reboot) {
            reboot();
        }
    }



    private void reboot(){
        LogUtils.debug("RebootActivity", "Reboot");

        // Sends the platform action android.intent.action.MASTER_CLEAR as an ordinary broadcast.
        // The result depends on whichever receiver handles that action, and nothing here checks
        // whether one did.
        Intent rebootIntent = new Intent("android.intent.action.MASTER_CLEAR");
        sendBroadcast(rebootIntent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isRet = true;
        switch (keyCode) {
            // Back is reported as handled without calling super, so it does not finish the
            // activity; all other keys keep the default handling.
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                isRet = super.onKeyDown(keyCode, event);
                break;
        }
        return isRet;
    }
}

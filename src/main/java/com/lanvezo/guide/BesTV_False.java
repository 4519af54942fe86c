/*
 * Shows a start-up failure screen with an optional detail line from the "param" extra and a
 * headline chosen from GuideHandler's service status. Retry just finishes the screen. Depending on
 * OemUtils.isInsideLite(), a back button or a settings button is also shown. In inside-lite mode,
 * both that back button and the Back key broadcast "bestv.ott.action.insideopenfail" and call
 * GuideHandler.destroy(false). The activity finishes itself in onStop, so once hidden it does not
 * stay in the back stack.
 */
package com.lanvezo.guide;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.ui.utils.DimensTools;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

/**
 * 失败界面
 *
 */
public class BesTV_False extends BaseActivity {
    View btReOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debug("BesTV_False.Activity", "enter onCreate");
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        int layerId = R.layout.guide_error;
        View mainLayer = getLayoutInflater().inflate(layerId, null);
        setContentView(mainLayer);
        initView();
        LogUtils.debug("BesTV_False.Activity", "leave onCreate");
    }

    private void initView() {
        String param = getIntent().getStringExtra("param");

        TextView text = (TextView) findViewById(R.id.guide_errorinfo);
        TextView infoEx = (TextView) findViewById(R.id.guide_errorinfo_ex);
        // isNotNull rejects null, empty and whitespace-only text, so a param of "  " does not make
        // the detail line visible here.
        if (isNotNull(param)) {
            infoEx.setText(param);
            infoEx.setVisibility(View.VISIBLE);
        }

        // On this OEM the headline is hidden, leaving only the detail line, sized from
        // DimensTools.value2px with 40.
        if (OemUtils.isJsdx()) {
            text.setVisibility(View.GONE);
            infoEx.setTextSize(DimensTools.value2px(getApplicationContext(), 40));
        }
        GuideHandler gh = GuideHandler.getInstance();
        int status = gh.getServiceStatus();

        LogUtils.debug("BesTV_False.Activity", "Service Status = " + status);

        // 设置显示信息
        switch (status) {
            case 33:
            case 34:
            case 81:
            case 82:
                text.setText(getString(R.string.init_error));
                break;
            case 49:
            case 50:
            case 209:
            case 210:
                text.setText(getString(R.string.open_error));
                break;
            case 65:
            case 66:
            case 97:
                text.setText(getString(R.string.login_error));
                break;
            case 144:
                text.setText(getString(R.string.sys_load_timeout));
                break;
            case 193:
            case 194:
            case 195:
            case 196:
                text.setText(getString(R.string.oper_login_error));
                break;
            case 225:
            case 226:
                text.setText(getString(R.string.change_device_error));
                break;
            default:
                text.setText(getString(R.string.sys_start_error));
                break;
        }

        // Retry only closes this screen; what shows next is up to whatever is beneath it.
        btReOpen = findViewById(R.id.guide_error_btn_retry);
        btReOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only one of the back and settings buttons is made visible, decided by the same OEM check
        // that onKeyDown uses.
        if (OemUtils.isInsideLite()) {
            View insideBack = findViewById(R.id.guide_error_btn_back);
            insideBack.setVisibility(View.VISIBLE);
            insideBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.showLog("BesTV_False.Activity", " back finish ");
                    // A failing broadcast is caught and printed so that
                    // GuideHandler.destroy(false) still runs.
                    try {
                        // Broadcast the open failure
                        Intent intent = new Intent("bestv.ott.action.insideopenfail");
                        getApplicationContext().sendBroadcast(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    GuideHandler.getInstance().destroy(false);
                }
            });
        } else {
            View btnSetting = findViewById(R.id.guide_error_btn_setting);
            btnSetting.setVisibility(View.VISIBLE);
            btnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening settings hides this screen, and onStop then finishes it, so
                    // returning from settings does not show it again.
                    GuideHandler.gotoBestvSetting(BesTV_False.this);
                }
            });
        }
        // Retry gets initial focus whichever extra button was shown.
        btReOpen.requestFocus();
    }

    @Override
    protected void onPause() {
        LogUtils.debug("BesTV_False.Activity", "enter onPause");
        super.onPause();
        LogUtils.debug("BesTV_False.Activity", "leave onPause");
    }

    @Override
    protected void onStop() {
        LogUtils.debug("BesTV_False.Activity", "enter onStop");
        super.onStop();
        // 界面不可见时自动结束
        finish();
        LogUtils.debug("BesTV_False.Activity", "leave onStop");
    }

    @Override
    protected void onResume() {
        LogUtils.debug("BesTV_False.Activity", "enter onResume");
        super.onResume();
        LogUtils.debug("BesTV_False.Activity", "leave onResume");
    }

    @Override
    protected void onDestroy() {
        LogUtils.debug("BesTV_False.Activity", "enter onDestroy");
        super.onDestroy();
        LogUtils.debug("BesTV_False.Activity", "leave onDestroy");
    }

    /**
     * This replaces BaseActivity's Back handling only in inside-lite mode; otherwise it defers to
     * BaseActivity, which swallows Back, so Back then does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        if (OemUtils.isInsideLite() && KeyEvent.KEYCODE_BACK == keyCode) {
            LogUtils.debug("BesTV_False.Activity", "press back-key : " + keyCode);
            try {
                // Broadcast the open failure
                Intent intent = new Intent("bestv.ott.action.insideopenfail");
                // Unlike the back button, this path ignores a broadcast failure without printing
                // it.
                sendBroadcast(intent);
            } catch (Exception e) {
            }
            GuideHandler.getInstance().destroy(false);
            isConsumed = true;
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }

    /**
     * Returns true only for a non-null string with at least one non-whitespace character.
     */
    public boolean isNotNull(String arg) {
        boolean result = true;
        if (arg == null || "".equals(arg.trim())) {
            result = false;
        }
        return result;
    }
}

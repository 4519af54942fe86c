/*
 * Shows a watch-time warning that is cleared only after a ParentValidatorDialog succeeds. onCreate
 * fills the watched-time text according to the alert type, starts a HomeKeyWatcher and sends a
 * ShowMaskQosLog carrying the lock type. The unlock button opens the validator; its success
 * reports onSuccess(alertType) and closes this dialog, while its failure is only logged and the
 * warning stays. Back and Home report onFailed instead, Home also dismissing, and onStop stops the
 * watcher.
 */
package com.lanvezo.ott.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.qos.logs.ShowMaskQosLog;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 观看时长预警对话框
 */

public class WatchTimeAlertDialog extends Dialog implements
        View.OnClickListener,
        View.OnFocusChangeListener {
    private static final String TAG = "Child:WatchTimeAlertDialog";
    /**
     * Passed back unchanged through onSuccess.
     */
    private int mAlertType;
    private int mWatchedTime;
    private int mLockType;
    private HomeKeyWatcher mHomeKeyWatcher;
    private AlertResultListener mAlertResultListener;

    public WatchTimeAlertDialog(Context context,
                                int alertType,
                                int watchTime,
                                int lockType) {
        super(context, 2131689507);
        this.mAlertType = alertType;
        this.mWatchedTime = watchTime;
        this.mLockType = lockType;
        this.setCancelable(true);
    }

    public void setAlertResultListener(AlertResultListener listener) {
        mAlertResultListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968598);
        initView();
        initHomeKeyWatcher();
        sendShowWatchTimeAlertQosLog();
    }

    private void initView() {
        TextView tvWatchedTime =  findViewById(R.id.parent_watch_time_alert_tv_watch_time);
        String watchedTimeTxt = "";
        // 0: 日预警, 1: 周预警
        if (mAlertType == 0) {
            watchedTimeTxt = getContext().getString(2131428336, mWatchedTime);
        } else if (mAlertType == 1) {
            // A weekly time above 60 is split by 60, so 135 gives 2 and 15 for the hour-and-minute
            // string; 60 or less uses the single-number string. Any type other than 0 or 1 leaves
            // the text empty.
            if (mWatchedTime > 60) {
                int hour = mWatchedTime / 60;
                int minute = mWatchedTime % 60;
                watchedTimeTxt = getContext().getString(2131428335, hour, minute);
            } else {
                watchedTimeTxt= getContext().getString(2131428334, mWatchedTime);
            }
        }
        tvWatchedTime.setText(watchedTimeTxt);
        ImageUtils.loadRes(2130837622, tvWatchedTime);

        Button btnUnlock = findViewById(R.id.parent_watch_time_alert_btn_unlock);
        btnUnlock.setOnFocusChangeListener(this);
        btnUnlock.setOnClickListener(this);
    }

    private void sendShowWatchTimeAlertQosLog() {
        ShowMaskQosLog qosLog = new ShowMaskQosLog();
        // Sent once per onCreate, and the proxy's init is called right before each send.
        qosLog.setLockType(mLockType);

        QosManagerProxy qosManagerProxy = QosManagerProxy.getInstance();
        qosManagerProxy.init();
        qosManagerProxy.send(qosLog);
    }

    private void initHomeKeyWatcher() {
        mHomeKeyWatcher = new HomeKeyWatcher(getContext());
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomePressed ");
                dismiss();
                if (mAlertResultListener != null) {
                    mAlertResultListener.onFailed();
                }
            }
            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomeLongPressed ");
            }
        });
        // 启动HomeKey事件监听器
        mHomeKeyWatcher.startWatch();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Only the unlock button is resized: wider while focused, back to normal otherwise, and
        // requestLayout applies the new width.
        if (id == R.id.parent_watch_time_alert_btn_unlock) {
            Resources res = getContext().getResources();
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            int width;
            if (hasFocus) {
                width = res.getDimensionPixelSize(2131363279);
            } else {
                width = res.getDimensionPixelSize(2131363220);
            }
            lp.width = width;
            v.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new validator, so every attempt gets a freshly drawn question.
        ParentValidatorDialog dialog = new ParentValidatorDialog(getContext());
        dialog.setValidatorListener(new ParentValidatorDialog.ValidatorListener() {
            @Override
            public void onSuccess() {
                LogUtils.debug(TAG, "onClick, onSuccess");
                // The listener hears onSuccess before this alert is dismissed.
                if (mAlertResultListener != null) {
                    mAlertResultListener.onSuccess(mAlertType);
                }
                dismiss();
            }

            @Override
            public void onFailed() {
                // A failed validation leaves this alert open, so unlocking can be tried again.
                LogUtils.debug(TAG, "onClick, onFailed");
            }
        });
        dialog.show();
    }

    @Override
    protected void onStop() {
        LogUtils.debug(TAG, "onStop");
        super.onStop();
        // Stops the Home listener started in onCreate.
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports failure, then super closes the dialog because it is cancelable.
        if (mAlertResultListener != null) {
            mAlertResultListener.onFailed();
        }
        super.onBackPressed();
    }

    public interface AlertResultListener {
        void onSuccess(int alertType);
        void onFailed();
    }
}

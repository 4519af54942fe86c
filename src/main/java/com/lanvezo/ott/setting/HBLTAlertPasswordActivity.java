/*
 * Lets the user change their account password. On confirm, checkInputText validates the three
 * fields and stores the old and new values in fields. A background thread then sends them, with
 * the account read in initUserAccount, to AuthenProxy.changeUserPwd and posts the result code to
 * handler as message 9. On the main thread a non-negative code saves the new password to
 * SharedPreferences and shows a confirmation dialog; a negative one shows a failure toast.
 * FocusAnimation draws a zoom highlight using bitmaps from getViewBitmap for the three tagged
 * input frames.
 */
package com.lanvezo.ott.setting;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.ChangePwdParam;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.setting.gdyd.GDYDDialog;
import com.lanvezo.ott.setting.view.focus.FocusAnimation;
import com.lanvezo.ott.setting.view.focus.FocusInterface;
import com.lanvezo.ott.setting.view.focus.OnScaleImageChangeListener;

public class HBLTAlertPasswordActivity extends SettingBaseActivity implements FocusInterface, OnScaleImageChangeListener {
    private View mMainLayer;
    private SurfaceView mSurfaceView = null;
    private FocusAnimation mFocusAnim = null;
    private FrameLayout mZoomFrameLayout = null;
    private TextView mTxtTitle = null;
    private TextView mTxtTitleSec = null;
    private Button mBtnConfirm = null;
    private FrameLayout mOldPswLayout = null;
    private FrameLayout mNewPswLayout = null;
    private FrameLayout mConfirmNewPswLayout = null;
    private EditText mOldPasswordView = null;
    private EditText mNewPasswordView = null;
    private EditText mConfirmNewPasswordView = null;
    private String old_psw = null;
    private String new_psw = null;
    private String userAccount = null;
    /**
     * Set in onDestroy; handler checks it so the success dialog is not shown once the activity is
     * going away, since the reply can arrive after the screen closes.
     */
    private boolean mDestroyed = false;

    /**
     * One builder is reused; each success sets title, message and button again before creating the
     * dialog.
     */
    GDYDDialog.Builder build = new GDYDDialog.Builder(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_password);
        initViews();
        initUserAccount();
    }

    private void resetInputEditText() {
        mOldPasswordView.setText("");
        mNewPasswordView.setText("");
        mConfirmNewPasswordView.setText("");
    }

    private void initViews() {
        mMainLayer = (RelativeLayout) findViewById(R.id.bestv_setting_layout);
        mSurfaceView = (SurfaceView) findViewById(R.id.zoom_focus_foreground);
        mZoomFrameLayout = (FrameLayout) findViewById(R.id.zoom_frameLayout);
        mFocusAnim = new FocusAnimation(this, mSurfaceView, mZoomFrameLayout);
        mFocusAnim.setFoucsImage(R.drawable.zoom_focus_long_factory);
        mFocusAnim.setAllViewChangeFoucs((ViewGroup) mMainLayer);
        mFocusAnim.setScaleImageListener(this);

        mTxtTitle = (TextView) findViewById(R.id.gdyd_netaccount_title);
        mTxtTitle.setText(getString(R.string.alert_password));
        mTxtTitleSec = (TextView) findViewById(R.id.gdyd_netaccount_title_sec);
        mTxtTitleSec.setText(getString(R.string.alert_message));

        mBtnConfirm = (Button) findViewById(R.id.gdyd_netaccount_bt_save);
        mBtnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInputText()) {
                    // The change request runs off the main thread, and its result comes back
                    // through handler, where all UI work happens.
                    new Thread() {
                        public void run() {
                            Log.d("HBLTAlertPassword", "changing user password");
                            ChangePwdParam p = new ChangePwdParam();
                            p.setOldUserPassword(old_psw);
                            p.setUserAccount(userAccount);
                            p.setUserPassword(new_psw);
                            // 30000 is passed as changeUserPwd's timeout argument; this thread
                            // blocks until the call returns.
                            BesTVResult result = AuthenProxy.getInstance().changeUserPwd(p, 30000);
                            // What 9 is the only case handler handles; arg1 carries the result
                            // code whose sign decides success.
                            Message msg = handler.obtainMessage(9);
                            msg.arg1 = result.getResultCode();
                            msg.sendToTarget();
                        }
                    }.start();
                }
            }
        });

        Log.d("HBLTAlertPassword", "current password saved = " + !"".equals(getPassword()));
        mOldPswLayout = (FrameLayout) findViewById(R.id.gdyd_alert_password_old);
        mNewPswLayout = (FrameLayout) findViewById(R.id.gdyd_alert_password_new);
        mConfirmNewPswLayout = (FrameLayout) findViewById(R.id.gdyd_alert_password_confirm_new);

        // These tags mark the three frames that getViewBitmap will snapshot for the focus
        // animation.
        mOldPswLayout.setTag(R.id.zoom_focus_tag, "CommonView");
        mNewPswLayout.setTag(R.id.zoom_focus_tag, "CommonView");
        mConfirmNewPswLayout.setTag(R.id.zoom_focus_tag, "CommonView");
    }

    @Override
    public void FoucsEvent(View v, boolean hasFoucs) {

    }

    /**
     * The EditText fields are first looked up here, so resetInputEditText only works after a check
     * has run; it is reached only from the success path, which always follows one.
     */
    private boolean checkInputText() {
        mOldPasswordView = (EditText) findViewById(R.id.gdyd_alert_password_old_edit);
        mNewPasswordView = (EditText) findViewById(R.id.gdyd_alert_password_new_edit);
        mConfirmNewPasswordView = (EditText) findViewById(R.id.gdyd_alert_password_confirm_new_edit);

        // Values are trimmed, so spaces-only input counts as empty and surrounding spaces are
        // never sent.
        String oldPassword = mOldPasswordView.getText().toString().trim();
        String newPassword = mNewPasswordView.getText().toString().trim();
        String confirmPassword = mConfirmNewPasswordView.getText().toString().trim();

        // Stored before validation finishes, so they hold the last attempted values even when the
        // check fails; the thread and handler read them later.
        old_psw = oldPassword;
        new_psw = newPassword;

        // Order matters: a non-empty new password outside 6 to 20 characters is rejected first.
        // For example, a new password "abc" gives the illegality toast even when the old field is
        // empty. After that come empty fields, then a mismatch, then an unchanged password.
        if (!"".equals(newPassword) && (newPassword.length() < 6 || newPassword.length() > 20)) {
            showToast(getApplicationContext().getString(R.string.error_password_illegality));
            return false;
        } else if ("".equals(oldPassword) || "".equals(newPassword) || "".equals(confirmPassword)) {
            showToast(getApplicationContext().getString(R.string.error_password_null));
            return false;
        } else if (!newPassword.equals(confirmPassword)) {
            showToast(getApplicationContext().getString(R.string.error_password_twice));
            return false;
        } else if (oldPassword.equals(newPassword)) {
            showToast(getApplicationContext().getString(R.string.error_password_same));
            return false;
        }
        return true;
    }

    /**
     * Built with the no-argument constructor during activity construction, so handleMessage runs
     * on that thread's looper; the background thread only posts to it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    // Zero counts as success; only negative codes show the failure toast.
                    if (msg.arg1 >= 0) {
                        setPassword(new_psw);
                        Log.d("HBLTAlertPassword", "password change success");
                        build.setTitle(getApplicationContext().getString(R.string.suc))
                                .setMessage(getApplicationContext().getString(R.string.password_reset_success))
                                .setPositiveButton(getApplicationContext().getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        resetInputEditText();
                                        showToast(getApplicationContext().getString(R.string.password_reset_success));
                                    }
                                });
                        if (!mDestroyed) {
                            build.createMessage().show();
                        }
                    } else {
                        showToast(getApplicationContext().getString(R.string.password_reset_failed));
                    }
                    break;
            }
        }
    };

    private void showToast(final String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    private void setPassword(String passWord) {
        // commit writes synchronously on the calling thread, storing the value under key psw in
        // the psw preferences file.
        getApplicationContext().getSharedPreferences("psw", MODE_PRIVATE).edit().putString("psw", passWord).commit();
    }

    private String getPassword() {
        // Returns an empty string when nothing has been stored; initViews uses this only to log
        // whether a value exists.
        return getApplicationContext().getSharedPreferences("psw", MODE_PRIVATE).getString("psw", "");
    }

    private void initUserAccount() {
        // AuthenProxy is initialised before the account is read; userAccount is set here in
        // onCreate, before any confirm click can start the change thread.
        AuthenProxy.getInstance().init(this);
        userAccount = ConfigProxy.getInstance().getAuthConfig().getUserAccount();

        TextView txt = (TextView) findViewById(R.id.gdyd_user_account_text);
        txt.setText(userAccount);
    }

    @Override
    public Bitmap getViewBitmap(View view) {
        Bitmap bitmap = null;
        // Only views carrying zoom_focus_tag, the three input frames, are captured; others return
        // null. The drawing cache is enabled just for the capture and turned off after
        // createBitmap has used it.
        if (view.getTag(R.id.zoom_focus_tag) != null) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        }

        return bitmap;
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so a later success message skips the dialog.
        mDestroyed = true;
        super.onDestroy();
    }
}

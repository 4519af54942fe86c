/*
 * Checks or collects the user's password in one of two modes taken from the intent extra "param".
 * Mode 0 compares the typed password with the one stored in UserConfig and on a match clears the
 * modified flag. Mode 1 stores the typed account and password into UserConfig without checking.
 * Either way success finishes the activity, while an empty password or a mismatch shows an error
 * and keeps the screen open. A static first-call flag makes mode 1 show the "incorrect" message on
 * every creation after the first in the process. A ZyFoucsAnimation, started in onResume and
 * stopped in onPause, wraps the button click handlers.
 */
package com.lanvezo.guide;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.guide.ServiceManger.BesTVMessage;
import com.lanvezo.guide.env.OemOptionsBuilder;
import com.lanvezo.guide.env.UserConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class BesTV_Check_Pwd_Style1 extends BaseActivity implements FoucsInterface {

    private Button mBtnOk = null;
    private EditText mEdtAccount = null;
    private EditText mEdtPassword = null;
    private TextView mTxtErrMsg = null;
    private View mBtnNetSet = null;
    private ImageView mImgRegSPLogo = null;
    /**
     * 0 by default; 1 only when the "param" extra equals "1", ignoring case.
     */
    private int mCheckMode = 0;
    /**
     * Static, so it survives across instances in the same process; initView clears it after the
     * first creation.
     */
    private static boolean mbFirstCall = true;


    SurfaceView foucsview;
    ZyFoucsAnimation zyfouces;
    FrameLayout mainLayer;

    /**
     * Always returns false after logging, so every message continues to GuideHandler through
     * BaseActivity.
     */
    @Override public boolean handleMessage(BesTVMessage msg) {

        boolean isDeal = false;
        LogUtils.debug("BesTV_Check_Pwd_Style1", "enter handleMessage. MsgID=" + msg.getID());

        LogUtils.debug("BesTV_Check_Pwd_Style1", "leave handleMessage. isDeal = " + isDeal);
        return isDeal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        ConfigProxy.getInstance().init(getApplicationContext());

        initParam();
        initView();
        initEvent();
    }

    private void initParam() {
        // Any exception while reading the extra is caught and printed, leaving mCheckMode at 0.
        try {
            String param = StringUtils.safeString(getIntent().getStringExtra("param"));
            if ("1".equalsIgnoreCase(param)) {
                mCheckMode = 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        int mainlayerId = R.layout.check_pwd_style1;
        this.mainLayer = (FrameLayout) getLayoutInflater().inflate(mainlayerId, null);
        setContentView(mainLayer);
        mBtnOk = (Button) mainLayer.findViewById(R.id.btnOk);
        mEdtAccount = (EditText) mainLayer.findViewById(R.id.edtAccount);
        mEdtPassword = (EditText) mainLayer.findViewById(R.id.edtPassword);
        mTxtErrMsg = (TextView) mainLayer.findViewById(R.id.txtErrMsg);
        this.foucsview = (SurfaceView) mainLayer.findViewById(R.id.zyfoucsview);
        this.zyfouces = new ZyFoucsAnimation(this, foucsview);
        zyfouces.setAllViewChangeFoucs(mainLayer);

        // Looked up on the activity rather than mainLayer; both reach the same views because
        // mainLayer is the content view.
        mBtnNetSet = findViewById(R.id.btnNetSet);
        mImgRegSPLogo = (ImageView) findViewById(R.id.imgRegSPLogo);
        mImgRegSPLogo.setImageResource(OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().getRegSPLogo());

        LogUtils.debug("jdoe", "user account = " + UserConfig.getInstance().getUserAccount());

        mEdtAccount.setText(UserConfig.getInstance().getUserAccount());
        // Focus starts on the password field because the account field is prefilled.
        mEdtPassword.requestFocus();

        int pwdLen = OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().getUserPwdLimitedLen();
        // A length limit is applied only for a positive OEM value; with 6, a seventh character is
        // rejected, and zero or negative leaves input unbounded.
        if (pwdLen > 0) {
            InputFilter[] filters = { new InputFilter.LengthFilter(pwdLen) };
            mEdtPassword.setFilters(filters);
        }

        // For example, the first creation in a process shows no error even in mode 1, while a
        // later creation with param "1" shows the "incorrect" message at once; mode 0 never shows
        // it here.
        if (1 == mCheckMode && (mbFirstCall != true)) {
            mTxtErrMsg.setText(R.string.check_pwd_style1_err_incorrect);
        }

        mbFirstCall = false;
    }

    private void initEvent() {

        mBtnOk.setOnClickListener(new ZyOnClickListener(zyfouces) {
            @Override
            public void onZyClick(View v) {
                checkPwd();
            }
        });

        mBtnNetSet.setOnClickListener(new ZyOnClickListener(zyfouces) {
            @Override
            public void onZyClick(View v) {
                Intent i = new Intent();
                i.setAction("com.lanvezo.setting.netSetting");
                i.putExtra("setting_type", 1);
                startActivity(i);
            }
        });
    }

    private void checkPwd() {
        String password = mEdtPassword.getText().toString();
        mTxtErrMsg.setText("");
        // TextUtils.isEmpty treats only an empty string as empty, so a whitespace-only password
        // passes on to the comparison or gets stored.
        if (TextUtils.isEmpty(password)) {
            mTxtErrMsg.setText(getString(R.string.reg_style1_err_open_empty_pwd));
        } else {

            if (mCheckMode == 0) {
                String localPwd = StringUtils.safeString(UserConfig.getInstance().getUserPassword());
                // compareTo gives an exact, case-sensitive match; on a mismatch the
                // network-settings button is shown and the method returns without finishing.
                if (localPwd.compareTo(password) != 0) {
                    mTxtErrMsg.setText(R.string.check_pwd_style1_err_incorrect);
                    mBtnNetSet.setVisibility(View.VISIBLE);
                    return;
                } else {
                    UserConfig.getInstance().clearPasswordModified();
                }
            } else {
                // The account comes from the editable field, so whatever the user typed there
                // replaces the stored account along with the password.
                String userAccount = mEdtAccount.getText().toString();
                UserConfig.getInstance().setUserAccountPwd(userAccount, password);
            }
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // zyfouces is created in initView during onCreate, so it is set before onResume and
        // onPause use it.
        this.zyfouces.start();
    }

    @Override protected void onPause() {
        super.onPause();
        this.zyfouces.stop();
    }

    @Override protected void onDestroy() {
        LogUtils.debug("BesTV_Check_Pwd_Style1", "onDestroy()");

        super.onDestroy();
    }

    @Override
    public void FoucsEvent(View v, boolean hasFoucs) {}


    @Override
    public void TransEnd(View pv, View cv) {}

}

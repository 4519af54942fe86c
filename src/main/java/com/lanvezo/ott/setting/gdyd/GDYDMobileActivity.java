/*
 * Shows the mobile-phone settings page: it sets a fixed title and subtitle, stops the time and
 * date views on destroy, and finishes on back.
 */
package com.lanvezo.ott.setting.gdyd;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanvezo.ott.setting.view.time.DateView;
import com.lanvezo.ott.setting.view.time.TimeView;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;

/**
 * type: 广东移动手机功能界面
 */
public class GDYDMobileActivity extends BesTVBaseActivity {
    
    /** 设置标题 */
    private TextView mTxtTitle = null;
    /** 设置次级标题 */
    private TextView mTxtTitleSec = null;
    /** 时间 */
    private TimeView mTimeView = null;
    /** 时间日期 */
    private DateView mDateView = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById returns views only from
        // the content view.
        setContentView(R.layout.activity_gdyd_mobile);
        
        initViews();
    }
    
    @Override
    protected void onDestroy() {        
        super.onDestroy();
        // Stops the time and date views found in initViews; the null checks cover a destroy before
        // they were found.
        if (null != mTimeView) {
            mTimeView.stopPreview();
        }
        if (null != mDateView) {
            mDateView.stopPreview();
        }
    }
    
    /**
     * 初始化布局控件
     */
    private void initViews() {
        mTimeView = (TimeView)findViewById(R.id.time_view);
        mDateView = (DateView)findViewById(R.id.date_view);
        
        //设置标题
        mTxtTitle = (TextView) findViewById(R.id.txt_setting_title);
        mTxtTitle.setText(getString(R.string.txt_setting_title_moble));
        
        //设置次级标题
        mTxtTitleSec = (TextView) findViewById(R.id.txt_setting_secondtitle);
        // Both titles come from string resources, so this page holds no other state.
        mTxtTitleSec.setText(getString(R.string.txt_setting_secondtitle_moble));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;

        default:
            break;
        }
        // Back calls finish, and the key is still passed on to super.
        return super.onKeyDown(keyCode, event);
    }
}

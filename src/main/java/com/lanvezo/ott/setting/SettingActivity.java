/*
 * Builds the settings menu at creation as a vertical list of rows. Each row's view id doubles as
 * the action code that onClick switches on. The system and network rows appear only when
 * EnvManager reports them, while the upgrade, diagnosis and about rows always appear. A focus
 * animation helper over the container_wrapper view is created lazily, then shared by focus changes
 * and onResume to move or clear the highlight.
 */
package com.lanvezo.ott.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.proxy.forward.ForwardProxy;
import com.lanvezo.ott.setting.manager.EnvManager;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.widget.utils.FocusAnimationUtils;

public class SettingActivity extends SettingBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = SettingActivity.class.getSimpleName();

    /**
     * Null until a lookup finds container_wrapper. Every user calls initFocusView and then checks
     * for null before use.
     */
    private FocusAnimationUtils focusAnimationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_main);
        initView();
    }

    /**
     * Rows go on screen in call order. For example, with no system setting but with network, the
     * list is network, upgrade, diagnosis, about, and each row is followed by a divider.
     */
    private void initView () {
        initFocusView();

        EnvManager mEnvManager = EnvManager.getInstance();

        LinearLayout mMainLayout = (LinearLayout) this.findViewById(R.id.main_list);

        // item ids: 100 system, 101 network, 102 upgrade, 103 about, 104 diagnosis
        if (mEnvManager.hasSysSetting())
            this.addSystemItemView(100, R.drawable.setting_main_syssetting, R.string.setting_main_item_system, mEnvManager, mMainLayout);

        if (mEnvManager.hasNetwork())
            this.addSystemItemView(101, R.drawable.settings_icon, R.string.setting_main_item_net, mEnvManager, mMainLayout);

        this.addSystemItemView(102, R.drawable.setting_main_upgrade, R.string.setting_main_item_upgrade, mEnvManager, mMainLayout);

        // Diagnosis (104) is added before about (103), so the on-screen order does not follow id
        // order.
        this.addSystemItemView(104, R.drawable.setting_icon_diagnosis, R.string.setting_main_item_diagnosis, mEnvManager, mMainLayout);

        this.addSystemItemView(103, R.drawable.setting_main_about, R.string.setting_main_item_about, mEnvManager, mMainLayout);
    }

    private void initFocusView(){
        // Creates the helper at most once, and only when the layout has container_wrapper. Later
        // calls from onFocusChange and onResume retry the creation if the first attempt found no
        // container.
        if (focusAnimationUtils == null && findViewById(R.id.container_wrapper) != null) {
            focusAnimationUtils = new FocusAnimationUtils((ViewGroup) findViewById(R.id.container_wrapper));
            focusAnimationUtils.setAnimationFlag(1);
            focusAnimationUtils.setHideScaleItem(false);
        }
    }

    private void addSystemItemView(int itemId, int iconResId,
                                   int textResId, EnvManager mEnvManager, LinearLayout mMainLayout) {
        LinearLayout optionLayout = (LinearLayout) View.inflate(this, R.layout.settings_item_layout, null);
        // onClick reads this id as the action code, so a new row needs a fresh id and a matching
        // case there.
        optionLayout.setId(itemId);

        ImageView imageView = (ImageView) optionLayout.findViewById(R.id.imageview);
        imageView.setImageResource(iconResId);

        TextView textView = (TextView) optionLayout.findViewById(R.id.titletext);
        textView.setText(textResId);

        optionLayout.setClickable(true);
        optionLayout.setFocusable(true);
        // Focusable, but not in touch mode: a touch tap clicks without first taking focus, while
        // key navigation still moves focus across the rows.
        optionLayout.setFocusableInTouchMode(false);
        optionLayout.setOnClickListener(this);

        optionLayout.setOnFocusChangeListener(this);

        optionLayout.setOnHoverListener(new VoiceHoverListenerImpl(1));
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                this.getResources().getDimensionPixelOffset(R.dimen.setting_main_item_w),
                this.getResources().getDimensionPixelOffset(R.dimen.setting_main_item_h));

        mMainLayout.addView(optionLayout, itemLayoutParams);

        // A divider as wide as a row follows every row, including the last.
        View view = new View(this);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                this.getResources().getDimensionPixelOffset(R.dimen.setting_main_item_w),
                this.getResources().getDimensionPixelOffset(R.dimen.setting_main_item_line_h));
        view.setBackgroundColor(this.getResources().getColor(R.color.setting_main_item_line_bg));
        mMainLayout.addView(view, lineLayoutParams);

    }

    @Override
    public void onClick(View v) {
        LogUtils.debug(TAG, "onClick id = " + v.getId());
        // One empty intent is made per click. Cases 100 and 101 hand it to ForwardProxy with the
        // application context. Cases 102 and 103 give it an implicit action and start it from this
        // activity.
        Intent mIntent = new Intent();
        switch (v.getId())
        {
            case 100:
                ForwardProxy.getInstance().startSysSetting(getApplicationContext(), mIntent);
                break;
            case 101:
                ForwardProxy.getInstance().startNetSetting(getApplicationContext(), mIntent);
                break;
            case 102:
                mIntent.setAction("bestv.ott.action.bestvsetting.upgrade");
                uiutils.startActivitySafely(this, mIntent);
                break;
            case 103:
                mIntent.setAction("bestv.ott.action.bestvsetting.about");
                uiutils.startActivitySafely(this, mIntent);
                break;
            case 104:
                DiagnosisLogUtils.startDiagnosisToolUI(this);
                break;
            // Ids outside 100 to 104 do nothing beyond the debug log.
            default:
                break;
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs before the null check, so a row gaining focus can still set up a helper that is
        // missing.
        initFocusView();
        if (focusAnimationUtils != null) {
            if (hasFocus) {
                focusAnimationUtils.setFocusAnimation(v);
            } else {
                focusAnimationUtils.resetFocus();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        initFocusView();
        if (focusAnimationUtils != null) {
            focusAnimationUtils.invalidate();
        }

    }
}

/*
 * A relative layout for trial viewing that shows a hint with the trial length and a button for
 * ordering. Clicking the button calls the control's onShowOrder with false and then hides the
 * view. show moves focus onto the button, and setTime fills in the hint from a string resource.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

public class TrySeeView extends RelativeLayout implements ITimeView {

    private View mTrySee = null;
    private IBaseControl mIBaseControl = null;

    public IViewBase getInterface() {
        return getInterface_2();
    }

    public TrySeeView(Context context) {
        super(context);
        initView();
    }

    public TrySeeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TrySeeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LogUtils.debug("TrySeeView", "initView", new Object[0]);
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.seek_tryseeview, this,
                true);
        mTrySee = findViewById(R.id.tryseebuy);
        // The background drawable resource and the button are passed to ImageUtils.loadRes once,
        // during construction.
        ImageUtils.loadRes(R.drawable.see_giftset_bacground, mTrySee);

        mTrySee.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.debug("TrySeeView", "show order -----",
                        new Object[0]);
                // Without a control, the click only hides the view.
                if (mIBaseControl != null) {
                    mIBaseControl.onShowOrder(false);
                }
                hide();
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show() {
        LogUtils.debug("TrySeeView", "show ", new Object[0]);
        setVisibility(View.VISIBLE);
        invalidate();
        mTrySee.requestFocus();

    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public ITimeView getInterface_2() {
        return this;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        mIBaseControl = ctrl;
    }

    @Override
    public void setTime(int time) {
        TextView tv = (TextView) findViewById(R.id.tryseetext);
        String str = getResources().getString(R.string.try_see_hint);
        // The time is taken as seconds and converted to whole minutes by integer division, so 150
        // shows as 2 and anything under 60 shows as 0. The minutes go into the pattern as a
        // string.
        tv.setText(String.format(str, time / 60 + ""));

    }

}

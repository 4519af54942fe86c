/*
 * Renders one Star as a round avatar with a name label and reacts to focus. Once inflation has
 * bound the two child views, show loads the head picture and name. It then installs a focus
 * listener that toggles the avatar's border and shader, marquees the name and scales the view, all
 * together. The scale-up flag and focus shadow drawable are only stored here and exposed through
 * isScaleUpFocus and the getters.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.online.R;
import com.lanvezo.online.utils.VideoDetailScaleUtils;
import com.lanvezo.ott.data.entity.onlinevideo.Star;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.FocusStateListener;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvRelativeLayout;

public class StarView extends BestvRelativeLayout implements FocusStateListener {


    @BindView(R.id.cv_star)
    CircleImageView mCircleImageView;


    @BindView(R.id.tv_star_name)
    TextView mTvStarName;

    private boolean mIsScaleUpFocus = true;

    private Drawable mFocusShadowDrawable;



    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both shorter constructors chain here, so every instance starts with the transparent
        // drawable as its focus shadow until setFocusShadowDrawable replaces it.
        mFocusShadowDrawable = getResources().getDrawable(R.drawable.transparent);
    }

    public StarView(Context context) {
        // Passes null attrs and then defStyleAttr 0 through the two-argument constructor.
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding has to wait until the children are inflated; show reads both bound fields, so
        // calling it before this point would hit null views.
        ButterKnife.bind(this);
    }

    public void show(final Star star) {

        ImageUtils.displayImageView(star.getHeadPic(), mCircleImageView, R.drawable.default_star_header);

        mTvStarName.setText(star.getName());

        // Highlight the avatar, marquee the name and scale the view on focus
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.debug("StarView", "onFocusChange. spotlight = " + star.getName() + " hasFocus = " + hasFocus);

                // Each call to show replaces the previous listener, so the log names only the most
                // recently shown star; border and shader are switched in the same branch, so they
                // always match the focus state.
                if(hasFocus){
                    mCircleImageView.setShowBorder(true);
                    mCircleImageView.setShowShader(true);
                }else {
                    mCircleImageView.setShowBorder(false);
                    mCircleImageView.setShowShader(false);
                }

                MarqueeSwitcher.INSTANCE.marquee(mTvStarName, hasFocus);

                // v is this view, so the whole card scales with its own focus state.
                VideoDetailScaleUtils.scale(v, hasFocus);
            }
        });
    }

    public CircleImageView getCircleImageView(){
        return mCircleImageView;
    }

    public void setFocusShadowDrawable(Drawable resDrawable) {
        mFocusShadowDrawable = resDrawable;
    }

    public Drawable getFocusShadowDrawable() {
        return mFocusShadowDrawable;
    }

    @Override
    public boolean isScaleUpFocus() {
        // True until setIsScaleUpFocus changes it.
        return mIsScaleUpFocus;
    }

    public void setIsScaleUpFocus(boolean isscaleUpfocus) {
        this.mIsScaleUpFocus = isscaleUpfocus;
    }
}

/*
 * A poster tile showing a name and a score. Callers set the text through setInfo and load the
 * poster into the view returned by getPosterImgView. Focus controls the extras: with focus the
 * score shows and the name scrolls as a marquee, and without focus the score is GONE and the
 * marquee is off.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.widget.R;

public class IntelRecommendView extends FrameLayout {

    private static final String TAG = IntelRecommendView.class.getSimpleName();
    private ImageView mPosterImgView;
    private TextView mNameView;
    private TextView mScoreView;

    public IntelRecommendView(Context context) {
        super(context);
        initView(context);
    }

    public IntelRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IntelRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated children directly to this frame, so the findViewById calls below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.player_intel_recommend_layout, this, true);

        mPosterImgView = (ImageView) findViewById(R.id.poster_img);
        mNameView = (TextView) findViewById(R.id.name);
        mScoreView = (TextView) findViewById(R.id.score);
    }

    public void setInfo(String name, String score) {
        mNameView.setText(name);
        mScoreView.setText(score);
    }

    public ImageView getPosterImgView() {
        return mPosterImgView;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Runs before super, and super is where View notifies any focus listener, so listeners
        // already see the updated score and marquee state.
        mScoreView.setVisibility(gainFocus? View.VISIBLE : View.GONE);

        MarqueeSwitcher.INSTANCE.marquee(mNameView, gainFocus);

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

}

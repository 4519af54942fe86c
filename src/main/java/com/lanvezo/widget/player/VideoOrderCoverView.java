/*
 * Abstract cover panel that inflates a detail layout with poster, title, genre, director, actor
 * and description views plus an order button and a list button; subclasses fill in the content.
 * The two buttons share one focus listener that drives the DoubleScaleMoveDrawView highlight.
 * Their key listeners call onOrderBtnClick or onShowListBtnClick on enter or center, and move
 * focus between the two buttons on right and left.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.widget.DoubleScaleMoveDrawView;
import com.lanvezo.widget.R;

/**
 * 预约封面
 */
public abstract class VideoOrderCoverView<T> extends FrameLayout implements View.OnFocusChangeListener {
    private final String TAG = VideoOrderCoverView.class.getSimpleName();

    protected FrameLayout mInfoFrameLayout;
    protected ImageView mVideoPosterImg;
    protected TextView mTitleTextView;
    protected TextView mGenreTextView;
    protected TextView mDirectorTextView;
    protected TextView mActorTextView;
    protected TextView mDespTextView;
    protected Button mOrderBtn;
    protected Button mShowListBtn;
    protected DoubleScaleMoveDrawView doubleScaleMoveDrawView;

    public VideoOrderCoverView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public VideoOrderCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public VideoOrderCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Runs from each constructor. The views are looked up before initListeners, which dereferences
     * both buttons.
     */
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_coming_cover, this, true);

        mInfoFrameLayout = (FrameLayout) findViewById(R.id.detail_layout);
        mVideoPosterImg = (ImageView) findViewById(R.id.detail_video_poster);
        mTitleTextView = (TextView) findViewById(R.id.detail_video_title);
        mGenreTextView = (TextView) findViewById(R.id.detail_video_genre);
        mDirectorTextView = (TextView) findViewById(R.id.detail_video_directors);
        mActorTextView = (TextView) findViewById(R.id.detail_video_actors);
        mDespTextView = (TextView) findViewById(R.id.detail_video_description);
        mOrderBtn = (Button) findViewById(R.id.detail_layout_order);
        mShowListBtn = (Button) findViewById(R.id.detail_layout_list);

        doubleScaleMoveDrawView = (DoubleScaleMoveDrawView)findViewById(R.id.double_move_item);
        doubleScaleMoveDrawView.setHideScaleItem(false);
        doubleScaleMoveDrawView.setAnimationFlag(1);

        MarqueeSwitcher.INSTANCE.marquee(mTitleTextView, true);

        initListeners();
    }

    protected abstract void onOrderBtnClick();
    protected abstract void onShowListBtnClick();

    protected void initListeners() {
        mOrderBtn.setOnFocusChangeListener(this);
        mShowListBtn.setOnFocusChangeListener(this);

        // Right moves focus straight to the list button and is consumed, and enter or center runs
        // the order hook. All other keys, and every event that is not a key-down, return false so
        // normal handling continues.
        mOrderBtn.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            onOrderBtnClick();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            mShowListBtn.requestFocus();
                            return true;
                        default:
                            return false;
                    }
                }
                return false;
            }
        });

        mShowListBtn.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            onShowListBtnClick();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Focus moves to the order button, but returning false lets the same
                            // key go on through normal handling too.
                            mOrderBtn.requestFocus();
                            return false;
                        default:
                            return false;
                    }
                }
                return false;

            }
        });
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Hides only the detail_layout block; the cover view itself stays visible.
     */
    public void hideInfoView() {
        mInfoFrameLayout.setVisibility(View.GONE);
    }

    /**
     * Alpha is left untouched here. The draw view starts on the focused button and resets
     * immediately when it loses focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            doubleScaleMoveDrawView.startDoubleScale(null, v);
        } else {
            doubleScaleMoveDrawView.resetDoubleScaleImmediately();
        }
    }
}

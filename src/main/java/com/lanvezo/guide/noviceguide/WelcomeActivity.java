/*
 * Shows a fixed sequence of four welcome images in an ImageSwitcher and lets the user page through
 * them with D-pad up/down, the on-screen arrow views or a vertical fling. All paths move the
 * shared index mImgIndex through upFlip or downFlip, which swap the image and update the arrows'
 * visibility. The screen closes without a transition from the welcome button, Back, a Home press,
 * or paging past the last image when started with the FirstShow extra. The Home watcher is started
 * in onCreate and stopped in onDestroy.
 */
package com.lanvezo.guide.noviceguide;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.lanvezo.guide.R;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 欢迎界面
 *
 */
public class WelcomeActivity extends BesTVBaseActivity implements View.OnClickListener {
    private static final String TAG = "WelcomeActivity";

    /**
     * Created in initViews; every flip method dereferences it, so flips must not run before
     * onCreate has finished.
     */
    private ImageSwitcher mImgSwitcher = null;
    private int[] mWelcomeImgIds = new int[] {
            R.drawable.noviceguide_welcome_1,
            R.drawable.noviceguide_welcome_2,
            R.drawable.noviceguide_welcome_3,
            R.drawable.noviceguide_welcome_4
    };
    /**
     * Position in mWelcomeImgIds of the image on screen, kept within 0 to length - 1 by the guards
     * in upFlip and downFlip.
     */
    private int mImgIndex = 0;
    private Button mBtnWelcome = null;
    private Context mContext = null;
    /**
     * Read from the "FirstShow" intent extra; only when true does paging past the last image close
     * the screen.
     */
    private boolean isFirstShow = false;
    private View mTipLeftView;
    private View mTipRightView;
    private GestureDetector gestureDetector;
    private HomeKeyWatcher mHomeKeyWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noviceguide_welcome_activity);

        // The detector only receives events that reach onTouchEvent below, that is, touches no
        // child view consumed.
        gestureDetector = new GestureDetector(this, mOnGestureListener);

        mHomeKeyWatcher = new HomeKeyWatcher(this);
        // 监听home键事件
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(TAG, "onHomePressed ");
                leave();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(TAG, "onHomeLongPressed ");
            }
        });
        // Watching starts before the views exist; a Home press at any later point calls leave.
        mHomeKeyWatcher.startWatch();
        // initData must run first: it sets mContext, which the switcher factory in initViews uses
        // when setFactory builds its child views.
        initData();
        initViews();
    }

    private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Screen y grows downward, so a negative value is an upward swipe. For example, start
            // y 500 and end y 200 give -300, which advances to the next image.
            final float yMove = e2.getY() - e1.getY();

            if (yMove < 0) {
                // Passes false, so whatever slide animations the switcher last had are reused.
                downFlip(false);
            } else {
                upFlip(false);
            }
            return true;
        }

    };

    /**
     * Steps back one image. At index 0 nothing happens, so Up on the first image is ignored. When
     * janim is true, it sets slide animations that move the new image in upward.
     */
    private void upFlip(boolean janim) {
        if (mImgIndex > 0 && mWelcomeImgIds.length > 0) {
            --mImgIndex;
            if (janim) {
                mImgSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.slide_in_up));
                mImgSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.slide_out_down));
            }
            mImgSwitcher.setImageResource(mWelcomeImgIds[mImgIndex]);
            setBtnText();
            refreshTips(mImgIndex, mWelcomeImgIds.length);
        }
    }

    /**
     * Steps forward one image. On the last image (index 3 of 4) it closes the screen only for a
     * first-show launch; otherwise the input is ignored.
     */
    private void downFlip(boolean janim) {
        if (mImgIndex < mWelcomeImgIds.length - 1) {
            ++mImgIndex;
            if (janim) {
                mImgSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.slide_in_down));
                mImgSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.slide_out_up));
            }
            mImgSwitcher.setImageResource(mWelcomeImgIds[mImgIndex]);
            setBtnText();
            refreshTips(mImgIndex, mWelcomeImgIds.length);
        } else {
            if (isFirstShow) {
                leave();
            }
        }
    }

    /**
     * 初始化参数
     */
    private void initData() {
        LogUtils.debug(TAG, "enter initData");
        mContext = this;
        isFirstShow = getIntent().getBooleanExtra("FirstShow", false);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        LogUtils.debug(TAG, "enter initViews");
        mBtnWelcome = (Button) findViewById(R.id.noviceguide_btn_welcome);

        mTipLeftView = findViewById(R.id.noviceguide_arrow_left);
        mTipLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upFlip(true);
            }
        });
        mTipRightView = findViewById(R.id.noviceguide_arrow_right);
        mTipRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downFlip(true);
            }
        });

        mBtnWelcome.setOnClickListener(this);

        mImgSwitcher = (ImageSwitcher) findViewById(R.id.noviceguide_switcher_welcome);

        mImgSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                ImageView i = new ImageView(mContext);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                i.setLayoutParams(lp);
                i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                return i;
            }
        });

        // Arrow visibility is not set here, so on the first image it stays as the layout defines
        // until the first flip.
        if (null != mWelcomeImgIds && mWelcomeImgIds.length > 0) {
            mImgSwitcher.setImageResource(mWelcomeImgIds[mImgIndex]);
        }
    }

    @Override
    public boolean onKeyUp(int KeyCode, KeyEvent event) {
        switch (KeyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                upFlip(true);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                downFlip(true);
                break;
            case KeyEvent.KEYCODE_BACK:
                leave();
                break;
        }
        // The key is always passed on to the superclass after handling, so Back also reaches the
        // base class handling.
        return super.onKeyUp(KeyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void setBtnText() {
        LogUtils.debug(TAG, "enter setBtnsVisible");
        LogUtils.debug(TAG, "mImgIndex: " + mImgIndex);
        if (mImgIndex == mWelcomeImgIds.length - 1) {
        }
    }

    /**
     * Shows only the arrows that lead somewhere. For count 4: position 0 hides left, position 3
     * hides right, and positions 1 or 2 show both. With a single image, position 0 takes the first
     * branch.
     */
    private void refreshTips(int position, int count) {
        if (position <= 0) {
            mTipLeftView.setVisibility(View.GONE);
            mTipRightView.setVisibility(View.VISIBLE);
        } else if (position >= count - 1) {
            mTipRightView.setVisibility(View.GONE);
            mTipLeftView.setVisibility(View.VISIBLE);
        } else {
            mTipLeftView.setVisibility(View.VISIBLE);
            mTipRightView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int lViewId = v.getId();
        switch (lViewId) {
            case R.id.noviceguide_btn_welcome: {
                leave();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void leave() {
        // Passes 0, 0 to suppress the exit animation, then finishes the activity.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the Home listener so it no longer calls leave after the activity is gone.
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
        super.onDestroy();
    }
}

/*
 * Small prompt made of a time text and one focusable button. show() fills in the time and focuses
 * the button. Key handling on the button either hides the prompt or passes enter to a Callback set
 * by the owner.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.widget.R;

/**
 * 预约时间提示
 */
public class VideoOrderTipView extends FrameLayout {

    private static final String TAG = VideoOrderTipView.class.getSimpleName();

    private  TextView mTimeTextView;
    private  TextView mOrderBtn;
    /**
     * May be null; enter or center then does nothing, but the key is still consumed.
     */
    private Callback mCallback;

    public VideoOrderTipView(Context context) {
        super(context);
        initView(context, null, 0);
        initListener();
    }

    public VideoOrderTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
        initListener();
    }

    public VideoOrderTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
        initListener();
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_order_tip, this, true);

        mTimeTextView = (TextView)findViewById(R.id.mTimeTextView);
        mOrderBtn = (TextView)findViewById(R.id.mOrderBtn);
    }

    private void initListener() {
        mOrderBtn.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key-down: arrows hide the prompt and return false so focus navigation still
                // runs. Back hides the prompt and enter or center notifies the callback, and both
                // are consumed; other keys pass on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // 隐藏提示，方向键继续向下传递
                            hide();
                            return false;
                        case KeyEvent.KEYCODE_BACK:
                            hide();
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            if (mCallback != null)mCallback.doOrder();
                            break;
                        default:
                            return false;
                    }
                } else {
                    // Key-up and other actions are consumed only for center, back and enter, the
                    // keys acted on at key-down.
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_ENTER:
                            break;
                        default:
                            return false;
                    }
                }
                return true;
            }
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void show(int timeMin) {
        mOrderBtn.requestFocus();

        String tip = getResources().getString(R.string.order_video_tip);
        // timeMin is passed as a String, so the placeholder in the tip format must accept a
        // string, such as %s; a value of 5 inserts "5".
        mTimeTextView.setText(String.format(tip, "" + timeMin));
        setVisibility(View.VISIBLE);
    }

    public void hide() {
          setVisibility(View.GONE);
    }

    public interface Callback {
        void doOrder();
    }
}

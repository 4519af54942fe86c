/*
 * Shows a description with a "more" button beside it, limited to a set number of lines (two by
 * default). After setText, a one-shot pre-draw check reads the laid-out line count. If it exceeds
 * the limit, the text is cut to fit the limit minus the ellipsis and the button's gap, and
 * "......" is appended. The button then becomes focusable and clickable; otherwise it is hidden.
 * focusSearch confines left and right moves from the button to two stored neighbour views.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.online.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 内容描述，包含显示更多功能
 * 默认：2行<br/>
 */
public class MoreView extends RelativeLayout {
	@BindView(R.id.mTvContent)
	TextView mTvContent ;
	@BindView(R.id.mTvMore)
	TextView mTvMore;
	private int mMaxLines = 2;
	private float mGap = 200;
	private View mLeftFocusView;
	private View mRightFocusView;

	public MoreView(Context context) {
		this(context, null);
	}

	public MoreView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public MoreView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.layout_more_view,this,true);
		ButterKnife.bind(this);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MoreView);
		mMaxLines = ta.getInt(R.styleable.MoreView_maxLines, 2);
		// The 200dp default is converted to pixels for the screen density; an attribute value
		// replaces it and becomes the button's left margin, truncated to int.
		float defaultGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200
                , context.getResources().getDisplayMetrics());
		mGap = ta.getDimension(R.styleable.MoreView_gap,
                defaultGap);
		LogUtils.debug("MoreView", "defaultGap = "+defaultGap+ " mGap = "+mGap);
		ta.recycle();

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTvMore.getLayoutParams();
		lp.leftMargin = (int) mGap;
		mTvMore.setLayoutParams(lp);

		ImageUtils.loadRes(R.drawable.icon_more, mTvMore);

	}

	/**
	 * 显示剧情简介的文字，如果显示文字超过最大行数，设置"更多"可以点击
	 * <br/>截断处理后， 在文本后加“......”
	 * @param text
	 */
	public void setText(final String text, final View.OnClickListener onMoreClickListener){
		mTvContent.setText(text);
        // The line count is known only after layout, so the check waits for the next draw; each
        // call registers its own listener, which removes itself after one run.
        mTvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                LogUtils.debug("MoreView", "onPreDraw. line count = "+mTvContent.getLineCount());
                if (mTvContent.getLineCount() > mMaxLines) {
                    //设置默认显示
                    setMoreEnable(text, onMoreClickListener);
                }else{
                    //不超过最大行数时，更多不显示
                    mTvMore.setVisibility(View.GONE);
                }
                mTvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this drawing pass, so the frame is redrawn with the
                // changed text and button state.
                return false;
            }
        });
	}

	/**
	 * 截断文字，处理省略号，设置更多可点击
	 *@param  text:TextView显示的文字信息
	 */
	private void setMoreEnable(String text, final OnClickListener onClickListener) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		Paint paint = mTvContent.getPaint();
		LogUtils.debug("MoreView", "==> setText: width = ");
		// With no width yet or no text nothing changes, so the button keeps whatever visibility it
		// had.
		if (width <= 0 || TextUtils.isEmpty(text)) {
            return;
        }
		final String marqueeTextWith = "......";
        float marqueeWidth = paint.measureText(marqueeTextWith);  //省略号“......”的宽度

		LayoutParams lp = (LayoutParams) mTvMore.getLayoutParams();
        // Worked example: a width of 600 over two lines, an ellipsis 30 wide and a 200 margin
        // leave 1200 - 30 - 200 = 970 pixels of text.
        float maxTextWidth = mMaxLines * width - marqueeWidth - lp.leftMargin;
        int index = text.length();
        // Grows the prefix one character at a time until it exceeds the budget; if it never does,
        // index stays at the text length and the whole text is kept.
        for (int i = 1; i < text.length(); i++) {
			float textWidth = paint.measureText(text, 0, i);
			if (textWidth > maxTextWidth){
				/**
				 * 返回的是下表index，对应的String字符
				 * 比最长字符的index大1，再减去一位。以便后续去掉最后一个字
				 */
				int j = i - 1;
				//去掉行尾的标点符号，使得在文字后面直接加"......"
				for (; j >= 0; j--){
                    String lastChar = String.valueOf(text.charAt(j));
                    LogUtils.debug("MoreView", "==> setText: lastChar = "+lastChar);
					if (!"[`~!@#$^&*()=|{}':;',\\[\\].<>/?~\uff01@#\uffe5\u2026\u2026&*\uff08\uff09\u2014\u2014|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c'\u3002\uff0c\u3001\uff1f]".contains(""+lastChar)) {
						break;
					}
				}
				index = j;
                if (index < 0) {
                    // If every scanned character is in the set, only the ellipsis remains.
                    index = 0;
                }
				//截断文字后，加"......"
                break;
			}
		}
        String tv = text.substring(0, index) + marqueeTextWith;
        mTvContent.setText(tv);

        mTvMore.setVisibility(View.VISIBLE);
        mTvMore.setFocusable(true);
        mTvMore.setFocusableInTouchMode(true);
        mTvMore.setOnClickListener(onClickListener);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Left and right from the button go only to the matching neighbour when it is set and
        // visible, else null is returned; other views and directions use the default search.
        if (focused == mTvMore) {
            if (direction == View.FOCUS_LEFT) {
                if (mLeftFocusView != null && mLeftFocusView.getVisibility() == VISIBLE) {
                    return mLeftFocusView;
                } else {
                    return null;
                }
            } else if (direction == View.FOCUS_RIGHT) {
                if (mRightFocusView != null && mRightFocusView.getVisibility() == VISIBLE) {
                    return mRightFocusView;
                } else {
                    return null;
                }
            }
        }
        return super.focusSearch(focused, direction);
    }
}

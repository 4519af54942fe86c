/*
 * Draws each floor's title in the gap above its RecyclerView item. Above the item at homePosition
 * it also draws a message badge that slides in, then shows an icon and cycles through messages.
 * getItemOffsets reserves the gaps, and onDraw paints into them. The badge animates through shared
 * timestamps and percentages that change during drawing, and postInvalidate on the remembered
 * RecyclerView asks for further frames. After the slide-in ends, startMessageDelay posts a delayed
 * handler message. Each delivery advances the message index and schedules the next one, while
 * drawMessage runs a 600 ms vertical swap or a horizontal marquee.
 */
package com.lanvezo.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.ui.utils.CustomGlideExtension;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions map onto the smart-floor list first and then the normal-floor list, as if the
 * two were joined.
 */
public class VerticalTitleDecoration<T extends Floor> extends RecyclerView.ItemDecoration {
    List<T> smartFloorBeen;
    List<T> normalFloorBeen;

    private int marginLeft = 0;
    private int marginBottom = 0;
    private TextPaint mPaint = new TextPaint();
    private int mSpace =0;

    private int firstItemOffset = 0;

    private int homePosition = -1;
    private RecyclerView mRecyclerView;

    // 每帧滚动距离
    private float mScrollUnit = 0.0f;
    // 显示动画时间
    private long mShowAnimationTime = 0L;
    // 消息轮播动画时间
    private long mMessageLoopAnimationTime = 0L;


    // 消息中icon高度
    private int mMessageIconHeight = 0;
    // 消息icon距背景左对齐
    private int mMessageIconPaddingLeft = 0;
    // 消息文本距背景左对齐
    private int mMessageTextPaddingLeft = 0;

    // 消息背景宽度
    private int mMessageBackgroundWidth = 0;
    // 消息背景高度
    private int mMessageBackgroundHeight = 0;
    // 消息底部margin
    private int mMessageMarginBottom = 0;
    // 消息背景缩放比
    private float mScale = 0.0f;

    /**
     * Fraction from 0 to 1 of the badge background that has slid into view; drawBackground shifts
     * the drawable's left edge by it.
     */
    private float backgroundShowPercentage = 0.0f;
    /**
     * True while the slide-in runs; the icon and message are drawn only once it turns false.
     */
    private boolean mShowAnimationFlag = true;

    private Drawable mIconDrawable;
    private Drawable mBackgroundDrawable;

    private float mIconScale = 0.0f;

    private List<String> mMessages = new ArrayList<String>();

    // 消息轮播动画进度
    private float messageLoopPercentage = 1.0f;
    // 当前消息index
    private int messageIndex = 0;
    /**
     * Text wider than this scrolls as a marquee, or is ellipsized during a swap.
     */
    private int messageLimitedWidth = 0;

    /**
     * Any message delivered, whatever its what value, advances the message index. The weak
     * reference lets the decoration be collected while a delayed message is pending; in that case
     * the message does nothing.
     */
    private static class MessageHandler extends Handler {

        WeakReference<VerticalTitleDecoration> weakReference;

        @Override
        public void dispatchMessage(Message msg) {
            VerticalTitleDecoration messageView = weakReference.get();
            if (messageView != null) {
                messageView.increaseMessageIndex();
            }
        }
    }

    /**
     * The instance initializer runs after this field is set, so the handler always points back at
     * this decoration.
     */
    private MessageHandler messageHandler = new MessageHandler();
    {
        messageHandler.weakReference = new WeakReference<VerticalTitleDecoration>(this);
    }

    private TextPaint messagePaint;
    private Paint.FontMetricsInt messageMetricsInt;


    /**
     * Example with 2 smart and 3 normal floors: position 1 gives smart[1], position 3 gives
     * normal[1], and position 5 gives "", so no title is drawn.
     */
    private String getFloorTitle(int adapterPosition) {
        String title = "";
        if (adapterPosition < getSmartFloorSize()) {
            title = smartFloorBeen.get(adapterPosition).getTitle();
        } else if (adapterPosition < (getSmartFloorSize() + getNormalFloorSize())) {
            title = normalFloorBeen.get(adapterPosition - getSmartFloorSize()).getTitle();
        }
        return title;
    }

    /**
     * A null list counts as empty, here and in getNormalFloorSize.
     */
    int getSmartFloorSize() {
        return smartFloorBeen != null ? smartFloorBeen.size() : 0;
    }

    int getNormalFloorSize() {
        return normalFloorBeen != null ? normalFloorBeen.size() : 0;
    }


    /**
     * Every item gets mSpace above it, and the first adapter item also gets firstItemOffset. The
     * last item gets mSpace below. Titles and the badge are painted inside these top gaps.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mSpace + firstItemOffset;
        } else {
            outRect.top = mSpace;
        }

        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = mSpace;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            int adapterPosition = parent.getChildAdapterPosition(child);
            // Children without an adapter position are skipped.
            if (adapterPosition < 0) {
                continue;
            }

            final String textLine = getFloorTitle(adapterPosition);
            if (!TextUtils.isEmpty(textLine)) {
                // The baseline sits marginBottom above the child's top, inside the reserved gap.
                float textY = child.getTop();
                c.drawText(textLine, marginLeft + left, textY - marginBottom, mPaint);
            }

            if (adapterPosition == homePosition
                    && !mMessages.isEmpty()) {

                // The parent is remembered the first time the badge is drawn; until then
                // postInvalidate does nothing.
                if (mRecyclerView == null) {
                    mRecyclerView = parent;
                }

                // The badge is right-aligned with the child, its bottom mMessageMarginBottom above
                // the child's top.
                Rect rect = new Rect(child.getRight() - mMessageBackgroundWidth,
                        child.getTop() - mMessageMarginBottom - mMessageBackgroundHeight,
                        child.getRight(),
                        child.getTop() - mMessageMarginBottom);

                // The badge is skipped only when its rect spans the parent.getTop() value, meaning
                // its top is at or above it and its bottom at or below it.
                if (rect.bottom < parent.getTop() || rect.top > parent.getTop()) {

                    // The slide-in clock starts on the first frame the badge is actually drawn.
                    if (mShowAnimationTime == 0) {
                        mShowAnimationTime = AnimationUtils.currentAnimationTimeMillis();
                    }

                    drawBackground(c, rect);
                    if (!mShowAnimationFlag) {
                        drawIcon(c, rect);
                        drawMessage(c, rect);
                    }

                }

            }
        }
    }

    /**
     * Setting the percentage to 0 sends drawMessage into its swap branch. With 3 messages the
     * index goes 2 to 0. The new timestamp also restarts the marquee, and rescheduling keeps the
     * rotation chain going.
     */
    private void increaseMessageIndex() {
        if (!mMessages.isEmpty()) {
            messageLoopPercentage = 0.0f; // 动画结束置零
            messageIndex = (messageIndex + 1) % mMessages.size();
            mMessageLoopAnimationTime = AnimationUtils.currentAnimationTimeMillis();
            startMessageDelay();
        }
    }

    private void drawMessage(Canvas canvas, Rect rect) {

        canvas.save();


        int size = mMessages.size();

        // Text is clipped between the text padding on the left and the icon padding on the right.
        Rect messageRect = new Rect(rect);
        messageRect.left += mMessageTextPaddingLeft;
        messageRect.right -= mMessageIconPaddingLeft;

        int messageHeight = messageMetricsInt.descent - messageMetricsInt.ascent;
        // This centres the text vertically. With height 40, ascent -20 and descent 6, the text
        // height is 26 and the baseline is top + 7 + 20 = top + 27.
        int baseline = rect.top +
                (rect.height() - messageHeight) / 2 -
                messageMetricsInt.ascent;

        // A single message never swaps. When it scrolls, a second copy follows 90 px after the end
        // of the first, so the text wraps around continuously.
        if (size == 1) {
            String message = getMessage(0);
            canvas.clipRect(messageRect);

            float marqueeX = getLeftMarquee(message, messageLimitedWidth);
            float textWidth = getTextWidth(messagePaint, message);
            canvas.drawText(message, messageRect.left + marqueeX, baseline, messagePaint);
            if (marqueeX < 0) {
                canvas.drawText(message,
                        messageRect.left + textWidth + marqueeX + 90.0f,
                        baseline,
                        messagePaint);
            }

        } else if (size > 1) {
            canvas.clipRect(messageRect);

            // Once the swap has finished, the current message is drawn with a marquee. During the
            // swap, the old message rises by percentage × height and the new one comes up from
            // below. At 0.25 and height 40, they sit at baseline-10 and baseline+30.
            if (messageLoopPercentage >= 1.0f) {
                String message = getMessage(messageIndex % size);
                float marqueeX = getLeftMarquee(message, messageLimitedWidth);
                canvas.drawText(message, messageRect.left + marqueeX, baseline, messagePaint);
            } else {

                String message1 = getClipMessage((messageIndex - 1 + size) % size, messageLimitedWidth);
                String message2 = getClipMessage(messageIndex % size, messageLimitedWidth);

                canvas.drawText(message1,
                        messageRect.left,
                        baseline - rect.height() * messageLoopPercentage,
                        messagePaint);
                canvas.drawText(message2,
                        messageRect.left,
                        baseline + rect.height() * (1 - messageLoopPercentage),
                        messagePaint);

                computeMessageLoopPercentage();
            }
        }

        // A new frame is requested on every draw, so the marquee and swap keep moving while the
        // badge is visible.
        postInvalidate();

        canvas.restore();

    }

    /**
     * Returns a left shift: 0 when the text fits the width. Otherwise it moves mScrollUnit per 33
     * ms frame, with frames counted from 600 ms after mMessageLoopAnimationTime. With a unit of 2,
     * 1260 ms after the start gives 20 frames, x=40, and a return of -40.
     */
    private float getLeftMarquee(String text, float maxWidth) {

        float x = 0.0f;

        float textWidth = getTextWidth(messagePaint, text);
        if (textWidth > maxWidth) {
            long nowTime = AnimationUtils.currentAnimationTimeMillis();
            long duration = nowTime - mMessageLoopAnimationTime - 600;
            long frame = duration / 33;
            x = frame * mScrollUnit;

            // After scrolling the text width plus the 90 px gap, the trailing copy sits where the
            // first began. The offset goes back to 0, and the clock is set so the next cycle
            // begins with no pause.
            if (x >= 90.0f + textWidth) {
                x = 0;
                mMessageLoopAnimationTime = nowTime - 600;
            }
        }

        return -x;
    }


    /**
     * Sums each character's width rounded up, so widths 10.2 and 10.2 give 22. Null or empty text
     * gives 0.
     */
    public static int getTextWidth(Paint paint, String text) {
        int iRet = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * An out-of-range index gives "". Text that is too wide is cut to the limit minus the width of
     * "..." and then "..." is appended.
     */
    private String getClipMessage(int messageIndex, int limitWidth) {

        String message = "";
        if (mMessages != null && mMessages.size() > messageIndex) {
            message = mMessages.get(messageIndex);

            float messageWidth = messagePaint.measureText(message);
            if (messageWidth > limitWidth) {
                float dotWidth = messagePaint.measureText("...");
                message = TextUtils.ellipsize(message,
                        messagePaint,
                        limitWidth - dotWidth,
                        TextUtils.TruncateAt.END).toString() + "...";
            }
        }

        return message;
    }

    private String getMessage(int messageIndex) {

        String message = "";
        if (mMessages != null && mMessages.size() > messageIndex) {
            message = mMessages.get(messageIndex);
        }

        return message;
    }

    /**
     * Progress rises linearly over 600 ms from the last index change and is capped at 1; 300 ms
     * gives 0.5.
     */
    private void computeMessageLoopPercentage() {
        long currentAnimationTime = AnimationUtils.currentAnimationTimeMillis();
        long animationDiff = currentAnimationTime - mMessageLoopAnimationTime;
        messageLoopPercentage = (float) animationDiff / (float) 600;
        if (messageLoopPercentage >= 1.0f) {
            messageLoopPercentage = 1.0f;
        }
    }


    private void postInvalidate() {
        if (mRecyclerView != null) {
            mRecyclerView.postInvalidate();
        }
    }


    /**
     * The icon is moved to its left padding, centred vertically using mMessageIconHeight, then
     * scaled by mIconScale. The drawable paints at its own bounds within that space.
     */
    private void drawIcon(Canvas canvas, Rect rect) {

        canvas.save();

        canvas.translate(rect.left + mMessageIconPaddingLeft,
                rect.top + rect.height() / 2 - mMessageIconHeight / 2);
        canvas.scale(mIconScale, mIconScale);
        mIconDrawable.draw(canvas);

        canvas.restore();
    }


    private void drawBackground(Canvas canvas, Rect rect) {

        RectF rectF = new RectF(rect);
        // The left edge slides from rect.right toward rect.left; width 200 at 0.5 puts it at right
        // - 100.
        rectF.left = rect.right - backgroundShowPercentage * rect.width();

        canvas.save();

        canvas.translate(rectF.left, rect.top);
        canvas.scale(mScale, mScale);

        if (ImageUtils.checkGrayModel()) {
            mBackgroundDrawable.setColorFilter(CustomGlideExtension.getGrayColorFilter());
        }

        mBackgroundDrawable.draw(canvas);

        canvas.restore();

        // Runs after drawing, so the next frame uses the advanced percentage.
        computeBackgroundPercentage();
    }


    /**
     * After 600 ms, the slide-in ends at full width and message rotation is scheduled. Before
     * that, the fraction is updated and another frame is requested.
     */
    private void computeBackgroundPercentage() {
        if (mShowAnimationFlag) {
            long currentAnimationTime = AnimationUtils.currentAnimationTimeMillis();
            if (currentAnimationTime > mShowAnimationTime + 600) {
                mShowAnimationFlag = false;
                backgroundShowPercentage = 1.0f;
                startMessageDelay();
            } else {
                backgroundShowPercentage = (float) (currentAnimationTime - mShowAnimationTime) / (float) 600;
                postInvalidate();
            }
        }
    }

    /**
     * The delay is the marquee time plus the 600 ms hold, with a floor of 4000 ms. For width 500,
     * limit 300 and unit 2: distance 230, 115 frames × 33 = 3795, plus 600 gives 4395 ms. Removing
     * pending messages first leaves only one scheduled rotation.
     */
    private void startMessageDelay() {

        // 消息轮播
        if (mMessages.size() > 1) {

            long delayTime = 0;

            String message = getMessage(messageIndex);
            if (!TextUtils.isEmpty(message)) {
                int currentTextWidth = getTextWidth(messagePaint, message);
                float distance = currentTextWidth + 30 - messageLimitedWidth;
                delayTime = (long) (distance / mScrollUnit * 33 + 600);
            }

            if (delayTime < 4000) {
                delayTime = 4000;
            }

            LogUtils.debug("TitleItemDecoration", "startMessageDelay after delayTime = " + delayTime);

            messageHandler.removeMessages(0);
            messageHandler.sendEmptyMessageDelayed(0, delayTime);
        }
    }

   }

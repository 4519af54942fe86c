/*
 * Draws a list of text messages over a background that slides in from the right, with an icon on
 * the left. After setMessage fills the list while the view is visible, onDraw runs a 600 ms show
 * animation through drawBackground and computeBackgroundPercentage. When that ends, the icon and
 * text are drawn and startMessageDelay arms MessageHandler. Each handler tick calls
 * increaseMessageIndex, which moves to the next message and resets mMessageLoopAnimationTime, so
 * drawMessage slides the old message up and the new one in over 600 ms. Text wider than
 * messageLimitedWidth scrolls as a marquee. messageLoopFlag gates per-frame redraws, scrolling and
 * rotation.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.lanvezo.ott.ui.utils.CustomGlideExtension;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageView extends View {

    /**
     * Pixels the marquee moves per 33 ms step, derived from screen density in the constructor.
     */
    private final float mScrollUnit;
    private List<String> mMessages;
    private final int mMessageBackgroundWidth;
    private final Drawable mIconDrawable;
    private final Drawable mBackgroundDrawable;
    private final TextPaint mPaint;
    private final TextPaint messagePaint;
    private final Paint.FontMetricsInt messageMetricsInt;
    private final int mMessageIconPaddingLeft;
    private final int mMessageTextPaddingLeft;
    private final int mMessageIconWidth;
    private final int mMessageIconHeight;
    private final int mMessageTextSize;
    private final float mScale;
    private final float mIconScale;
    /**
     * Width the text may use before it scrolls or is ellipsized; on a 1920-pixel-wide window it is
     * 783 - 70 - 22 = 691.
     */
    private final int messageLimitedWidth;
    /**
     * Start of the show animation; 0 means not stamped yet, and the next onDraw stamps it.
     */
    private long mShowAnimationTime;
    private int messageIndex;
    private boolean mShowAnimationFlag;
    /**
     * Reference time for both the 600 ms message transition and the marquee, which starts moving
     * 600 ms after it.
     */
    private long mMessageLoopAnimationTime;
    private boolean messageLoopFlag = true;
    /**
     * Transition progress from 0 to 1; at 1 drawMessage shows only the current message.
     */
    private float messageLoopPercentage;
    /**
     * Fraction of the view width the background has slid in, from 0 to 1.
     */
    private float backgroundShowPercentage;
    private MessageHandler messageHandler;
    public MessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MessageView, defStyle, 0);
        int defaultSize = DisplayUtil.getWindowWidth(context);
        // Attribute 0 gives the text size, defaulting to window width * 27 / 1920 in integer
        // pixels (18 on a 1280-pixel window); attribute 1 turns the background on, default true.
        float textSize = typedArray.getDimension(0, defaultSize * 27 / 1920);
        shouldShowMessageBackground = typedArray.getBoolean(1, true);
        typedArray.recycle();

        mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(textSize);
        mPaint.setFakeBoldText(true);
        mPaint.setTextAlign(Paint.Align.LEFT);

        mMessages = new ArrayList<>();
        backgroundShowPercentage = 0;
        messageHandler = new MessageHandler(this);
        messageIndex = 0;
        messagePaint = new TextPaint();
        messagePaint.setAntiAlias(true);
        messagePaint.setColor(Color.WHITE);
        mShowAnimationFlag = true;
        mIconDrawable = ImageUtils.loadRes(2130903044);
        mBackgroundDrawable = ImageUtils.loadRes(2130903043);
        int width = DisplayUtil.getWindowWidth(context);
        // Bounds stay at intrinsic size; drawIcon and drawBackground scale the canvas instead of
        // resizing the drawables.
        mIconDrawable.setBounds(0, 0, mIconDrawable.getIntrinsicWidth(), mIconDrawable.getIntrinsicHeight());
        mBackgroundDrawable.setBounds(0, 0, mBackgroundDrawable.getIntrinsicWidth(), mBackgroundDrawable.getIntrinsicHeight());
        // Sizes scale with window width in integer math, e.g. a 1280-pixel window gives a
        // 522-pixel background and 19-pixel icon.
        mMessageBackgroundWidth = width * 783 / 1920;
        mMessageIconWidth = width * 29 / 1920;
        mMessageIconHeight = width * 29 / 1920;
        mMessageIconPaddingLeft = width * 22 / 1920;
        mMessageTextPaddingLeft = width * 70 / 1920;
        mMessageTextSize = width * 27 / 1920;
        messagePaint.setTextSize(textSize);
        // Metrics are read once here; setTextSize refreshes this same object in place.
        messageMetricsInt = messagePaint.getFontMetricsInt();
        // Scale that maps the background's intrinsic width onto mMessageBackgroundWidth;
        // mIconScale does the same for the icon.
        mScale = (float) mMessageBackgroundWidth / mBackgroundDrawable.getIntrinsicWidth();
        mIconScale = (float) mMessageIconWidth / mIconDrawable.getIntrinsicWidth();
        float dp = context.getResources().getDisplayMetrics().density;
        // With density 2 the unit is 60 / 33, about 1.82 px per step or roughly 55 px per second.
        mScrollUnit = 30 * dp / 33;//30dp/33ms
        messageLimitedWidth = mMessageBackgroundWidth - mMessageTextPaddingLeft - mMessageIconPaddingLeft;
    }

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With an empty list nothing is drawn and no animation is advanced; setMessage(null)
        // relies on this to blank the view.
        if (mMessages.isEmpty()) {
            return;
        }
        mRect.set(0,0, getWidth(), getHeight());
        if (mShowAnimationTime == 0) {
            mShowAnimationTime = AnimationUtils.currentAnimationTimeMillis();
        }
        drawBackground(canvas, mRect);
        // drawBackground may have just ended the show animation and cleared this flag, so that
        // same frame goes on to draw icon and text.
        if (mShowAnimationFlag) {
            return;
        }
        // Narrows mRect to a band one text line high, centred vertically; drawIcon and drawMessage
        // centre themselves inside it.
        int messageHeight = messageMetricsInt.descent - messageMetricsInt.ascent;
        mRect.top = (getHeight() - messageHeight) / 2;
        mRect.bottom = mRect.top + messageHeight;
        drawIcon(canvas,mRect);
        drawMessage(canvas,mRect);
        // While looping every frame requests the next, which drives the marquee and transitions;
        // when paused the view redraws only on request.
        if (messageLoopFlag) {
            postInvalidate();
        }
    }

    private void drawIcon(Canvas canvas, Rect rect) {
        canvas.save();
        // Icon sits the icon padding from the left, centred on the band; scaling by mIconScale
        // turns its intrinsic width into mMessageIconWidth.
        canvas.translate(rect.left + mMessageIconPaddingLeft, rect.top + rect.height()/2 - mMessageIconHeight/2);
        canvas.scale(mIconScale, mIconScale);
        mIconDrawable.draw(canvas);
        canvas.restore();
    }

    private void drawMessage(Canvas canvas, Rect rect) {
        canvas.save();
        int messageSize = mMessages.size();
        // Text area drops the left text padding and keeps a right margin equal to the icon
        // padding.
        Rect messageRect = new Rect(rect);
        messageRect.left += mMessageTextPaddingLeft;
        messageRect.right -= mMessageIconPaddingLeft;
        int textHeight = messageMetricsInt.descent - messageMetricsInt.ascent;
        // Centres the ascent-to-descent box in rect; because the band already has that height,
        // this works out to rect.top - ascent.
        int baseline = rect.top + (rect.height() - textHeight) / 2 - messageMetricsInt.ascent;
        if (messageSize == 1) {
            String clipMessage = getMessage(0);
            canvas.clipRect(messageRect);
            float leftMarquee = getLeftMarquee(clipMessage,messageLimitedWidth);
            float textWidth = getTextWidth(messagePaint, clipMessage);
            canvas.drawText(clipMessage, messageRect.left + leftMarquee, baseline, messagePaint);
            // While scrolling, a second copy trails the first by text width + 90 px so the marquee
            // wraps without a blank stretch; getLeftMarquee wraps at that same distance.
            if (leftMarquee < 0) {
                canvas.drawText(clipMessage, messageRect.left + textWidth + leftMarquee + 90, baseline, messagePaint);
            }
        } else if (messageSize > 1) {
            canvas.clipRect(messageRect);
            // Once the transition is done, or while paused, only the current message is drawn,
            // scrolled if wide.
            if (messageLoopPercentage >= 1 || !messageLoopFlag) {
                String message = getMessage(messageIndex % messageSize);
                float leftMarquee = getLeftMarquee(message,messageLimitedWidth);
                canvas.drawText(message, messageRect.left + leftMarquee, baseline, messagePaint);
            } else {
                // Previous index wraps, e.g. index 0 of 3 gives 2; both texts are ellipsized
                // because no marquee runs during a transition.
                String preMessage = getClipMessage((messageIndex - 1 + messageSize) % messageSize, messageLimitedWidth);
                String currMessage = getClipMessage(messageIndex % messageSize, messageLimitedWidth);
                // Previous message moves up by band height * percentage while the current one
                // rises from one band below; the percentage is updated after drawing, for the next
                // frame.
                canvas.drawText(preMessage, messageRect.left, baseline - rect.height() * messageLoopPercentage, messagePaint);
                canvas.drawText(currMessage, messageRect.left, baseline + rect.height()*(1 - messageLoopPercentage), messagePaint);
                computeMessageLoopPercentage();
            }
        }
        canvas.restore();
    }
    /**
     * Changes the size of both paints and reloads metrics; messageLimitedWidth and the layout
     * sizes keep their constructor values.
     */
    public void setTextSize(float textSize){
        mPaint.setTextSize(textSize);
        messagePaint.setTextSize(textSize);
        messagePaint.getFontMetricsInt(messageMetricsInt);
        postInvalidate();
    }
    /**
     * An index outside the list gives an empty string; text wider than the limit is ellipsized to
     * the limit minus the width of "..." and then "..." is appended.
     */
    private String getClipMessage(int index, int limitedWidth) {
        String message = "";
        if (mMessages != null && mMessages.size() > index) {
            message = mMessages.get(index);
            float messageWidth = messagePaint.measureText(message);
            if (messageWidth > limitedWidth) {
                float ellipsisWidth = messagePaint.measureText("...");
                message = TextUtils.ellipsize(message, messagePaint, limitedWidth - ellipsisWidth, TextUtils.TruncateAt.END).toString() + "...";
            }
        }
        return message;
    }

    private void computeMessageLoopPercentage() {
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        // E.g. 300 ms after the reference time gives 0.5; values past 1 are held at 1.
        messageLoopPercentage = (currentTime - mMessageLoopAnimationTime) / 600f;
        if (messageLoopPercentage >= 1) {
            messageLoopPercentage = 1;
        }
    }

    /**
     * Text that fits, or a paused loop, gets 0; the result is negated so callers add it to the
     * left edge to move text left.
     */
    private float getLeftMarquee(String message, float limitedWidth) {
        float leftMarquee = 0;
        if (messageLoopFlag) {
            float messageWidth = getTextWidth(messagePaint, message);
            if (messageWidth > limitedWidth) {
                long currentTime = AnimationUtils.currentAnimationTimeMillis();
                // Elapsed milliseconds past the 600 ms wait; the integer division by 33 below
                // makes the offset move in steps, e.g. 660 ms gives 20 steps times mScrollUnit.
                long moreWidth = ((currentTime - mMessageLoopAnimationTime) - 600);
                leftMarquee = (moreWidth / 33) * mScrollUnit;//30dp/33ms
                if (leftMarquee >= (messageWidth + 90)) {
                    leftMarquee = 0;
                    // Setting the reference 600 ms back makes the next elapsed value start at
                    // zero, so scrolling restarts without another wait.
                    mMessageLoopAnimationTime = currentTime - 600;
                }
            }
        }
        return -leftMarquee;
    }

    /**
     * Sums each character's width rounded up, so it can exceed measureText; widths 10.2 and 5.0
     * give 16. Null or empty text gives 0.
     */
    public static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * From attribute 1; when false drawBackground skips drawing but still advances the show
     * animation.
     */
    private final boolean shouldShowMessageBackground;

    private void drawBackground(Canvas canvas, Rect rect) {
        if (shouldShowMessageBackground) {
            RectF showRectF = new RectF(rect);
            // Left edge slides from the right edge leftward as the percentage rises: at 0.25 on a
            // 400-pixel view it sits at 300.
            showRectF.left = rect.right - backgroundShowPercentage * rect.width();
            canvas.save();
            canvas.translate(showRectF.left, rect.top);
            canvas.scale(mScale, mScale);
            // Gray filter is set when ImageUtils.checkGrayModel reports true.
            if (ImageUtils.checkGrayModel()) {
                mBackgroundDrawable.setColorFilter(CustomGlideExtension.getGrayColorFilter());
            }
            mBackgroundDrawable.draw(canvas);
            canvas.restore();
        }
        computeBackgroundPercentage();
    }

    private void computeBackgroundPercentage() {
        // Past 600 ms the show ends: percentage fixed at 1, the loop reference set 600 ms back so
        // the first message has no transition and the marquee starts at once, then the rotation
        // timer is armed; before that the percentage is elapsed / 600 (300 ms gives 0.5) and
        // another frame is requested.
        if (mShowAnimationFlag) {
            long currentTime = AnimationUtils.currentAnimationTimeMillis();
            if (currentTime > mShowAnimationTime + 600) {
                mShowAnimationFlag = false;
                backgroundShowPercentage = 1;
                mMessageLoopAnimationTime = AnimationUtils.currentAnimationTimeMillis() - 600;
                computeMessageLoopPercentage();
                startMessageDelay();
            } else {
                backgroundShowPercentage = (currentTime - mShowAnimationTime) / 600f;
                postInvalidate();
            }
        }
    }

    /**
     * Reused by onDraw every frame.
     */
    Rect mRect = new Rect();
    /**
     * Called from the handler on each rotation tick; does nothing while paused, which also stops
     * further ticks until the loop resumes or a new show restarts them.
     */
    private void increaseMessageIndex() {
        if (mMessages.isEmpty()) {
            return;
        }
        // Index wraps by modulo; zeroing the percentage and stamping the reference time starts a
        // 600 ms transition in drawMessage, and startMessageDelay schedules the next tick.
        if (messageLoopFlag) {
            messageLoopPercentage = 0;
            messageIndex = (messageIndex + 1) % mMessages.size();
            mMessageLoopAnimationTime = AnimationUtils.currentAnimationTimeMillis();
            startMessageDelay();
        }
    }
    /**
     * A single message arms no timer; its marquee runs alone. Delay covers scrolling the overflow
     * plus 30 px, plus the 600 ms wait, with a 4000 ms floor: width 1000, limit 691, unit 1.82
     * gives 339 / 1.82 * 33 + 600, about 6750 ms. Short text, or an index past the list end (empty
     * string), gets 4000.
     */
    private void startMessageDelay() {
        if (mMessages.size() > 1) {
            long delay = 0;
            String currentMessage = getMessage(messageIndex);
            if (!TextUtils.isEmpty(currentMessage)) {
                int messageWidth = getTextWidth(messagePaint, currentMessage);
                float moreWidth = messageWidth + 30 - messageLimitedWidth;
                delay = (long) (moreWidth / mScrollUnit * 33 + 600);//30dp/33ms
            }
            if (delay < 4000) {
                delay = 4000;
            }
            // Removing pending ticks first keeps at most one queued, so resume or a new show does
            // not speed up rotation.
            messageHandler.removeMessages(0);
            messageHandler.sendEmptyMessageDelayed(0, delay);
        }
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    private String getMessage(int index) {
        String message = "";
        if (mMessages != null && mMessages.size() > index) {
            message = mMessages.get(index);
        }
        return message;
    }

    /**
     * Copies into the existing list; null leaves it empty and the redraw shows nothing. The show
     * animation replays only when visible, and messageIndex is kept, with drawMessage taking it
     * modulo the new size.
     */
    public void setMessage(List<String> messages) {
        mMessages.clear();
        if (messages == null) {
            LogUtils.debug("MessageView", "setMessage length = null");
            postInvalidate();
        } else {
            LogUtils.debug("MessageView", "setMessage length = " + messages.size());
            mMessages.addAll(messages);
            if (getVisibility() == View.VISIBLE) {
                showAnimation();
            }
        }
    }

    public int getMessageSize() {
        return mMessages.size();
    }

    /**
     * Zero start time lets the next onDraw stamp it; the flag hides icon and text until the
     * background has slid in.
     */
    private void showAnimation() {
        mShowAnimationTime = 0;
        mShowAnimationFlag = true;
        postInvalidate();
    }

    /**
     * Stops per-frame redraws, the marquee and transitions; the next handler tick does not
     * reschedule.
     */
    public void pauseMessageLoop() {
        messageLoopFlag = false;
        postInvalidate();
    }
    /**
     * Timer restarts here only if the show animation is over; otherwise
     * computeBackgroundPercentage arms it when the show ends.
     */
    public void resumeMessageLoop() {
        messageLoopFlag = true;
        if (!mShowAnimationFlag) {
            startMessageDelay();
        }
        postInvalidate();
    }

    /**
     * Holds the view weakly, so once it is collected ticks are dropped; overriding dispatchMessage
     * sends every message, whatever its contents, to increaseMessageIndex.
     */
    private static class MessageHandler extends Handler {
        final WeakReference<MessageView> weakReference;
        MessageHandler(MessageView messageView) {
            weakReference = new WeakReference<MessageView>(messageView);
        }
        @Override
        public void dispatchMessage(Message msg) {
            MessageView messageView = weakReference.get();
            if (messageView != null) {
                messageView.increaseMessageIndex();
            }
        }
    }

}

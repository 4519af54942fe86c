/*
 * Draws a row of vertical bars whose heights are random and shrink over time. Attributes, or
 * defaults scaled to screen height, set bar width, gap, minimum height and extra range, and
 * onMeasure sizes the view from them. A repeating 500 ms animator multiplies every height by its
 * current value each frame, and each repeat picks new random heights. Becoming visible or attached
 * starts the animator, and hiding or detaching stops it.
 */
package com.lanvezo.widget.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.R

import java.util.Random

class WaveView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Set only by the animator listener, so startWaveAnim won't start a running animator twice.
     */
    private var mIsAnim: Boolean = false

    private val mPaint = Paint()
    private var mDefaultWidth: Int = 0
    private var mDefaultMinHeight: Int = 0
    private var mDefaultWaveInterval: Int = 0
    private var mDefaultWaveMaxRange: Int = 0
    private var mWaveCnt = 0
    private var mWaveWidth = 0
    private var mWaveMinHeight = 0
    private var mWaveMaxRange = 0
    private var mWaveInterval = 0
    /**
     * Holds one factor per bar that scales mWaveMaxRange on top of the minimum height.
     */
    private var mWaveHeight: FloatArray

    private var mAnim: ValueAnimator? = null

    init {
        // Defaults scale with screen height against 1080, so a 1080-pixel screen gives a 3 px
        // width, an 11 px minimum, a 3 px gap and a 13 px range.
        mDefaultWidth = DisplayUtils.getScreenHeight(context) * 3 / 1080
        mDefaultMinHeight = DisplayUtils.getScreenHeight(context) * 11 / 1080
        mDefaultWaveInterval = DisplayUtils.getScreenHeight(context) * 3 / 1080
        mDefaultWaveMaxRange = DisplayUtils.getScreenHeight(context) * 13 / 1080
        val array = context?.theme?.obtainStyledAttributes(attrs, R.styleable.WaveView, 0, 0)

        // Indices into R.styleable.WaveView
        val color = array?.getColor(5, -1)
        // The default count is 3, and color defaults to -1, which is opaque white. The assertion
        // throws if no attribute array was obtained.
        mWaveCnt = array?.getInteger(4, 3)!!
        mWaveWidth = array.getDimensionPixelOffset(0, mDefaultWidth)
        mWaveMinHeight = array.getDimensionPixelOffset(1, mDefaultMinHeight)
        mWaveMaxRange = array.getDimensionPixelOffset(2, mDefaultWaveMaxRange)
        mWaveInterval = array.getDimensionPixelOffset(3, mDefaultWaveInterval)
        array.recycle()

        mPaint.isAntiAlias = true
        mPaint.color = color!!
        mPaint.strokeWidth = mWaveWidth.toFloat()

        mWaveHeight = FloatArray(mWaveCnt)
    }

    private fun initAnim() {
        LogUtils.debug("WaveView", "initAnim")
        if(mAnim == null) {
            // Animates a bare value from 1 down to 0 with no target, and the update listener reads
            // it.
            mAnim = ObjectAnimator.ofFloat(1F, 0F)
        }
        mAnim?.duration = 500
        mAnim?.interpolator = AccelerateDecelerateInterpolator()
        mAnim?.repeatCount = ValueAnimator.INFINITE
        // Listeners are added on every start, and releaseAnim removes them all, so they don't
        // build up.
        addAnimListeners()
    }

    private fun addAnimListeners() {
        mAnim?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val current = valueAnimator.animatedValue as Float
                for (i in mWaveHeight.indices) {
                    // The factor compounds in place: 0.6 after frames of 0.9 and 0.8 becomes about
                    // 0.43.
                    mWaveHeight[i] = mWaveHeight[i] * current
                }
                invalidate()
            }
        })
        mAnim?.addListener(animListener)
    }

    private val animListener = object: Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
            LogUtils.info("WaveView", "onAnimationRepeatthis ${this@WaveView}")
             setWaveHeight()
        }

        override fun onAnimationCancel(animation: Animator?) {
            LogUtils.debug("WaveView", "onAnimationCancel")
            mIsAnim = false
        }

        override fun onAnimationStart(animation: Animator?) {
            LogUtils.debug("WaveView", "onAnimationStart")
            mIsAnim = true
        }

        override fun onAnimationEnd(animation: Animator?) {
            LogUtils.debug("WaveView", "onAnimationEnd")
            mIsAnim = false
        }
    }

    private fun randomRange(): FloatArray {
        var aFloatArray: FloatArray = FloatArray(mWaveCnt)
        for (i in 0 until mWaveCnt) {
            // nextFloat lies in [0,1), so each factor falls in [0.1, 1.1); r = 0.5 gives 0.6.
            aFloatArray[i] = (Random().nextFloat() * 10 + 1) / 10
        }
        return aFloatArray
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var rangeFactor = 1
        val waveCount = mWaveCnt
        val interval = mWaveInterval
        val waveWidth = mWaveWidth
        val left = paddingLeft
        val right = paddingRight
        val minHeight = mWaveMinHeight
        val maxRange = mWaveMaxRange
        val top = paddingTop
        val bottom = paddingBottom
        // The size comes only from attributes and padding. With the 1080 defaults, 3 bars and no
        // padding, it is 15 wide and 24 tall.
        setMeasuredDimension(left + waveWidth * waveCount + interval * (waveCount - 1) + right, minHeight + rangeFactor * maxRange + top + bottom)
    }

    /**
     * super.draw isn't called, so only these lines are painted.
     */
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas?) {
        val widthPadding = mPaint.strokeWidth
        for (index in 0 until mWaveCnt) {
            // This equals stroke/2 + (width + gap) * index; with the defaults, index 1 gives 7.5.
            val x = (widthPadding + (mWaveWidth + mWaveInterval) * (2 * index)) / 2
            val yBase = ((mWaveMinHeight + mWaveMaxRange) * 2 - widthPadding) / 2
            val waveHigh = mWaveMinHeight + mWaveMaxRange * mWaveHeight[index]
            // Bars rise from yBase = min + range - stroke/2. With the defaults and factor 0.6, the
            // line runs from 6.7 to 22.5.
            val y = (yBase - waveHigh) + widthPadding
            val toY = yBase
            if (canvas != null) {
                canvas.drawLine(x, y, x, toY, mPaint)
            }
        }
    }

    private fun setWaveHeight() {
        mWaveHeight = randomRange()
    }

    private fun startWaveAnim() {
        LogUtils.debug("WaveView", "startWaveAnim $mIsAnim, $this")
        if (!mIsAnim) {
            initAnim()
            setWaveHeight()
            mAnim!!.start()
        }
    }

    fun releaseAnim() {
        LogUtils.debug("WaveView", "releaseAnim ${this}")
        mAnim?.run {
            // Cancel comes before the listeners are removed, so onAnimationCancel clears mIsAnim
            // and the next startWaveAnim isn't skipped. initAnim sets the repeat back to infinite.
            repeatCount = 1
            if (mIsAnim) {
                mAnim?.cancel()
            }
            mAnim?.removeAllUpdateListeners()
            mAnim?.removeAllListeners()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a visible view starts animating on attach.
        if (visibility == View.VISIBLE) {
            startWaveAnim()
        }
    }

    override fun onDetachedFromWindow() {
        LogUtils.debug("WaveView", "[onDetachedFromWindow]")
        super.onDetachedFromWindow()
        releaseAnim()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            startWaveAnim()
        } else {
            releaseAnim()
        }
    }
}

/*
 * Custom view that draws a centred white label with a faint horizontal rule on each side at
 * mid-height. setText only stores the string and does not request a redraw, so a new label shows
 * only on the next draw. Text size and the gap between label and rules come from dimension
 * resources read at construction.
 */
package com.lanvezo.ott.uniform.hisfav.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.lanvezo.ott.uniform.hisfav.R

class LineTextView : View {

    private var text: String = ""
    private val paint: Paint = Paint()
    private val bounds = Rect()
    private var textLinePadding: Int = resources.getDimensionPixelOffset(R.dimen.dimen_10_px)
    private var textSize: Float = resources.getDimensionPixelSize(R.dimen.dimen_36_px).toFloat()

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    init {
        paint.isAntiAlias = true
        paint.strokeWidth = 1f
    }

    fun setText(str: String) {
        text = str
    }

    override fun onDraw(canvas: Canvas?) {
        val height = measuredHeight
        super.onDraw(canvas)

        paint.color = android.graphics.Color.WHITE
        paint.textSize = textSize

        paint.getTextBounds(text, 0, text.length, bounds)
        // Left edge of the centred text. For example, a width of 400 and text 100 wide give 150,
        // so the left rule ends at 150 minus the padding.
        val textW: Float = (measuredWidth - bounds.width()) / 2f
        // The baseline puts the glyphs' vertical middle at the view's middle, because ascent is
        // negative and descent positive.
        canvas?.drawText(text, textW, ((measuredHeight - paint.ascent() - paint.descent()) / 2).toFloat(), paint)

        // Translucent white, with alpha 0x3d, for both side rules.
        paint.color = 0x3dffffff
        canvas?.drawLine(paddingLeft.toFloat(), (height - 1) / 2f, textW - textLinePadding, (height - 1) / 2f, paint)
        canvas?.drawLine((bounds.width() + textW) + textLinePadding, (height - 1) / 2f, (measuredWidth - paddingRight).toFloat(), (height - 1) / 2f, paint)

    }
}

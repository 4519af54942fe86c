/*
 * Draws floor titles in the gap above RecyclerView items and reserves that gap through item
 * offsets. Both methods index the floors list by adapter position, so the list must line up with
 * the adapter's items. showFirstFloor decides whether position 0 gets a title and a top offset,
 * and the last item also gets floorTitleHeight as bottom space.
 */
package com.lanvezo.ott.launcher.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.text.TextPaint
import android.text.TextUtils
import android.view.View

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.utils.LogUtils

class SimpleDecoration(
    private val floors: ArrayList<Floor>,
    private val mPaint: TextPaint
) : RecyclerView.ItemDecoration() {

    private var firstTitleHeight = 0
    private var floorTitleHeight = 0
    private var marginLeft = 0
    private var marginBottom = 0
    private var showFirstFloor = false

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        val childCount: Int = parent.childCount
        val paddingLeft: Int = parent.paddingLeft
        var floor: Floor
        // Adapter position 0 gets no title when the first floor title is hidden.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // A negative position means the child has no adapter position, for example while it is
            // being removed, so there is no floor to read.
            if (position < 0 || (position == 0 && !showFirstFloor)) {
                continue
            }
            floor = floors[position]
            val title = floor.title!!
            if (!TextUtils.isEmpty(title)) {
                val y: Float = child.top.toFloat()
                val bounds = Rect()
                // Text bounds are measured from the baseline, so bounds.bottom is the descender
                // depth; with child top 200, marginBottom 10 and bounds.bottom 6, the baseline
                // lands at 184.
                mPaint.getTextBounds(title, 0, title.length, bounds)
                // Title sits just above the child view, lifted by the bottom margin
                canvas.drawText(
                    title,
                    paddingLeft.toFloat() + marginLeft,
                    y - marginBottom - bounds.bottom,
                    mPaint
                )
            }
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State?
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // Position 0 keeps the zero top from the superclass unless showFirstFloor is set; every
        // other item gets floorTitleHeight so onDraw has room above it.
        if (position == 0) {
            if (showFirstFloor) {
                outRect.top = firstTitleHeight
            }
        } else {
            outRect.top = floorTitleHeight
        }
        // The last item also gets floorTitleHeight below it, leaving space after the final row.
        if (position == parent.adapter.itemCount - 1) {
            outRect.bottom = floorTitleHeight
        }
        LogUtils.debug("SimpleDecoration", "getItemOffsets position = $position rect = ${outRect.toShortString()}")
    }
}

/*
 * Draws titles above RecyclerView items that hold floor collections and reserves matching gaps,
 * leaving out both for TabFloorCollection entries. A title comes from the first floor of its
 * collection, and each list entry must line up with the adapter position of its item.
 * showFirstFloor controls position 0, and the final item gets floorTitleHeight as bottom space.
 */
package com.lanvezo.ott.launcher.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.text.TextPaint
import android.text.TextUtils
import android.view.View

import com.lanvezo.ott.launcher.bean.FloorCollection
import com.lanvezo.ott.launcher.bean.TabFloorCollection
import com.lanvezo.ott.utils.LogUtils

class VariableDecoration(
    private val floors: ArrayList<FloorCollection>,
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
        var floorCollection: FloorCollection
        // Adapter position 0 is skipped when the first floor title is hidden.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // A negative position means the child has no adapter position, so there is no
            // collection to read.
            if (position < 0 || (!showFirstFloor && position == 0)) {
                continue
            }
            floorCollection = floors[position]
            // Tab collections carry no floor title
            if (floorCollection is TabFloorCollection) {
                continue
            }
            // Only the first floor's title is drawn, so a non-tab collection must hold at least
            // one floor here.
            val title = floorCollection.getFloors()[0].title!!
            if (!TextUtils.isEmpty(title)) {
                val y: Float = child.top.toFloat()
                val bounds = Rect()
                mPaint.getTextBounds(title, 0, title.length, bounds)
                // Baseline is the child top minus marginBottom minus the descender depth; with top
                // 300, marginBottom 12 and bounds.bottom 5 it is 283.
                canvas.drawText(
                    title,
                    paddingLeft.toFloat() + marginLeft,
                    y - marginBottom - bounds.bottom,
                    mPaint
                )
                // Logs the total lift above the child top, which is the value to check when a
                // title looks misplaced.
                LogUtils.debug(
                    "VariableDecoration ",
                    "onDraw  marginBottom + bounds.bottom = ${marginBottom + bounds.bottom} bounds = ${bounds.toShortString()}"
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
        var floorCollection: FloorCollection? = null
        // An out-of-range position such as -1 leaves floorCollection null, so it falls to the
        // non-tab branch; there -1 is not 0 and gets floorTitleHeight.
        if (position >= 0 && position < floors.size) {
            floorCollection = floors[position]
        }
        // Tab collections get no top gap, matching onDraw, which draws no title for them.
        if (floorCollection is TabFloorCollection) {
            outRect.top = 0
        } else {
            // Position 0 gets firstTitleHeight only when showFirstFloor is set; later positions
            // get floorTitleHeight.
            if (position == 0) {
                if (showFirstFloor) {
                    outRect.top = firstTitleHeight
                } else {
                    outRect.top = 0
                }
            } else {
                outRect.top = floorTitleHeight
            }
        }
        // The last adapter item gets floorTitleHeight below it, whatever its collection type.
        if (position == parent.adapter.itemCount - 1) {
            outRect.bottom = floorTitleHeight
        }
        LogUtils.debug("VariableDecoration", "getItemOffsets position = $position rect = ${outRect.toShortString()}")
    }
}

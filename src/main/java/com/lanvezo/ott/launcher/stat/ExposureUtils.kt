/*
 * Records exposure logs for launcher cells that are fully on screen. Both public entry points post
 * a message to a main-looper handler after removing any pending message of the same kind. A burst
 * of calls within 500 ms therefore collapses into one collection that uses the latest argument.
 * The handler walks the RecyclerView's children to FloorView and each floor's children to
 * TypeChangeCellViewGroup. It keeps the cells whose visible rect fits the screen and matches their
 * size, and sends the gathered items with the floor code to ExposureLogManager.
 */
package com.lanvezo.ott.launcher.stat

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.view.View

import com.lanvezo.ott.beans.ExposureMain
import com.lanvezo.ott.smart.log.ExposureLogManager
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.cell.TypeChangeCellViewGroup
import com.lanvezo.widget.floor.FloorView

/**
 * 曝光日志采集工具
 */
object ExposureUtils {

    /**
     * Page type value sent in every ExposureMain built here.
     */
    private val pageTypeForLauncher = ExposureLogManager.PageType.LAUNCHER.type

    /**
     * 采集所有 floor 中,在屏幕中完整显示的 cells 曝光日志
     */
    fun collectVisibleFloorExposureLog(recyclerView: RecyclerView) {
        val message = debounceHandler.obtainMessage(WHAT_COLLECT_FLOOR_LOG, recyclerView)
        // Dropping the pending message restarts the wait: calls at 0, 300 and 600 ms collect once,
        // at about 1100 ms, with the last argument.
        debounceHandler.removeMessages(WHAT_COLLECT_FLOOR_LOG)
        debounceHandler.sendMessageDelayed(message, 500)
    }

    /**
     * 采集 floor 中,在屏幕中完整显示的 cells 曝光日志
     */
    fun collectVisibleFloorExposureLog(floor: FloorView<*>) {
        val message = debounceHandler.obtainMessage(WHAT_COLLECT_FIXED_FLOOR_LOG, floor)
        debounceHandler.removeMessages(WHAT_COLLECT_FIXED_FLOOR_LOG)
        debounceHandler.sendMessageDelayed(message, 500)
    }

    /**
     * Separate what codes keep RecyclerView requests and single-floor requests from cancelling
     * each other.
     */
    private const val WHAT_COLLECT_FLOOR_LOG = 1
    private const val WHAT_COLLECT_FIXED_FLOOR_LOG = 2
    /**
     * On the main looper, collection reads views on the UI thread whatever thread posted the
     * request.
     */
    private val debounceHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            when(msg?.what) {
                WHAT_COLLECT_FLOOR_LOG -> {
                    (msg?.obj as? RecyclerView)?.let(::doCollectVisibleFloorExposureLog)
                }
                WHAT_COLLECT_FIXED_FLOOR_LOG -> {
                    (msg?.obj as? FloorView<*>)?.let(::doCollectVisibleFloorExposureLog)
                }
            }
        }
    }

    private fun doCollectVisibleFloorExposureLog(recyclerView: RecyclerView) {
        val floors = getVisibleFloors(recyclerView)
        floors?.forEach {
            doCollectVisibleFloorExposureLog(floor = it)
        }
    }

    private fun doCollectVisibleFloorExposureLog(floor: FloorView<*>) {
        // Time is taken when collection runs, after the debounce delay, not at the original call.
        val showTime = System.currentTimeMillis()
        val context = floor.context
        val floorCodeAndCellsList = getVisibleFloorCellsExposureLog(floor)
        val floorCode = floorCodeAndCellsList?.first
        val cells = floorCodeAndCellsList?.second
        // A floor with no children, no floorBean or no code yields a null pair. Floors with no
        // fully visible cells also log nothing.
        if(cells != null && cells.isNotEmpty()) {
            // floorCode is non-null whenever cells is, because a floor without a code returns null
            // earlier.
            val exposureMain = ExposureMain(showTime, pageTypeForLauncher, floorCode ?: "", null)
            LogUtils.debug("ExposureLog", "[ExposureUtils.collectVisibleFloorExposureLog] content size=${cells.size}")
            ExposureLogManager.getInstance(context).startExposure(exposureMain, cells)
        }
    }

    /**
     * 获取屏幕中可见的 FloorView list
     */
    private fun getVisibleFloors(recyclerView: RecyclerView): List<FloorView<*>>? {
        val childCount = recyclerView.childCount
        return if (childCount <= 0) {
            null
        } else {
            val floorders = mutableListOf<FloorView<*>>()
            val maxIndex = childCount - 1
            for (i in 0..maxIndex) {
                // 按布局由上到下获取子 item 的 FloorView, 如果父控件改变子控件顺序,这里需要进行对应调整
                val floor = recyclerView.getChildAt(i)
                (floor as? FloorView<*>)?.let {
                    floorders.add(it)
                }
            }
            floorders
        }
    }

    /**
     * 获取 floor 中可见 cells 的曝光相关信息
     */
    private fun getVisibleFloorCellsExposureLog(floor: FloorView<*>): Pair<String, List<Any>>? {
        val count = floor.childCount
        val lastIndex = count - 1
        if (lastIndex < 0) {
            // 没有子元素
            return null
        }
        val floorBeanEntity = floor.floorBean ?: return null
        val floorCode = floorBeanEntity.code ?: return null
        val exposureContent = mutableListOf<Any>()
        val tempRect = Rect()

        for (i in 0..lastIndex) {
            val child = floor.getChildAt(i)
            // Skipped non-cell children still use up an index, so the recmds lookup below goes by
            // child index, not by cell count.
            val cell = (child as? TypeChangeCellViewGroup) ?: continue
            if (isViewCompleteVisible(cell, tempRect)) {
                // cell 完整显示在屏幕中,需要采集日志
                val program = cell.program
                // The cell's own program is preferred; the floor's recommendation at the same
                // index is used only when the program is null.
                if (program != null) {
                    exposureContent.add(program)  // 添加至待采集内容列表
                } else {
                    // getOrNull gives null when recmds is shorter than the child list, and the
                    // cell is then left out.
                    val cellRecommendBeanEntity = floorBeanEntity.recmds?.getOrNull(i)
                    // 添加至待采集内容列表
                    if(cellRecommendBeanEntity != null) {
                        exposureContent.add(cellRecommendBeanEntity)
                    }
                }
            }
        }
        return Pair(floorCode, exposureContent)
    }

    /**
     * 判断某个 view 是否完整显示在屏幕中
     */
    private fun isViewCompleteVisible(view: View, tempRect: Rect): Boolean {
        val context = view.context
        val screenMetrics = context.resources.displayMetrics
        // getGlobalVisibleRect returns false when no part of the view is visible.
        if (!view.getGlobalVisibleRect(tempRect)) {
            return false
        }
        // The rect must lie within the screen and be as large as the view: a 300 px wide cell
        // showing only 280 px fails the width test.
        return tempRect.left >= 0
                && tempRect.top >= 0
                && tempRect.right <= screenMetrics.widthPixels
                && tempRect.bottom <= screenMetrics.heightPixels
                && tempRect.width() >= view.width  // 横向完整显示
                && tempRect.height() >= view.height // 纵向完整显示
    }
}

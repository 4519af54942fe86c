/*
 * Contract for a cell view bound to a Recommend. Besides binding, it takes Jx data setup and
 * cancellation, page-visibility and guide-video manager hooks, and floor type and rounded-corner
 * settings. It also reports its show type and exposes itself as a View.
 */
package com.lanvezo.widget.cell

import android.view.View

import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager
import com.lanvezo.widget.live.JXDataInterface
import com.lanvezo.widget.live.JXParam

interface RecommendBeanView: CellBindInterface<Recommend>{

    fun cancelJxData()

    fun initJxData(dataInterface: JXDataInterface, data: JXParam)

    fun setPageVisibilityInterface(visibilityInterface: IPageVisibilityInterface?)

    fun setFloorType(floorType: Int)

    fun getShowType(): Int

    fun setRoundConner(roundConner: Boolean)

    fun asView(): View

    fun setGuideVideoViewManager(viewManager: IGuideVideoViewManager?)
}

/*
 * Binds a ListVideoFloorCollection to a ListVideoViewWithTitle row. The constructor hands the
 * click, focus, guide-video and page-visibility collaborators to the inner list group once per
 * holder. Each bind then supplies the filtered recommends, the corner rounding and the title
 * visibility.
 */
package com.lanvezo.ott.launcher.adapter.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.launcher.bean.ListVideoFloorCollection
import com.lanvezo.ott.launcher.jx.ExtraDataSource
import com.lanvezo.widget.cell.IPageVisibilityInterface
import com.lanvezo.widget.cell.ListVideoViewWithTitle
import com.lanvezo.widget.cell.ProgramInterface
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager

@SuppressLint("UseSparseArrays")
class ListVideoFloorViewHolder(context: Context,
                               private val onItemClickListener: View.OnClickListener,
                               private val onItemFocusListener: View.OnFocusChangeListener,
                               private val guideVideoManager: IGuideVideoViewManager?,
                               private val programInterface: ProgramInterface?,
                               private val pageVisibilityInterface: IPageVisibilityInterface?,
                               private val jxInterface: ExtraDataSource?
) : BaseFloorViewHolder<ListVideoFloorCollection>(ListVideoViewWithTitle(context)) {

    init {
        val floorView = itemView as ListVideoViewWithTitle

        floorView.listVideoViewGroup.setGuideVideoViewManager(guideVideoManager)
        floorView.listVideoViewGroup.setItemClickListener(onItemClickListener)
        floorView.listVideoViewGroup.setOnItemFocusListener(onItemFocusListener)
        floorView.listVideoViewGroup.setPageVisibilityInterface(pageVisibilityInterface)
    }

    override fun bindFloorCollection(t: ListVideoFloorCollection?, isRoundConner: Boolean, showTitle: Boolean) {

        val recommends = filterRecommendsInFloor(t)
        val floorView = itemView as ListVideoViewWithTitle

        floorView.listVideoViewGroup.setRecommends(recommends)
        floorView.listVideoViewGroup.setRoundConner(isRoundConner)
        floorView.setTitleVisible(showTitle)
    }

    /**
     * Keeps showType 14 recommends; the first one's link type decides the result: only 16 passes,
     * keeping every link-type-16 recommend. Example: link types [16, 3, 16] keep two, while [3,
     * 16] gives an empty list. A null collection, floor or recmds list, or no showType 14 entry,
     * also gives an empty list.
     */
    private fun filterRecommendsInFloor(floorCollection: ListVideoFloorCollection?): List<Recommend> {
        val recommendsInFloor = floorCollection?.floor?.recmds ?: return emptyList()
        val recommends = recommendsInFloor.filter { it.showType == 14 }

        return when (getRecommendLinkType(recommends.firstOrNull()) ?: return emptyList()) {
            16 -> recommends.filter { getRecommendLinkType(it) == 16 }
            else ->
                emptyList()
        }
    }

    /**
     * Null when the recommend is null or its items list is null or empty.
     */
    private fun getRecommendLinkType(recommend: Recommend?): Int? {
        return recommend?.items?.getOrNull(0)?.linkType
    }
}

/*
 * Hosts a TabFloorViewGroup as a floor row. The constructor gives the group a BlockFloorRecorder
 * and all item and collaborator listeners once per holder. Binding passes the collection, which
 * may be null, straight to the group.
 */
package com.lanvezo.ott.launcher.adapter.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.lanvezo.ott.launcher.bean.TabFloorCollection
import com.lanvezo.ott.launcher.jx.ExtraDataSource
import com.lanvezo.ott.launcher.widget.BlockFloorRecorder
import com.lanvezo.ott.launcher.widget.TabFloorViewGroup
import com.lanvezo.widget.cell.IPageVisibilityInterface
import com.lanvezo.widget.cell.ProgramInterface
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager

@SuppressLint("UseSparseArrays")
class TabFloorViewHolder(context: Context,
                               onItemClickListener: View.OnClickListener,
                               onItemFocusListener: View.OnFocusChangeListener,
                               guideVideoManager: IGuideVideoViewManager,
                               programInterface: ProgramInterface,
                               pageVisibilityInterface: IPageVisibilityInterface?,
                               jxInterface: ExtraDataSource,
                               recorder: BlockFloorRecorder
) : BaseFloorViewHolder<TabFloorCollection>(TabFloorViewGroup(context)) {

    init {
        val floorView = itemView as TabFloorViewGroup

        floorView.setFocusRecorder(recorder)

        floorView.setListener(onItemClickListener,
                                onItemFocusListener,
                                guideVideoManager,
                                programInterface,
                                pageVisibilityInterface,
                                jxInterface)

    }

    /**
     * Only the collection reaches the group; isRoundConner and showTitle are not passed on.
     */
    override fun bindFloorCollection(t: TabFloorCollection?, isRoundConner: Boolean, showTitle: Boolean) {

        val floorView = itemView as TabFloorViewGroup

        floorView.setFloorCollection(t)
    }
}

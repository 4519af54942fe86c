/*
 * Shows only the first floor of a FloorCollection inside a FloorViewWithTitle row. The constructor
 * wires click, focus, guide-video, program, page-visibility and extra-data collaborators into the
 * view once. Each bind then applies the floor, the title visibility and the corner rounding.
 */
package com.lanvezo.ott.launcher.adapter.base

import android.content.Context
import android.view.View
import com.lanvezo.ott.launcher.bean.FloorCollection
import com.lanvezo.ott.launcher.jx.ExtraDataSource
import com.lanvezo.widget.cell.IPageVisibilityInterface
import com.lanvezo.widget.cell.ProgramInterface
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager
import com.lanvezo.widget.floor.FloorViewWithTitle

class SingleFloorViewHolder(context: Context,
                            onItemClickListener: View.OnClickListener,
                            onItemFocusListener: View.OnFocusChangeListener,
                            guideVideoManager: IGuideVideoViewManager,
                            programInterface: ProgramInterface,
                            pageVisibilityInterface: IPageVisibilityInterface?,
                            jxInterface: ExtraDataSource)
    : BaseFloorViewHolder<FloorCollection>(FloorViewWithTitle(context)) {

    init {
        // The row root itself cannot take focus, so focus has to land on views inside the floor.
        itemView.isFocusable = false
        itemView.isFocusableInTouchMode = false
        val floorView = itemView as FloorViewWithTitle

        floorView.setOnItemClickListener(onItemClickListener)
        floorView.setOnItemFocusListener(onItemFocusListener)
        floorView.floorView.setGuideVideoViewManager(guideVideoManager)
        floorView.floorView.setProgramInterface(programInterface)
        floorView.floorView.setPageVisibilityInterface(pageVisibilityInterface)
        floorView.setJxDataInterface(jxInterface)
    }

    override fun bindFloorCollection(t: FloorCollection, isRoundConner: Boolean, showTitle: Boolean) {
        val floorView = itemView as FloorViewWithTitle
        // With no floors nothing is bound, so a recycled view keeps whatever floor it showed
        // before; title visibility and rounding are still applied.
        if (t.getFloors().isNotEmpty()){
            //only display the first item in the list
            floorView.bindFloorBean(t.getFloors()[0])
        }

        floorView.setTitleVisible(showTitle)

        floorView.setRoundConner(isRoundConner)
    }
}

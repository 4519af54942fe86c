/*
 * Maps integer show types to concrete recommend views and decides whether a view built for one
 * show type can be reused for another. Creation picks the view class by show type and falls back
 * to a generic type-change cell group. The reuse check treats equal types as interchangeable, and
 * also any two types from 4 to 14 other than 6. The constructor is private, so the only instance
 * is the one the companion exposes.
 */
package com.lanvezo.widget.floor

import android.content.Context

import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.VipAdRecommendView
import com.lanvezo.widget.cell.FlowTypeChangeCellViewGroup
import com.lanvezo.widget.cell.RecommendBeanView
import com.lanvezo.widget.cell.TypeChangeCellViewGroup
import com.lanvezo.widget.floor.child.HisOrFavVerticalView
import com.lanvezo.widget.floor.child.HisOrFavView

class RecommendBeanViewFactoryImpl private constructor() : RecommendBeanViewFactory {

    override fun getRecommendBeanViewByShowType(context: Context, showType: Int): RecommendBeanView {
        LogUtils.debug(TAG, "getRecommendBeanViewByShowType $showType")
        // Types 15 and 16 share one creator, as do 21 and 22. Any type not listed, including 4..14
        // other than 6, yields a TypeChangeCellViewGroup.
        return when (showType) {
            6 -> FlowTypeChangeCellViewGroup(context)
            15 -> HisOrFavVerticalView.HisOrFavViewCreator.INSTANCE.createHisOrFavView(context)
            16 -> HisOrFavVerticalView.HisOrFavViewCreator.INSTANCE.createHisOrFavView(context)
            19 -> VipAdRecommendView(context)
            21 -> HisOrFavView.HisOrFavViewCreator.INSTANCE.createHisOrFavView(context)
            22 -> HisOrFavView.HisOrFavViewCreator.INSTANCE.createHisOrFavView(context)
            else -> TypeChangeCellViewGroup(context)
        }
    }

    override fun isRecommendBeanViewTheSameType(viewShowType: Int, recommendShowType: Int): Boolean {
        // Show types 4..14 (except the flow cell type 6) all share the normal cell view
        val viewIsNormal = viewShowType in 4..14 && viewShowType != 6
        // Example: view 5 with recommend 12 gives true, view 6 with recommend 5 gives false, and
        // view 20 with recommend 20 gives true.
        return viewShowType == recommendShowType ||
                viewIsNormal && recommendShowType in 4..14 && recommendShowType != 6
    }
    
    companion object Holder {
        val instance: RecommendBeanViewFactory = RecommendBeanViewFactoryImpl()
    
        private const val TAG = "RecommendBeanViewFactory"
    }
}

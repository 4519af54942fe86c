/*
 * Contract for building a recommend view from a show type and for checking whether a view built
 * for one show type can serve another.
 */
package com.lanvezo.widget.floor

import android.content.Context

import com.lanvezo.widget.cell.RecommendBeanView

interface RecommendBeanViewFactory {
    fun getRecommendBeanViewByShowType(context: Context, showType: Int): RecommendBeanView
    fun isRecommendBeanViewTheSameType(viewShowType: Int, recommendShowType: Int): Boolean
}

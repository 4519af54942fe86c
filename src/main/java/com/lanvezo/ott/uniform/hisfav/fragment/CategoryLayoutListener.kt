/*
 * Layout listener for the fragment's vertical grid that, on its first callback, reaches into the
 * row at adapter position 1, selects index 0 of that row's horizontal grid, and hands the
 * R.string.all text to the optional callback.
 */
package com.lanvezo.ott.uniform.hisfav.fragment

import android.support.v17.leanback.widget.HorizontalGridView
import android.view.View
import android.view.ViewGroup

import com.lanvezo.ott.uniform.hisfav.R

// Selects the first second-level category once laid out, reports it, then unregisters itself.
class CategoryLayoutListener(private val fragment: HisFavFragment,
                             private val callback: ((String) -> Unit)?) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // The chain stops silently if position 1 has no bound view holder or no child at index 1,
        // but the casts throw if the views have other types.
        fragment.mVerticalGridView
            .findViewHolderForAdapterPosition(1)
            ?.itemView
            ?.let { it as ViewGroup }
            ?.getChildAt(1)
            ?.let { it as HorizontalGridView }
            ?.let {
                it.selectedPosition = 0
                // Posting runs the callback after the current layout pass has finished.
                fragment.mVerticalGridView.post {
                    callback?.invoke(fragment.resources.getString(R.string.all))
                }
            }
        // Removal happens whether or not the row was found, so the selection is tried only once.
        fragment.mVerticalGridView.removeOnLayoutChangeListener(this)
    }
}

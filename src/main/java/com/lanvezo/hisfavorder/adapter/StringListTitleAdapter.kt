/*
 * Renders title strings as focusable, centered TextViews for a category bar. Each view carries its
 * title as its tag and sends right focus to rightFocusId. The item at selectedPosition gets the id
 * passed to setSelectedId, the selected background and white text. The others keep id -1, the
 * category background and the unselected color.
 */
package com.lanvezo.hisfavorder.adapter

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.ui.view.linearview.adapter.LinearAdapter
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl

class StringListTitleAdapter(private val focusChangeListener: View.OnFocusChangeListener): LinearAdapter<String>(null) {

    /**
     * Stays -1 until setSelectedId is called.
     */
    private var selectedCategory: Int = -1
    private var rightFocusId: Int = -1

    @SuppressLint("NewApi")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        // A recycled convertView is reused, and the later cast assumes the inflated layout root is
        // a TextView.
        var rtView = convertView ?: View.inflate(parent.context, R.layout.sub_title_text, null)
        val title = ts[position]
        rtView.apply {
            // The id is reset on every bind so a recycled view that was selected does not keep the
            // selected id.
            id = -1
            isFocusable = true
            isFocusableInTouchMode = true
            tag = title
            nextFocusRightId = rightFocusId
            onFocusChangeListener = focusChangeListener
            setOnHoverListener(VoiceHoverListenerImpl(1))
        }
        (rtView as TextView).apply {
            gravity = Gravity.CENTER
            text = title
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        if (position == selectedPosition) {
            rtView.id = selectedCategory
            ImageUtils.loadRes(R.drawable.selected_bg, rtView)
            rtView.setTextColor(parent.context.resources.getColor(R.color.white))
        } else {
            ImageUtils.loadRes(R.drawable.bg_linear_category, rtView)
            // don't change type， change color of the txt
            rtView.setTextColor(parent.context.resources.getColor(R.color.color_category_unselect))
        }

        return rtView
    }

    fun setSelectedId(categoryListSelectedId: Int) {
        selectedCategory = categoryListSelectedId
    }

    /**
     * Selects by title. Duplicates resolve to the first match, and an unknown title passes -1.
     */
    override fun setSelectedItem(t: Any) = super.setSlectedPosition(ts.indexOf(t))
}

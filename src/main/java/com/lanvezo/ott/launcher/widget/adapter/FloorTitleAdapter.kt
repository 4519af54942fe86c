/*
 * Supplies the row of floor tab titles shown by a CenterFocusScrollView: setFloorTabBeen or clear
 * replaces the list and notifies the view, onCreateView builds each item with sizes scaled from
 * the window width, and bindView fills in the tab title and tags the item with its bean. The
 * adapter also listens for focus on every item it creates. It makes the focused title bold and
 * scrolling as a marquee, marks it as the selected item, and then forwards the event to an
 * optional outside listener.
 */
package com.lanvezo.ott.launcher.widget.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.lanvezo.ott.launcher.R
import com.lanvezo.ott.launcher.bean.BlockFloorTabBean
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.CenterFocusScrollView
import com.lanvezo.widget.utils.DisplayUtil

class FloorTitleAdapter(context: Context) : CenterFocusScrollView.Adapter(), View.OnFocusChangeListener {
    /**
     * Backing list for getItemCount and bindView; its contents are replaced in place, so the view
     * keeps reading this same instance.
     */
    private val floorTabBeen = ArrayList<BlockFloorTabBean>()

    private val titleHeight: Int
    private val titleTextSize: Int
    private val titlePadding: Int
    private val titleUnderlinePadding: Int

    init {
        // Sizes are scaled from a 1920px-wide design
        val screenWidth = DisplayUtil.getWindowWidth(context)
        // On a 1280px-wide window, integer division gives a height of 83, a text size of 24,
        // padding of 10 and underline padding of 4 pixels.
        titleHeight = screenWidth * 125 / 1920
        titleTextSize = screenWidth * 36 / 1920
        titlePadding = screenWidth * 15 / 1920
        titleUnderlinePadding = screenWidth * 6 / 1920
    }

    /**
     * Item most recently passed to selectTitleView; it keeps its selected state after losing focus
     * until a different item is selected.
     */
    private var lastView: View? = null

    override fun onCreateView(position: Int, parent: ViewGroup): View {
        @SuppressLint("InflateParams")
        val itemView = View.inflate(parent.context, R.layout.floor_title_item, null)
        itemView.onFocusChangeListener = this


        val itemTitle = itemView.findViewById<TextView>(R.id.item_title)
        // Equal top and bottom padding centres the text within the title height; with the 1280px
        // figures this is (83 - 24) / 2 = 29.
        itemTitle.setPadding(titlePadding, (titleHeight - titleTextSize) / 2,
                titlePadding, (titleHeight - titleTextSize) / 2)
        itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
        itemTitle.setSingleLine()
        itemTitle.ellipsize = TextUtils.TruncateAt.END

        val itemUnderLine = itemView.findViewById<View>(R.id.item_under_line)
        (itemUnderLine.layoutParams as FrameLayout.LayoutParams).topMargin = (titleHeight + titleTextSize) / 2 + titleUnderlinePadding
        (itemUnderLine.layoutParams as FrameLayout.LayoutParams).leftMargin = titlePadding + titleUnderlinePadding
        (itemUnderLine.layoutParams as FrameLayout.LayoutParams).rightMargin = titlePadding + titleUnderlinePadding

        return itemView
    }

    override fun bindView(position: Int, childView: View) {
        val blockFloorTabBean = floorTabBeen[position]
        // Each bind overwrites the tag, so it holds the bean of the tab last bound to this view.
        childView.tag = blockFloorTabBean

        val titleView: TextView = childView.findViewById(R.id.item_title)
        titleView.text = blockFloorTabBean.tabTitle
    }

    override fun getItemCount(): Int {
        return floorTabBeen.size
    }

    fun setFloorTabBeen(floorTabBeen: List<BlockFloorTabBean>) {
        this.floorTabBeen.clear()
        this.floorTabBeen.addAll(floorTabBeen)
        // Replaces the contents rather than the list reference, then asks the view to rebuild its
        // items.
        notifyDateSetChanged()
    }

    fun clear() {
        this.floorTabBeen.clear()
        notifyDateSetChanged()
    }

    fun getTitleHeight(): Int {
        return titleHeight
    }

    private var onTitleFocusChangeListener: View.OnFocusChangeListener? = null
    fun setOnTitleFocusChangeListener(onTitleFocusChangeListener: View.OnFocusChangeListener) {
        this.onTitleFocusChangeListener = onTitleFocusChangeListener
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val titleView = v.findViewById<View>(R.id.item_title)
        if (titleView is TextView) {
            // Focused titles turn bold and scroll without end (repeat limit -1); unfocused ones
            // return to normal weight with an end ellipsis.
            if (hasFocus) {
                selectTitleView(v)
                titleView.paint.isFakeBoldText = true
                titleView.ellipsize = TextUtils.TruncateAt.MARQUEE
                titleView.marqueeRepeatLimit = -1
            } else {
                titleView.paint.isFakeBoldText = false
                titleView.ellipsize = TextUtils.TruncateAt.END
                titleView.marqueeRepeatLimit = 0
            }
        }

        // The outside listener is called after the styling, for both gaining and losing focus.
        onTitleFocusChangeListener?.onFocusChange(v, hasFocus)
    }

    fun selectTitleView(titleView: View) {
        LogUtils.debug(TAG, "before setSelectedTab $titleView")
        // Repeated calls with the same view do nothing, so the selection changes only when a
        // different item is passed in.
        if (titleView != lastView) {
            lastView?.isSelected = false
            lastView = titleView
            lastView?.isSelected = true

            LogUtils.debug(TAG, "after setSelectedTab ${lastView?.isSelected} $lastView")
        }
    }

    fun getLastView(): View? {
        return lastView
    }

    companion object {
        private const val TAG = "FloorTitleAdapter"
    }
}

/*
 * Supplies a RecyclerView with one tab item per NavPageFlow entry and sizes every item from the
 * screen width, scaled against a 1920 px design. Each created item view gets the adapter itself as
 * its focus listener. On gaining focus, the adapter marks that view selected, unselects the
 * previously selected one, and turns the title bold, single-line and marquee-scrolling. On losing
 * focus it undoes the title styling and reports the adapter position and focus state to an
 * optional listener. Binding stores the entry as the view tag. When all three icon URLs are set,
 * it loads a state-list logo that hides the text title once ready. The lastFocusView field is the
 * only state shared between focus handling and selection.
 */
package com.lanvezo.ott.launcher.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanvezo.ott.data.entity.stream.NavPageFlow
import com.lanvezo.ott.launcher.R
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils

class TabAdapter(context: Context) : RecyclerView.Adapter<TabAdapter.TabViewHolder>(), View.OnFocusChangeListener {

    companion object

    /**
     * The adapter owns this list; getAllTabs hands out this same instance, not a copy.
     */
    private val tabs = arrayListOf<NavPageFlow>()
    private val itemWidth: Int
    private val itemPaddingH: Int
    private val itemPaddingV: Int
    val itemHeight: Int
    val textSize: Float

    init {
        val screenWidth = DisplayUtils.getScreenWidth(context)

        // sizes are designed for a 1920 px wide screen
        itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        // Integer maths truncates; on a 1280 px screen: itemHeight = 48, itemPaddingV = 12,
        // itemPaddingH = 24, textSize = 24 px; on 1920 px: 72, 18, 36, 36.
        itemHeight = screenWidth * 72 / 1920
        itemPaddingV = screenWidth * 18 / 1920
        itemPaddingH = itemHeight / 2               // padding to left and right

        // The text fills the item height minus top and bottom padding; onCreateViewHolder applies
        // it in pixels.
        textSize = (itemHeight - itemPaddingV * 2).toFloat()
    }

    /**
     * The view currently flagged selected; only setSelectedTab changes it.
     */
    private var lastFocusView:View?=null
    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the adapter.
     */
    fun setTabs(tabs: List<NavPageFlow>) {
        this.tabs.clear()
        this.tabs.addAll(tabs)
    }

    val hPadding: Int get() = itemPaddingH

    fun getAllTabs(): ArrayList<NavPageFlow> = tabs

    override fun getItemCount(): Int = tabs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        // Inflating with a null root leaves the view without layout params from its parent, which
        // is why the null branch below creates them.
        val view = View.inflate(parent.context, R.layout.item_tab, null)

        var layoutParams: ViewGroup.LayoutParams? = view.layoutParams
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(itemWidth, itemHeight)
            view.layoutParams = layoutParams
        } else {
            layoutParams.width = itemWidth
            layoutParams.height = itemHeight
        }

        val tabTvTitle: TextView = view.findViewById(R.id.tab_item_title) as TextView
        // Caps the title at 6 ems, plus horizontal padding equal to half the item height.
        tabTvTitle.maxEms = 6
        tabTvTitle.setPadding(itemPaddingH, 0, itemPaddingH, 0)
        tabTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        // Every tab view shares this adapter as its focus listener, so onFocusChange must find the
        // title and position from the view it receives.
        view.onFocusChangeListener = this
        return TabViewHolder(view)
    }

    /**
     * Returns null for any index outside 0..itemCount-1, for example -1 or itemCount; with no tabs
     * the range 0..-1 is empty, so every index gives null.
     */
    fun getItemAtPosition(position: Int): NavPageFlow? {
        val validRange = 0..(itemCount - 1)

        return if (position in validRange) tabs[position] else null
    }

    override fun onBindViewHolder(holder: TabViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.bindTabBean(getItemAtPosition(position))
    }

    /**
     * Selection only moves when focus is gained, so a tab that loses focus stays selected until
     * another tab takes focus.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if(hasFocus) {
            setSelectedTab(v)
        }
        val tabTvTitle: TextView = v.findViewById(R.id.tab_item_title) as TextView
        if (hasFocus) {
            tabTvTitle.paint.isFakeBoldText = true
            tabTvTitle.setSingleLine(true)
            tabTvTitle.ellipsize = TextUtils.TruncateAt.MARQUEE//超长时跑马灯滚动
            tabTvTitle.marqueeRepeatLimit = -1;//设置循环滚动
        }else{
            tabTvTitle.paint.isFakeBoldText = false
            tabTvTitle.setSingleLine(false)
            tabTvTitle.maxLines = 1 //1行时显示 2行省略号
            tabTvTitle.ellipsize = TextUtils.TruncateAt.END
            tabTvTitle.marqueeRepeatLimit = 0 // 暂停
        }
        // The position is forwarded only when the view is bound to a real entry (its tag is a
        // NavPageFlow) and still has an adapter position; a view pending removal reports a
        // negative position and is skipped.
        if (onTabFocusChangedListener != null) {
            if (v.tag is NavPageFlow) {
                val layout = v.layoutParams
                if (layout is RecyclerView.LayoutParams) {
                    if (layout.viewAdapterPosition >= 0) {
                        onTabFocusChangedListener?.onTabFocusChanged(layout.viewAdapterPosition, hasFocus)
                    }
                }
            }
        }
    }

    private var onTabFocusChangedListener: OnTabFocusChangedListener? = null

    fun setTabFocusChangedListener(onTabFocusChangedListener: OnTabFocusChangedListener?) {
        this.onTabFocusChangedListener = onTabFocusChangedListener
    }

    interface OnTabFocusChangedListener {
        fun onTabFocusChanged(index: Int, hasFocus: Boolean)
    }


    /**
     * Inner, so bindTabBean can use the adapter's itemHeight when loading the logo.
     */
    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tabTitleView = itemView.findViewById(R.id.tab_item_title) as TextView
        val tabLogoView = itemView.findViewById(R.id.tab_item_logo) as ImageView

        fun bindTabBean(tabBean: NavPageFlow?) {
            LogUtils.debug("TabAdapter", "bindTabBean---${tabBean?.name}, $tabTitleView")
            // onFocusChange reads this tag to decide whether to notify the listener; a null entry
            // suppresses the callback.
            itemView.tag = tabBean
            if (tabBean == null) {
                tabTitleView.text = ""
                tabLogoView.setImageDrawable(null)
            } else {
                tabTitleView.visibility = View.VISIBLE
                tabTitleView.text = tabBean.name
                // Clears any logo and token left over from a previous binding of this recycled
                // view before a new load may start.
                tabLogoView.setImageDrawable(null)
                tabLogoView.tag = null
                // The logo replaces the title only when all three icons are non-empty; otherwise
                // the tab shows its text alone.
                if (!TextUtils.isEmpty(tabBean.icon) && !TextUtils.isEmpty(tabBean.unselectedIcon) && !TextUtils.isEmpty(tabBean.selectedIcon)) {
                    // Maps view states to icon URLs: enabled gives the default unselected icon,
                    // selected comes from setSelectedTab and focused from focus.
                    val tabLogoMap = mapOf(
                            Pair(android.R.attr.state_enabled, tabBean.unselectedIcon),
                            Pair(android.R.attr.state_selected, tabBean.selectedIcon),
                            Pair(android.R.attr.state_focused, tabBean.icon))
                    // The unselected URL acts as a token identifying the binding that started this
                    // load.
                    tabLogoView.tag = tabBean.unselectedIcon

                    ImageUtils.displayStateListDrawable(tabLogoView, tabLogoMap, object : ImageUtils.DrawableListener<Drawable> {
                        override fun onSourceFailed() {
                            // On failure the title stays visible so the tab is never left blank.
                            tabTitleView.visibility = View.VISIBLE
                        }

                        override fun onSourceReady(t: Drawable?) {
                            // ignore results for a logo that is no longer bound to this view
                            if (tabLogoView.tag != null && tabLogoView.tag == tabLogoMap[android.R.attr.state_enabled]) {
                                tabLogoView.setImageDrawable(t)
                                // Once the logo arrives, it stands in for the text title.
                                tabTitleView.visibility = View.GONE
                            }
                        }
                    }, itemHeight)
                }
            }
        }
    }
    /**
     * Keeps at most one view selected through this method; calling it again with the already
     * selected view does nothing.
     */
    fun setSelectedTab(v: View) {
        LogUtils.debug("TabAdapter", "before setSelectedTab $v")
        if (v!= lastFocusView) {
            lastFocusView?.isSelected = false
            lastFocusView = v
            v.isSelected = true
            LogUtils.debug("TabAdapter", "after setSelectedTab ${v.isSelected} $v")
        }
    }

}

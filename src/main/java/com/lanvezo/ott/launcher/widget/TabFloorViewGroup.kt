/*
 * Shows a strip of floor titles above a single floor area, and swaps the floor that is shown as
 * the focused title changes. A TabFloorCollection supplies the floors, and each floor becomes a
 * title bean. Focusing a title binds its floor to the floor view, selects that title and reports
 * the floor code to a BlockFloorRecorder; the recorder is read back to restore that floor when a
 * collection is set. The group's height is the title height plus the tallest floor, so switching
 * floors does not resize it. Focus search links the titles and the floor, and scroll and
 * visibility events pass on to the floor view.
 */
package com.lanvezo.ott.launcher.widget

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.launcher.bean.BlockFloorTabBean
import com.lanvezo.ott.launcher.bean.TabFloorCollection
import com.lanvezo.ott.launcher.jx.ExtraDataSource
import com.lanvezo.ott.launcher.widget.adapter.FloorTitleAdapter
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.CenterFocusScrollView
import com.lanvezo.widget.cell.CellScrollChangedListener
import com.lanvezo.widget.cell.IPageVisibilityInterface
import com.lanvezo.widget.cell.ProgramInterface
import com.lanvezo.widget.cell.TabScrollChangedListener
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager
import com.lanvezo.widget.floor.FloorView
import com.lanvezo.widget.floor.UnScrollFloorView
import com.lanvezo.widget.utils.DisplayUtil

class TabFloorViewGroup(context: Context) : ViewGroup(context)
        , CenterFocusScrollView.FocusInterceptor
        , CellScrollChangedListener
        , TabScrollChangedListener {

    private val tabView: CenterFocusScrollView
    private val floorView: UnScrollFloorView
    private val floorTitleAdapter: FloorTitleAdapter

    // This is the tallest floor's height. It is recomputed while the floor view is measured, and
    // then read by onMeasure and onLayout.
    private var floorHeight: Int = 0
    private var tabFloorCollection: TabFloorCollection? = null

    private var focusRecorder: BlockFloorRecorder? = null
    private var onItemFocusListener: View.OnFocusChangeListener? = null

    // A title gaining focus switches the floor view to that title's floor. Focus gains and losses
    // alike are then forwarded to the item focus listener.
    private val onTabChangeFocusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                val tag: Any? = v.tag

                if (tag is BlockFloorTabBean) {
                    LogUtils.debug("TabFloorViewGroup", "onTabChangeFocusChangeListener $tag")
                    setFloorViewByFloorCode(tag.tabCode)
                }

            }

            onItemFocusListener?.onFocusChange(v, hasFocus)


        }


    }

    init {
        tabView = CenterFocusScrollView(context)
        floorView = UnScrollFloorView(context)
        floorTitleAdapter = FloorTitleAdapter(context)
        addView(tabView)
        tabView.setAdapter(floorTitleAdapter)
        tabView.setFocusInterceptor(this)
        addView(floorView)
        floorTitleAdapter.setOnTitleFocusChangeListener(onTabChangeFocusChangeListener)

        // The divider scales from 50 px on a 1920-wide window; a 1280-wide window gives 1280 * 50
        // / 1920 = 33 after integer division.
        val width = DisplayUtil.getWindowWidth(context)
        val size = width * 50 / 1920
        tabView.setDividerSize(size)

        clipChildren = false
        clipToPadding = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width: Int = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec);
        val height: Int = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec);
        val tabHeight = floorTitleAdapter.getTitleHeight();

        // This must run first, because measuring the floor view refreshes floorHeight, which the
        // height below reads.
        measureChildren(width, height)

        LogUtils.debug("TabFloorViewGroup", "onMeasure $width ${floorHeight + tabHeight}")
        setMeasuredDimension(width, MeasureSpec.makeMeasureSpec(floorHeight + tabHeight, MeasureSpec.EXACTLY));
    }

    // The title strip gets the title height exactly; the floor view gets the full width and the
    // tallest floor's height.
    override fun measureChild(child: View, parentWidth: Int, parentHeightSpec: Int) {
        val tabHeight = floorTitleAdapter.getTitleHeight();
        if (child == tabView) {
            tabView.measure(parentWidth, MeasureSpec.makeMeasureSpec(tabHeight, MeasureSpec.EXACTLY))

        } else if (child == floorView) {
            // 楼层高度取所有楼层中的最大值
            floorHeight = 0
            // For floors measuring 300, 420 and 360 px, floorHeight becomes 420; with no
            // collection it stays 0.
            tabFloorCollection?.getFloors()?.forEach {
                floorHeight = floorHeight.coerceAtLeast(FloorView.measureFloorViewHeightByFloor(parentWidth, it, context))
            }
            LogUtils.debug("TabFloorViewGroup", "measureChild $parentWidth $floorHeight")
            floorView.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY)
                    , MeasureSpec.makeMeasureSpec(floorHeight, MeasureSpec.EXACTLY))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val tabHeight: Int = floorTitleAdapter.getTitleHeight()
        tabView.layout(0, 0, measuredWidth, tabHeight)

        LogUtils.debug("TabFloorViewGroup", "onLayout $measuredWidth ${floorView.measuredHeight} $tabHeight $floorHeight")
        // The floor area starts right under the titles and is floorHeight tall, whichever floor is
        // bound.
        floorView.layout(0, tabHeight, measuredWidth, tabHeight + floorHeight)

    }

    fun setFocusRecorder(recorder: BlockFloorRecorder) {
        this.focusRecorder = recorder
    }

    // Nothing happens only when both the new and the current collection are null. Any other call,
    // even one with equal content, stores the collection and rebuilds the titles and the floor.
    fun setFloorCollection(floorCollection: TabFloorCollection?) {
        if (floorCollection?.content() == tabFloorCollection?.content() && floorCollection == null
                && tabFloorCollection == null) {

        } else {
            LogUtils.debug("TabFloorViewGroup", "setFloorCollection ${floorCollection?.content()}")
            tabFloorCollection = floorCollection
            setAllViews()
            invalidate()
        }

    }

    // With a collection, this builds one title per floor and shows the floor recorded for the
    // block, or else the first floor. Without a collection, it clears titles and floors.
    private fun setAllViews() {
        if (tabFloorCollection != null) {
            val floors = tabFloorCollection?.getFloors()
            val blockCode = tabFloorCollection?.blockCode
            val tabBeen = arrayListOf<BlockFloorTabBean>()

            floors?.forEach {
                // The block code and each floor's code and title must be non-null; otherwise !!
                // throws.
                tabBeen.add(BlockFloorTabBean(blockCode!!, it.code!!, it.title!!))
            }

            floorTitleAdapter.setFloorTabBeen(tabBeen)

            val floorCode = getFocusFloor()
            setFloorViewByFloorCode(floorCode)
        } else {
            floorTitleAdapter.clear()
            floorView.removeAllViews()
        }

    }

    // Binds the resolved floor, then selects the last title whose tag code equals floorCode, or
    // the first title if none matches. The requested code, not the resolved floor's code, is what
    // gets recorded.
    private fun setFloorViewByFloorCode(floorCode: String?) {
        val floor = getFloorByFloorCode(floorCode)

        LogUtils.debug("TabFloorViewGroup", "setFloorViewByFloorCode $floorCode $floor")

        floorView.bindFloorBean(floor)

        // 找到对应的tabView
        var selectedView: View? = tabView.getChildAt(0)

        val childs = tabView.childCount
        for (index in 0..childs) {
            val child = tabView.getChildAt(index)
            if (child != null) {
                val tag = child.tag
                if (tag is BlockFloorTabBean) {
                    if (tag.tabCode.equals(floorCode)) {
                        selectedView = child
                    }
                }
            }
        }

        selectedView?.let {
            floorTitleAdapter.selectTitleView(it)

        }

        focusRecorder?.recordFloorCodeByBlockCode(floorCode, tabFloorCollection?.blockCode)
    }

    // The first floor is the default. A non-empty code picks the last floor with that code,
    // falling back to the first floor. Returns null when there is no collection or no floors.
    private fun getFloorByFloorCode(floorCode: String?): Floor? {
        tabFloorCollection?.let {
            val floors = tabFloorCollection?.getFloors()

            floors?.let {
                if (it.isNotEmpty()) {
                    var floor = it[0]
                    if (!TextUtils.isEmpty(floorCode)) {
                        floor = it.lastOrNull {
                            it.code.equals(floorCode)
                        } ?: floor
                    }

                    return floor
                }
            }
        }

        return null
    }

    // Returns null without a recorder or a collection, which leaves the first floor shown.
    private fun getFocusFloor(): String? {
        var floorCode :String ?= null
        if (focusRecorder != null && tabFloorCollection != null) {
            focusRecorder?.let {
                floorCode = it.getLastFocusFloorCodeByBlockCode(tabFloorCollection?.blockCode)
            }
        }

        return floorCode
    }

    // The item focus listener also receives focus changes from the titles; everything else goes
    // only to the floor view.
    fun setListener(onItemClickListener: View.OnClickListener
                    , onItemFocusListener: View.OnFocusChangeListener
                    , guideVideoManager: IGuideVideoViewManager
                    , programInterface: ProgramInterface
                    , pageVisibilityInterface: IPageVisibilityInterface?
                    , jxInterface: ExtraDataSource) {
        this.onItemFocusListener = onItemFocusListener
        floorView.setOnItemClickListener(onItemClickListener)
        floorView.setOnItemFocusListener(onItemFocusListener)
        floorView.setGuideVideoViewManager(guideVideoManager)
        floorView.setProgramInterface(programInterface)
        floorView.setPageVisibilityInterface(pageVisibilityInterface)
        floorView.setJxDataInterface(jxInterface)
    }

    // Down from a title goes to the floor view's first child. Up from a non-title view whose top
    // is 0 within its parent goes to the adapter's getLastView. Left and right among the floor
    // view's direct children are searched only inside the floor view, and all other moves use the
    // default search.
    override fun focusSearch(focused: View, direction: Int): View? {
        LogUtils.debug("TabFloorViewGroup", "focusSearch $direction $focused")
        if (tabView.indexOfChild(focused) >= 0) {// tab获得了焦点
            if (direction == View.FOCUS_DOWN) {
                return floorView.getChildAt(0)//焦点给楼层的第一个child
            }
        } else {// 楼层获得了焦点
            if (direction == View.FOCUS_UP && focused.top == 0) {//焦点给tab
                return floorTitleAdapter.getLastView()
            }
        }

        return if (floorView.indexOfChild(focused) >= 0) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {//处理左右焦点
                FocusFinder.getInstance().findNextFocus(floorView, focused, direction)

            } else super.focusSearch(focused, direction)

        } else super.focusSearch(focused, direction)
    }

    // Returns true only when getLastView gives a view that accepts focus.
    override fun onInterceptFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        var done = false

        val lastView = floorTitleAdapter.getLastView()

        if (lastView != null) {
            done = lastView.requestFocus()
        }

        return done
    }

    // This and the following callbacks pass scroll and tab visibility events to the floor view
    // unchanged.
    override fun onScrollStateChanged(state: Int) {
        if (floorView != null) {
            floorView.onScrollStateChanged(state)
        }
    }

    override fun onMultiFloorScroll(scrollState: Int, floorIndex: Int) {
        if (floorView != null) {
            floorView.onMultiFloorScroll(scrollState, floorIndex)
        }
    }

    override fun onTabDataBound(tabVisible: Boolean) {
        if (floorView != null) {
            floorView.onTabDataBound(tabVisible)
        }
    }

    override fun onTabChanged(visible: Boolean) {
        if (floorView != null) {
            floorView.onTabChanged(visible)
        }
    }

}

/*
 * Shows a guide-video panel (poster, video and lock mask) beside a column of up to six selectable
 * item rows. setRecommends parses each recommend into a GuideVideoItem on an IO thread through the
 * guide-video manager; on the main thread it builds the rows and selects the first one. Resting
 * focus on a row for 500 ms selects it, which hands its recommend to guideVideo and restyles the
 * rows. parsedItems, recommendMap (keyed by item hashCode) and selectedIndex are the shared state
 * linking parsing, selection and clicks. setGuideVideoViewManager must come before setRecommends;
 * without a manager no recommend parses and the rows stay empty placeholders.
 */
package com.lanvezo.widget.cell

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.Log
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvezo.ott.data.entity.launcher.GuideVideoItem
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.ui.utils.ShakeFocusUtil
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.cell.loopguide.GuideVideoMaskView
import com.lanvezo.widget.cell.loopguide.GuideVideoView
import com.lanvezo.widget.cell.loopguide.IGuideVideoContainer
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager
import com.lanvezo.widget.view.WaveView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * A view group showing a guide video beside a list of video items
 */
class ListVideoViewGroup(context: Context) : LinearLayout(context),
        ActivityStateChangedListener, CellScrollChangedListener,
        TabScrollChangedListener, IGuideVideoContainer {

    companion object {
        private const val TAG = "ListVideo"

        /**
         * Caps both the recommends parsed and the rows built; rows past the parsed items become
         * non-focusable placeholders.
         */
        private const val ITEM_VIEW_COUNT = 6

    }

    // -----------------------------------------------------
    // fields
    private val posterImage: ImageView
    private val videoList: LinearLayout
    private val guideVideo: GuideVideoView
    private val videoMaskView: GuideVideoMaskView
    private val videoContainer: ViewGroup

    /**
     * Read only when a focus drawable is built, so it affects rows built afterwards. The container
     * background is built in init, before any setter call, and always uses false.
     */
    private var isRoundConner: Boolean = false

    private var onItemClickListener: View.OnClickListener? = null
    private var onItemFocusListener: View.OnFocusChangeListener? = null

    /**
     * Disposed at the start of each setRecommends, so a slower earlier parse cannot overwrite the
     * rows of a newer call.
     */
    private var parseRecommendDisposable: Disposable? = null
    /**
     * Holds only recommends that parsed, in input order, so an index here can differ from the
     * index in the list passed to setRecommends.
     */
    private var parsedItems: List<GuideVideoItem>? = null
    /**
     * Two items with equal hashCode share one entry, and the later recommend wins.
     */
    private var recommendMap: Map<Int, Recommend>? = null
    /**
     * -1 means nothing is selected; onParseRecommend resets it to -1 so that selecting index 0 is
     * not skipped.
     */
    private var selectedIndex: Int = -1

    private var guideVideoManager: IGuideVideoViewManager? = null
    private var pageVisibilityInterface: IPageVisibilityInterface? = null

    /**
     * Pending 500 ms selection timer; every row focus change disposes it, so only the row where
     * focus rests gets selected.
     */
    private var focusChangeDisposable: Disposable? = null

    init {
        orientation = HORIZONTAL
        isFocusable = false
        isFocusableInTouchMode = false

        View.inflate(context, R.layout.view_list_video, this)
        posterImage = findViewById(R.id.poster_img)
        videoList = findViewById(R.id.video_list)
        guideVideo = findViewById(R.id.video_view)
        videoMaskView = findViewById(R.id.video_mask)

        // Gives the video view this group as its IGuideVideoContainer, which lets it call back
        // into onShowVideo, onPosterChanged and the lock methods.
        guideVideo.viewContainer = this

        videoContainer = findViewById(R.id.video_container)
        videoContainer.isFocusable = true
        // Pressing left on the container keeps focus on it.
        videoContainer.nextFocusLeftId = videoContainer.id
        // The host listener receives the container itself as the focused view, and the video is
        // told about the focus change too.
        videoContainer.setOnFocusChangeListener { _, hasFocus ->
            onItemFocusListener?.onFocusChange(videoContainer, hasFocus)
            guideVideo.onContainerFocusChanged(hasFocus)
        }
        videoContainer.setOnClickListener {
            onVideoContainerClicked()
        }

        val videoContainerBgView = findViewById<View>(R.id.video_container_v)
        // Both colours are transparent, so only the white stroke of the focused state is visible
        // on this view.
        val videoContainerBgDrawable = getFocusBackgroundDrawable(Color.TRANSPARENT, Color.TRANSPARENT)
        videoContainerBgView.background = videoContainerBgDrawable
    }

    /**
     * To check the parent-page is visible or not
     */
    fun setPageVisibilityInterface(theInterface: IPageVisibilityInterface?) {
        pageVisibilityInterface = theInterface
    }

    private fun onVideoContainerClicked() {
        // The video gets first claim on the click; when it consumes it, the host listener is not
        // called.
        if (guideVideo.onContainerClicked()) {
            return
        }

        // With no selection (selectedIndex -1) or no parsed items, the click is dropped.
        val item = parsedItems?.getOrNull(selectedIndex) ?: return
        val recommend = recommendMap?.get(item.hashCode())
        // The host reads the recommend from the tag of the view it receives.
        videoContainer.tag = recommend
        onItemClickListener?.onClick(videoContainer)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Runs the normal pass first for this group's own size, then re-measures both children
        // with exact specs, overriding the sizes that pass gave them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        //
        // measure video-container view, let width = half of the content width minus space
        //
        val screenWidth = DisplayUtils.getScreenWidth(context)
        // Gap scaled from a 1920-wide design: on a 1920 screen it is 30 px, on 1280 it is 20 px.
        val space = screenWidth * 30 / 1920
        // Example: measured width 1800, no padding, gap 30 gives (1800 - 30) / 2 = 885 px.
        val containerWidth = (measuredWidth - paddingLeft - paddingRight - space) / 2
        val containerHeight = measuredHeight

        val containerWidthSpec = View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.EXACTLY)
        val containerHeightSpec = View.MeasureSpec.makeMeasureSpec(containerHeight, View.MeasureSpec.EXACTLY)
        val viewContainer = findViewById<ViewGroup>(R.id.video_container)
        viewContainer.measure(containerWidthSpec, containerHeightSpec)

        //
        // measure item-list layout, let it fill the remaining width and the full height
        //
        val layoutParams = videoList.layoutParams as LayoutParams
        // The gap is not subtracted here; continuing the example, the list gets 1800 - 885 minus
        // its own horizontal margins.
        val itemListWidthSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth
                - paddingLeft - paddingRight - containerWidth
                - layoutParams.leftMargin - layoutParams.rightMargin,
                View.MeasureSpec.EXACTLY)
        val itemListHeightSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY)
        videoList.measure(itemListWidthSpec, itemListHeightSpec)
    }

    fun setRecommends(recommends: List<Recommend>) {
        LogUtils.debug(TAG, "[ListVideoViewGroup.setRecommends] recommends=$recommends")

        parseRecommendDisposable?.dispose()
        // Example: 8 recommends are cut to the first 6; 4 stay as they are.
        val cutRecommends: List<Recommend> = if (recommends.size > ITEM_VIEW_COUNT)
            recommends.subList(0, ITEM_VIEW_COUNT)
        else
            recommends
        val items = ArrayList<GuideVideoItem>()
        val recommendMap = LinkedHashMap<Int, Recommend>()
        // Each recommend runs through flatMap on one IO thread; the inner Observable.just emits
        // synchronously, so pairs reach the main thread in input order.
        parseRecommendDisposable = Observable.fromIterable(cutRecommends).subscribeOn(Schedulers.io())
                .flatMap { recommend ->
                    var recommendItems: List<GuideVideoItem>? = null

                    try {
                        // blockingFirst waits on the IO thread for the manager's parse; a thrown
                        // error is logged and treated like an empty result.
                        recommendItems = guideVideoManager?.parseGuideVideoItems(recommend)?.blockingFirst()
                    } catch (err: Exception) {
                        LogUtils.warn(TAG, "[ListVideoViewGroup.setRecommends] parse items error, err=${Log.getStackTraceString(err)}")
                    }

                    // An Exception placeholder replaces a missing item, so every recommend still
                    // emits one pair and the subscriber filters out failures.
                    val item = recommendItems?.getOrNull(0) ?: Exception()
                    Observable.just(Pair(recommend, item))
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { pair ->
                    val recommend = pair.first
                    // items and recommendMap are local to this call and are filled only here on
                    // the main thread.
                    val item = pair.second
                    if (item is GuideVideoItem) {
                        items.add(item)
                        recommendMap[item.hashCode()] = recommend
                    }
                }, Consumer { err ->
                    LogUtils.warn(TAG, "[ListVideoViewGroup.setRecommends] parse items error, err=${Log.getStackTraceString(err)}")
                    // On a stream error the rows are still built from whatever parsed before the
                    // error.
                    onParseRecommend(items, recommendMap)
                }, Action {
                    onParseRecommend(items, recommendMap)
                })
    }

    /**
     * Publishes a finished parse: swaps in the new items and map, rebuilds the rows and selects
     * the first item with isOnBind true.
     */
    private fun onParseRecommend(items: List<GuideVideoItem>, recommendMap: Map<Int, Recommend>) {
        LogUtils.debug(TAG, "[ListVideoViewGroup.onParseRecommend] parsed items size=${items.size}")

        parsedItems = items
        this.recommendMap = recommendMap
        selectedIndex = -1

        // Must follow the assignments above, since row creation reads parsedItems and
        // recommendMap.
        buildItemViews()

        setSelectRecommend(0, true)
    }

    /**
     * Build the views of video-list
     */
    private fun buildItemViews() {
        // Old rows are dropped each time, so any focus listeners or tags on them go with them.
        videoList.removeAllViews()

        // set the nextfocusright of video-container to itself
        videoContainer.nextFocusRightId = videoContainer.id

        // Always builds six rows, whatever the number of parsed items.
        for (i in 0 until ITEM_VIEW_COUNT) {
            val item = parsedItems?.getOrNull(i)
            val view = createVideoItem(i, item)

            // Every row but the first gets the dp_32 spacing above it.
            val topMargin = if (i == 0) 0 else resources.getDimensionPixelSize(R.dimen.dp_32)
            (view.layoutParams as? LinearLayout.LayoutParams)?.topMargin = topMargin
            videoList.addView(view)
        }
    }

    /**
     * @param index index of the video-item
     * @param item video item, could be null
     */
    private fun createVideoItem(index: Int, item: GuideVideoItem?): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_list_video_item, videoList, false)
        // Example: row 2 gets id 102, and onVideoItemFocusChanged subtracts 100 to get index 2
        // back.
        view.id = index + 100 // the item index is recovered from this id

        val normalBgColor = Color.parseColor("#3f20283b")
        val focusBgColor = Color.parseColor("#20283b")
        // Rows get a tinted fill when not focused and a stronger fill with the white stroke when
        // focused.
        val itemViewBgDrawable = getFocusBackgroundDrawable(normalBgColor,
                focusBgColor)
        view.background = itemViewBgDrawable

        if (item == null) {
            // A placeholder row has no tag and no listeners, so it can never be focused, clicked
            // or selected.
            view.isFocusable = false
        } else {
            val nameTextView = view.findViewById<TextView>(R.id.title_view)
            val title = item.title ?: ""
            nameTextView.text = title

            val recommend = recommendMap?.get(item.hashCode())
            // The tag lets setSelectedItemStyle match this row to a recommend and lets the click
            // listener read the recommend from the clicked view.
            view.tag = recommend
            view.setOnFocusChangeListener { view, hasFocus ->
                onVideoItemFocusChanged(view, hasFocus)
            }
            view.setOnClickListener {
                onVideoItemClicked(it)
            }
            view.isFocusable = true
            // Pressing right on a row keeps focus on that row.
            view.nextFocusRightId = view.id
        }

        return view
    }

    /**
     * To check whether has focus search or not
     * - When left/right pressed, if no view matches, return self.
     * - This function is called by System
     */
    override fun focusSearch(focused: View, direction: Int): View? {
        // Up and down, and left or right moves that find a view inside this group, go to the
        // normal search.
        when (direction) {
            View.FOCUS_LEFT -> {
                val nextFindedView = FocusFinder.getInstance().findNextFocus(this, focused, direction)
                if (nextFindedView == null) {
                    // already the left most view, so no need to change focus.
                    ShakeFocusUtil.shakeFocus(focused, 21)
                    // When nothing lies further in that direction inside this group, the focused
                    // view shakes and keeps focus instead of letting focus leave the group.
                    return focused
                }
            }
            View.FOCUS_RIGHT -> {
                val nextFindedView = FocusFinder.getInstance().findNextFocus(this, focused, direction)
                if (nextFindedView == null) {
                    ShakeFocusUtil.shakeFocus(focused, 22)
                    return focused
                }
            }
        }

        return super.focusSearch(focused, direction)
    }

    /**
     * when item's focus changed, [hasFocus] is true only if the item is focused.
     */
    private fun onVideoItemFocusChanged(view: View, hasFocus: Boolean) {
        // Undoes the id offset set in createVideoItem.
        val index = view.id - 100

        // Any focus change, gain or loss, cancels a pending selection; moving quickly over rows
        // selects only the row where focus settles.
        focusChangeDisposable?.dispose()
        onItemFocusListener?.onFocusChange(view, true)
        guideVideo.onContainerFocusChanged(hasFocus)

        // Refocusing the row already selected starts no timer.
        if (hasFocus && selectedIndex != index) {
            focusChangeDisposable = Observable.timer(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Runs with isOnBind false, so the playing tip, wave and marquee title are
                        // updated as well.
                        setSelectRecommend(index, false)
                    }
        }
    }

    private fun onVideoItemClicked(view: View) {
        onItemClickListener?.onClick(view)
    }

    private fun getFocusBackgroundDrawable(normalBgColor: Int, focusBgColor: Int): Drawable {
        // state-normal drawable
        val normalDrawable = GradientDrawable()
        normalDrawable.setColor(normalBgColor)

        // state-focus drawable
        val focusDrawable = GradientDrawable()
        val focusStrokeWidthDimen: Int = resources.getDimensionPixelSize(R.dimen.dp_3_296)
        val cornerRadius: Float
        if (isRoundConner) {
            cornerRadius = resources.getDimensionPixelSize(R.dimen.dp_4_185).toFloat()
        } else {
            cornerRadius = resources.getDimensionPixelSize(R.dimen.dp_4).toFloat()
        }
        focusDrawable.setStroke(focusStrokeWidthDimen, Color.WHITE)
        focusDrawable.setColor(focusBgColor)
        // Half the stroke is added to the radius using integer division. Example: radius 4 px,
        // stroke 3 px gives 4 + 1 = 5 px.
        focusDrawable.cornerRadius = cornerRadius + focusStrokeWidthDimen / 2

        // state-list drawable
        val listDrawable = StateListDrawable()
        // The focused state is added first because the first matching state wins and the empty set
        // matches every state; reversed, the focus look would never show.
        listDrawable.addState(intArrayOf(android.R.attr.state_focused), focusDrawable)
        listDrawable.addState(intArrayOf(), normalDrawable)

        return listDrawable
    }

    /**
     * When a new Recommend-Data is selected, this function will be called.
     */
    private fun setSelectedItemStyle(recommend: Recommend, isOnBind: Boolean) {
        // Marks the row whose tag equals the recommend as selected and clears all others, then
        // points the container's right focus at that row.
        val selectedChildCount = videoList.childCount
        var selectedViewId = -1
        for (i in 0 until selectedChildCount) {
            val selectView = videoList.getChildAt(i)

            // skip null child
            if (selectView == null) {
                continue
            }

            // select or cancel
            if (selectView.tag == recommend) {
                selectedViewId = selectView.id

                // set the selected view status
                selectView.isSelected = true
            } else {
                selectView.isSelected = false
            }

            // update sub-view for not first-init
            if (!isOnBind) {
                val countTextView = selectView.findViewById<TextView>(R.id.playing_tip)
                val waveView = selectView.findViewById<WaveView>(R.id.wave_view)
                val nameTextView = selectView.findViewById<TextView>(R.id.title_view)

                if (selectView.isSelected) {
                    countTextView.visibility = View.VISIBLE
                    waveView.visibility = View.VISIBLE
                    // A marquee title scrolls only on the selected row; all other rows
                    // end-truncate.
                    nameTextView.ellipsize = TextUtils.TruncateAt.MARQUEE
                } else {
                    countTextView.visibility = View.GONE
                    waveView.visibility = View.GONE
                    nameTextView.ellipsize = TextUtils.TruncateAt.END
                }
            }

        }

        // become the video-container's next-focus-right-id
        videoContainer.nextFocusRightId = if (selectedViewId == -1)
            videoContainer.id
        else
            selectedViewId
    }

    fun setGuideVideoViewManager(guideVideoManager: IGuideVideoViewManager?) {
        this.guideVideoManager = guideVideoManager
        // The same manager is used for parsing here and by the video view itself.
        guideVideo.viewManager = guideVideoManager
    }

    private fun isParentPageVisible(): Boolean {
        // Treated as visible when no interface is set.
        return pageVisibilityInterface?.isParentPageVisibility(null) ?: true
    }

    private fun setSelectRecommend(index: Int, isOnBind: Boolean) {
        val itemCount = parsedItems?.size ?: 0
        // Ignores empty lists, out-of-range indexes and reselecting the current index.
        if (itemCount > 0 && index >= 0 && index < itemCount && selectedIndex != index) {
            LogUtils.debug(TAG, "[ListVideoViewGroup.setSelectRecommend] index=$index, count=$itemCount")
            selectedIndex = index

            // Set guide-video's recommend
            val item = parsedItems?.getOrNull(index) ?: return
            val recommend = recommendMap?.get(item.hashCode())
            // Set even when the map has no recommend for the item, in which case the video
            // receives null and the row styles stay as they were.
            guideVideo.recommend = recommend
            LogUtils.debug(TAG, "[ListVideoViewGroup.setSelectRecommend] index=$index, item=${item.title}")

            // Update view style of the item views
            if (recommend != null) {
                setSelectedItemStyle(recommend, isOnBind)
            }
        }
    }

    override fun onTitleChanged(title: CharSequence?) {

    }

    override fun onIndicatorChanged(currIndex: Int, count: Int) {

    }

    override fun onShowVideo(visible: Boolean) {
        // Reads the row at selectedIndex; with no selection (-1) there is no row and nothing
        // changes.
        val videoItemView = videoList.getChildAt(selectedIndex)
        val videoItemViewGroup = videoItemView as? ViewGroup ?: return
        // INVISIBLE rather than GONE keeps the row's layout unchanged while the tip and wave are
        // hidden.
        val videoVisibility = if (isParentPageVisible() && visible) View.VISIBLE else View.INVISIBLE

        val waveView = videoItemViewGroup.findViewById<WaveView>(R.id.wave_view)
        waveView.visibility = videoVisibility

        val textView = videoItemViewGroup.findViewById<TextView>(R.id.playing_tip)
        textView.visibility = videoVisibility
    }

    override fun onPosterChanged(resource: Drawable?) {
        // A null drawable falls back to the default poster shape.
        if (resource != null) {
            posterImage.setImageDrawable(resource)
        } else {
            posterImage.setImageResource(R.drawable.shape_default_poster)
        }
    }

    override fun getView(): View {
        return this
    }

    override fun onTabChanged(visible: Boolean) {
        guideVideo.onParentVisible(visible)
    }

    override fun notifyActivityStateChanged(resume: Boolean) {
        // On resume, visibility is re-checked against the page and the scrolling flag is cleared;
        // on pause the video is always told it is hidden.
        if (resume) {
            guideVideo.onParentVisible(isParentPageVisible())
            guideVideo.onScrollInParentChanged(false)
        } else {
            guideVideo.onParentVisible(false)
        }
    }

    override fun onMultiFloorScroll(scrollState: Int, floorIndex: Int) {
        // Any non-zero scroll state counts as scrolling.
        guideVideo.onScrollInParentChanged(scrollState != 0)
    }

    override fun onTabDataBound(tabVisible: Boolean) {
        // tabVisible is not used; visibility comes from the page interface, or true when none is
        // set.
        guideVideo.onParentVisible(isParentPageVisible())
    }

    override fun onScrollStateChanged(state: Int) {
        guideVideo.onScrollInParentChanged(state != 0)
    }

    fun setRoundConner(roundConner: Boolean) {
        this.isRoundConner = roundConner
    }

    fun setItemClickListener(listener: View.OnClickListener) {
        onItemClickListener = listener
    }

    fun setOnItemFocusListener(listener: View.OnFocusChangeListener) {
        onItemFocusListener = listener
    }

    /**
     * Only the container and the rows themselves are checked, not any view nested inside a row.
     */
    override fun isContainerFocused(): Boolean {
        if (videoContainer.isFocused) {
            return true
        } else {
            val childCount = videoList.childCount
            for (index in 0 until childCount) {
                val child = videoList.getChildAt(index)
                if (child.isFocused) return true
            }
        }

        return false
    }

    override fun onViewLocked(lockType: Int, minutes: Int) {
        // The mask shows the alert type and minutes watched over the video until onViewUnlocked
        // hides it.
        videoMaskView.setAlertType(lockType)
        videoMaskView.setWatchedTime(minutes)
        videoMaskView.visibility = View.VISIBLE
    }

    override fun onViewUnlocked() {
        videoMaskView.visibility = View.GONE
    }

    override fun performClicked() {
        // Takes the same path as a real container click, including letting the video consume it
        // first.
        onVideoContainerClicked()
    }
}

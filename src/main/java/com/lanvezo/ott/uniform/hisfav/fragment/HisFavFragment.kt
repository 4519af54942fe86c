/*
 * Shows a TV screen listing either viewing history or favorites, with type filters and delete
 * functions. A Leanback ItemBridgeAdapter binds an ArrayObjectAdapter of rows to a TvRecyclerView.
 * Adapter position 0 holds the history/favorite tab row. Position 1 holds either the type tab row
 * or an EmptyRow. Content rows of six cards follow, and a DividerRow comes last. Data arrives
 * through RxJava from HisFavDataManager and is handled on the main thread. Each bind checks
 * firstSelectCategory and secondSelectCategory first, so results for a tab the user has already
 * left are dropped. Focus movement is driven by a custom focus-search hook, layout-change
 * listeners that remove themselves after one run, and onKeyDown.
 */
package com.lanvezo.ott.uniform.hisfav.fragment

import android.app.Fragment
import android.os.Bundle
import android.support.v17.leanback.widget.Action
import android.support.v17.leanback.widget.ArrayObjectAdapter
import android.support.v17.leanback.widget.ClassPresenterSelector
import android.support.v17.leanback.widget.DividerRow
import android.support.v17.leanback.widget.HeaderItem
import android.support.v17.leanback.widget.HorizontalGridView
import android.support.v17.leanback.widget.ItemBridgeAdapter
import android.support.v17.leanback.widget.ListRow
import android.support.v17.leanback.widget.OnItemViewClickedListener
import android.support.v17.leanback.widget.Presenter
import android.support.v17.leanback.widget.PresenterSelector
import android.support.v17.leanback.widget.Row
import android.support.v17.leanback.widget.RowPresenter
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.data.entity.stream.RecommendProgram
import com.lanvezo.ott.data.utils.getPastDate
import com.lanvezo.ott.data.utils.getTodayStartTime
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.ui.utils.DialogUtils
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.ui.utils.ShakeFocusUtil
import com.lanvezo.ott.uniform.hisfav.HisFavDataManager
import com.lanvezo.ott.uniform.hisfav.bean.Category
import com.lanvezo.ott.uniform.hisfav.bean.FavoriteDataSet
import com.lanvezo.ott.uniform.hisfav.bean.HistoryDataSet
import com.lanvezo.ott.uniform.hisfav.bean.TimeInfo
import com.lanvezo.ott.uniform.hisfav.category.CategoryOnItemSelectListener
import com.lanvezo.ott.uniform.hisfav.category.CategoryRowPresenter
import com.lanvezo.ott.uniform.hisfav.category.CategoryRows
import com.lanvezo.ott.uniform.hisfav.content.ContentListRow
import com.lanvezo.ott.uniform.hisfav.content.ContentListRowPresenter2
import com.lanvezo.ott.uniform.hisfav.divider.EmptyRow
import com.lanvezo.ott.uniform.hisfav.divider.MyDividerPresenter
import com.lanvezo.ott.uniform.hisfav.header.MyHeaderPresenter
import com.lanvezo.ott.uniform.hisfav.listeners.FocusInterceptListener
import com.lanvezo.ott.uniform.hisfav.views.DialogBottomTwoButton
import com.lanvezo.ott.uniform.hisfav.views.MyGridLayoutManager
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.TvRecyclerView
import com.lanvezo.widget.leakback.ImageCardViewPresenter
import com.lanvezo.widget.leakback.RecommendImageCardViewPresenter
import com.lanvezo.widget.utils.DisplayUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements OnItemViewClickedListener because the card presenters are built with this fragment as
 * their listener. Card clicks therefore arrive in onItemClicked. It also implements
 * View.OnClickListener for the delete button and the two buttons of the confirm dialog.
 */
class HisFavFragment : Fragment(), OnItemViewClickedListener, View.OnClickListener {
    private val dataManager = HisFavDataManager()
    /**
     * Index of the selected top tab: 0 is history and 1 is favorites. Every data callback and bind
     * compares against this value before touching the adapter.
     */
    private var firstSelectCategory: Int = 0
    /**
     * Label of the selected type tab. It holds the localized R.string.all text when no single type
     * is chosen. getSubTabData maps that text to an empty type filter.
     */
    private var secondSelectCategory: String = ""
    private val mBridgeAdapter = ItemBridgeAdapter()
    /**
     * The delete button. Its tag doubles as the delete-mode flag: the string "delete" means delete
     * mode is on, and an empty string means it is off.
     */
    lateinit var mDeleteTv: TextView

    lateinit var mVerticalGridView: TvRecyclerView
    private lateinit var mPresenterSelector: PresenterSelector
    private lateinit var mAdapter: ArrayObjectAdapter
    /**
     * Hot recommendations shown under the empty message. The list is kept across empty screens, so
     * the network fetch in refreshEmptyUI happens only while this is null or empty.
     */
    private var mCacheRecommendData: List<Program>? = null
    /**
     * The full list last bound for the current selection. dealRecommendData compares new data with
     * it to skip a rebind when nothing changed. Its size after a single delete becomes the count
     * shown on the selected type tab.
     */
    private val firstCategoryRecommendCache = mutableListOf<Favorite>()
    /**
     * Types shown in the second tab row, without the leading "all" tab. So the tab for type i sits
     * at child index i + 1.
     */
    private val secondTypeList = mutableListOf<String>()
    /**
     * The (row position, item index) pair recorded when a card is opened. dealLastFocus uses it to
     * put focus back on that card after the next rebind, then clears it.
     */
    private var lastFocus: Pair<Int, Int>? = null
    /**
     * Read in onCreate from a module service, defaulting to "1". Only the value "1" lets the
     * delete button and delete mode work while favorites are shown.
     */
    private lateinit var allowDeleteFavorite:String

    /**
     * Hooked into both the vertical layout manager and the category row presenter. It first
     * handles jumps between the two tab rows. It then lets FocusFinder pick a vertical target, or
     * shakes the focused view at an edge. Returning null leaves the choice to the default search.
     */
    private val mFocusInterceptLister = object : FocusInterceptListener {
        override fun onInterceptFocusSearch(layoutManager: RecyclerView.LayoutManager, focused: View, direction: Int): View? {
            // On DOWN from a tab, the tab's index is saved in the category presenter under the
            // row's type. Focus can then return to the same tab later.
            if (direction == View.FOCUS_DOWN) {
                val pos = focused.parent as ViewGroup
                LogUtils.debug("HisFavFragment", "record  pos " + pos)
                val presenter = mPresenterSelector.getPresenter(mAdapter.get(0))
                val item = presenter as CategoryRowPresenter
                if (pos is HorizontalGridView) {
                    LogUtils.debug("HisFavFragment", "record  pos ")
                    // Child index 0 of the vertical list is taken to be the top tab row.
                    // getTrueParent climbs from the tab to the row view that holds the
                    // HorizontalGridView.
                    if (mVerticalGridView.indexOfChild(getTrueParent(focused)) == 0) {
                        LogUtils.debug("HisFavFragment", "record first pos " + pos.indexOfChild(focused))
                        item.setSaveSelectPos(pos.indexOfChild(focused), CategoryRows.TYPE_FIRST_BASE)
                        // Going down from the top tabs jumps straight to the selected type tab,
                        // not the nearest one by geometry. It needs a second child to exist.
                        if (mVerticalGridView.childCount > 1) {
                            return focusToSecondCategory()
                        }
                    } else if (mVerticalGridView.indexOfChild(getTrueParent(focused)) == 1) {
                        LogUtils.debug("HisFavFragment", "record second pos " + pos.indexOfChild(focused))
                        item.setSaveSelectPos(pos.indexOfChild(focused), CategoryRows.TYPE_SECOND_BASE)
                    }
                }
            } else if (direction == View.FOCUS_UP) {
                // Going up from child 1 lands on the selected history/favorite tab. Going up from
                // child 2 lands on the selected type tab. Any other child falls through to the
                // generic search below.
                if (mVerticalGridView.indexOfChild(mVerticalGridView.focusedChild) == 1) {
                    return focusToFirstCategory();
                } else if (mVerticalGridView.indexOfChild(mVerticalGridView.focusedChild) == 2) {
                    if (mVerticalGridView.childCount > 1) {
                        return focusToSecondCategory();
                    }
                }
            }
            // The search runs over the whole vertical list rather than the layout manager's own
            // group. Up and down can then leave the current row.
            val trueViewGroup = mVerticalGridView
            val position = layoutManager.getPosition(focused)
            val count = layoutManager.itemCount
            when (direction) {
                View.FOCUS_UP -> {
                    // When no view lies above, the focused view shakes and keeps focus, so the key
                    // press is used up rather than escaping the list.
                    val next = FocusFinder.getInstance().findNextFocus(trueViewGroup, focused, direction)
                    if (next == null) {
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_UP)
                        return focused;
                    } else {
                        return next
                    }
                }

                View.FOCUS_DOWN -> {
                    val down = FocusFinder.getInstance().findNextFocus(trueViewGroup, focused, direction)
                    if (down == null) {
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_DOWN);
                        return focused;
                    } else {
                        return down;
                    }
                }

                View.FOCUS_LEFT -> {
                    // Left from the first item, where position 0 gives pos -1, shakes in place. A
                    // position of -1 from getPosition returns null. Any other case goes to the
                    // default search.
                    val pos = position - 1;
                    if (position < 0) {
                        return null;
                    }
                    // Left from the first item (pos -1) shakes and keeps focus. Any other valid
                    // position returns null and lets the default search move focus.
                    if (pos < 0) {
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT);
                        return focused;
                    } else if (pos >= count) {
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT);
                        return focused;
                    } else {
                        return null;
                    }
                }

                // Right from the last item, for example position 4 of 5 giving pos 5 >= count,
                // shakes and keeps focus.
                View.FOCUS_RIGHT -> {
                    val pos = position + 1;
                    if (pos < 0 || pos >= count) {
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT);
                        return focused;
                    } else {
                        return null;
                    }
                }
                else -> {
                }
            }

            return null;
        }
    }


    /**
     * Reacts to selection in either tab row. Changing the top tab resets the type to "all" and
     * reloads the whole list. Changing a type tab reloads only that type. Either change clears
     * lastFocus, so an old card position is not restored into different data.
     */
    private val mCategoryFocusChangeListener = object : CategoryOnItemSelectListener {
        override fun onItemSelect(parent: ViewGroup, view: View, pos: Int) {
            if (parent is HorizontalGridView) {
                // Clears the selected state on every tab in the row, then marks only the chosen
                // one. Exactly one tab then looks selected.
                parent.dispatchSetSelected(false)
                view.isSelected = true
                // The hasFocus check limits reloads to selection changes the user made. Selection
                // set by code, as in setAdapterAndSelection or resetSecondCategorySelection, does
                // not trigger a fetch.
                if (parent.hasFocus() && parent.tag is Int && CategoryRows.TYPE_FIRST_BASE == parent.tag) {
                    LogUtils.debug("HisFavFragment","clear second tab  ")
                    lastFocus = null
                    // Selecting the tab that is already active does nothing. Moving focus back
                    // onto it does not refetch.
                    if (firstSelectCategory != pos) {
                        firstSelectCategory = pos
                        secondSelectCategory = resources.getString(R.string.all)
                        when (firstSelectCategory) {
                            0 -> {
                                getFirstHistoryAsync()
                            }
                            1 -> {
                                getFirstFavoriteAsync()
                            }
                        }
                    }
                } else if (parent.hasFocus() && parent.tag is Int && CategoryRows.TYPE_SECOND_BASE == parent.tag) {
                    LogUtils.debug("HisFavFragment", "begin request tab data...")
                    lastFocus = null
                    val action = view.tag
                    if (action is Action) {
                        // The action's label2 carries the type name, and it is stored as the
                        // current type before the request. The callback's stale check then matches
                        // this request.
                        secondSelectCategory = action.label2.toString()
                        getSubTabData(action.label2.toString())
                    }
                }
            }
        }
    }

    /**
     * When a top tab gains focus, the delete button is shown only if deleting is allowed for the
     * current list. Otherwise it is hidden and any active delete mode is ended.
     */
    private val mCategoryFirstFocusChangeListner = object: View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            LogUtils.debug("HisFavFragment", "mCategoryFirstFocusChangeListner onfocuschange "+v);
            if(hasFocus){
                // History can always be deleted. Favorites can be deleted only when
                // allowDeleteFavorite is "1".
                val visible = if (firstSelectCategory == 1) {
                    allowDeleteFavorite == "1"
                } else {
                    true
                }
                mDeleteTv.visibility = if(visible) View.VISIBLE else View.INVISIBLE
                if (!visible) {
                    resetDeleteMode()
                }
            }
        }
    }

    /**
     * When a type tab gains focus and deleting is allowed, the delete button is shown and lined up
     * with the type row.
     */
    private val mCategorySecondFocusChangeListner = object: View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            val visible = if (firstSelectCategory == 1) {
                allowDeleteFavorite == "1"
            } else {
                true
            }
            // The top margin scales 188 on a 1920-wide design to the real window width. A
            // 1280-pixel window gives 1280 * 188 / 1920 = 125 after integer division.
            if( hasFocus &&visible){
                mDeleteTv.visibility = View.VISIBLE;
                (mDeleteTv.getLayoutParams() as ViewGroup.MarginLayoutParams).topMargin = DisplayUtil.getWindowWidth(activity) * 188/1920;
            }
            LogUtils.debug("HisFavFragment", "mCategorySecondFocusChangeListner onfocuschange "+v);
        }
    }

    /**
     * Returns the type tab that matches secondSelectCategory, or null so the default search
     * decides. Child 1 of the row container is the HorizontalGridView of tabs.
     */
    private fun focusToSecondCategory(): View? {
        LogUtils.debug("HisFavFragment", "focusToSecondCategory");
        val categoryContainer = mVerticalGridView.getChildAt(1);
        if (categoryContainer == null || categoryContainer !is ViewGroup) {
            return null;
        }
        val category = categoryContainer.getChildAt(1);
        if (category == null || category !is HorizontalGridView) {
            return null;
        }

        // indexOf gives -1 for "all", since that text is not in secondTypeList. It gives the list
        // index for a type. Adding 1 turns -1 into tab 0 and type i into tab i + 1.
        val position = secondTypeList.indexOf(secondSelectCategory)
        return if(category.childCount > position + 1) category.getChildAt(position + 1) else null
    }

    /**
     * Returns the tab in the top row at firstSelectCategory. Tab 0 is history and tab 1 is
     * favorites, the order initFirstCategories builds.
     */
    private fun focusToFirstCategory(): View? {
        LogUtils.debug("HisFavFragment", "focusToFirstCategory");
        val categoryContainer = mVerticalGridView.getChildAt(0);
        if (categoryContainer == null || categoryContainer !is ViewGroup) {
            return null;
        }
        val category = categoryContainer.getChildAt(1);
        if (category == null || category !is HorizontalGridView) {
            return null;
        }
        return category.getChildAt(firstSelectCategory);
    }

    /**
     * Reads the start tab from the "index" argument, defaulting to history. It resets the type to
     * "all" and reads the favorite-delete permission once for the fragment's life.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = arguments
        firstSelectCategory = intent?.getInt("index") ?: 0
        secondSelectCategory = resources.getString(R.string.all)
        allowDeleteFavorite = AuthenProxy.getInstance().getLocalModuleService("TM_HISFAV_FAVORITE_ALLOW_DELETE") ?:"1"
        LogUtils.debug("HisFavFragment", "oncreate index =${allowDeleteFavorite} ")
    }

    /**
     * Runs on first display and again after returning from a detail page. The time ranges are
     * rebuilt from server time first, so the history groups match the current day.
     */
    override fun onResume() {
        super.onResume()
        initTimeTable()
        LogUtils.debug("HisFavFragment", "------------onResume " + secondSelectCategory + " ");
        // With "all" selected, the full list is reloaded. Otherwise only the type list is fetched,
        // to decide whether the current type tab still exists.
        if (resources.getString(R.string.all).equals(secondSelectCategory)) {
            when (firstSelectCategory) {
                0 -> {
                    getFirstHistoryAsync()
                }
                1 -> {
                    getFirstFavoriteAsync()
                }
            }
        } else {
            // If the type list is unchanged, only the selected type's items are refreshed and the
            // tab row stays as it is. If it changed, the screen falls back to "all" and rebuilds.
            when (firstSelectCategory) {
                0 -> {
                    dataManager.getHistoryType().subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<List<String>> {
                                // Checked again inside the callback, since the user may have
                                // switched to favorites while the request was running.
                                if (firstSelectCategory == 0) {
                                    if (sameType(it, secondTypeList)) {
                                        LogUtils.debug("HisFavFragment", "sametype just refresh subdata")
                                        getSubTabData(secondSelectCategory);
                                    } else {
                                        LogUtils.debug("HisFavFragment", "not sametype ")
                                        secondSelectCategory = resources.getString(R.string.all)
                                        getFirstHistoryAsync()
                                    }
                                }

                            },
                                    Consumer<Throwable> {
                                        LogUtils.error(it)
                                    }
                            )
                }
                1 -> {
                    dataManager.getFavoriteType().subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<List<String>> {
                                if (1 == firstSelectCategory) {
                                    if (sameType(it, secondTypeList)) {
                                        LogUtils.debug("HisFavFragment", "sametype just refresh subdata")
                                        getSubTabData(secondSelectCategory);
                                    } else {
                                        LogUtils.debug("HisFavFragment", "not sametype ")
                                        secondSelectCategory = resources.getString(R.string.all)
                                        getFirstFavoriteAsync()
                                    }
                                }
                            },
                                    Consumer<Throwable> {
                                        LogUtils.error(it)
                                    }
            )
                }
            }
        }
    }

    /**
     * Inflates the layout and wires the delete button. It installs MyGridLayoutManager with the
     * focus-search hook, enables centered focus and adds the scroll listener. The adapter itself
     * is set later in onViewCreated through setupUI.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_hisfav, container, false)
        root.setBackgroundDrawable(ImageUtils.loadRes(2130837866))
        mVerticalGridView = root.findViewById(R.id.root) as TvRecyclerView
        mDeleteTv = root.findViewById(R.id.delete) as TextView
        mDeleteTv.setOnClickListener(this)

        val layoutManager = MyGridLayoutManager(root.context);
        layoutManager.setFocusInterceptSearchListner(mFocusInterceptLister);
        mVerticalGridView.setLayoutManager(layoutManager)
        mVerticalGridView.setCenterFocus(true)
        setupListeners();

        return root;
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    /**
     * Delete mode is on only while the delete button's tag is the string "delete".
     */
    private fun isDeleteMode(): Boolean {
        return "delete".equals(mDeleteTv.tag)
    }

    /**
     * Normal mode opens the item through the jump builder and records where the card sat. Delete
     * mode deletes the clicked item on the server. Only after success is it removed from the cache
     * and from its row.
     */
    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, tag: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        LogUtils.debug("HisFavFragment", ".......onclick " + tag)
        if (!isDeleteMode()) {
            if (tag is Favorite) {
                RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(tag.uri);
            } else if (tag is Program) {
                RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(tag.onlineUri());
            }
            val listRow = row as ListRow
            // Records the vertical selected position and the card's index inside its row.
            // dealLastFocus can then focus the same card once onResume rebinds the list.
            lastFocus = Pair<Int, Int>(mVerticalGridView.getSelectedPosition(), (listRow.adapter as ArrayObjectAdapter).indexOf(tag));
        } else {
            // delete
            val bookmark = tag as Favorite
            // In delete mode the clicked item is treated as a Favorite. Its cmsId and itemCode
            // identify it to the delete call for the current tab.
            when (firstSelectCategory) {
                0 -> {
                    dataManager.deleteHistory(bookmark.cmsId, bookmark.itemCode)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<String> {
                                // The cache must be trimmed before refreshAfterDelete. That method
                                // sets the type tab count from the cache size, so the count
                                // reflects the deletion.
                                firstCategoryRecommendCache.remove(tag)
                                refreshAfterDelete(row as ListRow, tag)
                            },
                                    Consumer<Throwable> {
                                        LogUtils.error(it)
                                    })
                }
                1 -> {
                    dataManager.deleteFavorite(bookmark.cmsId, bookmark.itemCode)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<String> {
                                firstCategoryRecommendCache.remove(tag)
                                refreshAfterDelete(row as ListRow, tag)
                            },
                                    Consumer<Throwable> {
                                        LogUtils.error(it)
                                    })
                }
            }
        }
    }

    /**
     * The count shown on the selected type tab after a single delete. It is the number of items
     * still held in the cache.
     */
    private fun getTotalListSize(): Int {
        return firstCategoryRecommendCache.size
    }

    /**
     * Removes a deleted card from its row and keeps focus sensible. An emptied row is dropped, and
     * if it was the bottom row the selection moves up one. Focus fixes and the empty check wait
     * for the next layout pass so they see the new children.
     */
    private fun refreshAfterDelete(listRow: ListRow, tag: Favorite) {
        // Focus facts are captured before the removal, while the focused row still exists.
        val focusIndex = mVerticalGridView.getSelectedPosition()
        val nextView = FocusFinder.getInstance().findNextFocus(mVerticalGridView, mVerticalGridView.getFocusedChild(), View.FOCUS_DOWN)
        val prevView = FocusFinder.getInstance().findNextFocus(mVerticalGridView, mVerticalGridView.getFocusedChild(), View.FOCUS_UP)
        // True when nothing can take focus below the current row but something can above, meaning
        // the deleted card's row is the bottom content row.
        var isLastRow = (nextView == null && prevView != null)
        LogUtils.debug("HisFavFragment", "refreshAfterDelete=${tag},${(listRow.adapter as ArrayObjectAdapter).indexOf(tag)}")
        (listRow.adapter as ArrayObjectAdapter).remove(tag);
        // Updates the selected type tab's count from the cache size, which the caller has already
        // reduced.
        updateSecondTypeSize(firstSelectCategory, secondSelectCategory, getTotalListSize())
        // If the row is now empty, the whole row is removed from the outer adapter. Otherwise the
        // row stays and the list only needs re-showing.
        if (listRow.adapter.size() == 0) {
            // the row is empty now, remove it
            mAdapter.remove(listRow)
            // Without this step the selection would point at the removed bottom row, for example 4
            // when rows 0 to 3 remain. It moves to 3.
            if(isLastRow){
                mVerticalGridView.setSelectedPosition(focusIndex -1)
            }
            val layoutListener: View.OnLayoutChangeListener = object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    LogUtils.debug("HisFavFragment", "focusindex=" + mVerticalGridView.getSelectedPosition() + ",getchildcount=" + mVerticalGridView.childCount)
                    mVerticalGridView.requestFocus()

                    checkIfEmptyWhenDelete()
                    mVerticalGridView.removeOnLayoutChangeListener(this)
                }
            }
            mVerticalGridView.addOnLayoutChangeListener(layoutListener)
        } else {
            // local refresh
            mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    LogUtils.debug("HisFavFragment", "focusindex=" + mVerticalGridView.getSelectedPosition() + ",getchildcount=" + mVerticalGridView.getFocusedChild())
                    // After layout, the focused row is scrolled fully into view, since removing a
                    // card can shift the row's contents.
                    var view = mVerticalGridView.findFocus();
                    if(view!= null){
                        mVerticalGridView.requestChildRectangleOnScreen( mVerticalGridView.getFocusedChild(), null, true);
                    }
                    checkIfEmptyWhenDelete()
                    mVerticalGridView.removeOnLayoutChangeListener(this)
                }
            })
        }
    }

    /**
     * Runs after a delete. It handles the state where only the two tab rows and the trailing
     * divider remain, meaning the selected type has no items left.
     */
    private fun checkIfEmptyWhenDelete() {
        LogUtils.debug("HisFavFragment", "size=${mAdapter.size()}")
        // Three rows means the top tabs, the type tabs and the DividerRow, with no content rows.
        if (mAdapter.size() == 3) {
            val row = mAdapter.get(1)
            if (row is CategoryRows) {
                val adapter = row.actionsAdapter as ArrayObjectAdapter
                var removePosition = -1
                for (k in 0..adapter.size()) {
                    val action = adapter.get(k) as Action
                    if (action.label2.equals(secondSelectCategory)) {
                        removePosition = k
                        break
                    }
                }

                if (removePosition != -1) {
                    // With at most two tabs, "all" plus one type, the list as a whole is empty, so
                    // the empty screen is shown. Otherwise only the used-up type tab is removed.
                    if (adapter.size() <= 2) {
                        // empty ui
                        showEmptyUI(firstSelectCategory)
                        return
                    } else {
                        adapter.removeItems(removePosition, 1)
                    }
                }
            }
        }
    }


    /**
     * Handles the delete button, which opens the confirm dialog, and the dialog's two buttons for
     * delete one by one and delete all. The dialog gets this fragment as its click listener, so
     * its buttons come back here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_delete_one_by_one ->{
                onDeleteOneClicked()
            }
            R.id.btn_delete_all ->{
                onDeleteAllClicked()
            }
            R.id.delete->{
                // Deleting is refused with a toast unless position 2 holds a real history or
                // favorite row. On the empty screen that position holds the recommendation row
                // instead.
                if(mAdapter.size() <=2 || !isHisFavData(mAdapter.get(2))){
                    Toast.makeText(activity, R.string.delete_error, Toast.LENGTH_SHORT).show()
                }else {
                    deleteConfirmDialog = DialogBottomTwoButton(activity,R.style.delete_alert_dialog,this)
                    deleteConfirmDialog.show()
                }
            }
        }
    }

    /**
     * A row counts as history or favorite data when its items use ImageCardViewPresenter.
     * Recommendation rows use RecommendImageCardViewPresenter.
     */
    private fun isHisFavData(data :Any?):Boolean{
        return data is ListRow && data.adapter.getPresenter(null) is ImageCardViewPresenter;
    }

    /**
     * Assigned only when the delete button opens the dialog. The hide paths are reached only from
     * that dialog's buttons.
     */
    private lateinit var deleteConfirmDialog : DialogBottomTwoButton

    private fun hideConfirmDialog(){
        deleteConfirmDialog.dismiss()
    }

    /**
     * Clears the whole list for the current tab on the server. A full-screen loader shows
     * meanwhile. Success leads to the empty screen through onDeleteAllRecommend. Failure only
     * hides the loader and leaves the list unchanged.
     */
    private fun onDeleteAllClicked(){
        hideConfirmDialog()
        showFullScreenLoading()
        when(firstSelectCategory){
            0->{
                dataManager.clearHistory().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer{
                    onDeleteAllRecommend()
                }, Consumer<Throwable> {
                    LogUtils.error(it)
                    hideFullScreenLoading()
                })
            }
            1->{
                dataManager.clearFavorite().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer{
                    onDeleteAllRecommend()
                }, Consumer<Throwable> {
                    LogUtils.error(it)
                    hideFullScreenLoading()
                })
            }
        }
    }

    /**
     * The empty screen also hides the loader, through refreshEmptyUI.
     */
    private fun onDeleteAllRecommend(){
        Toast.makeText(activity, R.string.delete_all_success, Toast.LENGTH_SHORT).show()
        showEmptyUI(firstSelectCategory)
    }

    /**
     * Turns on delete mode by switching every card presenter in the list to delete mode and
     * rebinding each row, so the cards redraw.
     */
    private fun onDeleteOneClicked(){
        hideConfirmDialog()
        var hasDelete = false;
        // Presenters are checked per row, so recommendation rows, which have no
        // ImageCardViewPresenter, stay in normal mode.
        for (k in 0 until mAdapter.size()){
            if(mAdapter.get(k) is ListRow){
                val listAdapter = (mAdapter.get(k) as ListRow).adapter;
                val presenter = listAdapter.getPresenter(null);
                if(presenter is ImageCardViewPresenter){
                    hasDelete = true
                    presenter.setDeleteMode(true)
                    listAdapter.notifyItemRangeChanged(0,listAdapter.size())
                }
            }
        }

        // The delete-mode tag is set only if at least one row was switched. An empty or
        // recommendation-only screen stays in normal mode.
        if(hasDelete) {
            mDeleteTv.tag = "delete"
        }

        // Focus moves to child 2, which is the first content row when the list is scrolled to the
        // top.
        if(mVerticalGridView.childCount > 2){
            mVerticalGridView.getChildAt(2).requestFocus();
        }
    }

    /**
     * Fetches items for one type tab and passes them through the shared grouping and binding path.
     * It first writes the item count onto that tab.
     */
    private fun getSubTabData(selectCategory: String) {
        // The "all" tab is sent to the data layer as an empty type filter. Any other label is sent
        // as the type name.
        val type = if (resources.getString(R.string.all).equals(selectCategory)) "" else selectCategory
        when (firstSelectCategory) {
            0 -> {
                dataManager.getHistoryWithType(type).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<List<Bookmark>> {
                            updateSecondTypeSize(0, selectCategory, it.size)
                            dealRecommendData(0, selectCategory, it as List<Favorite>);
                        },
                                Consumer<Throwable> {
                                    LogUtils.error(it)
                                })
            }
            1 -> {
                dataManager.getFavoriteWithType(type).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<List<Favorite>> {
                            updateSecondTypeSize(1, selectCategory, it.size)
                            dealRecommendData(1, selectCategory, it)
                        },
                                Consumer<Throwable> {
                                    LogUtils.error(it)
                                })
            }
        }
    }

    /**
     * Clears both the cached items and the cached type list. Afterwards the next bind always
     * rebuilds the tab row and the content.
     */
    private fun resetCache() {
        firstCategoryRecommendCache.clear()
        secondTypeList.clear()
    }

    /**
     * Loads all history with its type list in one request. Missing types, missing items or an
     * error all lead to the empty screen for history.
     */
    private fun getFirstHistoryAsync() {
        showFullScreenLoading()
        dataManager.getHistoryAndType(null).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<HistoryDataSet> {
                    if (it == null || it.types.isNullOrEmpty() || it.datas.isNullOrEmpty()) {
                        showEmptyUI(0)
                    } else {
                        bindAllHistoryType(it.types!!,it.datas!!)
                        dealRecommendData(0, resources.getString(R.string.all), it.datas!!)
                    }
                },
                        Consumer<Throwable> {
                            LogUtils.error(it)
                            showEmptyUI(0)
                        })
    }

    /**
     * Three time ranges used to group history: the first two are built from today's start, and the
     * third spans every time. A bookmark lands in the first range it matches. The names come from
     * a string array in the same order.
     */
    private val timeList = listOf(TimeInfo(), TimeInfo(), TimeInfo())
    /**
     * Produces fixed-width 14-digit timestamps, so comparing them as strings also orders them in
     * time.
     */
    private val dateFormatToSs = SimpleDateFormat("yyyyMMddHHmmss")
    /**
     * Rebuilds the ranges from server time rather than device time. It runs on each onResume.
     */
    private fun initTimeTable(){
        val date = Date(AuthenProxy.getInstance().getServerTime())
        val todayStart = date.getTodayStartTime()
        val lastWeekday = date.getPastDate(7, todayStart)
        val yestoday = date.getPastDate(-1, todayStart)

        timeList[0].startTime = dateFormatToSs.format(todayStart);
        timeList[0].endTime = dateFormatToSs.format(yestoday);

        timeList[1].startTime = dateFormatToSs.format(lastWeekday);
        timeList[1].endTime = dateFormatToSs.format(todayStart);

        // The third range uses "0" and the text of Long.MAX_VALUE as string bounds. These are wide
        // enough to catch bookmarks the first two ranges miss.
        timeList[2].startTime = 0.toString()
        timeList[2].endTime = Long.MAX_VALUE.toString()

        // Range names are taken by position. The string array needs at least three entries.
        val array = resources.getStringArray(R.array.hisfav_second_category_title)
        timeList.forEach {
            it.name = array[timeList.indexOf(it)]
        }
    }

    /**
     * Turns a flat list into rows of up to six cards. History is grouped into titled time
     * sections, and favorites are split without titles. If the list equals the cached one, element
     * by element and in order, the rebind is skipped and only the loader is hidden.
     */
    private fun <K : Favorite> dealRecommendData(category: Int, secondCategory: String, datas: List<K>) {
        // mutableMapOf keeps insertion order. Sections therefore appear in the order their first
        // bookmark is met, not in timeList order.
        val timeDataMap = mutableMapOf<String, MutableList<K>>()
        when (category) {
            0 -> {
                // group the bookmarks by the first time range they fall into
                Observable.fromIterable(datas).filter({
                    // Bookmarks with no create time are left out of every section. The cache
                    // comparison still uses the full list.
                    it.createTime != null
                }).map({ e ->
                    for (timeInfo in timeList) {
                        if (rangeIn(e.createTime, timeInfo)) {
                            var list = timeDataMap[timeInfo.name]
                            if (list == null) {
                                list = mutableListOf()
                                timeDataMap[timeInfo.name] = list
                            }
                            list.add(e)
                            // The break puts each bookmark into exactly one section, the first
                            // range it falls in.
                            break
                        }
                    }
                }).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ConsumerSingleObserver<List<Unit>>({
                            LogUtils.debug("HisFavFragment", "deal data hash finish,now sort.")
                            // Binding happens before the cache is replaced. The next identical
                            // load is then recognized as unchanged.
                            if (!sameContent(firstCategoryRecommendCache, datas)) {
                                bindAllBookmarkData(category, secondCategory, formatToList(timeDataMap))
                                firstCategoryRecommendCache.clear()
                                firstCategoryRecommendCache.addAll(datas)
                            } else {
                                LogUtils.debug("HisFavFragment", "same bookmarks.")
                                hideFullScreenLoading()
                            }
                        }, {
                            LogUtils.error("HisFavFragment", "deal data error", it)
                        }))
            }
            // The favorite branch has no subscribeOn, so it runs on the calling thread.
            1 -> {
                Observable.fromIterable(datas).filter({
                    it.contentType.equals("0") || it.contentType.equals("")
                }).toList()
                        .subscribe({
                            // The rows are built from the full datas list, split into groups of
                            // six with seperateList.
                            if (!sameContent(firstCategoryRecommendCache, datas)) {
                                bindAllFavoriteData(category, secondCategory, seperateList(datas.toMutableList()))
                                firstCategoryRecommendCache.clear()
                                firstCategoryRecommendCache.addAll(datas)
                            } else {
                                LogUtils.debug("HisFavFragment", "same favorites.")
                                hideFullScreenLoading()
                            }
                        },{
                            LogUtils.error("HisFavFragment", "deal favorite error", it)
                        })
            }
        }
    }

    /**
     * Splits each time section's bookmarks into rows of six and keeps the section keys. Sections
     * always hold at least one item, so seperateList never returns null here.
     */
    private fun <K : Favorite> formatToList(sortedMap: MutableMap<String, MutableList<K>>):MutableMap<String,MutableList<MutableList<K>>>{
        val result= mutableMapOf<String,MutableList<MutableList<K>>>()
        sortedMap.entries.forEach {
            result[it.key] = seperateList(it.value)!!
        }
        return result
    }

    /**
     * Splits a list into rows of six items, the same column count set on the row presenter. It
     * returns null for a null or empty list.
     */
    private fun <K> seperateList(sourceList: MutableList<K>?): MutableList<MutableList<K>>? {
        var result:MutableList<MutableList<K>>? = null
        if (sourceList.isNullOrEmpty()) {
            return result
        } else {
            result = mutableListOf<MutableList<K>>()
            // For 14 items this gives share = 2 and remain = 2. The result is rows of items 0 to 5
            // and 6 to 11, then the last 2 items.
            val share = sourceList.size / 6
            var remain = sourceList.size % 6
            for (k in 0 until share) {
                // subList gives views backed by the source list, not copies. The source must not
                // change size while these rows are in use.
                result.add(sourceList.subList(k * 6, 6 * (k + 1)))
            }
            if (remain > 0) {
                // Any leftover items, fewer than six, become one final short row.
                result.add(sourceList.takeLast(remain).toMutableList())
            }
            return result
        }
    }

    /**
     * Order-sensitive equality check: lists of the same items in another order count as different
     * and cause a rebind.
     */
    private fun <K : Favorite> sameContent(cacheDatas: List<K>, datas: List<K>): Boolean {
        if (cacheDatas.size != datas.size) {
            return false
        } else {
            for (k in 0 until cacheDatas.size) {
                if (datas.get(k) != cacheDatas.get(k)) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * Order-sensitive comparison of two type lists. An unchanged type row is kept as is rather
     * than rebuilt.
     */
    private fun sameType(types: List<String>, cacheTypes: MutableList<String>): Boolean {
        if (cacheTypes.size != types.size) {
            return false
        } else {
            for (k in 0 until cacheTypes.size) {
                if (cacheTypes.get(k) != types.get(k)) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * The start bound is inclusive and the end bound is exclusive. The comparison is on strings,
     * which matches time order only because both sides use the 14-digit format.
     */
    private fun rangeIn(time: String, timeInfo: TimeInfo) =
            time.compareTo(timeInfo.startTime) >= 0 && time.compareTo(timeInfo.endTime) < 0

    /**
     * Loads all favorites with their type list in one request. Missing types, missing items or an
     * error all lead to the empty screen for favorites.
     */
    private fun getFirstFavoriteAsync() {
        showFullScreenLoading()
        dataManager.getFavoriteAndType(null).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<FavoriteDataSet> {
                    if (it.types.isNullOrEmpty() || it.datas.isNullOrEmpty()) {
                        showEmptyUI(1)
                    } else {
                        bindAllFavoriteType(it.types!!, it.datas!!)
                        dealRecommendData(1, resources.getString(R.string.all), it.datas!!)
                    }
                },
                        Consumer<Throwable> {
                            LogUtils.error(it)
                            showEmptyUI(1)
                        })
    }

    /**
     * Replaces the content rows with titled history sections. The first row of each section
     * carries the header and later rows have none. Adapter positions 0 and 1, the two tab rows,
     * stay untouched. The loader is hidden even when a stale result is dropped.
     */
    private fun <T : Favorite> bindAllBookmarkData(category: Int, secondCategory: String, dataSet: MutableMap<String, MutableList<MutableList<T>>>) {
        hideFullScreenLoading()
        if (category != firstSelectCategory
                || secondCategory != secondSelectCategory) {
            return
        }
        // remove list rows except CategoryRows
        mAdapter.removeItems(2,mAdapter.size())
        // Every row in a section shares one presenter. Delete mode can therefore be switched per
        // section.
        dataSet?.entries?.forEach {
            val title = it.key
            val bookmarks = it.value
            val presenter = ImageCardViewPresenter(activity, this)
            // New presenters carry the current delete mode, so cards rebuilt while deleting still
            // show their delete state.
            presenter.setDeleteMode(isDeleteMode() &&
                    (if(firstSelectCategory == 1) allowDeleteFavorite.equals("1") else true))
            bookmarks.forEachIndexed { index, link ->
                if (index == 0) {
                    val listAdapter = ArrayObjectAdapter(presenter)
                    link.forEach {
                        listAdapter.add(it)
                    }
                    val header = HeaderItem(title)
                    val listRow = ContentListRow(header, listAdapter)
                    mAdapter.add(listRow)
                } else {
                    val listAdapter = ArrayObjectAdapter(presenter)
                    link.forEach {
                        listAdapter.add(it)
                    }
                    val listRow = ContentListRow(listAdapter)
                    mAdapter.add(listRow)
                }
            }
        }

        // The trailing divider must be added after the content rows, since the empty-check logic
        // counts it as the last row.
        addLastDivider()

        // need to get focus after ui bind
        mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                dealLastFocus()
                mVerticalGridView.removeOnLayoutChangeListener(this)
            }
        })
    }

    /**
     * Favorite version of bindAllBookmarkData. It shows headerless rows of six and creates a new
     * presenter for each row.
     */
    private fun <T : Favorite> bindAllFavoriteData(category: Int, secondCategory: String, dataSet: MutableList<MutableList<T>>?) {
        hideFullScreenLoading()
        if (category != firstSelectCategory
                || secondCategory != secondSelectCategory) {
            return
        }
        // remove list rows except CategoryRows
        mAdapter.removeItems(2, mAdapter.size())
        // A null dataSet, from an empty list, leaves only the tab rows and the divider.
        dataSet?.forEachIndexed { index, link ->
            val presenter = ImageCardViewPresenter(activity, this)
            presenter.setDeleteMode(isDeleteMode() &&
                    (if(firstSelectCategory == 1) allowDeleteFavorite.equals("1") else true))
            val listAdapter = ArrayObjectAdapter(presenter)
            link.forEach {
                listAdapter.add(it)
            }
            val listRow = ContentListRow(listAdapter)
            mAdapter.add(listRow)
        }

        addLastDivider()
        // need to get focus after ui bind
        mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                dealLastFocus()
                mVerticalGridView.removeOnLayoutChangeListener(this)
            }
        })
    }

    /**
     * Restores focus to the card recorded in onItemClicked, in two layout passes. First the
     * recorded row gets focus. Then, after the next layout, the item inside that row's grid gets
     * it. lastFocus is cleared when done, so it applies once.
     */
    private fun dealLastFocus(){
        if (lastFocus != null) {
            LogUtils.debug("HisFavFragment","dealLastFocus--")
            // The stored row value is used as a child index, so the row must currently be laid
            // out.
            if (mVerticalGridView.childCount > lastFocus!!.first) {
                mVerticalGridView.getChildAt(lastFocus!!.first).requestFocus()
            }
            // The inner item is focused on a later layout, after the row has laid out its cards.
            mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    LogUtils.debug("HisFavFragment","dealLastFocus--onLayoutChange")
                    if (lastFocus != null) {
                        val child = mVerticalGridView.getFocusedChild()
                        if(child is ViewGroup){
                            // The row view's last child is taken as the HorizontalGridView holding
                            // the cards.
                            val row = child.getChildAt(child.childCount - 1)
                            if (row is ViewGroup && row.childCount > lastFocus?.second?:0) {
                                row.getChildAt(lastFocus?.second?:0)?.requestFocus()
                            }
                        }
                        lastFocus = null
                        mVerticalGridView.removeOnLayoutChangeListener(this)
                    }
                }
            })
        }
    }

    /**
     * Builds the type tab row for history. Its "all" tab leads and carries the total item count.
     * If the type list is unchanged, the existing row is kept and only reset to "all" with a fresh
     * count.
     */
    private fun bindAllHistoryType(types: List<String>,dataSet: List<Bookmark>) {
        if (firstSelectCategory != 0) {
            return
        }

        // With unchanged types, the count is written once the selection reset has run after
        // layout.
        if (sameType(types,secondTypeList)) {
            LogUtils.debug("HisFavFragment", "bindAllHistoryType same type.")
            resetSecondCategorySelection {
                updateSecondTypeSize(0,it,dataSet.size)
            }
            return
        }

        // Removes everything from position 1 onward, so the new type row lands at position 1.
        mAdapter.removeItems(1,mAdapter.size())

        val categories = mutableListOf<Category>()
        categories.add(Category(resources.getString(R.string.all), "", null, dataSet.size.toString()))

        types.forEach({
            val category = Category(it, "", null, "")
            categories.add(category)
        })
        // The type row registers the second-row focus listener, which controls the delete button
        // for this row.
        val rows = CategoryRows(categories, CategoryRows.TYPE_SECOND_BASE,mCategorySecondFocusChangeListner)
        mAdapter.add(mAdapter.size(), rows)

        resetSecondCategorySelection()
        secondTypeList.clear()
        secondTypeList.addAll(types)
    }

    /**
     * Favorite version of bindAllHistoryType. Each type tab passes the type name as both of the
     * first two Category values.
     */
    private fun bindAllFavoriteType(types: List<String>,dataSet: List<Favorite>) {
        if (1 != firstSelectCategory) {
            return
        }

        if (sameType(types,secondTypeList)) {
            LogUtils.debug("HisFavFragment", "bindAllFavoriteType same type.")
            resetSecondCategorySelection{
                updateSecondTypeSize(1,it,dataSet.size)
            }
            return
        }

        mAdapter.removeItems(1,mAdapter.size())

        val categories = mutableListOf<Category>()
        categories.add(Category(resources.getString(R.string.all), "", null, dataSet.size.toString()))

        types.forEach {
            val category = Category(it, it, null, "")
            categories.add(category)

        }

        val rows = CategoryRows(categories, CategoryRows.TYPE_SECOND_BASE, mCategorySecondFocusChangeListner)
        mAdapter.add(mAdapter.size(), rows)

        resetSecondCategorySelection()

        secondTypeList.clear()
        secondTypeList.addAll(types)
    }

    /**
     * Clears all rows after the top tabs, focuses the top row and then builds the empty screen. A
     * call for a tab that is no longer selected does nothing.
     */
    private fun showEmptyUI(category: Int) {
        if(firstSelectCategory != category){
            return
        }
        // removeItems(1, size - 1) drops every row after position 0. With 5 rows it removes the 4
        // rows at positions 1 to 4.
        if(mAdapter.size() > 1){
            mAdapter.removeItems(1,mAdapter.size() - 1)
        }
        if(mVerticalGridView.childCount > 0){
            mVerticalGridView.getChildAt(0).requestFocus()
        }
        refreshEmptyUI()
    }

    /**
     * After the next layout, selects tab 0 ("all") of the type row at adapter position 1. The
     * callback then runs with the "all" label. If that row is not laid out, the callback never
     * runs, but the listener is still removed.
     */
    private fun resetSecondCategorySelection(callback: ((String) -> Unit)? = null) {
        LogUtils.debug("HisFavFragment", "=======0" +
                mVerticalGridView.childCount)

        val layoutListener: View.OnLayoutChangeListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                LogUtils.debug("HisFavFragment",
                        "=======1" + mVerticalGridView.childCount)
                // Adapter position 1 is the type row in every non-empty state.
                mVerticalGridView.findViewHolderForAdapterPosition(1)?.let {
                    // is second category row
                    it.itemView?.let {
                        if (it is ViewGroup) {
                            val tabs = it.getChildAt(1)
                            tabs?.let {
                                if (it is HorizontalGridView) {
                                    it.setSelectedPosition(0)
                                    callback?.invoke(resources.getString(R.string.all))
                                }
                            }
                        }
                    }
                }

                mVerticalGridView.removeOnLayoutChangeListener(this)
            }
        }
        mVerticalGridView.addOnLayoutChangeListener(layoutListener)
    }

    /**
     * Writes a count into the type tab whose label2 matches and redraws only that tab. Calls for a
     * tab or type that is no longer selected are ignored.
     */
    private fun updateSecondTypeSize(category: Int, secondCategory: String, size: Int) {
        if (category != firstSelectCategory
                || secondCategory != secondSelectCategory) {
            return
        }
        // Position 1 may hold an EmptyRow instead, and the type check skips that case.
        val row = mAdapter.get(1)
        if (row is CategoryRows) {
            val adapter = row.actionsAdapter as ArrayObjectAdapter
            var updatePosition = -1
            for (k in 0..adapter.size()) {
                val action = adapter.get(k) as Action
                if (action.label2.equals(secondCategory)) {
                    // label1 shows the number of items under the tab.
                    action.setLabel1(size.toString())
                    updatePosition = k
                    break
                }
            }

            if (updatePosition != -1) {
                adapter.notifyItemRangeChanged(updatePosition, 1)
            }
        }
    }


    /**
     * Connects the row adapter and the per-class presenter selector to the bridge adapter, then
     * attaches it to the list.
     */
    private fun updateAdapter() {
        mBridgeAdapter.setAdapter(mAdapter)
        mBridgeAdapter.setPresenter(mPresenterSelector)
        setAdapterAndSelection()
    }

    /**
     * Sets the adapter only once. After the first layout it selects the top tab matching
     * firstSelectCategory, so the tab from the arguments is shown as selected.
     */
    private fun setAdapterAndSelection() {
        if (mVerticalGridView.adapter != mBridgeAdapter) {
            mVerticalGridView.setAdapter(mBridgeAdapter)
        }
        // Captured at call time, so a later change does not affect this first selection.
        val select = firstSelectCategory
        mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                mVerticalGridView.findViewHolderForAdapterPosition(0)?.let {
                    // is category row
                    it.itemView?.let {
                        if (it is ViewGroup) {
                            val tabs = it.getChildAt(1);
                            tabs?.let {
                                if (it is HorizontalGridView) {
                                    it.setSelectedPosition(select);
                                }
                            }
                        }
                    }
                }
                mVerticalGridView.removeOnLayoutChangeListener(this)
            }
        })
    }

    /**
     * Shows the delete button only while the list is scrolled to the top and at rest. It hides the
     * button during scrolling.
     */
    private fun setupListeners() {
        mVerticalGridView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                LogUtils.debug("HisFavFragment", "======" + mVerticalGridView.firstVisiblePosition)
                // firstVisiblePosition >= 0 skips updates while no items are laid out.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mVerticalGridView.firstVisiblePosition >= 0) {
                    val visible = if (firstSelectCategory == 1) {
                        allowDeleteFavorite == "1"
                    } else {
                        true
                    }
                    // Three conditions must all hold: deleting is allowed for the current tab, the
                    // list cannot scroll further up, and the empty screen is not showing.
                    mDeleteTv.visibility = if (visible && !mVerticalGridView.canScrollVertically(-1) && !isEmptyUI()) View.VISIBLE else View.INVISIBLE
                    // Lines the button up with the top of child 1, the type row, when that row is
                    // present.
                    if (mDeleteTv.visibility == View.VISIBLE && mVerticalGridView.childCount > 1){
                        (mDeleteTv.getLayoutParams() as ViewGroup.MarginLayoutParams).topMargin = mVerticalGridView.getChildAt(1).top;
                    }
                } else if (mVerticalGridView.firstVisiblePosition >= 0) {
                    mDeleteTv.visibility = View.INVISIBLE
                }
            }
        })
    }

    /**
     * The empty screen puts an EmptyRow at position 1, where the type row would otherwise be.
     */
    private fun isEmptyUI(): Boolean {
        if (mAdapter.size() > 1) {
            return mAdapter.get(1) is EmptyRow;
        }
        return false;
    }

    /**
     * A tab's parent is its HorizontalGridView. The grid's parent is the row view that is a direct
     * child of the vertical list.
     */
    private fun getTrueParent(focused: View): View {
        return focused.parent.parent as View
    }

    /**
     * Registers a presenter for each row class, creates the adapter holding only the top tab row,
     * and attaches both. Content and type rows are added later by the data callbacks.
     */
    private fun setupUI() {

        var presenterSelector = ClassPresenterSelector()
        val categoryPresenter = CategoryRowPresenter();
        categoryPresenter.setFocusIncerceptListener(mFocusInterceptLister);
        presenterSelector.addClassPresenter(CategoryRows::class.java, categoryPresenter)
        val listRowPresenter = ContentListRowPresenter2(this)
        presenterSelector.addClassPresenter(ContentListRow::class.java, listRowPresenter)
        // Dividers and the empty message use the same presenter class with different layouts.
        presenterSelector.addClassPresenter(DividerRow::class.java, MyDividerPresenter(R.layout.divider_category))
        presenterSelector.addClassPresenter(EmptyRow::class.java, MyDividerPresenter(R.layout.empty_ui))

        val arrayObjectAdapter = ArrayObjectAdapter();

        // Six columns match the six-item rows that seperateList produces.
        listRowPresenter.setmNumColumns(6)

        categoryPresenter.setOnItemSelectListner(mCategoryFocusChangeListener)

        listRowPresenter.setHeaderPresenter(MyHeaderPresenter())

        val categories = initFirstCategories()

        val rows = CategoryRows(categories, CategoryRows.TYPE_FIRST_BASE,mCategoryFirstFocusChangeListner)
        arrayObjectAdapter.add(rows)

        mPresenterSelector = presenterSelector;
        mAdapter = arrayObjectAdapter;

        updateAdapter()
    }

    /**
     * The order history, then favorites, matters. Tab index 0 or 1 is used directly as
     * firstSelectCategory.
     */
    private fun initFirstCategories(): MutableList<Category> {
        val historyBase = Category(getString(R.string.simple_history), 0.toString(), ImageUtils.loadRes(R.drawable.simple_history), "")
        val favoriteBase = Category(getString(R.string.simple_favorite), 1.toString(), ImageUtils.loadRes(R.drawable.simple_favorite), "")
        return mutableListOf<Category>().also {
            it.add(historyBase)
            it.add(favoriteBase)
        };
    }

    /**
     * Builds the empty state. Delete mode and both caches are reset, the type goes back to "all",
     * and an EmptyRow with the tab's message is added. Hot recommendations are added below it,
     * either from the cache or from a network fetch.
     */
    private fun refreshEmptyUI() {
        resetDeleteMode()
        resetCache()
        mDeleteTv.visibility = View.INVISIBLE
        secondSelectCategory = resources.getString(R.string.all)
        hideFullScreenLoading();

        // Lands at position 1 because showEmptyUI has already removed every row after the top
        // tabs.
        val row = EmptyRow(getEmptyDesc())
        mAdapter.add(row)

        val type = firstSelectCategory

        // Cached recommendations are reused, so switching between two empty tabs does not refetch.
        if (mCacheRecommendData != null && !mCacheRecommendData!!.isEmpty()) {
            bindRecommendData(type, mCacheRecommendData)
        } else {
            // Requests hot "movie,series" recommendations with the string argument "6". Only the
            // first 12 programs returned are kept.
            val singleList = OttDataManager.getHotRecommend("movie,series", "6")
            singleList.observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<BesTVResult> {
                if (it != null && it.isSuccessed) {
                    val resultObj = it.resultObj
                    if (resultObj is RecommendProgram) {
                        if (resultObj.programs != null && !resultObj.programs!!.isEmpty()) {
                            mCacheRecommendData = resultObj.programs!!.take(12)
                            bindRecommendData(type,mCacheRecommendData)
                        } else {
                            LogUtils.error("HisFavFragment", "get recommend data empty.")
                        }
                    }
                } else {
                    LogUtils.error("HisFavFragment", "get recommend data fail.")
                }
            }, Consumer<Throwable> {
                LogUtils.error("HisFavFragment", "get recommend data fail.", it)
            })
        }
    }

    /**
     * Chooses the empty message by tab. Any value other than 1 uses the history text.
     */
    private fun getEmptyDesc(): String {
        return when (firstSelectCategory) {
            0 -> {
                resources.getString(R.string.no_history)
            }
            1 -> {
                resources.getString(R.string.no_favorite)
            }
            else -> {
                resources.getString(R.string.no_history)
            }
        }
    }

    /**
     * Adds a titled recommendation row and a divider under the empty message. Nothing is added if
     * the tab changed while fetching or if real content has appeared at position 2. Focus restore
     * runs after the next layout.
     */
    private fun bindRecommendData(category: Int, programs: List<Program>?) {
        if (firstSelectCategory != category) {
            LogUtils.debug("HisFavFragment", "bindRecommendData cateogry is change.")
            return
        } else{
            // Prevents a late recommendation result from being appended under a list that has
            // since loaded.
            if(mAdapter.size() > 2 && mAdapter.get(2) is ListRow){
                LogUtils.debug("HisFavFragment", "bindRecommendData but hisfav exsist.")
                return
            }
        }
        if (programs != null && !programs.isEmpty()) {
            val listAdapter3 = ArrayObjectAdapter(RecommendImageCardViewPresenter(activity, this))
            listAdapter3.addAll(0, programs)
            val header3 = HeaderItem(resources.getString(R.string.all_programs))
            val listRow3 = ContentListRow(header3, listAdapter3)
            mAdapter.add(listRow3)
            addLastDivider()
            // Rebinds every row after the top tabs so the newly added rows and the divider draw.
            mBridgeAdapter.notifyItemRangeChanged(1,mAdapter.size() - 1)
            mVerticalGridView.requestLayout()

            mVerticalGridView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    dealLastFocus()
                    mVerticalGridView.removeOnLayoutChangeListener(this)
                }
            })
        }else{
            LogUtils.debug("HisFavFragment", "bindRecommendData programs is emtpy.")
        }
    }

    /**
     * Adds the DividerRow that ends the list.
     */
    private fun addLastDivider() {
        val dividerRow = DividerRow()
        mAdapter.add(dividerRow)
    }

    /**
     * Key handling that focus search alone does not cover. Right on the last tab of a lower row
     * moves to the delete button. Left or down from the button returns to the list. Back first
     * leaves delete mode, then scrolls to the top. Returns true when the key was handled.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(mDeleteTv.hasFocus() && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            ShakeFocusUtil.shakeFocus(mDeleteTv,keyCode)
        }

        // Applies only when focus is in a row below the top one and on that row's last item. Right
        // then jumps to the delete button.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            val firstRow = mVerticalGridView.getFocusedChild()
            if (firstRow is ViewGroup) {
                val seconds = firstRow.getFocusedChild()
                if (seconds is HorizontalGridView) {
                    if (mVerticalGridView.getSelectedPosition() > 0) {
                        LogUtils.debug("HisFavFragment", "onkeydown 2" + seconds.selectedPosition)
                        if (seconds.childCount - 1 == seconds.selectedPosition) {
                            val lastFocus = seconds.focusedChild
                            requestDeleteFocus(lastFocus)
                            return true
                        }
                    }
                }
            }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
            // Left from the delete button goes back to child 1, the type row.
            if(mDeleteTv.isFocused){
                if (mVerticalGridView.childCount > 1) {
                    mVerticalGridView.getChildAt(1).requestFocus()
                    return true
                }
            }
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            LogUtils.debug("HisFavFragment","mVerticalGridView.getSelectedPosition()=" +  mVerticalGridView.getSelectedPosition())
            // Back leaves delete mode first, before any scrolling.
            if("delete".equals(mDeleteTv.tag)){
                resetDeleteMode()
                return true
            }

            // Back away from the top scrolls to position 0 and refocuses the list after layout.
            // Back at the top returns false and is left to the caller.
            if(mVerticalGridView.getSelectedPosition() != 0){
                mVerticalGridView.scrollToPosition(0);

                val layoutListener: View.OnLayoutChangeListener = object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        mVerticalGridView.requestFocus()
                        mVerticalGridView.removeOnLayoutChangeListener(this)
                    }
                }
                mVerticalGridView.addOnLayoutChangeListener(layoutListener)
                return true
            }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
            // Down from the delete button goes to child 1 if it can take focus, otherwise to child
            // 2.
            if(mDeleteTv.isFocused){
                if (mVerticalGridView.childCount > 1) {
                    val firstRow = mVerticalGridView.getChildAt(1)
                    if(firstRow.isFocusable){
                        firstRow.requestFocus()
                    }else if(mVerticalGridView.childCount > 2){
                        mVerticalGridView.getChildAt(2).requestFocus()
                    }

                    return true
                }
            }
        }

        return false
    }

    private fun requestDeleteFocus(lastFocus: View){
        mDeleteTv.requestFocus()
    }

    /**
     * Clears the delete-mode tag and switches every card presenter back to normal mode. It rebinds
     * every list row so the cards redraw.
     */
    private fun resetDeleteMode(){
        mDeleteTv.tag = ""
        for (k in 0 until mAdapter.size()){
            if(mAdapter.get(k) is ListRow){
                val listAdapter = (mAdapter.get(k) as ListRow).adapter;
                val presenter = listAdapter.getPresenter(null);
                if(presenter is ImageCardViewPresenter){
                    presenter.setDeleteMode(false)
                }
                // Every list row is rebound, including recommendation rows, even though their
                // presenter is not switched.
                listAdapter.notifyItemRangeChanged(0,listAdapter.size())
            }
        }
    }

    /**
     * The loader is a shared progress dialog. Bind methods, empty-screen paths and the delete-all
     * error path dismiss it.
     */
    private fun showFullScreenLoading() {
        DialogUtils.getInstance().showProgressDlg(activity);
    }

    private fun hideFullScreenLoading() {
        DialogUtils.getInstance().cancelProgressDialog();
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}

/*
 * Shows either the viewing history (bookmarks) or the favorites as a paged poster wall, with a
 * side category list that switches between them. Each load reads the data center on a background
 * thread, then on the UI thread filters, sorts newest first and fills the wall or shows an empty
 * hint. selectedCategory is the shared state: intents set it, focusing a tab changes it, onResume
 * reloads by it, and a background result is dropped if it changed meanwhile. Deletion either
 * clears the whole category after a confirm dialog or enters a per-item mode where clicking a
 * poster removes it, until Back is pressed.
 */
package com.lanvezo.hisfavorder.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Toast

import com.lanvezo.hisfavorder.R
import com.lanvezo.hisfavorder.adapter.StringListTitleAdapter
import com.lanvezo.hisfavorder.adapter.VideoPoserWallAdapter
import com.lanvezo.hisfavorder.extensions.hide
import com.lanvezo.hisfavorder.extensions.isShow
import com.lanvezo.hisfavorder.extensions.show
import com.lanvezo.hisfavorder.model.ContentBean
import com.lanvezo.hisfavorder.model.convertFromBookMark
import com.lanvezo.hisfavorder.model.convertFromFavorite
import com.lanvezo.hisfavorder.view.DialogBottomTwoButton
import com.lanvezo.ott.intf.AdapterManager
import com.lanvezo.ott.intf.IDataCenter
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.qos.logs.PageVisitedQosLog
import com.lanvezo.ott.ui.base.BesTVBaseActivity
import com.lanvezo.ott.ui.utils.DialogUtils
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.ui.view.linearview.LinearCategoryList
import com.lanvezo.ott.ui.view.linearview.LinearParams
import com.lanvezo.ott.ui.view.loopposter.listener.OnLoopPosterFocusedAnimationExecutor
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl
import com.lanvezo.widget.utils.FocusAnimationUtils

import kotlinx.android.synthetic.main.activity_history_and_favorite.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * The data access, clearing, deleting and navigation steps are open methods, so a subclass can
 * override them without touching the UI flow.
 */
open class HistoryAndFavoriteActivity : BesTVBaseActivity(), View.OnClickListener, View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener, OnLoopPosterFocusedAnimationExecutor, OnFocusedViewAnimationExecutor,
        OnPageChangedListener, OnPosterClickListener, PageIndexListener {

    /**
     * Assigned last in onCreate. Queries only start in onResume, which runs after onCreate.
     */
    private lateinit var dataProxy: IDataCenter
    private lateinit var subCategories: LinearCategoryList<String>
    private lateinit var contentHolder: MultiPosterWallImplWithAdapter<ContentBean>
    private lateinit var contentAdapter: VideoPoserWallAdapter
    /**
     * Created fresh on every delete-button press. hideConfirmDialog assumes at least one was
     * created.
     */
    private lateinit var deleteConfirmDialog: DialogBottomTwoButton
    private lateinit var focusUtils: FocusAnimationUtils
    /**
     * Shared by deleteBtn only; the page arrows each get their own instance.
     */
    private val voiceHoverListener = VoiceHoverListenerImpl(1)
    /**
     * Stays 0 unless parseIntent matches. It also selects the empty-hint text and which store a
     * full clear empties.
     */
    internal var selectedCategory: Int = 0  // 0 bookmark; 1 favorite

    /**
     * Slot within the page of the last poster opened, set in onPosterClick and used by
     * gotDataOnResume to restore focus.
     */
    private var lastFocusIndex: Int = 0
    private var lastPageIndex: Int = 0

    companion object

    /**
     * showEmptyHint also hides both page arrows and the page counter.
     */
    private fun showEmptyContent() {
        contentHolder.clear()
        showEmptyHint()
    }

    /**
     * Runs on the UI thread once clearAllData's background clear has returned.
     */
    internal fun onClearDataSuccess() {
        hideFullScreenLoading()
        showEmptyContent()
        Toast.makeText(this, R.string.clear_data_success, Toast.LENGTH_SHORT).show()
    }

    /**
     * Replaces the wall's content with the whole list in one call. The 10 here is the same 10 per
     * page that gotDataOnResume multiplies by.
     */
    private fun onLoadDataSuccess(contentList: List<ContentBean>, isResumeQuery: Boolean) {
        hideEmptyHint()
        contentHolder.clear()
        contentHolder.addData(1, 10, contentList.size, contentList)
        LogUtils.debug("HistoryAndFavorite", "lastPageIndex=$lastPageIndex")
        if (isResumeQuery) {
            gotDataOnResume()
        }
        contentHolder.show()
    }

    private fun gotDataOnResume() {
        // A 1-based position in the full list. Example: page 1, slot 3 gives 1*10+3+1 = 14. If
        // only 12 items remain, 14 > 12, so page becomes (12-1)/10 = 1 and slot (12-1)%10 = 1, the
        // last item. The list is never empty here, because sendLocalDataResult only calls this
        // with content.
        val lastFocusIndexInListData = lastPageIndex * 10 + lastFocusIndex + 1
        if (lastFocusIndexInListData > contentHolder.listData.size()){
            lastPageIndex = (contentHolder.listData.size()-1) / 10
            lastFocusIndex = (contentHolder.listData.size()-1) % 10
        }
        // The page is set and redrawn before getTrueChildAt, so the child is looked up on the
        // restored page.
        contentHolder.index = lastPageIndex
        contentHolder.notifyListDataChange()
        val focusView = contentHolder.getTrueChildAt(lastFocusIndex)
        // A null child means no focus is restored. The 300 ms delay defers the request until after
        // the redraw.
        focusView?.apply {
            postDelayed({ focusView.requestFocus() }, 300)
        }
    }

    /**
     * parseIntent runs before initView, so the category list is first drawn with the requested tab
     * selected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.debug("HistoryAndFavorite", "onCreate")
        val mainView = LayoutInflater.from(this).inflate(R.layout.activity_history_and_favorite, null)
        ImageUtils.loadRes(R.drawable.layer_bg, mainView)
        setContentView(mainView)
        focusUtils = FocusAnimationUtils(mainView as ViewGroup)
        focusUtils.setAnimationFlag(2)
        // A null intent leaves selectedCategory at 0.
        intent?.let { parseIntent(it) }
        initView()
        dataProxy = AdapterManager.getInstance().dataCenter
    }


    override fun allowScreenSaver(): Boolean {
        return true
    }

    /**
     * Only re-selects the tab here. The reload for the new category happens in onResume, which
     * follows when the activity comes back to the front.
     */
    override fun onNewIntent(newIntent: Intent?) {
        LogUtils.debug("HistoryAndFavorite", "onNewIntent")
        super.onNewIntent(newIntent)
        newIntent?.let { parseIntent(it) }
        val data = listOf(resources.getString(R.string.history), resources.getString(R.string.favorite))
        subCategories.setListData(data, selectedCategory)
    }

    /**
     * Checks the "goto" extra or the intent action. Bookmark is tested first, so it wins if both
     * match. If neither matches, selectedCategory keeps its current value.
     */
    private fun parseIntent(intent: Intent) {
        val params = intent.getStringExtra("goto")
        val action = intent.action
        if (TextUtils.equals(params, "bookmark") || "bestv.ott.action.record" == action) {
            selectedCategory = 0
        } else if (TextUtils.equals(params, "favorite") || "bestv.ott.action.favorite" == action) {
            selectedCategory = 1
        }
    }

    private fun initView() {
        deleteBtn.setOnClickListener(this)
        deleteBtn.setOnHoverListener(voiceHoverListener)

        prevPage.setOnHoverListener(VoiceHoverListenerImpl(1))
        nextPage.setOnHoverListener(VoiceHoverListenerImpl(1))

        val posterWallParams = PosterWallParams(2, 5, 8,
                8)
        contentAdapter = VideoPoserWallAdapter(posterWallParams)
        contentHolder = MultiPosterWallImplWithAdapter(this, contentAdapter)
        contentHolder.setPageIndexListener(this)
        contentHolder.setOnPageChangedListener(this)
        contentHolder.setOnItemClickListener(this)
        contentHolder.setLeftFocusId(R.id.left_focus)
        contentHolder.setGridFocusedViewAnimationExecutor(this)

        frame_content.addView(contentHolder)
        val dataSource = StringListTitleAdapter(this)
        dataSource.setSelectedId(R.id.left_focus)
        val data = listOf(resources.getString(R.string.history), resources.getString(R.string.favorite))
        val linearParams = LinearParams(resources.getDimensionPixelOffset(R.dimen.iv_titles_width))
        subCategories = LinearCategoryList(this, dataSource, linearParams)
        subCategories.setListData(data, selectedCategory)
        // Tab focus changes arrive in onFocusChange. Moving focus onto a tab is enough to switch
        // category, with no click needed.
        subCategories.setOnCategoryFocusChangeListener(this)
        subCategories.setAutoScroll(true)
        frame_sub_category_tab.addView(subCategories, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)

        // Stays hidden until the wall reports a page through showIndex.
        pageIndex.hide()
        // The arrows page the wall directly. showIndex then updates the counter and hides the
        // arrow at either end.
        prevPage.setOnClickListener { contentHolder.pageUp() }
        nextPage.setOnClickListener { contentHolder.pageDown() }
    }

    /**
     * Reloads on every return to this screen with isResumeQuery true, so focus goes back to the
     * poster that was opened.
     */
    override fun onResume() {
        super.onResume()
        when (selectedCategory) {
            0 -> {
                queryHistoryData(true)
            }
            1 -> {
                queryFavoriteData(true)
            }
        }
    }

    /**
     * The loading dialog opened here is closed by sendLocalDataResult. If the result is dropped
     * because the category changed, the newer query's result closes it.
     */
    private fun queryHistoryData(isOnResumeQuery: Boolean) {
        showFullScreenLoading()
        doAsync {
            val bookmarks = queryAllBookmarks()
            uiThread {
                if (selectedCategory != 0) return@uiThread  // 0 bookmark; 1 favorite
                // Entries with an empty itemCode are dropped before conversion, since deletion is
                // keyed by itemCode.
                sendLocalDataResult(bookmarks
                        ?.filter { !TextUtils.isEmpty(it.itemCode) }
                        ?.map { it.convertFromBookMark() } ?: emptyList(), isOnResumeQuery)
            }
        }
    }

    /**
     * A null result from the data center becomes an empty list, so the caller then shows the empty
     * hint.
     */
    open fun queryAllBookmarks(): MutableList<Bookmark> {
      return dataProxy.allBookmarks ?: ArrayList()
    }

    open fun queryAllFavorites() : MutableList<Favorite> {
        return dataProxy.allFavorites ?: ArrayList()
    }

    private fun queryFavoriteData(isOnResumeQuery: Boolean) {
        showFullScreenLoading()
        doAsync {
            val favorites = queryAllFavorites()
            uiThread {
                if (selectedCategory != 1) return@uiThread  // 0 bookmark; 1 favorite
                sendLocalDataResult(favorites
                        ?.filter { !TextUtils.isEmpty(it.itemCode) }
                        ?.map { it.convertFromFavorite() } ?: emptyList(), isOnResumeQuery)
            }
        }
    }

    /**
     * Drops items of type 4 and items with an empty uri, then sorts by createTime descending.
     * Example: times 5, 9, 7 become 9, 7, 5. If nothing remains, the empty hint is shown instead
     * of the wall.
     */
    internal fun sendLocalDataResult(contentBeanList: List<ContentBean>, isOnResumeQuery: Boolean) {
        val finalContent = contentBeanList.asSequence()
                .filter { it.type != 4 }
                .filter { it.uri.isNotEmpty() }
                .sortedByDescending { it.createTime }
                .toList()
        // Hidden before either branch, so the loading dialog never stays up after a load.
        hideFullScreenLoading()
        if (finalContent.isNotEmpty()) {
            onLoadDataSuccess(finalContent, isOnResumeQuery);
        } else {
            showEmptyContent()
        }
    }

    /**
     * tabName must equal a displayed title string. Reloads only when the tab differs from the
     * current category; focusing the current tab just re-selects it. The wall is cleared first so
     * the old category's posters do not show while loading.
     */
    private fun categoryTabClicked(tabName: String) {
        if (tabName == getString(R.string.history) && selectedCategory != 0) {
            contentHolder.clear()
            selectedCategory = 0
            queryHistoryData(false)
        } else if (tabName == getString(R.string.favorite) && selectedCategory != 1) {
            contentHolder.clear()
            selectedCategory = 1
            queryFavoriteData(false)
        }
        subCategories.setSelectedItem(tabName)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_left_btn -> onDeleteOneClicked()
            R.id.tv_right_btn -> onDeleteAllClicked()
            R.id.deleteBtn -> onDeleteBtnClicked()
        }
    }

    /**
     * No dialog is offered while the empty hint is visible, since there is nothing to clear.
     */
    private fun onDeleteBtnClicked() {
        if(emptyHint.isShow()){
            return
        }
        deleteConfirmDialog = DialogBottomTwoButton(this, R.string.do_you_want_to_clear_data,
                this)
        deleteConfirmDialog.show()
    }

    /**
     * The whole store for the current category is cleared in the background. onClearDataSuccess
     * then hides the loading dialog and shows the empty hint.
     */
    private fun onDeleteAllClicked() {
        hideConfirmDialog()
        showFullScreenLoading()
        when (selectedCategory) {
            0 -> clearAllData({ clearBookmark() })
            1 -> clearAllData({ clearFavorite() })
        }
    }

    open fun clearFavorite() {
         dataProxy.clearFavorite()
    }

    open fun clearBookmark() {
         dataProxy.clearBookmark()
    }

    /**
     * Enters per-item delete mode. It sets the adapter flag, focuses the first poster and redraws
     * so the adapter can draw its delete marks. It does nothing if the wall is hidden or empty.
     */
    private fun onDeleteOneClicked() {
        hideConfirmDialog()
        if (contentHolder.isShow()) {
            if (contentHolder.listData.size() > 0) {
                if (contentHolder.getTrueChildAt(0) != null) {
                    contentAdapter.isShowDeleteImg = true
                    contentHolder.getTrueChildAt(0).requestFocus()
                    contentHolder.notifyListDataChange()
                }
            }
        }
    }

    private fun hideConfirmDialog (){
        deleteConfirmDialog.dismiss()
    }

    /**
     * Views that are null or have no context are ignored.
     */
    override fun executeFocusedViewAnimation(focusView: View?, hasFocus: Boolean) {
        if (focusView != null && focusView.context != null) {
            if (hasFocus) {
                focusUtils.setFocusAnimation(focusView)
            } else {
                focusUtils.resetFocus()
            }
        }
    }

    /**
     * Tab views carry their title as a String tag. Only focus gain switches category.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val tag = v.tag
        if (tag is String && hasFocus) {
            categoryTabClicked(tag)
        }
    }

    /**
     * index is 1-based here. Example: 23 items at 10 per page gives 2 pages plus 1 for the
     * remainder, so 3 pages. Index 1 hides the previous arrow, and index 3 hides the next arrow.
     */
    override fun showIndex(index: Int, totalCount: Int, pageSize: Int) {
        prevPage.show()
        nextPage.show()
        var totalPages = totalCount / pageSize
        if (totalCount % pageSize != 0) {
            totalPages += 1
        }
        if (index == 1) {
            prevPage.hide()
        } else if (index == totalPages) {
            nextPage.hide()
        }
        // Checked separately because the else-if above is skipped when index is 1. A single page
        // needs both arrows hidden.
        if (totalPages == 1) {
            nextPage.hide()
        }
        pageIndex.show()
        pageIndex.text = String.format("%1\$d/%2\$d", index, totalPages)
    }


    /**
     * In normal mode, opens the item and records its page and slot for restoring focus on resume.
     * In delete mode, removes the item from the wall and from storage.
     */
    override fun onPosterClick(view: View) {
        val tag = view.tag
        if (tag != null) {
            val contentBean = tag as ContentBean
            if (!contentAdapter.isShowDeleteImg) {
                gotoDetailPage(contentBean)
                lastPageIndex = contentHolder.index
                lastFocusIndex = contentHolder.getTrueIndexOfChild(view)
            } else {
                // If the first slot is focused and the item is the last in the list, it is alone
                // on the last page. The wall steps back one page so it does not stay on an empty
                // one. Example: with 11 items, deleting item 11 on page 1 moves the wall to page
                // 0.
                if (contentHolder.getTrueChildAt(0).isFocused) {
                    val itemIndex = contentHolder.listData.indexOfValue(contentBean)
                    if (itemIndex == contentHolder.listData.size() - 1) {
                        contentHolder.index = contentHolder.index - 1
                    }
                }
                contentHolder.deleteItem(contentBean)
                deleteSelectItem(contentBean)
                // The total is reset so paging matches the shorter list. Deleting the last item
                // leaves delete mode and shows the empty hint.
                if (contentHolder.listData.size() > 0) {
                    contentHolder.setTotalSize(contentHolder.listData.size())
                    contentHolder.notifyListDataChange()
                } else {
                    contentAdapter.isShowDeleteImg = false
                    showEmptyContent()
                }
            }
        }
    }

    /**
     * Items with an empty uri are not opened.
     */
    open fun gotoDetailPage(contentBean: ContentBean) {
        if (!TextUtils.isEmpty(contentBean.uri)) {
            uiutils.uriForward(this, contentBean.uri)
        }
    }

    /**
     * Picks the store from the item's own dataType rather than selectedCategory. Any other
     * dataType deletes nothing from storage.
     */
    private fun deleteSelectItem(contentBean: ContentBean) {
        when (contentBean.dataType) {
            0 -> deleteBookmark(contentBean)
            1 -> deleteFavorite(contentBean)
        }
    }

    open fun deleteBookmark (contentBean: ContentBean){
         dataProxy.deleteBookmark(contentBean.itemCode, contentBean.type)
    }

    open fun deleteFavorite (contentBean: ContentBean){
        dataProxy.deleteFavorite(contentBean.itemCode, contentBean.type)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    }

    override fun onNextPage(index: Int, totalDataSize: Int, currentDataSize: Int, pageSize: Int) {
    }

    /**
     * clearData runs on a background thread. Only the success callback touches views, on the UI
     * thread.
     */
    private fun clearAllData(clearData: () -> Unit) {
        doAsync {
            clearData()
            uiThread {
                onClearDataSuccess()
            }
        }
    }


    /**
     * While in delete mode, Back only leaves that mode and the key is consumed. Otherwise the base
     * activity handles it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contentHolder.isShow()) {
                if (contentAdapter.isShowDeleteImg) {
                    contentAdapter.isShowDeleteImg = false
                    contentHolder.notifyListDataChange()
                    focusUtils.invalidate()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showEmptyHint() {
        when (selectedCategory) {
            0 -> emptyHint.text = getString(R.string.no_history)
            1 -> emptyHint.text = getString(R.string.no_favorite)
        }
        emptyHint.show()
        prevPage.hide()
        nextPage.hide()
        pageIndex.hide()
    }

    /**
     * deleteBtn becomes focusable again once there is content to delete.
     */
    private fun hideEmptyHint() {
        emptyHint.hide()
        deleteBtn.isFocusable = true
    }

    private fun showFullScreenLoading() {
        DialogUtils.getInstance().showProgressDlg(this)
    }

    private fun hideFullScreenLoading() {
        DialogUtils.getInstance().cancelProgressDialog()
    }

    /**
     * Sends a page-visit record with fixed page name and codes. The enter and leave times are the
     * ones kept by the base activity.
     */
    override fun sendPageVisitedQosLog() {
        LogUtils.debug("Qos:HistoryAndFavoriteActivity", "sendPageVisitedQosLog")
        val qosLog = PageVisitedQosLog()
        qosLog.pageName = "HistoryAndFavorite"

        qosLog.pageType = 8
        qosLog.contentType = 99
        qosLog.contentCode = ""
        qosLog.contentCategory = ""
        qosLog.enterTime = mEnterCurPageTime
        qosLog.leaveTime = mLeaveCurPageTime
        AdapterManager.getInstance().qosManagerProxy.send(qosLog)
    }
}

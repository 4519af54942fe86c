/*
 * Shows one page of up to ten album items in a grid, keeps track of the selected cell and the
 * current page, and asks a callback to fetch another page when the user pages. Paging starts from
 * D-pad up on the first cell, D-pad down from cell 9 onward, the two arrow views, or next/prev
 * voice commands routed through a VoicePageProxy. The host delivers each page through updateData,
 * which stores the total size, recomputes the page count and refreshes the position text and
 * arrows. pos, currentPage, allPage and allDataSize are shared by the key, click, voice and
 * display paths. Clicking an item starts TopicNewsActivity for a result, so the context must be an
 * Activity.
 */
package com.lanvezo.online.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvezo.online.activity.TopicNewsActivity;
import com.lanvezo.online.adapter.TopicMixedNewsAdapter;
import com.lanvezo.online.callback.ICallbackFetchData;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.ott.voice.proxy.IVoicePageListener;
import com.lanvezo.ott.voice.proxy.IVoicePrepared;
import com.lanvezo.ott.voice.proxy.VoicePageProxy;
import com.lanvezo.ott.voice.view.BestvLinearLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TopicMixedNewsView extends BestvLinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {
    private final String TAG = "TopicMixNewsView";
    private GridView newsGridView;
    private TopicMixedNewsAdapter newsAdapter;
    private List<AlbumItem> onlineData = new ArrayList<AlbumItem>();
    /**
     * Holder of the item last marked selected, kept so onItemSelected can clear its highlight when
     * a different item gets selected.
     */
    TopicMixedNewsAdapter.NewsViewHolder prevNewsView;

    private TextView tvPos;//位置显示控件
    private int pos = 0;//记录在本页中的位置(0-9)
    private int currentPage = 1;//当前页(初始值为1)
    private int allPage = 0;//全部页数(初始值为0)
    /**
     * Items per page; it drives the page count, the absolute number in updatePosView and the
     * pageSize extra sent on click.
     */
    private final int sizeInPage = 10;
    private int allDataSize = 0;//全部数据的数量（初始值为0）
    private String mCategoryCode;//热门话题Code
    private Context mContext;

    private final String PAGE_UNIT = "条";

    private View forwardArrow;//向前翻页小箭头
    private View nextArrow;//向后翻页小箭头

    private ICallbackFetchData getMixNewsCallBack;//获取数据的接口

    public TopicMixedNewsView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TopicMixedNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Inflates the layout into this view, wires the arrow and grid listeners and creates the voice
     * page proxy. allDataSize is still 0 here, so allPage starts at 0 until updateData recomputes
     * it.
     */
    private void initView() {
        LogUtils.debug(TAG, "enter initView", new Object[0]);
        LayoutInflater.from(getContext()).inflate(
                R.layout.activity_topic_mixed_news, this, true);
        tvPos = (TextView) findViewById(R.id.tv_topic_mixed_news_pos);
        // The adapter starts with no items; they arrive later through bindAdapterData.
        newsAdapter = new TopicMixedNewsAdapter(getContext(), null);
        newsGridView = (GridView) findViewById(R.id.grid_view_topic_mixed_news);

        forwardArrow = findViewById(R.id.iv_forward_arrow);
        forwardArrow.setOnClickListener(this);
        nextArrow = findViewById(R.id.iv_next_arrow);
        nextArrow.setOnClickListener(this);

        newsGridView.setAdapter(newsAdapter);
        //计算总页数
        if (allDataSize % sizeInPage == 0) {
            allPage = allDataSize / sizeInPage;
        } else {
            allPage = allDataSize / sizeInPage + 1;
        }

        newsGridView.setOnItemSelectedListener(this);
        newsGridView.setOnKeyListener(gridKeyListener);
        newsGridView.setOnItemClickListener(this);
        newsGridView.setOnFocusChangeListener(itemFocusChangeListener);
        // Must run during construction so mPageProxy is set before executeVoice uses it.
        initVoicePageProxy();
    }

    /**
     * The list goes straight to the adapter; it must be non-null because its size is logged first.
     */
    public void bindAdapterData(List<AlbumItem> onlineDataPage) {
        LogUtils.debug(TAG, "enter updatePageData onlineDataPage size is : " + onlineDataPage.size(), new Object[0]);
        newsAdapter.updateItems(onlineDataPage);
    }

    /**
     * 更新列表数据
     */
    public void updateData(List<AlbumItem> onlineDataPage,String categoryCode, int allsize,int selected) {
        // Sets the total size and category, then either rebinds the kept list (null page) or
        // stores the new page and recomputes allPage. It then refreshes the arrows, focuses the
        // grid and selects the given index, which is a cell within the current page.
        LogUtils.debug(TAG, "enter bindData", new Object[0]);
        allDataSize = allsize;
        mCategoryCode = categoryCode;

        // The position text is refreshed here only when no page has been stored yet or a grid cell
        // holds focus; allDataSize is already updated at this point.
        if (onlineData.isEmpty() || newsGridView.getFocusedChild() != null) {
            updatePosView();
        }
        // A null page reuses the stored onlineData and leaves allPage unchanged.
        if (onlineDataPage == null) {
            bindAdapterData(onlineData);
        } else {
            onlineData = onlineDataPage;
            LogUtils.debug(TAG, "onlineData size : " + onlineData.size(), new Object[0]);
            // Ceiling division: allsize 25 gives 25 % 10 = 5, so allPage = 2 + 1 = 3; allsize 20
            // gives exactly 2; allsize 0 gives 0.
            if (allDataSize % sizeInPage == 0) {
                allPage = allDataSize / sizeInPage;
            } else {
                allPage = allDataSize / sizeInPage + 1;
            }
            bindAdapterData(onlineDataPage);
        }
        updateArrow();
        newsGridView.requestFocus();
        newsGridView.setSelection(selected);
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                               long arg3) {
        // Stores the page-relative index in pos, refreshes the position text and moves the
        // highlight from the previous holder to this one. Every item view must carry a
        // NewsViewHolder tag, since the cast result is used without a check.
        LogUtils.showLog("onItemSelected  " + arg2);
        pos = arg2;
        LogUtils.debug(TAG, "pos is : " + pos, new Object[0]);
        updatePosView();
        TopicMixedNewsAdapter.NewsViewHolder vh = (TopicMixedNewsAdapter.NewsViewHolder) arg1.getTag();
        //取消上一个item的选中态
        if(prevNewsView != null&&prevNewsView != vh)
            prevNewsView.setSelectedState(false);
        vh.setSelectedState(true);
        prevNewsView = vh;
    }

    /**
     * 更新翻页指示箭头
     */
    private void updateArrow(){
        // The back arrow shows only past page 1. The next arrow hides only when currentPage equals
        // allPage exactly, so with allPage 0 and currentPage 1 it stays visible.
        if (forwardArrow != null){
            if (currentPage > 1){
                forwardArrow.setVisibility(View.VISIBLE);
            }else {
                forwardArrow.setVisibility(View.INVISIBLE);
            }
        }
        if (nextArrow != null){
            if (currentPage == allPage){
                nextArrow.setVisibility(View.INVISIBLE);
            }else {
                nextArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // The highlight is cleared but prevNewsView is kept, so selecting the same holder again
        // just sets it back.
        LogUtils.showLog(TAG, " TopicMixedNewsView onNothingSelected");
        if(prevNewsView != null)
            prevNewsView.setSelectedState(false);
    }

    /**
     * 更新位置
     */
    private void updatePosView() {
        // Shows the one-based absolute item number over the total. The ints are added before the
        // "/" is appended, so page 3 with pos 4 gives (3 - 1) * 10 + 4 + 1 = 25, shown as "25/"
        // followed by allDataSize.
        tvPos.setText((currentPage - 1) * sizeInPage + pos + 1 + "/" + allDataSize);
    }


    /**
     * 向前翻页
     */
    private boolean pageUpAction() {
        // Decrements currentPage and asks the callback for that page, returning false with no
        // change on page 1. The page number changes even when no callback is set. Arrows are not
        // touched here; only updateData and setCurPage call updateArrow.
        LogUtils.debug(TAG, "enter pageUpAction,  currentPage is : " + currentPage, new Object[0]);
        if (currentPage > 1) {
            currentPage--;
            LogUtils.debug(TAG, "currentPage : " + currentPage, new Object[0]);
            if (getMixNewsCallBack != null) {
                getMixNewsCallBack.getPageData(currentPage);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 向后翻页
     */
    private boolean pageDownAction() {
        // Mirror of pageUpAction, stopping at allPage, so it never advances while allPage is 0.
        LogUtils.debug(TAG, "enter pageDownAction, currentPage is :" + currentPage + ",  allPage is : " + allPage, new Object[0]);
        if (currentPage < allPage) {
            currentPage++;
            LogUtils.debug(TAG, "currentPage : " + currentPage, new Object[0]);
            if (getMixNewsCallBack != null) {
                getMixNewsCallBack.getPageData(currentPage);
            }
            return true;
        }
        return false;
    }

    private View.OnFocusChangeListener itemFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.debug(TAG, "enter itemFocusChangeListener,  hasFocus" + hasFocus, new Object[0]);
            // When the grid loses focus, every declared GridView method named setSelectionInt is
            // invoked by reflection with -1, which clears the selected cell. Any reflection
            // failure is only printed.
            if (!hasFocus) {
                try {
                    Class<?> c = Class.forName("android.widget.GridView");
                    Method[] flds = c.getDeclaredMethods();
                    for (Method f : flds) {
                        if ("setSelectionInt".equals(f.getName())) {
                            f.setAccessible(true);
                            f.invoke(v, -1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private View.OnKeyListener gridKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events are handled. The checks use the page-relative pos, so 0 is the
            // first cell and 9 the last cell of a full page.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                LogUtils.debug(TAG, "in gridKeyListener  pos is : " + pos, new Object[0]);
                if (pos == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (pageUpAction()) {
                        // Returning true consumes the key so the grid does not also move. The
                        // position text is refreshed after paging up, while paging down only
                        // resets the selection.
                        newsGridView.setSelection(0);
                        updatePosView();
                        return true;
                    }
                } else if (pos >= 9 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

                    if (pageDownAction()) {
                        newsGridView.setSelection(0);
                        return true;
                    }
                }
            }
            // Other keys, and paging tried at either end, fall through so the grid handles them
            // normally.
            return false;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
        LogUtils.debug(TAG, "enter onItemClick , currentPage is :" + currentPage, new Object[0]);
        LogUtils.debug(TAG, "enter onItemClick , position is :" + arg2, new Object[0]);


        // The item code, parent code and title are added only when the holder's title view carries
        // an AlbumItem tag; the other extras are always set.
        pos = arg2;
        updatePosView();
        Intent intent = new Intent(getContext(), TopicNewsActivity.class);
        Object tag = arg1.getTag();
        if (tag != null && tag instanceof TopicMixedNewsAdapter.NewsViewHolder) {
            TopicMixedNewsAdapter.NewsViewHolder newsViewHolder = (TopicMixedNewsAdapter.NewsViewHolder) tag;
            if (newsViewHolder.title.getTag() != null && newsViewHolder.title.getTag() instanceof AlbumItem) {
                AlbumItem albumItem = (AlbumItem) newsViewHolder.title.getTag();
                intent.putExtra("albumItemCode", albumItem.getItemCode());
                intent.putExtra("albumParentCode", albumItem.getParentCode());
                intent.putExtra("albumItemTitle", albumItem.getTitle());
            }
        }
        intent.putExtra("isFullScreen", true);
        intent.putExtra("fromTopicMixed", true);
        intent.putExtra("AlbumCode", mCategoryCode);
        intent.putExtra("totalSize", allDataSize);
        intent.putExtra("pageSize", sizeInPage);
        intent.putExtra("index", currentPage);
        // currentPosition is the index within the page, and index is the page number. The launch
        // below casts mContext to Activity, which throws ClassCastException for any other context;
        // the request code is 1.
        intent.putExtra("currentPosition", arg2);
        ((Activity) mContext).startActivityForResult(intent, 1);
    }

    /**
     * 设置获取数据的接口
     */
    public void setCallBack(ICallbackFetchData mixNewsCallBack) {
        getMixNewsCallBack = mixNewsCallBack;
    }

    /**
     * Sets the page without fetching data and refreshes only the arrows, not the position text.
     */
    public void setCurPage(int curPage) {
        currentPage = curPage;
        updateArrow();
    }

    private VoicePageProxy mPageProxy;

    @Override
    public VoiceRegBag getVoiceRegBag() {
        // Registers the shared next/prev page keywords from VoiceTagRepository.
        VoiceRegBag bag = VoiceTagRepository.getInstance().getPageNextPrevRegBag(getContext());
        return bag;
    }

    @Override
    public VoiceExecuteResult executeVoice(String command, Intent voiceIntent) {
        // Only page commands reach the proxy; an empty or other command returns the default result
        // from VoiceExecuteResult.create().
        VoiceExecuteResult voiceExecuteResult = VoiceExecuteResult.create();

        if (!TextUtils.isEmpty(command)) {
            // 这里是固定的识别词，直接根据可能识别的词去识别
            if (VoiceTagRepository.getInstance().isPageCmd(getContext(), command)) {
                LogUtils.debug(TAG, "==> onVoice: isPageAction", new Object[0]);
                voiceExecuteResult = mPageProxy.onVoice(command, voiceIntent);
            }
        }


        return voiceExecuteResult;
    }

    private void initVoicePageProxy() {
        // The prepared check always reports success. Next and prev map to pageDownAction and
        // pageUpAction, and both outcomes are created with true, differing only in the message
        // resource for a turned page versus no page to turn to.
        mPageProxy = new VoicePageProxy(new IVoicePrepared() {
            @Override
            public VoiceExecuteResult isVoicePrepared() {
                return VoiceExecuteResult.create(true, R.string.voice_suc_topicnews_item_selected);
            }
        }, new IVoicePageListener() {
            @Override
            public VoiceExecuteResult onVoicePageNext() {
                boolean result = pageDownAction();
                return result ? VoiceExecuteResult.create(true, R.string.voice_suc_page_toast_next)
                        : VoiceExecuteResult.create(true, R.string.voice_err_page_no_next);

            }

            @SuppressWarnings("all")
            @Override
            public VoiceExecuteResult onVoicePagePrev() {
                boolean result = pageUpAction();
                return result ? VoiceExecuteResult.create(true, R.string.voice_suc_page_toast_prev)
                        : VoiceExecuteResult.create(true, R.string.voice_err_page_no_prev);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Arrow clicks ignore the paging result, so nothing happens at either end.
        if (v.getId() == R.id.iv_forward_arrow) {
            pageUpAction();
        } else if (v.getId() == R.id.iv_next_arrow) {
            pageDownAction();
        }
    }
}

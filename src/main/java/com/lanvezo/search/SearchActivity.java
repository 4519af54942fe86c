/*
 * Runs the keyboard-driven search screen: typed or intent-supplied text builds a query, the query
 * is sent either directly through OttDataManager or through a SearchEpgDataProxy, and the answer
 * fills a paged poster list split into categories. The typed text lives in the keywords buffer,
 * and the EditText only mirrors it. Every edit resets the category and search type, then calls
 * searchByKeyword; results come back through onReceiveEpgData to showSearchResult. That method
 * appends into the searchItemResult and searchCategoryResult lists, which the adapter and
 * SearchResultView hold by reference. One FrameLayout stacks the recommend, result and no-result
 * panes, and the show*View methods switch between them. Hot recommendations load in getData only
 * after the shared loader reports it is ready.
 */
package com.lanvezo.search;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult;
import com.lanvezo.ott.data.entity.onlinevideo.SearchResultCategory;
import com.lanvezo.ott.data.entity.param.SearchKeyParams;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.RecommendProgram;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.base.LoaderBaseActivity;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.linearpage.LinearPage;
import com.lanvezo.ott.ui.view.linearpage.LinearPageParams;
import com.lanvezo.ott.ui.view.linearpage.listener.OnItemClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.search.adapter.KeyboardAdapter;
import com.lanvezo.search.adapter.SearchResultAdapter;
import com.lanvezo.search.adapter.T9KeyboardAdapter;
import com.lanvezo.search.constant.SearchParamsConstant;
import com.lanvezo.search.epgproxy.SearchEpgDataBuilder;
import com.lanvezo.search.epgproxy.SearchEpgDataProxy;
import com.lanvezo.search.utils.T9KeyBoardUnit;
import com.lanvezo.search.utils.UriForward;
import com.lanvezo.search.widget.SearchNoResultView;
import com.lanvezo.search.widget.SearchRecommendView;
import com.lanvezo.search.widget.SearchResultView;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends LoaderBaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, EpgDataCallBackWithParam, OnItemClickListener, OnPageChangedListener, PageIndexListener {
    /**
     * Holds the query text for every edit path (key taps, T9, delete, clear, voice intent).
     * searchByKeyword reads this buffer, never the EditText, so any new edit path must update it
     * first and then copy it into keywordText.
     */
    protected StringBuffer keywords = new StringBuffer();
    private TextView indexText;
    private HomeKeyWatcher mHomeKeyWatcher;
    protected LinearPage linearPage;
    /**
     * Builds the 4-row grid. Its getView positions are row * 10 + column, as laid out by
     * initKeyboardView.
     */
    protected BaseAdapter mKeyboardAdapter;// 键盘适配器（默认）
    /**
     * Taken from the hot-recommend response. It is attached to outgoing intents only while the
     * recommend pane is visible.
     */
    protected String mRecommendId;
    /**
     * Holds the view id of the last category radio chosen, which doubles as its index in
     * searchCategoryResult. Every keyword change resets it to 0. doClickRadioButton compares
     * against it to decide whether the linear page views must be dropped.
     */
    protected int lastCheckedIndex = 0;
    protected EditText keywordText;
    private TableLayout mKeyboardView;
    private TextView keyboardItemFocusView;//输入焦点view
    private RadioButton mTitleRBn;
    private RadioButton mNameRBn;
    /**
     * Type string sent with each search request. Keyword edits reset it to the default shown here,
     * and picking a category replaces it with that category's own type.
     */
    protected String mSearchType = "0000000111111111";
    /**
     * The type of the previous category pick. doClickRadioButton starts a new request only when
     * the newly chosen type differs from this, so moving focus back onto the same category causes
     * no refetch.
     */
    private String mLastSearchType = "0000000111111111";
    protected SearchResultView mSearchResultView;
    protected SearchRecommendView mSearchRecommendView;
    private SearchNoResultView mSearchNoResultView;
    /**
     * Delivers the delayed first-key focus request.
     */
    private SearchHandler mSearchHandler;
    /**
     * Set by onNewIntent and cleared by initData. getData parses it in preference to getIntent(),
     * so a search that reuses this activity acts on the newest request.
     */
    private Intent mNewIntent = null;
    private FocusAnimationUtils mFocusAnimationUtils;
    /**
     * Both lists are created once in initView and then only cleared and refilled, never
     * reassigned. The adapter and result view keep these same instances, so replacing a list would
     * leave them showing stale data.
     */
    private List<Item> searchItemResult;
    private List<SearchResultCategory> searchCategoryResult;
    private SearchResultAdapter searchResultAdapter;
    /**
     * Set when the launching intent carried a keyword. When the hot-recommend reply arrives later,
     * showSearchData then leaves the panes alone instead of switching back to recommendations over
     * the intent's search.
     */
    private boolean mIsSearchkeyEvent;
    /**
     * The three recommend sub-layouts below are toggled together by showNoResultRecommendView,
     * showNotAllResultRecommendView and showNormalResultRecommendView.
     */
    private LinearLayout noResultRecommendView;
    private LinearLayout normalResultRecommendView;
    private TextView noResultRecommendTitle;
    /**
     * Title-or-name search method string from SearchParamsConstant. Every SearchKeyParams carries
     * it, and the two method radio buttons and voice intents switch it.
     */
    private String mSearchMethod = SearchParamsConstant
            .getStringParamsBySearchMethod(SearchParamsConstant.SearchMethod.By_Title);
    protected Button mSwitchKeyboardBtn;
    /**
     * Builds the 3-by-3 grid. Its positions are row * 3 + column.
     */
    protected T9KeyboardAdapter mT9KeyboardAdapter;// 键盘适配器（T9）
    /**
     * Says which grid mKeyboardView currently holds. requestFirstKeyFocus and
     * setKeyboardRightfocus pick row and column indexes from it, so it must change together with
     * the grid rebuild in the switch button's listener.
     */
    private boolean isT9KeyBoard = false;
    /**
     * Created lazily and replaced on every page-1 request made through searchByKeywordWithProxy.
     */
    private SearchEpgDataProxy mSearchEpgDataProxy = null;
    /**
     * When true, searches go straight to OttDataManager and hasThePageData rounds the loaded page
     * count up. When false, searches go through the proxy and the count is rounded down.
     */
    public boolean mIsHaveOneSearchSource = true; //为true时直接请求单一搜索源，否则通过代理请求

    /**
     * Each 4-by-10 grid key carries its character as a String tag, which onKeyDownListener
     * appends.
     */
    private View.OnClickListener mKeyboardClickListener = new View.OnClickListener() {
        public void onClick(android.view.View view) {
            onKeyDownListener(view);
        }
    };

    /**
     * Attached to each T9 cell's inner focus view. onT9KeyDown reacts only when that view is a
     * T9KeyBoardUnit.
     */
    private View.OnClickListener mT9KeyboardClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            onT9KeyDown(view);
        }
    };

    /**
     * Draws the floating enlarged-key overlay for the 4-by-10 grid. T9 cells never get this
     * listener.
     */
    private View.OnFocusChangeListener mKeyboardFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            onChildFocusAnimationListener(v, hasFocus);
        }
    };

    /**
     * Moving focus onto a category radio picks that category, exactly as a click would, so D-pad
     * browsing alone changes the result list.
     */
    private View.OnFocusChangeListener mSearchResultFocusChangeListeneer = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                doClickRadioButton(v);
            }
        }
    };

    private View.OnClickListener mSearchResultOnclickListeneer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doClickRadioButton(view);
        }
    };

    /**
     * Switches the result list to the category whose radio is v. The view id is used as the index
     * into searchCategoryResult. The radio checked is the one at the position of the currently
     * focused view in the category group. The method points the keyboard's right edge at that
     * radio and marks the keyword as unchanged. It then searches page 1 with the category's type
     * only if that type differs from the last one picked.
     */
    private void doClickRadioButton(View v) {
        int index = v.getId();
        // Pages cached under a different category must not be reused, so the linear page is
        // emptied when the selection really changes.
        if (index != lastCheckedIndex) {
            // 切换到不同的标签时，需要清除上次的标签下的缓存数据
            linearPage.removeAllViews();
        }
        ((RadioButton) ((RadioGroup) v.getParent()).getChildAt(mSearchResultView.indexOfCategory(getCurrentFocus()))).setChecked(true);
        linearPage.setLeftid(index);
        lastCheckedIndex = index;
        // The index passed here equals v's id, so pressing right from the keyboard's last column
        // lands on this radio.
        setKeyboardRightfocus(index);
        // Keeps showSearchResult from replacing the category list or re-checking category 0 when
        // this category's results arrive.
        mSearchResultView.setKeywordchanged(false);

        // Only logs. A null list still reaches the size call below.
        if (searchCategoryResult == null) {
            LogUtils.error("SearchActivity", "searchCategoryResult is null");
        }
        if (searchCategoryResult.size() == index) {
            LogUtils.error("SearchActivity", "There may be a IndexOutOfBounds error.");
        }
        // searchCategoryResult在切换关键词的时候可能为空，加一个try catch避免崩溃
        try {
            // If the index is past the list end, the exception is caught and mSearchType keeps its
            // previous value. Since that value then still equals mLastSearchType, no new search is
            // issued.
            mSearchType = searchCategoryResult.get(index).getSearchType();
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error("SearchActivity", "Please check SubTypeFacets data right now", e);
        }

        // Example: focusing category 2, then 3, then 2 again issues three requests, but refocusing
        // 2 right after 2 issues none.
        if (!TextUtils.equals(mSearchType, mLastSearchType))
            searchByKeyword(1, mSearchType);

        mLastSearchType = mSearchType;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mainView;
        // Which of the two main layouts is inflated depends on the gray flag. The same flag also
        // recolours the switch button and T9 rows.
        if(!UriForward.isGrayFlag()){
            mainView = LayoutInflater.from(this).inflate(R.layout.search_new_main_for_color, null);
        }else{
            mainView = LayoutInflater.from(this).inflate(R.layout.search_new_main, null);
        }
        ImageUtils.loadRes(R.drawable.search_layout_bg, mainView);
        setContentView(mainView);

        // Focus animation is bound to the whole root view with flag 2. onFocusChange drives it for
        // recommendation posters.
        mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) mainView);
        mFocusAnimationUtils.setAnimationFlag(2);
        // A Home press closes this screen. A long press is only logged.
        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug("NewSearchActivity", "onHomePressed ", new Object[]{});
                finish();
            }
            @Override
            public void onHomeLongPressed() {
                LogUtils.debug("NewSearchActivity", "onHomeLongPressed ", new Object[]{});
            }
        });

        // The watcher started here is stopped in onDestroy.
        mHomeKeyWatcher.startWatch();
        // initData must run before initView, because initView posts to mSearchHandler. initView
        // must run before startLoader, because getData and the search callbacks touch the views it
        // finds.
        initData();
        initView();

        startLoader();
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }



    @Override
    protected void onNewIntent(Intent intent) {
        // The same instance is reused for a new search request. The buffer, text field and results
        // are cleared, the intent is kept for getData, and loading restarts.
        super.onNewIntent(intent);
        // Re-posts the delayed first-key focus request also sent at the end of initView.
        mSearchHandler.sendEmptyMessageDelayed(WHAT_REQUEST_FOCUS, 300);
        clearStringbuffer(keywords);
        keywordText.setText(keywords.toString());
        mSearchResultView.clear();
        mNewIntent = intent;
        startLoader();
    }


    private void initData() {
        // Clearing mNewIntent makes the first getData read the launch intent.
        mNewIntent = null;
        mSearchHandler = new SearchHandler(this);
        clearStringbuffer(keywords);
    }

    private void getData() {
        // mNewIntent wins when present, so a reused activity parses the latest request.
        Intent intent = getIntent();
        if (mNewIntent != null) {
            intent = mNewIntent;
        }
        // The loading dialog shown here is hidden by the hot-recommend success callback or by a
        // successful search reply.
        showLoadingDialog();
        // The recommend request below and the intent keyword search that follows both run without
        // waiting for each other. mIsSearchkeyEvent keeps the later recommend reply from hiding
        // the search panes.
        String[] keyWords = parserIntent(intent);
        // 获取数据
        OttDataManager.INSTANCE.getHotRecommend("movie,series", "6").observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        hideFullScreenLoading();
                        if (besTVResult == null) {
                            LogUtils.error("SearchActivity", "besTVResult is null");
                            showNoResultRecommendView();
                            showRecommendView();
                            return;
                        }
                        if (!besTVResult.isSuccessed()) {
                            LogUtils.error("SearchActivity", "besTVResult is not successed");
                            showNoResultRecommendView();
                            showRecommendView();
                            return;
                        }
                        showSearchData(besTVResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.error("SearchActivity", "other exception");
                        showNoResultRecommendView();
                        showRecommendView();
                    }
                });
        // parserIntent never returns null, so in practice this test is whether the first element
        // is empty. Only a non-empty keyword starts a search.
        if (keyWords == null || keyWords.length <= 0 || TextUtils.isEmpty(keyWords[0])) {
            return;
        }
        // Must be set before the recommend reply can reach showSearchData on the main thread.
        mIsSearchkeyEvent = true;
        doSearchVoiceKeyWords(keyWords);
    }

    @Override
    protected void startLoader() {
        // If the shared loader is not ready, this activity is registered with it and getData runs
        // later from onLoaded. Otherwise getData runs at once.
        ILoader loader = AdapterManager.getInstance().getLoader();
        if (!loader.isLoaded()) {
            loader.startLoader(this);
        } else {
            getData();
        }
    }

    @Override
    public void onLoaded(Object obj) {
        // A loader callback that arrives while the activity is closing is ignored.
        if (!isFinishing()) {
            getData();
        }
    }

    /**
     * Splits the intent's "param" extra on '|' into fields, but only for the search action. Any
     * other action, a missing extra, or a split with no elements yields a one-element array
     * holding an empty string.
     */
    private String[] parserIntent(Intent intent) {
        String[] keyWords = null;
        // Example: a param of "abc||1" becomes ["abc", "", "1"], which doSearchVoiceKeyWords reads
        // as keyword "abc" with method 1.
        if (intent != null && "bestv.ott.action.search".equals(intent.getAction())) {
            Log.i("SearchActivity", "praseIntent action:" + intent.getAction());
            String inputExtraUri = intent.getStringExtra("param");
            Log.i("SearchActivity", "praseIntent inputExtraUri:" + inputExtraUri);
            keyWords = null;
            if (inputExtraUri != null) {
                // String.split drops trailing empty fields, so "abc||" gives ["abc"], and a lone
                // "|" gives an empty array, which is handled below.
                keyWords = inputExtraUri.split("\\|");
            }
            if (keyWords != null && keyWords.length > 0) {
                Log.i("SearchActivity", "praseIntent keyWords:" + keyWords[0]);
            } else {
                keyWords = new String[]{""};
            }
        } else {
            keyWords = new String[]{""};
        }
        return keyWords;
    }

    /**
     * Wires the switch button, the keyboard, delete and clear, the three result panes, the shared
     * lists and adapter, and the two method radios. It ends with the recommend layout in its
     * normal state.
     */
    private void initView() {
        // 初始化搜索关键词文本框
        inithintText();

        //添加切换键盘按钮
        mSwitchKeyboardBtn = (Button) findViewById(R.id.new_search_switch_keyboard);
        // Under the gray flag, the switch button text is white from the start.
        if (UriForward.isGrayFlag()) {
            mSwitchKeyboardBtn.setTextColor(getResources().getColor(R.color.white));
        }
        ImageUtils.loadRes(R.drawable.drawable_new_search_key_selector, mSwitchKeyboardBtn);
        ((IVoiceViewListener)mSwitchKeyboardBtn).setVoiceRegBag(new VoiceRegBag(getString(R.string.search_switch), getString(R.string.search_switch)));
        // Each press empties the grid and builds the other layout. The button label names the
        // layout the next press will switch to.
        mSwitchKeyboardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isT9KeyBoard) {
                    isT9KeyBoard = false;
                    mKeyboardView.removeAllViews();
                    mSwitchKeyboardBtn.setText(R.string.new_search_t9_keyborad);
                    if (UriForward.isGrayFlag()) {
                        mSwitchKeyboardBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                    initKeyboardView();
                }
                else {
                    isT9KeyBoard = true;
                    mKeyboardView.removeAllViews();
                    mSwitchKeyboardBtn.setText(R.string.new_search_26_keyborad);
                    initT9KeyboardView();
                }
            }
        });

        // 初始化搜索键盘
        mKeyboardView = (TableLayout) findViewById(R.id.keyboard_view);
        // The adapters must exist before initKeyboardView asks them for key views.
        initKeyViewAdapter();
        initKeyboardView();

        // 初始化删除和清除按钮
        findViewById(R.id.new_search_delete_key).setOnClickListener(this);
        // Delete and clear react in onClick only while the buffer is non-empty.
        ImageUtils.loadRes(R.drawable.new_search_delete_key_bg, findViewById(R.id.new_search_delete_key));

        findViewById(R.id.new_search_clear_key).setOnClickListener(this);
        ImageUtils.loadRes(R.drawable.new_search_clear_key_bg, findViewById(R.id.new_search_clear_key));

        // Touching delete or clear also moves focus to it. Returning false lets the click still be
        // delivered.
        findViewById(R.id.new_search_delete_key).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                return false;
            }
        });
        findViewById(R.id.new_search_clear_key).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                return false;
            }
        });
        // Delete, clear and both method radios get the same voice hover handler.
        findViewById(R.id.new_search_delete_key).setOnHoverListener(new VoiceHoverListenerImpl(1));
        findViewById(R.id.new_search_clear_key).setOnHoverListener(new VoiceHoverListenerImpl(1));

        keywordText = (EditText) findViewById(R.id.search_input_tv);
        ImageUtils.loadRes(R.drawable.search_input_layout_bg, keywordText);
        // All three panes share one holder and start invisible. showRecommendView, showResultView
        // and showNoResultView each leave exactly one of them visible.
        FrameLayout searchResultHolder = (FrameLayout) findViewById(R.id.search_result_holder);
        mSearchRecommendView = new SearchRecommendView(this);
        mSearchRecommendView.setVisibility(View.INVISIBLE);

        mSearchResultView = new SearchResultView(this);
        mSearchResultView.setVisibility(View.INVISIBLE);

        mSearchNoResultView = new SearchNoResultView(this);
        mSearchNoResultView.setVisibility(View.INVISIBLE);

        // Later-added panes draw on top. Visibility, not z-order, decides which pane the user
        // sees.
        searchResultHolder.addView(mSearchRecommendView);
        searchResultHolder.addView(mSearchResultView);
        searchResultHolder.addView(mSearchNoResultView);

        // These instances are handed to the adapter and result view just below, and later updates
        // must mutate them in place.
        searchItemResult = new ArrayList<Item>();
        searchCategoryResult = new ArrayList<SearchResultCategory>();


        // The activity receives poster focus, clicks from the recommend and no-result panes, and
        // item clicks, page changes and page index updates from the result view.
        mSearchRecommendView.setPosterOnFocusChangeListener(this);
        mSearchRecommendView.setChildOnClickListener(this);
        mSearchResultView.setOnItemClickListener(this);
        mSearchNoResultView.setChildOnClickListener(this);

        // Page size 10 here matches the 10 used in SearchKeyParams and the divisor in
        // hasThePageData. Changing one without the others breaks paging.
        searchResultAdapter = new SearchResultAdapter(new LinearPageParams(10), searchItemResult);
        searchResultAdapter.setIsHavaOneSouceData(mIsHaveOneSearchSource);

        mSearchResultView.setSearchCategoryResult(searchCategoryResult);
        mSearchResultView.setLinearPageAdapter(searchResultAdapter);
        mSearchResultView.setOnPageChangedListener(this);
        mSearchResultView.setPageIndexListener(this);

        indexText = (TextView) findViewById(R.id.index_text);
        // doClickRadioButton, the key handlers and showSearchResult all drive this same
        // LinearPage.
        linearPage = mSearchResultView.getLinearPage();
        linearPage.setIsHavaOneSouceData(mIsHaveOneSearchSource);
        // Runs after linearPage is set, so overriding code can use it.
        initSpecialSearchView();
        // Delays the focus request so it runs after this layout pass, when the key rows exist.
        mSearchHandler.sendEmptyMessageDelayed(WHAT_REQUEST_FOCUS, 300);
        mTitleRBn = (RadioButton) findViewById(R.id.new_search_title_method);
        mNameRBn = (RadioButton) findViewById(R.id.new_search_name_method);
        ImageUtils.loadRes(R.drawable.search_for_kind, mTitleRBn);
        ImageUtils.loadRes(R.drawable.search_for_kind, mNameRBn);

        // Pressing up from delete or clear goes to the checked method radio. The checked listeners
        // below rewrite this target each time the method changes.
        findViewById(R.id.new_search_delete_key).setNextFocusUpId(R.id.new_search_title_method);
        findViewById(R.id.new_search_clear_key).setNextFocusUpId(R.id.new_search_title_method);

        mTitleRBn.setOnHoverListener(new VoiceHoverListenerImpl(1));
        mNameRBn.setOnHoverListener(new VoiceHoverListenerImpl(1));

        // Focusing a method radio checks it, so D-pad movement alone switches the search method
        // and may trigger a new search.
        mTitleRBn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTitleRBn.setChecked(true);
                }
            }
        });

        mNameRBn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNameRBn.setChecked(true);
                }
            }
        });

        // Checking the title method clears results, records the method, and tells the adapter. If
        // there is already a query, it searches page 1 again with the default type and category 0.
        // With an empty buffer, only the method changes.
        mTitleRBn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.new_search_delete_key).setNextFocusUpId(R.id.new_search_title_method);
                    findViewById(R.id.new_search_clear_key).setNextFocusUpId(R.id.new_search_title_method);

                    mSearchResultView.clear();
                    mSearchMethod = SearchParamsConstant
                            .getStringParamsBySearchMethod(SearchParamsConstant.SearchMethod.By_Title);
                    searchResultAdapter.setSearchByTitle(true);
                    // keywordchanged is set before the search so showSearchResult rebuilds the
                    // category list.
                    if (!keywords.toString().isEmpty()) {
                        mSearchResultView.setKeywordchanged(true);
                        searchByKeyword(1, "0000000111111111");
                        linearPage.setLeftid(0);
                        lastCheckedIndex = 0;
                    }
                }
            }
        });

        // Checking the name method mirrors the title listener, with By_Name and
        // setSearchByTitle(false).
        mNameRBn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.new_search_delete_key).setNextFocusUpId(R.id.new_search_name_method);
                    findViewById(R.id.new_search_clear_key).setNextFocusUpId(R.id.new_search_name_method);

                    mSearchResultView.clear();
                    mSearchMethod = SearchParamsConstant
                            .getStringParamsBySearchMethod(SearchParamsConstant.SearchMethod.By_Name);
                    searchResultAdapter.setSearchByTitle(false);
                    if (!keywords.toString().isEmpty()) {
                        mSearchResultView.setKeywordchanged(true);
                        searchByKeyword(1, "0000000111111111");
                        linearPage.setLeftid(0);
                        lastCheckedIndex = 0;
                    }
                }
            }
        });

        // Starting state: the normal recommend layout and its title are shown, and the no-result
        // recommend layout is hidden.
        noResultRecommendView = (LinearLayout) findViewById(R.id.no_result_recommend_view);
        noResultRecommendView.setVisibility(View.GONE);
        normalResultRecommendView = (LinearLayout) findViewById(R.id.normal_result_recommend_view);
        normalResultRecommendView.setVisibility(View.VISIBLE);
        noResultRecommendTitle = (TextView) findViewById(R.id.no_result_recommend_title);
        noResultRecommendTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Used when recommendations failed or all were filtered out. The no-result layout is shown
     * without its title.
     */
    private void showNoResultRecommendView() {
        noResultRecommendView.setVisibility(View.VISIBLE);
        normalResultRecommendView.setVisibility(View.GONE);
        noResultRecommendTitle.setVisibility(View.GONE);
    }

    /**
     * Used when fewer than three recommendations remain. The no-result layout is shown with its
     * title.
     */
    private void showNotAllResultRecommendView() {
        noResultRecommendView.setVisibility(View.VISIBLE);
        normalResultRecommendView.setVisibility(View.GONE);
        noResultRecommendTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Used when at least three recommendations remain and the intent did not carry a search. Only
     * the normal layout is shown.
     */
    private void showNormalResultRecommendView() {
        noResultRecommendView.setVisibility(View.GONE);
        normalResultRecommendView.setVisibility(View.VISIBLE);
        noResultRecommendTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Protected so an overriding class can supply other adapters. initKeyboardView and
     * initT9KeyboardView use whatever is assigned here.
     */
    protected void initKeyViewAdapter() {
        mKeyboardAdapter = new KeyboardAdapter();
        mT9KeyboardAdapter = new T9KeyboardAdapter();
    }

    /**
     * Empty hook called from initView once linearPage and the panes exist.
     */
    protected void initSpecialSearchView() {
    }

    /**
     * Fills hint_one to hint_three from HTML-formatted string resources, so the markup in those
     * strings is rendered.
     */
    private void inithintText() {
        TextView hintText1 = (TextView) findViewById(R.id.hint_one);
        TextView hintText2 = (TextView) findViewById(R.id.hint_two);
        TextView hintText3 = (TextView) findViewById(R.id.hint_three);
        TextView hintText4 = (TextView) findViewById(R.id.hint_four);
        hintText1.setText(Html.fromHtml(getResources().getString(R.string.new_search_hint_one)));
        hintText2.setText(Html.fromHtml(getResources().getString(R.string.new_search_hint_two)));
        hintText3.setText(Html.fromHtml(getResources().getString(R.string.new_search_hint_three)));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 搜索键盘布局为4行10列
     */
    private void initKeyboardView() {
        // Rows get equal height through weightSum 4 with weight 1 each, and cells get equal width
        // through weightSum 10. Example: row 2, column 3 asks the adapter for position 23.
        int nL = 4, nR = 10;
        mKeyboardView.setOrientation(LinearLayout.VERTICAL);
        mKeyboardView.setWeightSum(nL);
        // A fully transparent background lets the layout's own background show through. The T9
        // layout instead paints an opaque colour.
        mKeyboardView.setBackgroundColor(0x00000000);

        // 循环逐行添加
        for (int i = 0; i < nL; i++) {
            TableRow line = new TableRow(this);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setWeightSum(nR);

            for (int j = 0; j < nR; j++) {
                // No convertView is passed, so the adapter creates each key fresh on every
                // rebuild.
                View childView = mKeyboardAdapter.getView(i * nR + j, null, line);
                initSKeywordView(line, childView);
            }
            mKeyboardView.addView(line);
            // The row's LayoutParams exist only after addView, so the weight is set afterwards on
            // the object the table now uses.
            TableLayout.LayoutParams lp = (TableLayout.LayoutParams) line.getLayoutParams();
            lp.weight = 1.0f;
        }
    }

    /**
     * 初始化每一个按键View的显示和按键事件
     */
    protected void initSKeywordView(TableRow line, View childView) {
        // Null key views are skipped. Each key gets the click, touch-to-focus and overlay focus
        // listeners.
        if (childView != null) {
            childView.setOnClickListener(mKeyboardClickListener);
            // A touch first moves focus to the key, so the focus overlay follows touch input too.
            // Returning false keeps the click.
            childView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.requestFocus();
                    return false;
                }
            });
            childView.setOnFocusChangeListener(mKeyboardFocusChangeListener);

            // addView throws if the child already has a parent, so only detached views are added.
            // The weight is set after adding, when TableRow has created the LayoutParams.
            if (childView.getParent() == null) {
                line.addView(childView);
                TableRow.LayoutParams lp = (TableRow.LayoutParams) childView.getLayoutParams();
                lp.weight = 1.0f;
            }
        }
    }

    /**
     * T9 布局为：(3行3列)
     * A区	B区	C区
     * D区	E区	F区
     * G区	H区	I区
     */
    private void initT9KeyboardView() {
        // Same weight scheme as the 4-by-10 grid, but 3-by-3: position = row * 3 + column, so the
        // centre cell is 4.
        int nL = 3, nR = 3;
        mKeyboardView.setOrientation(LinearLayout.VERTICAL);
        mKeyboardView.setWeightSum(nL);
        // The opaque table colour shows through the row margins set below, giving thin lines
        // around the block.
        mKeyboardView.setBackgroundColor(Color.parseColor("#123859"));

        // 循环逐行添加
        for (int i = 0; i < nL; i++) {
            TableRow line = new TableRow(this);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setWeightSum(nR);
            line.setBackgroundColor(Color.parseColor("#051e33"));
            // Under the gray flag, the row background is swapped for a resource colour.
            if(UriForward.isGrayFlag()){
                line.setBackgroundColor(getResources().getColor(R.color.cmgray_feed_cancel));
            }
            //为搜索字母按钮设置margin
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the first row gets a top margin and only the last a bottom margin, so rows
            // touch each other while a 1-pixel edge stays around the whole block.
            if (i == 0) {
                layoutParams.setMargins(1, 1, 1, 0);
            } else if (i == 1) {
                layoutParams.setMargins(1, 0, 1, 0);
            } else {
                layoutParams.setMargins(1, 0, 1, 1);
            }
            line.setLayoutParams(layoutParams);

            for (int j = 0; j < nR; j++) {
                // Clicks and focus are handled by the inner layout_t9_key_focus_view, not the cell
                // itself. requestFirstKeyFocus and setKeyboardRightfocus also target that inner
                // view.
                View childView = mT9KeyboardAdapter.getView(i * nR + j, null, line);
                if (childView != null) {
                    // The inner view is assumed present in every non-null cell. It is dereferenced
                    // without a check.
                    View t9FocusView = childView.findViewById(R.id.layout_t9_key_focus_view);
                    t9FocusView.setOnClickListener(mT9KeyboardClickListener);
                    if (childView.getParent() == null) {
                        line.addView(childView);
                        TableRow.LayoutParams lp = (TableRow.LayoutParams) childView.getLayoutParams();
                        lp.weight = 1.0f;
                    }
                }
            }
            // The row is added with the margin params built above, and the weight is then set on
            // them.
            mKeyboardView.addView(line, layoutParams);
            TableLayout.LayoutParams lp = (TableLayout.LayoutParams) line.getLayoutParams();
            lp.weight = 1.0f;
        }
    }

    /**
     * Shows recommendations and hides both result panes.
     */
    private void showRecommendView() {
        mSearchRecommendView.setVisibility(View.VISIBLE);
        mSearchResultView.setVisibility(View.INVISIBLE);
        mSearchNoResultView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows only the empty-result pane, which has the same recommendations bound by
     * showSearchData.
     */
    private void showNoResultView() {
        mSearchRecommendView.setVisibility(View.INVISIBLE);
        mSearchResultView.setVisibility(View.INVISIBLE);
        mSearchNoResultView.setVisibility(View.VISIBLE);
    }


    /**
     * Marks the result view as holding results as it becomes the only visible pane.
     */
    private void showResultView() {
        mSearchRecommendView.setVisibility(View.INVISIBLE);
        mSearchResultView.setVisibility(View.VISIBLE);
        mSearchResultView.setHasResult(true);
        mSearchNoResultView.setVisibility(View.INVISIBLE);
    }

    /**
     * 按键点击后把按键字符追加到搜索词并重新搜索
     */
    public void onKeyDownListener(View view) {
        // Example: with "AB" in the buffer, tapping a key tagged "C" makes the text "ABC" and
        // searches page 1 for it.
        if (view != null) {
            Object tag = view.getTag();
            // Keys without a String tag are ignored.
            if (tag != null && tag instanceof String) {
                String key = (String) tag;
                // 计算搜索TextView中应该显示的内容
                keywords.append(key);
                Log.i("SearchActivity", "onKeyDownListener:" + key + ",keywords:" + keywords);
                keywordText.setText(keywords.toString());
                // A new query always starts at the default type and the first category, since the
                // old category list no longer applies.
                mSearchType = "0000000111111111";
                linearPage.setLeftid(0);
                lastCheckedIndex = 0;
                // Set before the search so showSearchResult replaces the category list and
                // re-checks category 0.
                mSearchResultView.setKeywordchanged(true);
                searchByKeyword(1, mSearchType);
            }
        }
    }

    /**
     * Appends the character the T9 unit currently reports, then restarts the search exactly like
     * onKeyDownListener.
     */
    private void onT9KeyDown(View v) {
        // Only the inner focus view can be a T9KeyBoardUnit. Other views are ignored.
        if (v instanceof T9KeyBoardUnit) {
            String key = ((T9KeyBoardUnit)v).getCurrentChar();
            keywords.append(key);
            Log.i("SearchActivity", "onKeyDownListener:" + key + ",keywords:" + keywords);
            keywordText.setText(keywords.toString());
            mSearchType = "0000000111111111";
            linearPage.setLeftid(0);
            lastCheckedIndex = 0;
            mSearchResultView.setKeywordchanged(true);
            searchByKeyword(1, mSearchType);
        }
    }

    /**
     * keyWords[0]: key
     * keyWords[2]: method（1-By_Name，其他-By_Title）
     */
    protected void doSearchVoiceKeyWords(String[] keyWords) {
        // Runs only for a non-empty first field. Field 1 is never read, and field 2, when present,
        // picks the method.
        if (keyWords != null && keyWords.length > 0
                && !TextUtils.isEmpty(keyWords[0])) {
            String keyword = keyWords[0];
            String methodString = null;

            // Arrays of length 1 or 2 leave the method string null, which selects title search.
            if (keyWords.length > 2) {
                methodString = keyWords[2];
            }

            LogUtils.debug("SearchActivity", "[doSearchVoiceKeyWords] keyWords="
                    + keyword + ", method=" + methodString);

            int method;
            // An empty, missing or non-numeric method value falls back to 0, meaning title search.
            // Only exactly 1 selects name search.
            try {
                if (TextUtils.isEmpty(methodString)) {
                    method = 0;
                } else {
                    method = Integer.parseInt(methodString);
                }
            } catch (NumberFormatException e) {
                method = 0;
                LogUtils.warn("SearchActivity", "[doSearchVoiceKeyWords] illegal method string");
            }

            // Checking a method radio may fire its checked listener, which clears results. The
            // buffer is replaced only below, so that listener still sees the previous query.
            if (method == 1) {
                mSearchMethod = SearchParamsConstant
                        .getStringParamsBySearchMethod(SearchParamsConstant.SearchMethod.By_Name);

                mNameRBn.setChecked(true);
                mNameRBn.requestFocus();
                mTitleRBn.setChecked(false);
            } else {
                mSearchMethod = SearchParamsConstant
                        .getStringParamsBySearchMethod(SearchParamsConstant.SearchMethod.By_Title);

                mNameRBn.setChecked(false);
                mTitleRBn.setChecked(true);

                mTitleRBn.requestFocus();
            }

            // 计算搜索TextView中应该显示的内容
            keywords.delete(0, keywords.length());
            // The whole buffer is replaced with the intent keyword, not appended to. The search
            // then starts at page 1 with the default type and category 0.
            keywords.append(keyword);
            keywordText.setText(keywords.toString());
            mSearchType = "0000000111111111";
            linearPage.setLeftid(0);
            lastCheckedIndex = 0;
            mSearchResultView.setKeywordchanged(true);
            searchByKeyword(1, mSearchType);
        }
    }

    /**
     * Message code for the delayed focus request posted by initView and onNewIntent.
     */
    private static final int WHAT_REQUEST_FOCUS = 1003;

    /**
     * Holds the activity weakly, so a pending delayed message does not keep a destroyed activity
     * in memory. The message is dropped if the activity has been collected.
     */
    private static final class SearchHandler extends Handler {
        private final WeakReference<SearchActivity> mActivityWeakReference;

        public SearchHandler(SearchActivity activity) {
            mActivityWeakReference = new WeakReference<SearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only WHAT_REQUEST_FOCUS is handled. Other codes are ignored.
            final SearchActivity activity = mActivityWeakReference.get();
            if (activity != null) {
                Object obj = msg.obj;
                switch (msg.what) {
                    case WHAT_REQUEST_FOCUS:
                        activity.requestFirstKeyFocus();
                        break;
                }
            }
        }
    }

    /**
     * On the 4-by-10 grid, focuses the first key of the first row. On T9, focuses the centre
     * cell's inner focus view. If the grid has no TableRow at that index, nothing happens.
     */
    protected void requestFirstKeyFocus() {
        View row = null;
        // T9 uses row 1 and column 1, the middle of the 3-by-3 grid.
        if (isT9KeyBoard)
            row = mKeyboardView.getChildAt(1);
        else
            row = mKeyboardView.getChildAt(0);
        if (row instanceof TableRow) {
            View item = null;
            if (isT9KeyBoard)
                item = ((TableRow) row).getChildAt(1);
            else
                item = ((TableRow) row).getChildAt(0);

            // The T9 branch needs the inner view, because that is the focusable, clickable part of
            // each cell.
            if (item != null) {
                if (isT9KeyBoard) {
                    View t9FocusView = item.findViewById(R.id.layout_t9_key_focus_view);
                    t9FocusView.requestFocus();
                }
                else
                    item.requestFocus();
            }
        }
    }

    /**
     * Searches the current buffer content at the given page and type.
     */
    protected void searchByKeyword(int index, String mSearchType) {
        searchByKeyword(keywords.toString(), index, mSearchType);
    }

    /**
     * Example: an empty buffer shows the recommend pane and clears results, with no request sent.
     * Otherwise page 1 empties the accumulated items and later pages append to them. The keywords
     * parameter is tested for emptiness, while the request reads the field; both hold the same
     * text when called through the overload above.
     */
    private void searchByKeyword(String keywords, int page, String mSearchType) {
        // The subtype column setting follows the type even when no request is sent.
        setResultcatsShowType(mSearchType);
        if (TextUtils.isEmpty(keywords)) {
            showRecommendView();
            mSearchResultView.clear();
        } else {
            showLoadingDialog();
            // Page 1 starts a fresh list, so the first reply replaces old items. Later pages keep
            // prior items for hasThePageData and appending.
            if (1 == page) {
                searchItemResult.clear();
            }
            // Ten items per page, matching LinearPageParams(10) and hasThePageData.
            SearchKeyParams searchKeyParams = new SearchKeyParams(this.keywords.toString(), page, 10, mSearchType, mSearchMethod);

            // Both paths pass this activity, so replies always arrive at onReceiveEpgData.
            if (mIsHaveOneSearchSource) {
                OttDataManager.INSTANCE.searchProgramme(searchKeyParams, this);
            } else {
                searchByKeywordWithProxy(searchKeyParams); //通过代理请求搜索数据
            }
        }
    }

    /**
     * A page-1 request stops the running proxy task and builds a new proxy, so an earlier query's
     * task does not keep delivering. Later pages reuse the current proxy.
     */
    void searchByKeywordWithProxy(SearchKeyParams searchKeyParams) {
        if (1 == searchKeyParams.getPageIndex()) {
            searchItemResult.clear();
            if (mSearchEpgDataProxy != null)
                mSearchEpgDataProxy.stopSearchProxyTask();
            mSearchEpgDataProxy = SearchEpgDataBuilder.INSTANCE.BuildEpgData();
        }
        // A later page requested before any page-1 request still gets a proxy.
        if (mSearchEpgDataProxy == null) {
            mSearchEpgDataProxy = SearchEpgDataBuilder.INSTANCE.BuildEpgData();
        }

        mSearchEpgDataProxy.searchProgram(searchKeyParams, this);
    }

    /**
     * 添加获焦效果
     */
    public void onChildFocusAnimationListener(View childView, boolean hasFocus) {
        // Only views holding a key_text TextView get the overlay. It is a square TextView sized by
        // the key-width dimension and centred over the focused key, showing the same text.
        if (childView != null) {
            View targetView = childView.findViewById(R.id.key_text);
            if (targetView != null && targetView instanceof TextView) {
                TextView focusItem = (TextView) targetView;
                //焦点View不存在或已脱离界面时重新创建
                int itemWidth = getResources().getDimensionPixelOffset(R.dimen.cm_search_key_item_width);
                // Height also uses the width dimension, so the overlay is square.
                int itemHeight = getResources().getDimensionPixelOffset(R.dimen.cm_search_key_item_width);
                // The overlay is added with addContentView above the whole layout. It is recreated
                // if it was never made or has been detached, for example after setContentView
                // replaced the content.
                if (keyboardItemFocusView == null || keyboardItemFocusView.getParent() == null) {
                    keyboardItemFocusView = new TextView(this);
                    this.addContentView(keyboardItemFocusView, new ViewGroup.LayoutParams(itemWidth, itemHeight));
                    keyboardItemFocusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.cm_textsize_38px));
                    keyboardItemFocusView.setGravity(Gravity.CENTER);
                    ImageUtils.loadRes(R.drawable.drawable_new_search_key_focus_bg, keyboardItemFocusView);
                    keyboardItemFocusView.setTextColor(Color.WHITE);
                }
                // Losing focus only hides the overlay. The next focused key moves and reuses it.
                keyboardItemFocusView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                if (hasFocus) {
                    Rect rect = new Rect();
                    // Global coordinates are used because the overlay sits in the content root,
                    // not inside the key row.
                    focusItem.getGlobalVisibleRect(rect);
                    float x = rect.exactCenterX();
                    float y = rect.exactCenterY();
                    LogUtils.debug("NewSearchActivity", String.format("onChildFocusAnimationListener itemWidth=%1$s;itemHeight=%2$s",
                            String.valueOf(itemWidth),
                            String.valueOf(itemHeight)));
                    LogUtils.debug("NewSearchActivity", String.format("onChildFocusAnimationListener x=%1$s;y=%2$s",
                            String.valueOf(x),
                            String.valueOf(y)));
                    // Example: a key centred at (300, 200) with an 80-pixel overlay places its
                    // top-left at (260, 160). Integer halving of itemWidth drops half a pixel for
                    // odd sizes.
                    keyboardItemFocusView.setX(x - itemWidth / 2);
                    keyboardItemFocusView.setY(y - itemHeight / 2);
                    keyboardItemFocusView.setText(focusItem.getText());
                }
            }
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Handles delete and clear, then clicks on tagged posters from the recommend and no-result
        // panes. With an empty buffer, delete and clear fall through to the tag checks instead.
        if (v != null) {
            int id = v.getId();
            // deleteKeyword needs a non-empty buffer, which this check guarantees.
            if (id == R.id.new_search_delete_key && keywords.length() > 0) {
                deleteKeyword();
            } else if (id == R.id.new_search_clear_key && keywords.length() > 0) {
                // Clearing resets type and category and shows recommendations directly, without
                // sending a request.
                clearStringbuffer(keywords);
                keywordText.setText(keywords.toString());
                mSearchType = "0000000111111111";
                linearPage.setLeftid(0);
                lastCheckedIndex = 0;

                // 搜索结果应该显示搜索推荐
                showRecommendView();
                // Empties the result pane after the switch, so old results cannot reappear if it
                // is shown again.
                mSearchResultView.clear();
            } else {
                // 点击
                Object tag = v.getTag();
                // Recommendation programs carry no URI of their own, so one is built from fixed
                // fields joined by '|'. Example: code C1 and category K2 end the URI with
                // "|1||C1|K2".
                if (tag != null && tag instanceof Program) {
                    Program program = (Program) tag;
                    String uri = "bestv.ott.action.online.main:|1||" + program.getCode() + "|" + program.getCategoryCode();
                    gotoNextActivity(uri, program.getName());
                } else if (tag != null && tag instanceof Item) {
                    // Items open through getUrl(). An empty value does nothing.
                    Item item = (Item) tag;
                    String uri = item.getUrl();
                    if (!TextUtils.isEmpty(uri)) {
                        gotoNextActivity(uri, item.getTitle());
                    }
                } else if (tag != null && tag instanceof PositionItem) {
                    // Position items have no title, so none is put into the intent.
                    PositionItem positionItem = (PositionItem) tag;
                    String uri = positionItem.getUri();
                    if (!TextUtils.isEmpty(uri)) {
                        gotoNextActivity(uri, null);
                    }
                }
            }
        }
    }

    /**
     * Every forward is marked as coming from search. The title goes in only when one is given.
     */
    protected void gotoNextActivity(String uri, String title) {
        Intent intent = new Intent();
        intent.putExtra("isFromSearch", true);
        // RecID is added only while the recommend pane is showing, so clicks in the result or
        // no-result panes carry none.
        if (mSearchRecommendView.getVisibility() == View.VISIBLE) {
            LogUtils.debug("SearchActivity", "[gotoNextActivity] " + mRecommendId);
            intent.putExtra("RecID", mRecommendId);
        }
        if (title != null) {
            intent.putExtra("item_title", title);
        }
        // UriForward turns the URI into the actual navigation, using the extras prepared here.
        UriForward.uriForward(this, uri, intent);
    }


    /**
     * Requires a non-empty buffer: deleteCharAt on an empty buffer throws
     * StringIndexOutOfBoundsException, so both callers check the length first. Example: "AB"
     * becomes "A" and is searched again. Removing the last character leaves it empty, and
     * searchByKeyword then shows the recommend pane.
     */
    private void deleteKeyword() {
        keywords.deleteCharAt(keywords.length() - 1);
        keywordText.setText(keywords.toString());
        mSearchType = "0000000111111111";
        linearPage.setLeftid(0);
        lastCheckedIndex = 0;
        mSearchResultView.setKeywordchanged(true);
        searchByKeyword(1, mSearchType);
    }

    /**
     * Focus handler for recommendation posters. When the device supports it, the poster's title
     * scrolls while focused and is cut with an ellipsis otherwise. The poster's background tint
     * and the shared focus animation change with it.
     */
    @Override
    public void onFocusChange(View focusView, boolean hasFocus) {
        if (focusView != null && focusView.getContext() != null) {
            TextView title = (TextView) focusView.findViewById(R.id.item_title);
            // Posters without an item_title view still get the background and focus animation
            // below.
            if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee() && title != null) {
                if (hasFocus) {
                    title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // A repeat limit of -1 makes the marquee repeat indefinitely.
                    title.setMarqueeRepeatLimit(-1);
                } else {
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    title.setMarqueeRepeatLimit(0);
                }
                // A TextView marquee only runs while the view is selected, so selection tracks
                // focus.
                title.setSelected(hasFocus);
            }
            if (hasFocus) {
                // The focus animation helper follows the focused poster and is reset on loss. Only
                // one poster is animated at a time.
                mFocusAnimationUtils.setFocusAnimation(focusView);
                focusView.setBackgroundColor(focusView.getContext().getResources()
                        .getColor(R.color.cmccwm_color_48c5f9_transparent30));
            } else {
                mFocusAnimationUtils.resetFocus();
                focusView.setBackgroundColor(focusView.getContext().getResources()
                        .getColor(R.color.cmgray_feed_cancel));
            }
        }
    }

    /**
     * Activity-level checked-change callback. The method radios use their own listeners from
     * initView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.getId();
        }
    }

    /**
     * Receives replies from both the direct and proxy paths. datas[0] is cast to the
     * SearchKeyParams of the request, and its page index, not the response's, decides caching.
     */
    @Override
    public void onReceiveEpgData(BesTVResult result, Object... datas) {
        SearchKeyParams searchParams = (SearchKeyParams) datas[0];
        // A null or failed reply shows the error dialog. The loading dialog is hidden only on the
        // success path.
        if (result == null) {
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL);
        } else if (!result.isSuccessed()) {
            showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_FAIL,
                    EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
        } else {
            // Empty results are also handled inside showSearchResult.
            hideFullScreenLoading();
            showSearchResult(result, searchParams.getPageIndex()); //空结果也在里面处理
        }
    }

    /**
     * Routes a reply to the no-result pane or appends it to the result list. On a new keyword, it
     * also replaces the category radios and checks the first one.
     */
    public void showSearchResult(BesTVResult result, int pageIndex) {
        Object resultObject = result.getResultObj();
        if (resultObject != null && resultObject instanceof SearchResult) {
            SearchResult searchResult = (SearchResult) resultObject;

            // Only an empty first page means no results at all. An empty later page goes down the
            // normal path.
            if (searchResult.getPageIndex() == 1 && searchResult.getCount() == 0) {
                // 当搜索结果为空时，跳转搜索空结果页面
                setKeyboardRightfocus(-1);
                showNoResultView();
            } else {
                // Example: with 20 items loaded, a second reply for page 2 is dropped, so
                // duplicate replies never add the same items twice.
                if (hasThePageData(pageIndex)) {
                    return;
                }

                List<Item> items = searchResult.getItems();
                List<SearchResultCategory> categories = searchResult.getSubTypeFacets(); // 可能变成空
                if (mSearchResultView.isKeywordchanged()) {
                    // A new keyword with results but no categories is treated as an error, because
                    // the radios and mSearchType depend on that list.
                    if (categories == null || categories.isEmpty()) {
                        showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_RESULT_CATEGORY_LIST_EMPTY);
                        return;
                    }

                    // Clear and addAll keep the same list instance that the result view was given
                    // in initView.
                    if (searchCategoryResult != null) {
                        searchCategoryResult.clear();
                    }
                    searchCategoryResult.addAll(categories);
                    mSearchResultView.updateView();
                }
                // Re-attaches the focus and click handlers, because updateView may have rebuilt
                // the radio buttons.
                mSearchResultView.setRadioButtonListener(mSearchResultFocusChangeListeneer, mSearchResultOnclickListeneer);
                // Items are appended: page 1 arrives into the list emptied by searchByKeyword, and
                // later pages extend it.
                searchItemResult.addAll(items);
                searchResultAdapter.setTotalSize(searchResult.getTotalCount());
                searchResultAdapter.setSearchKeywords(keywords.toString());
                // Tells the linear page which page just arrived before it refreshes.
                linearPage.setPageIndex(pageIndex);
                linearPage.notifyDataSetChange();

                showResultView();

                // Only a new keyword resets the selection to the first category and points the
                // keyboard's right edge at id 0. Category and next-page loads keep the current
                // choice.
                if (mSearchResultView.isKeywordchanged()) {
                    mSearchResultView.setCheckedChanged(0);
                    setKeyboardRightfocus(0);
                }
            }
        }
    }

    /**
     * Tells whether the requested page is already in searchItemResult. Direct search rounds up: 23
     * items count as 3 pages, so page 3 is skipped. Proxy search rounds down: 23 items count as 2
     * pages, so page 3 is still accepted and appended. An empty list counts 0 pages, so page 1 is
     * never skipped.
     */
    private boolean hasThePageData(int pageIndex) {
        //页码不超过已加载的页数时，该页数据已存在
        int pageTotal/*已加载的页数*/;
        if (mIsHaveOneSearchSource) {
            pageTotal = (searchItemResult.size() / 10) + (((searchItemResult.size() % 10) == 0) ? 0 : 1);
        } else {
            pageTotal = (searchItemResult.size() / 10);
        }
        return pageIndex <= pageTotal;
    }

    /**
     * Handles the hot-recommend reply. Entries with any blank key field are dropped, both
     * recommend panes are bound to what remains, and the recommend sub-layout is picked by how
     * many remain. Replies of any other object type are ignored.
     */
    public void showSearchData(BesTVResult result) {
        Object resultObject = result.getResultObj();
        if (resultObject != null && resultObject instanceof RecommendProgram) {
            RecommendProgram recommendProgram = (RecommendProgram) resultObject;
            //添加了recommendProgram的非空判断
            if (recommendProgram != null && recommendProgram.getPrograms() != null) {
                // Kept for gotoNextActivity, which sends it while the recommend pane is visible.
                mRecommendId = recommendProgram.getRecmdID();
                List<Program> programList = recommendProgram.getPrograms();
                // 创建删除程序集合
                List<Program> delete_programList = new ArrayList<Program>();
                // 对返回的结果进行非空过滤
                for (Program program : programList) {
                    /**
                     * 过滤Poster，Name,Code,CategoryCode 4个重要字段中任一为空白的推荐项
                     */
                    if (program.getPoster().replaceAll("\\s*", "").isEmpty()
                            || program.getName().replaceAll("\\s*", "").isEmpty()
                            || program.getCode().replaceAll("\\s*", "").isEmpty()
                            || program.getCategoryCode().replaceAll("\\s*", "").isEmpty()) {
                        // Blank means empty after removing all whitespace. Example: a name of "  "
                        // counts as blank, and that entry is removed from the response list
                        // itself.
                        delete_programList.add(program);
                        LogUtils.error("SearchActivity", "filter blank or empty elements");
                    }
                }
                // 删除结果中的空项
                programList.removeAll(delete_programList);
                // 判断过滤后的结果集是否为空
                if (programList.isEmpty()) {
                    // With nothing left, the no-result recommend layout is shown in the recommend
                    // pane.
                    LogUtils.error("SearchActivity", "There are not programs can be shown");
                    showNoResultRecommendView();
                    showRecommendView();
                    return;
                }

                // The recommend and no-result panes get the same filtered list, so an empty search
                // shows the same suggestions.
                mSearchRecommendView.bindData(programList);
                mSearchNoResultView.bindData(programList);
                // One or two entries use the layout that shows the no-result section with its
                // title, instead of the normal layout.
                if (programList.size() < 3) {
                    LogUtils.error("SearchActivity", "There are programs less than 3");
                    showNotAllResultRecommendView();
                    showRecommendView();
                    return;
                }

                // When the intent started a search, the panes and results are left as that search
                // set them. Otherwise the normal layout is shown and results are cleared.
                if (!mIsSearchkeyEvent) {
                    mIsSearchkeyEvent = false;
                    showNormalResultRecommendView();
                    showRecommendView();
                    mSearchResultView.clear();
                }
            } else {
                // A missing program list is treated as a data error rather than as an empty
                // recommendation.
                LogUtils.error("SearchActivity", "ProgramList is null");
                showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_SEARCH_DATA_FAIL);
            }
        }
    }

    /**
     * Uses the shared DialogUtils instance. hideFullScreenLoading cancels the same dialog.
     */
    private void showLoadingDialog() {
        DialogUtils.getInstance().showProgressDlg(this);
    }

    /**
     * Shows the error dialog for the given type through DialogUtils.
     */
    public void showErrorDialogAndExit(ErrorCodeUtils.ErrorType errorType) {
        DialogUtils.getInstance().showErrorDlg(this, errorType);
    }

    /**
     * Passes 0 and the message that EpgErrorCode converted from the server's code and text, so the
     * dialog shows the server's reason.
     */
    public void showErrorDialogAndExit(ErrorCodeUtils.ErrorType errorType, String epgErrorMsg) {
        DialogUtils.getInstance().showErrorDlg(this, errorType, 0, epgErrorMsg);
    }

    /**
     * Also called from onDestroy so no loading dialog stays tied to a finished activity.
     */
    public void hideFullScreenLoading() {
        DialogUtils.getInstance().cancelProgressDialog();
    }

    /**
     * Updates the "current/total" page label and the arrows from the result view's paging state.
     */
    @Override
    public void showIndex(int currentPageIndex, int totalCount, int pageSize) {
        // Total pages round up. Example: 23 results at 10 per page give 3 pages.
        int pageTotal = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
        indexText.setText(String.format(getString(R.string.index_result), currentPageIndex, pageTotal));
        // The right arrow is hidden on the last page and the left arrow on the first. With one
        // page, both are hidden.
        if (currentPageIndex == pageTotal) {
            findViewById(R.id.bottom_right_arrow).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.bottom_right_arrow).setVisibility(View.VISIBLE);
        }

        if (1 == currentPageIndex) {
            findViewById(R.id.bottom_left_arrow).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.bottom_left_arrow).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles clicks on search result items through getUri(). Items with an empty URI are only
     * logged.
     */
    @Override
    public void onItemClick(View itemView) {
        if (itemView != null) {
            Object tag = itemView.getTag();
            // Views tagged with anything other than an Item are ignored.
            if (tag != null && tag instanceof Item) {
                Item item = (Item) tag;
                final String uri = item.getUri();
                if (TextUtils.isEmpty(uri)) {
                    LogUtils.debug("SearchActivity", "onItemClick error uri is empty");
                } else {
                    // 跳转第三方模块
                    if (item.getParentCode().contains("THIRD_PARTY")) {
                        // Items whose parent code contains the THIRD_PARTY marker are launched
                        // directly, without the search extras added by gotoNextActivity.
                        UriForward.startThirdpartyByUri(this, uri);
                        return;
                    }

                    // All other items go through gotoNextActivity with their title.
                    gotoNextActivity(uri, item.getTitle());
                }
            }
        }
    }

    /**
     * Called when the linear page needs another page. The current category type is kept.
     */
    @Override
    public void onNextPage(int page, int total, int currentDataSize, int pageSize) {
        // Not a keyword change, so the category list and selected radio stay as they are.
        mSearchResultView.setKeywordchanged(false);
        searchByKeyword(page, mSearchType);
    }

    /**
     * Handles DEL, up and down. Returning true consumes the key and so stops the default D-pad
     * focus move.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // DEL always consumes the key, even with an empty buffer, so the key never falls through
        // to the default back or delete handling.
        if (keyCode == KeyEvent.KEYCODE_DEL) {// 删除键
            if (keywords.length() > 0) {
                deleteKeyword();
            }
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {// 上键
            // With nothing focused, up goes to the default handling.
            View focusView = getCurrentFocus();
            if (focusView == null) {
                return super.onKeyDown(keyCode, event);
            }
            // Up is consumed on the first result row, the first category radio and recommend
            // posters, so focus stays put there. On any other view, returning false lets focus
            // move up normally.
            if (!(mSearchResultView.isHeadOfResult(focusView)) // radio按钮和第一个poster位置可获得上键焦点
                    && !(mSearchResultView.indexOfCategory(focusView) == 0)
                    && !mSearchRecommendView.isPosterChildView(focusView))
                return false;

            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {// 下键 到达最后一个返回true
            // With nothing focused, down goes to the default handling.
            View focusView = getCurrentFocus();
            if (focusView == null) {
                return super.onKeyDown(keyCode, event);
            }

            // Down is consumed only on the last result, keeping focus from leaving the list at its
            // end.
            return mSearchResultView.isLastOfResult(focusView);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses any loading dialog and stops the Home watcher started in onCreate before the
     * framework tears the activity down.
     */
    protected void onDestroy() {
        hideFullScreenLoading();
        mHomeKeyWatcher.stopWatch();
        super.onDestroy();
    }

    /**
     * An empty buffer is left untouched. Otherwise all characters are removed, keeping the same
     * instance that keywords refers to.
     */
    private void clearStringbuffer(StringBuffer s) {
        if (!TextUtils.isEmpty(s)) {
            s.delete(0, s.length());
        }
    }

    /**
     * 根据搜索类型设置搜索结果是否显示子类型
     */
    private void setResultcatsShowType(String SearchType) {
        // The subtype column is shown only for the default all-types search. Any category-specific
        // type hides it. The argument must be non-null.
        if (SearchType.equals("0000000111111111")) {
            searchResultAdapter.setShow_SubType(true);
        } else {
            searchResultAdapter.setShow_SubType(false);
        }
    }

    /**
     * 设置键盘每行最右侧按键的右向焦点
     */
    private void setKeyboardRightfocus(int nextFocusRightId) {
        // Sets where right leads from the last key of each row. On T9 this is column 2's inner
        // focus view in every row. On the 4-by-10 grid it is column 9 in rows 0, 1 and 3 and
        // column 5 in row 2. The argument is a view id: a category radio id, 0, or -1 for
        // View.NO_ID. The grid must already be built, or the casts fail.
        if (isT9KeyBoard) {
            ((TableRow) mKeyboardView.getChildAt(0)).getChildAt(2).findViewById(R.id.layout_t9_key_focus_view).setNextFocusRightId(nextFocusRightId);
            ((TableRow) mKeyboardView.getChildAt(1)).getChildAt(2).findViewById(R.id.layout_t9_key_focus_view).setNextFocusRightId(nextFocusRightId);
            ((TableRow) mKeyboardView.getChildAt(2)).getChildAt(2).findViewById(R.id.layout_t9_key_focus_view).setNextFocusRightId(nextFocusRightId);
        }
        else {
            ((TableRow) mKeyboardView.getChildAt(0)).getChildAt(9).setNextFocusRightId(nextFocusRightId);
            ((TableRow) mKeyboardView.getChildAt(1)).getChildAt(9).setNextFocusRightId(nextFocusRightId);
            ((TableRow) mKeyboardView.getChildAt(2)).getChildAt(5).setNextFocusRightId(nextFocusRightId);
            ((TableRow) mKeyboardView.getChildAt(3)).getChildAt(9).setNextFocusRightId(nextFocusRightId);
        }
    }

    /**
     * 发送页面浏览QoS日志
     */
    @Override
    public void sendPageVisitedQosLog() {
        // Reports a visit to the search page, which has no content code or category.
        LogUtils.debug("Qos:SearchActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog pageVisitedQosLog = new PageVisitedQosLog();
        pageVisitedQosLog.setPageName("SearchPage");
        pageVisitedQosLog.setPageType(7);
        pageVisitedQosLog.setContentType(99);
        pageVisitedQosLog.setContentCode("");//搜索页没有内容编码
        pageVisitedQosLog.setContentCategory("");//搜索页没有内容编码
        // Enter and leave times come from fields kept by the base activity.
        pageVisitedQosLog.setEnterTime(mEnterCurPageTime);//页面启动时间
        pageVisitedQosLog.setLeaveTime(mLeaveCurPageTime);//页面退出时间
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(pageVisitedQosLog);
    }
}

/*
 * A frame view for search results: a paged LinearPage with previous and next arrows, a column of
 * category radio buttons, and a hint text for when nothing was found. The constructor inflates the
 * layout and places the pager and the hint into its container. setSearchCategoryResult only stores
 * the category list; updateView turns it into buttons, and only while the keyword-changed flag is
 * true. The button listener setters act on the buttons that exist at call time, so they must
 * follow updateView. The pager setters pass straight through to the LinearPage.
 */
package com.lanvezo.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.onlinevideo.SearchResultCategory;
import com.lanvezo.search.R;
import com.lanvezo.ott.ui.view.linearpage.LinearPage;
import com.lanvezo.ott.ui.view.linearpage.adapter.LinearPageAdapter;
import com.lanvezo.ott.ui.view.linearpage.listener.OnItemClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPageChangedListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.PageIndexListener;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.IVoiceTagViewListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

public class SearchResultView extends FrameLayout {
    private LinearPage linearPage;
    private TextView mNoResultHintText;
    /**
     * Gates the rebuild in updateView. It starts false, so updateView does nothing until a caller
     * sets it true.
     */
    private boolean keywordchanged = false;
    private RadioGroup mRadioGroup;
    /**
     * Held by reference and left untouched by clear, so a later updateView can rebuild the buttons
     * from the same list.
     */
    private List<SearchResultCategory> searchCategoryResult;

    /**
     * Shared by both arrows and told apart by view id: the previous arrow pages up and the next
     * arrow pages down.
     */
    private View.OnClickListener arrowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.search_result_last_arrow) {
                linearPage.pageUp();
            } else if (v.getId() == R.id.search_result_next_arrow) {
                linearPage.pageDown();
            }
        }
    };


    public SearchResultView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        final Context mContext = getContext();
        View view = View.inflate(mContext, R.layout.activity_search_result, null);
        // The inflated layout must be attached to this view before the findViewById calls below,
        // which search this view's own children.
        addView(view);

        linearPage = new LinearPage(mContext);
        mNoResultHintText = new TextView(mContext);
        // The hint starts hidden; setHasResult later switches it between GONE and VISIBLE.
        mNoResultHintText.setVisibility(INVISIBLE);
        mNoResultHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelOffset(R.dimen.text_size_24px) );
        mNoResultHintText.setGravity(Gravity.CENTER);
        mNoResultHintText.setTextColor(Color.WHITE);
        mNoResultHintText.setText(R.string.no_search_result);
        FrameLayout mFrameLayout = (FrameLayout)view.findViewById(R.id.fl_search_linerlview_container);
        mFrameLayout.addView(linearPage);
        // The hint is added after the pager, so it is drawn above it in the same container.
        mFrameLayout.addView(mNoResultHintText);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_search_category_group);

        findViewById(R.id.search_result_next_arrow).setOnClickListener(arrowOnClickListener);
        findViewById(R.id.search_result_last_arrow).setOnClickListener(arrowOnClickListener);
        //设置箭头的语音事件监听
        findViewById(R.id.search_result_next_arrow).setOnHoverListener(new VoiceHoverListenerImpl(1));
        findViewById(R.id.search_result_last_arrow).setOnHoverListener(new VoiceHoverListenerImpl(1));

    }


    public boolean isKeywordchanged() {
        return keywordchanged;
    }

    public void setKeywordchanged(boolean keywordchanged) {
        this.keywordchanged = keywordchanged;
    }

    /**
     * Clears the group and then adds one button per category in list order. The flag is not reset
     * here, so every call made while it stays true rebuilds all buttons. A null list leaves the
     * group empty.
     */
    public void updateView() {

        if (keywordchanged) {
            mRadioGroup.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);

            if (searchCategoryResult != null) {
                for (int i = 0; i < searchCategoryResult.size(); i++) {
                    RadioButton rdbtn = (RadioButton) inflater.inflate(R.layout
                            .radiobutton_search_category, null);
                    if (rdbtn instanceof IVoiceViewListener)
                        LogUtils.showLog("SearchResultView", "rdbtn instanceof IVoiceViewListener");
                    if (rdbtn instanceof IVoiceTagViewListener)
                        LogUtils.showLog("SearchResultView", "rdbtn instanceof IVoiceTagViewListener");
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(getResources()
                            .getDimensionPixelSize(R.dimen.search_category_radio_button_width),
                            getResources()
                                    .getDimensionPixelSize(R.dimen.search_category_radio_button_height));
                    params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen
                            .search_category_radio_button_marginbottom));
                    rdbtn.setLayoutParams(params);
                    // Each button id equals its list index, for example 0, 1 and 2 for three
                    // categories; setCheckedChanged and indexOfCategory rely on the child position
                    // matching that index.
                    rdbtn.setId(i);
                    rdbtn.setText(searchCategoryResult.get(i).getName());
                    rdbtn.setFocusable(true);
                    rdbtn.setFocusableInTouchMode(true);
                    rdbtn.setClickable(true);
                    // Every button is added already checked. RadioGroup keeps only one checked
                    // child, so the last one added ends up checked.
                    rdbtn.setChecked(true);
                    // Down focus on the last category points back to itself, so focus stays on the
                    // list instead of leaving it.
                    if (rdbtn.getId() == (searchCategoryResult.size() - 1)) {
                        rdbtn.setNextFocusDownId(rdbtn.getId());
                    }
                    mRadioGroup.addView(rdbtn);
                }
            }
        }
    }

    public void setSearchCategoryResult(List<SearchResultCategory> categoryList) {
        this.searchCategoryResult = categoryList;
    }

    public void setLinearPageAdapter(LinearPageAdapter adapter) {
        linearPage.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        linearPage.setOnItemClickListener(onItemClickListener);
    }

    public void setPageIndexListener(PageIndexListener listener) {
        linearPage.setPageIndexListener(listener);
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        linearPage.setOnPageChangedListener(onPageChangedListener);
    }

    /**
     * Only the buttons present now get these listeners. Buttons built by a later updateView get
     * none until this is called again.
     */
    public void setRadioButtonListener(final OnFocusChangeListener focusChangeListener, final
    OnClickListener clickListener) {

        for (int index = 0; index < mRadioGroup.getChildCount(); index++) {
            RadioButton rb = (RadioButton) mRadioGroup.getChildAt(index);
            rb.setOnFocusChangeListener(focusChangeListener);
            rb.setOnClickListener(clickListener);
            rb.setOnHoverListener(new VoiceHoverListenerImpl(1));
            rb.setNextFocusRightId(2131820585);
        }

    }

    public void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener
                                                   onCheckedChangeListener) {
        for (int index = 0; index < mRadioGroup.getChildCount(); index++) {
            RadioButton rb = (RadioButton) mRadioGroup.getChildAt(index);
            rb.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    /**
     * Ids outside 0 to childCount minus 1 are ignored. With three buttons, 2 checks the last one
     * and 3 does nothing.
     */
    public void setCheckedChanged(int id) {
        if (id < mRadioGroup.getChildCount() && id >= 0) {
            RadioButton rb = (RadioButton) mRadioGroup.getChildAt(id);
            rb.setChecked(true);
        }
    }


    public LinearPage getLinearPage() {
        return linearPage;
    }

    /**
     * The pager and the hint are always shown opposite each other, and the hidden one is GONE
     * rather than INVISIBLE.
     */
    public void setHasResult(boolean hasResult) {
        mNoResultHintText.setVisibility(hasResult ? GONE : VISIBLE);
        linearPage.setVisibility(hasResult ? VISIBLE : GONE);
    }

    /**
     * Empties both the pager and the category group, but keeps the stored list and the flag.
     */
    public void clear() {
        linearPage.removeAllViews();
        mRadioGroup.removeAllViews();
    }

    /**
     * Returns -1 when the view is not a category button.
     */
    public int indexOfCategory(View view) {
        int index = -1;
        if (mRadioGroup != null) {
            index = mRadioGroup.indexOfChild(view);
        }

        return index;
    }

    public boolean isHeadOfResult(View view) {
        boolean isHead = false;
        if (linearPage != null) {
            // True only for the pager's first child, and only while getIndex() returns 1.
            if (linearPage.indexOfChild(view) == 0 && linearPage.getIndex() == 1) {
                isHead = true;
            } else {
                isHead = false;
            }

        }
        return isHead;
    }

    public boolean isLastOfResult(View view) {

        boolean isLast = false;
        if (linearPage != null) {

            // Stays false unless isTotalLastPage() holds and the view's child index equals
            // getLastItem().
            if (linearPage.isTotalLastPage()) {
                if (linearPage.indexOfChild(view) == linearPage.getLastItem()) {
                    isLast = true;
                } else {
                    isLast = false;
                }
            }

        }

        return isLast;
    }

}

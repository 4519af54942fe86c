/*
 * Builds and drives a TV overlay menu: a horizontal row of shortcut items along the top and, below
 * it, a row of up to four mode tiles under a title. init creates the whole view tree and most
 * methods use those views without checks, so init must run first; setModeItems instead returns
 * early while the mode row is absent. Clicking a shortcut opens its URL, sends a page-visited QoS
 * log, notifies the outer listener and may auto-hide the menu. Mode tiles route clicks to
 * modeClickListener, and onKey moves D-pad focus along the tile row or back up to the shortcut
 * row. The shortcut row's visibility is the single "shown" state read by isFunShow, show and hide.
 */
package com.lanvezo.widget.function;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.ShakeFocusUtil;
import com.lanvezo.ott.ui.utils.UIManager;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.adapter.FunctionAdapter;
import com.lanvezo.widget.smart.TvRecyclerView;
import com.lanvezo.widget.smart.manager.V7LinearLayoutManager;
import com.lanvezo.widget.utils.ModeActionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click and key listener for every mode tile made in createModeView; shortcut items
 * use itemClickLisener instead.
 */
public class FunMenu implements View.OnClickListener, View.OnKeyListener{
    private final String TAG = "FunMenu";
    private Context mContext;

    private RelativeLayout mMenuView;
    private TvRecyclerView mRecyclerView;
    private FunctionAdapter mAdapter;
    /**
     * Kept as passed to setFunItems; a shortcut view's Integer tag is looked up by index in this
     * list.
     */
    private List<ShortcutItem> mFunItems;
    private LinearLayout modeSwitchHolder;
    private TextView modeSwitchTitle;
    private String mPageName;
    /**
     * Holds the full list given to setModeItems, though at most four tiles are shown.
     */
    private List<ShortcutItem> modeSwitchItems;
    /**
     * When true, a shortcut click hides the menu at once without animation.
     */
    private boolean mAutoHide = true;

    /**
     * Expects the clicked view's tag to be an Integer index into mFunItems; views with any other
     * tag, or an index past the list end, are ignored.
     */
    private View.OnClickListener itemClickLisener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                Integer index = (Integer) tag;
                ShortcutItem bean = getBeanById(index);
                if (bean != null) {
                    // The diagnosis action is opened directly instead of going through the jump
                    // util.
                    if("bestv.ott.action.diagnosis".equals(bean.getUrl())){
                        DiagnosisLogUtils.startDiagnosisToolUI(mContext);
                    } else {
                        mJumpUtisl.jump(bean.getUrl());
                    }
                    // The QoS log is sent whichever branch handled the URL, and before the outer
                    // listener runs and the menu hides.
                    sendPageVisitedQosLog(bean.getUrl(), bean.getTitle());
                    if (menuClickListener != null) {
                        menuClickListener.onClick(v);
                    }
                    if (mAutoHide) {
                        hide(false);
                    }
                }
            }
        }
    };

    /**
     * Returns null when the list is null or the index is not below its size.
     */
    private ShortcutItem getBeanById(int index) {
        if (mFunItems != null && mFunItems.size() > index) {
            return mFunItems.get(index);
        }
        return null;
    }

    private RecommendViewJumpUtil mJumpUtisl;
    /**
     * True only between the start and end of a show animation.
     */
    private boolean mShowing;
    /**
     * True while a hide animation runs; hide checks it to ignore repeat calls.
     */
    private boolean mHiding;

    /**
     * Only stores the context and gets the jump util; no views exist until init is called.
     */
    public FunMenu(Context context) {
        LogUtils.debug(TAG, "FunMenu() ", new Object[0]);
        this.mContext = context;
        mJumpUtisl = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();
    }


    /**
     * Rebuilds the adapter data from the items, with each bean's first argument being its list
     * index. The first non-null call creates the adapter, attaches it and sets the item click
     * listener; later calls only update the data. A non-null but empty list takes the first branch
     * and does not hide the menu.
     */
    public void setFunItems(List<ShortcutItem> funItems) {
        this.mFunItems = funItems;
        List<FunctionAdapter.FunctionBean> datas = new ArrayList<>();
        if (mFunItems != null) {
            for (int i = 0; i < mFunItems.size(); i++) {
                // The same picture is passed for both image arguments of the bean.
                datas.add(new FunctionAdapter.FunctionBean(i, mFunItems.get(i).getTitle(), mFunItems.get(i).getPic(),
                        mFunItems.get(i).getPic(), mFunItems.get(i).getUrl()));
            }
            // mAdapter stays null until this branch or initAdapter creates it.
            if (mAdapter == null) {//首次创建
                mAdapter = new FunctionAdapter(mContext, datas, mPageName);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setClickListener(itemClickLisener);
            }else{
                mAdapter.updateData(datas,mPageName);//第二次弹出设置数据
            }

        } else {
            // A null list clears the row. If the menu is showing, focus moves to the mode row when
            // it is visible and has items; otherwise the menu hides, since the row has nothing to
            // focus.
            if(mAdapter != null){
                mAdapter.updateData(datas, mPageName);//设置为空值
            }
            if (isFunShow()) {
                if (modeSwitchHolder.getVisibility() == View.VISIBLE && modeSwitchItems != null && !modeSwitchItems.isEmpty()) {
                    modeSwitchHolder.requestFocus();
                } else {
                    hide(false);
                }
            }
        }
    }

    /**
     * Uses mPageName as it is at send time, with page type 1, content type 99 and zero enter and
     * leave times.
     */
    public void sendPageVisitedQosLog(String pageElementID, String pageElementName) {
        LogUtils.debug("Qos:FunMenu", "sendPageVisitedQosLog, mPageName : " + mPageName
                        + ", pageElementID : " + pageElementID + ", pageElementName : " + pageElementName,
                new Object[0]);
        PageVisitedQosLog pageVisitedQosLog = new PageVisitedQosLog();
        pageVisitedQosLog.setPageName(mPageName);
        pageVisitedQosLog.setPageType(1);
        pageVisitedQosLog.setContentType(99);
        pageVisitedQosLog.setPageElementID(pageElementID);
        pageVisitedQosLog.setPageElementName(pageElementName);
        pageVisitedQosLog.setEnterTime(0);
        pageVisitedQosLog.setLeaveTime(0);
        // The QoS proxy is fetched on every call rather than cached.
        IQosManagerProxy mInst = AdapterManager.getInstance().getQosManagerProxy();
        mInst.send(pageVisitedQosLog);
    }

    /**
     * Adds a full-size container to parentView. It holds the shortcut row at the top, plus the
     * mode title and tile row placed by fractions of the screen width. Everything starts hidden
     * until show or setModeItems.
     */
    public void init(ViewGroup parentView) {
        Context context = parentView.getContext();
        LogUtils.debug(TAG, "init()", new Object[0]);
        mMenuView = new RelativeLayout(context);
        parentView.addView(mMenuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView = new TvRecyclerView(context);
        mRecyclerView.setItemAnimator(null);
        // Shakes the focused item when focus would leave the row left, up or right; FOCUS_DOWN is
        // not handled here.
        mRecyclerView.setToBorderListener(new TvRecyclerView.ToBorderListener() {
            @Override
            public void toBorder(int direction) {
                switch (direction) {
                    // 向左超出边界
                    case View.FOCUS_LEFT:
                        ShakeFocusUtil.shakeFocus(mRecyclerView.getFocusedChild(), KeyEvent.KEYCODE_DPAD_LEFT);
                        break;
                    // 向上超出边界
                    case View.FOCUS_UP:
                        ShakeFocusUtil.shakeFocus(mRecyclerView.getFocusedChild(), KeyEvent.KEYCODE_DPAD_UP);
                        break;
                    // 向右超出边界
                    case View.FOCUS_RIGHT:
                        ShakeFocusUtil.shakeFocus(mRecyclerView.getFocusedChild(), KeyEvent.KEYCODE_DPAD_RIGHT);
                        break;
                }
            }
        });
        mMenuView.setBackgroundColor(context.getResources().getColor(R.color.transparent_black2));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the row is pinned to the container's top.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        int paddingTB = mContext.getResources().getDimensionPixelSize(R.dimen.fun_menu_padding_tb);
        int paddingNB = mContext.getResources().getDimensionPixelSize(R.dimen.fun_menu_padding_left);
        mRecyclerView.setPadding(paddingNB ,paddingTB,paddingNB,paddingTB);
        mMenuView.addView(mRecyclerView, layoutParams);
        // Both the container and the row start GONE; isFunShow reads the row's visibility, so the
        // menu counts as hidden.
        mMenuView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView.setSelectedItemAtCentered(true);
        mRecyclerView.setLayoutManager(new V7LinearLayoutManager(context, LinearLayout.HORIZONTAL, false));
        // initAdapter builds an adapter only if items were set before init; otherwise a null
        // adapter is attached here and setFunItems creates one later.
        initAdapter();
        mRecyclerView.setAdapter(mAdapter);
        int screenWidthPx = DisplayUtils.getScreenWidth(parentView.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);//水平居中
        // Margin scales a 1920-wide design: a 1280-wide screen gives 1280*473/1920 = 315 px after
        // integer division.
        params.topMargin = screenWidthPx * 473 / 1920;
        modeSwitchHolder = new LinearLayout(context);
        modeSwitchHolder.setOrientation(LinearLayout.HORIZONTAL);
        // The holder itself takes no focus; its tile children receive it.
        modeSwitchHolder.setFocusable(false);
        modeSwitchHolder.setFocusableInTouchMode(false);
        // Stays INVISIBLE until setModeItems gets at least two items.
        modeSwitchHolder.setVisibility(View.INVISIBLE);
        modeSwitchHolder.setClipToPadding(false);
        // Padding is in raw pixels, and clipToPadding false lets the tiles draw into it.
        modeSwitchHolder.setPadding(30,30,30,30);
        mMenuView.addView(modeSwitchHolder, params);

        modeSwitchTitle = new TextView(context);
        modeSwitchTitle.setTextColor(mContext.getResources().getColor(R.color.network_wifi_title_txt));
        modeSwitchTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.public_module_title_size));
        // A non-empty text from UIManager overrides the default title string.
        if (TextUtils.isEmpty(UIManager.getInstance().getFunMenuModeText())) {
            modeSwitchTitle.setText(R.string.fun_menu_mode_txt);
        } else {
            modeSwitchTitle.setText(UIManager.getInstance().getFunMenuModeText());
        }
        modeSwitchTitle.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams modeSwitchTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        modeSwitchTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // At 411/1920 of the width, the title sits above the tile row at 473/1920: on a 1920
        // screen, 411 px versus 473 px.
        modeSwitchTitleParams.topMargin = screenWidthPx * 411 / 1920;
        mMenuView.addView(modeSwitchTitle, modeSwitchTitleParams);
    }

    /**
     * The row's visibility is set VISIBLE by show and GONE by dealDismiss, so it stands for the
     * whole menu.
     */
    public boolean isFunShow() {
        return (mRecyclerView.getVisibility() == View.VISIBLE);
    }

    /**
     * If both lists are empty it calls hide instead, and if already shown it returns. Without
     * animation, focus goes at once to the mode row when defaultToModeFocusable is set and mode
     * items exist, otherwise to dealShow. With animation, views become visible first and focus is
     * placed when the animation ends.
     */
    public void show(boolean anim, boolean gotoFirst, boolean defaultToModeFocusable) {
        if ((mFunItems != null && !mFunItems.isEmpty()) || (modeSwitchItems != null && !modeSwitchItems.isEmpty())) {
            if (isFunShow()) {
                mShowing = false;
                return;
            }
            ((ViewGroup) mRecyclerView.getParent()).setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (!anim) {
                if (defaultToModeFocusable && modeSwitchItems != null && !modeSwitchItems.isEmpty()) {
                    focusToMode();
                } else {
                    dealShow(gotoFirst);
                }
                return;
            }
            Animation inAnim = AnimationUtils.loadAnimation(mContext, R.anim.popup_show);
            inAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (gotoFirst) {
                        if (defaultToModeFocusable && modeSwitchItems != null && !modeSwitchItems.isEmpty()) {
                            // Position 0 is scrolled to in both cases, but the second argument
                            // differs by whether focus will go to the mode row.
                            mRecyclerView.scrollToPosition(0, false);
                        } else {
                            mRecyclerView.scrollToPosition(0, true);
                        }
                    }
                    mShowing = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (defaultToModeFocusable && modeSwitchItems != null && !modeSwitchItems.isEmpty()) {
                        focusToMode();
                    } else {
                        dealShow(gotoFirst);
                    }
                    mShowing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mMenuView.startAnimation(inAnim);
        } else {
            hide(false);
        }
    }

    /**
     * Behaves the same as the three-argument show with defaultToModeFocusable false.
     */
    public void show(boolean anim, boolean gotoFirst) {
        if ((mFunItems != null && !mFunItems.isEmpty()) || (modeSwitchItems != null && !modeSwitchItems.isEmpty())) {
            if (isFunShow()) {
                mShowing = false;
                return;
            }
            ((ViewGroup) mRecyclerView.getParent()).setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (!anim) {
                dealShow(gotoFirst);
                return;
            }
            Animation inAnim = AnimationUtils.loadAnimation(mContext, R.anim.popup_show);
            inAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (gotoFirst) {
                        mRecyclerView.scrollToPosition(0, true);
                    }
                    mShowing = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dealShow(gotoFirst);
                    mShowing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mMenuView.startAnimation(inAnim);
        } else {
            hide(false);
        }
    }

    /**
     * 隐藏菜单
     */
    public void hide(boolean anim) {
        // Returns when not shown or when an animated hide is already running. During an animated
        // hide the row stays VISIBLE until the end, so isFunShow keeps returning true until then.
        if (!isFunShow() || mHiding) {
            return;
        }
        if (!anim) {
            dealDismiss();
            return;
        }
        Animation outAnim = AnimationUtils.loadAnimation(mContext, R.anim.popup_hide);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mHiding = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHiding = false;
                dealDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mMenuView.startAnimation(outAnim);
    }

    /**
     * 处理隐藏
     */
    private void dealDismiss() {
        ((ViewGroup) mRecyclerView.getParent()).setVisibility(View.GONE);
        // The row is hidden as well as its container because isFunShow checks only the row.
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * 处理显示
     */
    private void dealShow(boolean gotoFirst) {
        // With no shortcut items, which happens when show proceeded only because of mode items,
        // focus goes to the mode row instead.
        if (mFunItems == null || mFunItems.isEmpty()) {
            focusToMode();
            return;
        }
        if (gotoFirst) {
            mRecyclerView.setSelection(0);
        } else {
            mRecyclerView.requestDefaultFocus();
        }
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Creates an adapter only if items are already set, and attaches no click listener.
     */
    private void initAdapter() {
        if (mFunItems != null) {
            List<FunctionAdapter.FunctionBean> datas = new ArrayList<>();
            for (int i = 0; i < mFunItems.size(); i++) {
                datas.add(new FunctionAdapter.FunctionBean(i, mFunItems.get(i).getTitle(), mFunItems.get(i).getPic(), mFunItems.get(i).getPic(), mFunItems.get(i).getUrl()));
            }
            mAdapter = new FunctionAdapter<FunctionAdapter.FunctionBean>(mContext, datas, mPageName);
        }
    }

    /**
     * Must be set before the adapter is created to reach it, and is read again by each QoS log.
     */
    public void setPageName(String pageName) {
        this.mPageName = pageName;
    }

    public void setAutoHide(boolean autoHide) {
        mAutoHide = autoHide;
    }

    /**
     * Guarded so it does nothing before init; onKey calls it to move focus from a tile up to the
     * shortcut row.
     */
    public void requestFocus() {
        if (null != mRecyclerView) {
            mRecyclerView.requestFocus();
        }
    }
    /**
     * True whenever the shortcut row has no focused child, including when nothing in the menu has
     * focus.
     */
    public boolean isModeFocus() {
        return mRecyclerView.getFocusedChild() == null;
    }

    private View.OnClickListener modeClickListener;
    private View.OnClickListener menuClickListener;

    /**
     * Focuses the tile whose selected marker is visible, or the first tile when none is. Returns
     * false when the row is not visible or has no tiles. Each tile must contain the selected view,
     * which comes from the inflated layout.
     */
    public boolean focusToMode() {
        boolean result = false;
        View view = null;
        if (modeSwitchHolder.getVisibility() == View.VISIBLE && modeSwitchHolder.getChildCount() > 0) {
            for (int i = 0; i < modeSwitchHolder.getChildCount(); i++) {
                View item = modeSwitchHolder.getChildAt(i);
                if (item.findViewById(R.id.selected).getVisibility() == View.VISIBLE) {
                    view = item;
                    break;
                }
            }
            if (view == null) {
                view = modeSwitchHolder.getChildAt(0);
            }
        }
        if (null != view ) {
            view.requestFocus();
            result = true;
        }

        return result;
    }

    /**
     * The listener receives the tile view, whose tag is its ShortcutItem.
     */
    public void setModeClickListener(View.OnClickListener modeClickListener) {
        this.modeClickListener = modeClickListener;
    }

    /**
     * Called after the jump and QoS log and before the auto-hide.
     */
    public void setOutMenuClickListener(View.OnClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public boolean isModeShow() {
        return (modeSwitchHolder != null && modeSwitchHolder.getVisibility() == View.VISIBLE);
    }


    /**
     * Stores the full list, then returns if the mode row does not exist yet. Shows at most four
     * tiles, and hides the row and title for fewer than two items. Existing tiles are reused by
     * index and rebound, missing ones are created, and extras are removed.
     */
    public void setModeItems(List<ShortcutItem> modeItems, String currentModeCode) {
        LogUtils.debug("Market:FunMenu", "[setModeItems], currentModeCode: " + currentModeCode, new Object[0]);
        this.modeSwitchItems = modeItems;
        if (null == modeSwitchHolder || null == modeSwitchHolder.getContext()) {
            return;
        }
        // Only the local list is trimmed; modeSwitchItems keeps every item, but binding reads just
        // its first four.
        if (modeSwitchItems != null && modeItems.size() > 4) {
            modeItems = modeItems.subList(0, 4);
        }
        if (modeSwitchItems == null || modeSwitchItems.size() < 2) {
            modeSwitchHolder.removeAllViews();
            modeSwitchHolder.setVisibility(View.INVISIBLE);
            modeSwitchTitle.setVisibility(View.INVISIBLE);
            return;
        }
        modeSwitchHolder.setVisibility(View.VISIBLE);
        modeSwitchTitle.setVisibility(View.VISIBLE);
        int screenWidthPx = DisplayUtils.getScreenWidth(modeSwitchHolder.getContext());
        // On a 1920 screen tiles are 356x458 with a 106 gap; on 1280 they are 237x305 with a 70
        // gap after integer division.
        int itemHeightPx = screenWidthPx * 458 / 1920;
        int itemWidthPx = screenWidthPx * 356 / 1920;
        int itemSpacePx = screenWidthPx * 106 / 1920;
        for (int i = 0; i < modeItems.size(); i++) {
            View view = modeSwitchHolder.getChildAt(i);
            if (view == null) {
                view = createModeView();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidthPx, itemHeightPx);
                // The gap goes only between tiles. Reused tiles keep the layout params from when
                // they were created.
                if ( i != 0) {
                    params.leftMargin = itemSpacePx;
                }
                modeSwitchHolder.addView(view, params);
                bindModeViewWithShortCut(view, modeSwitchItems.get(i), currentModeCode);
            } else {
                bindModeViewWithShortCut(view, modeSwitchItems.get(i), currentModeCode);
            }
        }
        LogUtils.debug("FunMenu", "setModeItems size = " + modeItems.size() + " view size = " + modeSwitchHolder.getChildCount(), new Object[0]);
        // Removes from the end downwards so remaining indices don't shift: 4 tiles and 2 items
        // removes index 3, then 2.
        for (int i = modeSwitchHolder.getChildCount() - 1; i >= modeItems.size(); i--) {
            View view = modeSwitchHolder.getChildAt(i);
            modeSwitchHolder.removeView(view);
            LogUtils.debug("FunMenu", "setModeItems removeView after view size = " + modeSwitchHolder.getChildCount(), new Object[0]);
        }
    }

    /**
     * Tags the view with the item so setCurrentMode can read it later; a null item blanks the
     * tile. The marker shows when both mode codes are empty or when they are equal and non-empty.
     */
    private void bindModeViewWithShortCut(View view, ShortcutItem shortcutItem, String currentModeCode) {
        LogUtils.debug("Market:FunMenu", "bindModeViewWithShortCut shortcutItem = " + shortcutItem + ", selectedModeCode: " + currentModeCode, new Object[0]);
        ImageView logoIv = (ImageView) view.findViewById(R.id.logo);
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        View selectedView = view.findViewById(R.id.selected);
        view.setTag(shortcutItem);
        if (shortcutItem == null) {
            logoIv.setImageResource(R.drawable.transparent_bg);
            titleTv.setText("");
            selectedView.setVisibility(View.GONE);
        } else {
            String uri = shortcutItem.getUrl();
            String selectedModeCode = ModeActionUtils.getModeCode(uri);
            if (TextUtils.isEmpty(currentModeCode) && TextUtils.isEmpty(selectedModeCode)) {
                selectedView.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(currentModeCode) && currentModeCode.equals(selectedModeCode)) {
                selectedView.setVisibility(View.VISIBLE);
            } else {
                selectedView.setVisibility(View.GONE);
            }
            ImageUtils.loadImageView(shortcutItem.getPic(), logoIv, R.drawable.transparent_bg);
            titleTv.setText(shortcutItem.getTitle());
        }
    }

    /**
     * FunMenu itself handles clicks and keys on every tile it inflates.
     */
    private View createModeView() {
        Context context = modeSwitchHolder.getContext();
        View view = View.inflate(context, R.layout.fun_menu_mode_switch_holder, null);
        view.setOnClickListener(this);
        view.setOnKeyListener(this);
        return view;
    }

    /**
     * Only acts when a mode listener is set, then hides without animation; otherwise the click
     * does nothing and the menu stays.
     */
    @Override
    public void onClick(View v) {
        if (modeClickListener != null) {
            modeClickListener.onClick(v);
            hide(false);
        }
    }

    /**
     * Ignores views outside the tile row. On key down, left and right move between tiles and shake
     * at either end, and up returns focus to the shortcut row. Down, other keys and key-up return
     * false for default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int currentIndex = this.modeSwitchHolder.indexOfChild(v);
        if (currentIndex < 0) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (currentIndex == 0) {
                        ShakeFocusUtil.shakeFocus(v, KeyEvent.KEYCODE_DPAD_LEFT);
                        return true;
                    }
                    modeSwitchHolder.getChildAt(currentIndex - 1).requestFocus();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (currentIndex == modeSwitchHolder.getChildCount() - 1) {
                        ShakeFocusUtil.shakeFocus(v, KeyEvent.KEYCODE_DPAD_RIGHT);
                        return true;
                    }
                    modeSwitchHolder.getChildAt(currentIndex + 1).requestFocus();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    requestFocus();
                    return true;
            }
        }
        return false;
    }

    /**
     * Recomputes each tile's marker with the same rule as bindModeViewWithShortCut, reading the
     * item from its tag; tiles without a ShortcutItem tag are skipped.
     */
    public void setCurrentMode(String currentModeCode) {
        LogUtils.debug(TAG, "setCurrentMode currentMode = " + currentModeCode, new Object[0]);
        // Set Mode
        for (int i = 0; i < modeSwitchHolder.getChildCount(); i++) {
            View view = modeSwitchHolder.getChildAt(i);
            if (view != null && view.getTag() instanceof ShortcutItem) {
                ShortcutItem shortcutItem = (ShortcutItem) view.getTag();
                String uri = shortcutItem.getUrl();
                View selectedView = view.findViewById(R.id.selected);
                String selectedModeCode = ModeActionUtils.getModeCode(uri);
                LogUtils.debug(TAG, "setCurrentMode mode item uri = " + uri, new Object[0]);
                if (TextUtils.isEmpty(currentModeCode) && TextUtils.isEmpty(selectedModeCode)) {
                    selectedView.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(currentModeCode) && currentModeCode.equals(selectedModeCode)) {
                    selectedView.setVisibility(View.VISIBLE);
                } else {
                    selectedView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Uses the same test as show; a mode list with one entry counts here though setModeItems does
     * not display it.
     */
    public boolean hasMenuItems() {
        return (mFunItems != null && ! mFunItems.isEmpty())
                || (modeSwitchItems != null && !modeSwitchItems.isEmpty());
    }

    /**
     * Checks the tile row first, then the shortcut row; returns null when neither holds focus.
     */
    public View getFocusedChild() {
        View focusedChild = modeSwitchHolder.getFocusedChild();
        if (focusedChild == null) {
            focusedChild = mRecyclerView.getFocusedChild();
        }
        return focusedChild;
    }
}

/*
 * Builds a right-aligned horizontal status strip with dividers. A login status view, a
 * connectivity view and a clock are added once at construction. Optional mode and search tips are
 * added or removed by updateStatusBarMode according to locally configured flags. The mode tip
 * shows a label from the mode proxy or a UI manager override, cut to four characters and drawn
 * smaller when longer than two. Tip clicks go to one external listener, and focusSearch keeps left
 * and right moves inside the strip when no target exists there.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.launchermode.ModeProxy;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.UIManager;
import com.lanvezo.ott.utils.LogUtils;

public class StatusBarView extends LinearLayout implements View.OnClickListener{
    /**
     * Null until set; clicks are then only logged.
     */
    private OnClickListener statusBarItemClickListener =null;
    public StatusBarView(Context context) {
        super(context);
        init();
    }

    public StatusBarView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setOrientation(HORIZONTAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(R.drawable.titlebar_item_divider));
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Horizontal padding on both sides and a top padding; the bottom padding is zero.
        setPadding(getResources().getDimensionPixelSize(R.dimen.margin_60),getResources().getDimensionPixelSize(R.dimen.margin_35),getResources().getDimensionPixelSize(R.dimen.margin_60),0);
        // Only the fixed items are added here; the tips appear after the first updateStatusBarMode
        // call.
        addItems();
    }

    // A locally configured "1" or "0" overrides the default visibility.
    private boolean showStatusItem(String showKey, String defaShowValue) {
        // The default must be a numeric string or valueOf throws; a configured value other than 1
        // or 0, such as 2, leaves the default in place.
        int show = Integer.valueOf(defaShowValue);
        String tip = AuthenProxy.getInstance().getLocalModuleService(showKey);
        // Trimmed before comparing, so " 0 " counts as 0.
        if (!TextUtils.isEmpty(tip) && ("1".equals(tip.trim()) || "0".equals(tip.trim()))) {
            show = Integer.parseInt(tip.trim());
        }
        return show == 1;
    }

    private void addDynamicItems(){
        if(showStatusItem("TM_STATUSBAR_MODE_VISIBLE","1")) {
            // The id check stops repeated refreshes from adding a second copy; refreshModeText
            // then fills in the new tip.
            if (findViewById(R.id.topBarTextMode) == null){
                TextView searchTip = getTipView(R.id.topBarTextMode, R.drawable.titlebar_mode);
                searchTip.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.width_166), getResources().getDimensionPixelSize(R.dimen.margin_71)));
                // Inserted at index 0, ahead of the fixed items.
                addView(searchTip, 0);
                searchTip.setFocusable(true);
                searchTip.setFocusableInTouchMode(false);
                searchTip.setOnClickListener(this);
                refreshModeText();
            }
        } else {
            View view = findViewById(R.id.topBarTextMode);
            if (view != null) {
                removeView(view);
            }
        }

        if (showStatusItem("TM_STATUSBAR_SEARCH_VISIBLE", "1")) {
            if (findViewById(R.id.topBarTextSearch) == null){
                TextView searchTip = getTipView(R.id.topBarTextSearch,R.drawable.titlebar_search);
                searchTip.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.width_166), getResources().getDimensionPixelSize(R.dimen.margin_71)));
                // Also inserted at index 0, so it lands left of the mode tip when both are added
                // in one pass; a mode tip added again later goes in front of it.
                addView(searchTip, 0);
                searchTip.setFocusable(true);
                searchTip.setFocusableInTouchMode(false);
                searchTip.setOnClickListener(this);
                searchTip.setText(getResources().getString(R.string.top_bar_search));
                // The mode tip's size, if present, is whichever refreshModeText chose for its
                // label.
                TextView modeTextView = (TextView)findViewById(R.id.topBarTextMode);
                // Copies the mode item's size only when it exists; getTextSize returns pixels, so
                // the size is applied in pixels.
                if(modeTextView!=null) searchTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, modeTextView.getTextSize());
            }
        } else {
            View view = findViewById(R.id.topBarTextSearch);
            if (view != null) {
                removeView(view);
            }
        }
    }


    private void addItems(){
        int itemSize = getResources().getDimensionPixelSize(R.dimen.margin_57);

        UserLoginStatusView userLoginStatusView = new UserLoginStatusView(getContext());
        userLoginStatusView.setLayoutParams(new ViewGroup.LayoutParams(itemSize,itemSize));
        addView(userLoginStatusView);

        ConnectivityStateView connectivityStateView = new ConnectivityStateView(getContext());
        connectivityStateView.setLayoutParams(new ViewGroup.LayoutParams(itemSize,itemSize));
        addView(connectivityStateView);

        TimeView timeView = new TimeView(getContext());
        addView(timeView);

    }

    public boolean isSearchItemVisible(){
        // True only when the bar and the search tip are both visible; a tip never added counts as
        // hidden.
        return getVisibility() == VISIBLE && findViewById(R.id.topBarTextSearch)!=null && findViewById(R.id.topBarTextSearch).getVisibility() == VISIBLE;
    }
    public boolean isModeItemVisible(){
        return getVisibility() == VISIBLE && findViewById(R.id.topBarTextMode)!=null && findViewById(R.id.topBarTextMode).getVisibility() == VISIBLE;
    }

    /**
     * The returned view is not focusable; the callers that add it turn focus on.
     */
    private TextView getTipView(int tipId,int imageId){
        TextView tipView = new TextView(getContext());

        tipView.setId(tipId);
        tipView.setFocusable(false);
        Drawable searchImage = ImageUtils.loadRes(imageId);
        // Bounds are needed because setCompoundDrawables uses the drawable's bounds as given
        // instead of sizing it.
        searchImage.setBounds(0, 0, searchImage.getIntrinsicWidth(), searchImage.getIntrinsicHeight());
        tipView.setCompoundDrawables(searchImage, null, null, null);
        tipView.setBackgroundResource(R.drawable.tip_bg);
        // Raw pixel padding, not dimension resources.
        tipView.setPadding(18, 0, 18, 0);
        tipView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.topbar_drawable_padding));
        tipView.setTextColor(getResources().getColor(R.color.color_text_n));
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        // A pixel size, applied in pixels.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_24));
        return tipView;
    }

    public void updateStatusBarMode(){
        addDynamicItems();
        // A tip just added by addDynamicItems has already been filled in; this call is what
        // refreshes a tip that already existed.
        if(findViewById(R.id.topBarTextMode)!=null) {
            refreshModeText();
        }
    }

    private void refreshModeText(){
        // The proxy's label is used unless the UI manager supplies a non-empty text.
        String mode = ModeProxy.INSTANCE.getMode().getSecond();
        if(!TextUtils.isEmpty(UIManager.getInstance().getStatusBarModeText())){
            mode = UIManager.getInstance().getStatusBarModeText();
        }
        LogUtils.debug("StatusBarView", "name="+mode +" : " +mode.length(), new Object[0]);
        // A six-character label keeps its first four; labels of 3 or 4 characters get 8 px padding
        // and the size-20 text, shorter ones 18 px and size 24.
        if(mode.length()>=4){
            mode = mode.substring(0,4);
        }
        if(mode.length()>2){
            // Needs the mode tip to exist; both callers either check for it or have just added it.
            findViewById(R.id.topBarTextMode).setPadding(8, 0, 8, 0);
            ((TextView)findViewById(R.id.topBarTextMode)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_20));
        }else{
            findViewById(R.id.topBarTextMode).setPadding(18, 0, 18, 0);
            ((TextView)findViewById(R.id.topBarTextMode)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_24));
        }
        ((TextView)findViewById(R.id.topBarTextMode)).setText(TextUtils.isEmpty(mode) ? "" : mode);
    }


    public void setStatusBarItemClickListener(OnClickListener statusBarItemClickListener) {
        this.statusBarItemClickListener = statusBarItemClickListener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if(direction == View.FOCUS_LEFT){
            // Searches only within this strip; if nothing lies to the left, focus stays on the
            // current item instead of leaving the bar.
            View nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if(nextFocus==null)return focused;
        }else if(direction == View.FOCUS_RIGHT){
            View nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            // Same rule for the right side.
            if(nextFocus==null)return focused;
        }
        // Up, down and other directions, and horizontal moves with a target inside the strip, use
        // the normal search.
        return super.focusSearch(focused, direction);
    }

    @Override
    public void onClick(View v) {
        // Both tips register this view as their listener, so their clicks arrive here and are
        // passed on unchanged.
        LogUtils.debug("StatusBarView", "onClick " + v, new Object[0]);
        if(statusBarItemClickListener!=null){
            statusBarItemClickListener.onClick(v);
        }
    }
    /**
     * Affects only the two tips, skipping any that are not present.
     */
    public void setItemFocusable(boolean focusable){
        View item = findViewById(R.id.topBarTextSearch);
        if(item!=null)item.setFocusable(focusable);
        item = findViewById(R.id.topBarTextMode);
        if(item!=null)item.setFocusable(focusable);
    }
}

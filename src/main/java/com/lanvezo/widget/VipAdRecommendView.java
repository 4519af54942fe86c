/*
 * A TV home-page cell that shows a large poster image beside a column of four rows. `bindCellData`
 * stores a `Recommend` and passes its items to `setVipAdItem`, which binds each row through
 * `bindVipItemView`. It then calls `focusToVipItem` to highlight one row and load that item's
 * poster and corner marks. When a row gains focus, `onFocusChange` calls `focusToVipItem` again,
 * so moving the D-pad down the column swaps the poster. `lastFocusView` is the shared selection
 * state: `switchToView` restyles it, and `addFocusables` uses it to decide where focus lands when
 * it enters from outside.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.ShakeFocusUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.IPageVisibilityInterface;
import com.lanvezo.widget.cell.RecommendBeanView;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.live.JXDataInterface;
import com.lanvezo.widget.live.JXParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for focus and click on its own row views, and exposes the `RecommendBeanView` methods
 * through which a host binds data and queries the show type.
 */
public class VipAdRecommendView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, RecommendBeanView {
    private static final String TAG = "VipAdRecommendView";
    private DrawOrderLinearLayout vipItemHolder;
    private ImageView vipAdImage;
    /**
     * Index of the selected row, starting at 0, so the first bind highlights the first row.
     * `setVipAdItem` reuses it, so rebinding data keeps the same row index selected.
     */
    private int adIndex = 0;
    private int floorType = 0;
    private int showType = 0;
    private Recommend recommendBean = null;
    private boolean isRoundConner = false;
    private final Paint dividerPaint;
    private OnClickListener onItemClickListener;
    private View.OnFocusChangeListener itemOnFocusListener;
    /**
     * The list from the last successful bind. It may hold more or fewer items than the four rows;
     * `getPositionItem` guards reads past its end.
     */
    private List<RecommendItem> mRecommendItemList;

    private ImageView mConnerLeftUp;
    private ImageView mConnerRightUp;
    private ImageView mConnerLeftDown;
    private ImageView mConnerRightDown;

    /**
     * The currently highlighted row, null until the first `focusToVipItem`. It keeps its value
     * when focus leaves the cell.
     */
    private View lastFocusView;

    public VipAdRecommendView(Context context) {
        this(context, null);
    }

    public VipAdRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipAdRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Turning off clipping lets children draw outside their own bounds and this view's
        // padding.
        setClipChildren(false);
        setClipToPadding(false);
        inflate(context, R.layout.vip_ad_recommend_container, this);
        // Required for the `getChildDrawingOrder` override below to be consulted.
        setChildrenDrawingOrderEnabled(true);
        setOrientation(HORIZONTAL);
        // Child layout weights are shared out against a fixed total of 627 instead of their own
        // sum.
        setWeightSum(627);
        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.cell_style_light_vlue));
        vipItemHolder = (DrawOrderLinearLayout) findViewById(R.id.vip_item_holder);
        vipItemHolder.setMaxItemSize(4, getResources().getDimensionPixelOffset(R.dimen.vip_item_height));
        mConnerLeftUp = (ImageView) findViewById(R.id.iv_left_up);
        mConnerRightUp = (ImageView) findViewById(R.id.iv_right_up);
        mConnerLeftDown = (ImageView) findViewById(R.id.iv_left_down);
        mConnerRightDown = (ImageView) findViewById(R.id.iv_right_down);
        vipAdImage = (ImageView) findViewById(R.id.vip_ad_img);
        // Exactly four rows are created, and only here. Every later bind therefore fills or blanks
        // these same four views and never adds or removes rows.
        for (int index = 0; index < 4; index++) {
            vipItemHolder.addView(createVipAdItemView(context));
        }
    }

    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemFocusListener(View.OnFocusChangeListener onFocusChangeListener) {
        itemOnFocusListener = onFocusChangeListener;
    }

    private View createVipAdItemView(Context context) {
        // With a null root the row comes back detached, and the caller adds it to `vipItemHolder`.
        View vipItemView = inflate(context, R.layout.vip_item, null);
        // Routing both listeners to this view sends every row's focus and click events through
        // `onFocusChange` and `onClick`.
        vipItemView.setOnFocusChangeListener(this);
        vipItemView.setOnClickListener(this);
        return vipItemView;
    }

    private void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Pairs rows with items by position. With two items, rows 0 and 1 are bound and rows 2 and 3
     * get null and are blanked. Items beyond the fourth are ignored. A null list is stored, but
     * the rows keep their old content.
     */
    private void setVipAdItem(String uniqueCode, List<RecommendItem> recommendItemList) {
        this.mRecommendItemList = recommendItemList;
        if (recommendItemList != null) {
            for (int vipIndex = 0; vipIndex < vipItemHolder.getChildCount(); vipIndex++) {
                View vipItemChildView = vipItemHolder.getChildAt(vipIndex);
                if (vipIndex < recommendItemList.size()) {
                    RecommendItem recommendItem = recommendItemList.get(vipIndex);
                    bindVipItemView(vipItemChildView, recommendItem, uniqueCode);
                } else {
                    bindVipItemView(vipItemChildView, null, uniqueCode);
                }
            }

            // Reapplies the remembered selection so the highlight and poster match the new data.
            // If `adIndex` now points past the list, the default poster is shown and the corner
            // marks are cleared.
            focusToVipItem(adIndex);
        }
    }

    private void bindVipItemView(View vipItemChildView, RecommendItem recommendItem, String uniqueCode) {
        // The row's plain tag holds the item (or null) and a keyed tag holds the cell's unique
        // code. A click listener receives the row view and can read both from it.
        vipItemChildView.setTag(recommendItem);
        vipItemChildView.setTag(R.id.userdata_flurry_param_key, uniqueCode);
        TextView vipItemTitle = (TextView) vipItemChildView.findViewById(R.id.tv_item_title);
        TextView vipItemSubTitle = (TextView) vipItemChildView.findViewById(R.id.tv_item_sub_title);

        // An empty row shows a blank title and a hidden subtitle, so leftover text from an earlier
        // bind does not remain.
        if (recommendItem == null) {
            vipItemTitle.setText("");
            vipItemSubTitle.setVisibility(GONE);
            vipItemSubTitle.setText("");
            return;
        }

        if (recommendItem != null) {
            String title = recommendItem.getTitle();
            String subTitle = recommendItem.getSubTitle();

            vipItemTitle.setText(title);

            if (TextUtils.isEmpty(subTitle)) {
                subTitle = recommendItem.getSubTitle();
            }

            // `GONE` rather than `INVISIBLE` makes an empty subtitle take no space in the row.
            if (TextUtils.isEmpty(subTitle)) {
                vipItemSubTitle.setVisibility(GONE);
            } else {
                vipItemSubTitle.setVisibility(VISIBLE);
                vipItemSubTitle.setText(subTitle);
            }
        }
    }

    /**
     * Selects a row visually and updates the poster, but does not request Android focus.
     * `getChildAt` returns null for an index outside the four rows, in which case `switchToView`
     * only un-highlights the previous row.
     */
    public void focusToVipItem(int adIndex) {
        this.adIndex = adIndex;
        switchToView(vipItemHolder.getChildAt(adIndex));
        RecommendItem item = getPositionItem(adIndex);
        if (null != item) {
            LogUtils.debug(TAG, "focusToVipItem adIndex = " + adIndex + " " + ImageUtils.buildFinalImageUrl(item.getPoster()), new Object[0]);
            // Loads the poster with a built-in placeholder, which is also what the null branch
            // sets directly.
            ImageUtils.displayImageView(item.getPoster(), vipAdImage, R.drawable.default_450_253);
            showConner(item);
        } else {
            vipAdImage.setImageResource(R.drawable.default_450_253);
            showConner(null);
        }
    }

    public RecommendItem getPositionItem(int position) {
        // Returns null when nothing is bound or the position is at or past the end of the list.
        if (null != mRecommendItemList && position < mRecommendItemList.size()) {
            return mRecommendItemList.get(position);
        }
        return null;
    }

    /**
     * A null item clears all four corner images. Otherwise each corner is loaded or cleared
     * according to its entry in the item's mark list.
     */
    private void showConner(RecommendItem recommendItem) {
        if (null == recommendItem) {
            mConnerLeftUp.setImageDrawable(null);
            mConnerLeftDown.setImageDrawable(null);
            mConnerRightUp.setImageDrawable(null);
            mConnerRightDown.setImageDrawable(null);
        } else {
            String urlMarkImageLeftUp = null;
            String urlMarkImageRightUp = null;
            String urlMarkImageLeftDown = null;
            String urlMarkImageRightDown = null;

            List<String> markImages = recommendItem.getMarkImages();
            // When marks are present, up to four entries are read in the order left-up, right-up,
            // left-down, right-down. Corners without an entry are left empty.
            if (null != markImages && !markImages.isEmpty()) {
                urlMarkImageLeftUp = markImages.get(0);
                urlMarkImageRightUp = markImages.size() > 1 ? markImages.get(1) : null;
                urlMarkImageLeftDown = markImages.size() > 2 ? markImages.get(2) : null;
                urlMarkImageRightDown = markImages.size() > 3 ? markImages.get(3) : null;
            }

            loadConnerImage(urlMarkImageLeftUp, mConnerLeftUp);
            loadConnerImage(urlMarkImageLeftDown, mConnerLeftDown);
            loadConnerImage(urlMarkImageRightUp, mConnerRightUp);
            loadConnerImage(urlMarkImageRightDown, mConnerRightDown);
        }
    }

    /**
     * A null or empty URL clears the corner. Otherwise the layout params are set to wrap content
     * before loading, so the view takes the size of the loaded mark at the next layout pass.
     */
    private void loadConnerImage(String urlMarkImage, ImageView imageView) {
        if (TextUtils.isEmpty(urlMarkImage)) {
            imageView.setImageDrawable(null);
        } else {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (null != lp) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            ImageUtils.loadImageView(urlMarkImage, imageView);
        }
    }

    /**
     * A focused row's title scrolls as a marquee, and an unfocused one ends with an ellipsis.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View view = v.findViewById(R.id.tv_item_title);
        if (view instanceof TextView) {
            TextView titleText = ((TextView) view);
            if (hasFocus) {
                // A `TextView` runs its marquee only while selected or focused. The repeat limit
                // of -1 makes it scroll indefinitely until focus is lost.
                titleText.setSelected(true);
                titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleText.setMarqueeRepeatLimit(-1);
            } else {
                titleText.setSelected(false);
                titleText.setEllipsize(TextUtils.TruncateAt.END);
                titleText.setMarqueeRepeatLimit(0);
            }
        }

        if (hasFocus) {
            // Only a focus gain changes the selection. On focus loss the row stays highlighted,
            // which is what `addFocusables` relies on when focus later returns.
            this.focusToVipItem(vipItemHolder.indexOfChild(v));
        }

        // The outside listener runs after the internal restyling, so it sees the row already
        // selected.
        if (itemOnFocusListener != null) {
            itemOnFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Logs the request, then defers entirely to the default behavior.
        LogUtils.debug(TAG, "requestFocus direction = " + direction,new Object[0]);
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        LogUtils.debug(TAG, "requestChildFocus focused = " + focused + " child = " + child,new Object[0]);
        super.requestChildFocus(child, focused);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // `findFocus` returns the focused descendant, or null when focus is outside this cell.
        View focusedView = findFocus();

        // When focus enters from outside, offer only the last selected item
        if (focusedView == null && lastFocusView != null) {
            // For example, if row 3 is highlighted and focus arrives from a neighboring cell, row
            // 3 is the only candidate, regardless of which row is geometrically nearest.
            lastFocusView.addFocusables(views, direction, focusableMode);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View focusView = null;

        // With no bound data, the default search is used in every direction.
        if (recommendBean == null) {
            focusView = super.focusSearch(focused, direction);
        } else {
            if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) {
                ViewParent parent = getParent();
                if(parent == null || !(parent instanceof ViewGroup)){
                    focusView = super.focusSearch(focused, direction);
                    return focusView;
                }

                // The search runs over the parent so that targets in neighboring cells count. The
                // result is only used to test whether anything lies in that direction.
                View nextFocusView = FocusFinder.getInstance().findNextFocus((ViewGroup)parent, focused, direction);
                LogUtils.debug(TAG, "focusSearch nextFocusView = " + nextFocusView,new Object[0]);

                // Nothing further in this direction: shake and keep focus
                if (nextFocusView == null) {
                    if(direction == View.FOCUS_LEFT){
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT);
                    }else{
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT);
                    }
                    // Returning the focused view keeps focus where it is, with the shake as
                    // feedback that the edge was reached.
                    return focusView = focused;
                }

                // A target exists, so the normal search picks where focus actually goes.
                focusView = super.focusSearch(focused, direction);
            } else {
                // Up and down use the default search, which moves focus between rows inside the
                // column.
                focusView = super.focusSearch(focused, direction);
            }
        }
        return focusView;
    }

    /**
     * Restyles the previous row with the normal colors and images, then restyles the new one with
     * the focused resources. `recommend_focus_holder` is taken from the old row before the new row
     * receives it, so at most one row in this cell carries that id.
     */
    private void switchToView(View v) {
        if (lastFocusView != null) {// 失去焦点
            lastFocusView.setId(View.NO_ID);
            TextView itemSubTitleView = (TextView) lastFocusView.findViewById(R.id.tv_item_sub_title);
            TextView itemTitleView = (TextView) lastFocusView.findViewById(R.id.tv_item_title);
            ImageView vipItemBg = (ImageView) lastFocusView.findViewById(R.id.iv_vip_item_bg);
            ImageView vipItemIndicator = (ImageView) lastFocusView.findViewById(R.id.iv_vip_item_indicator);

            itemTitleView.setTextColor(lastFocusView.getContext().getResources().getColorStateList(R.color.color_prop));
            itemSubTitleView.setTextColor(lastFocusView.getContext().getResources().getColorStateList(R.color.color_prop));

            vipItemBg.setImageResource(R.drawable.vip_item_bg);
            vipItemIndicator.setImageResource(R.drawable.vip_item_indicator);
        }
        lastFocusView = v;

        if (lastFocusView != null) {// 获得焦点
            lastFocusView.setId(R.id.recommend_focus_holder);
            TextView itemSubTitleView = (TextView) lastFocusView.findViewById(R.id.tv_item_sub_title);
            TextView itemTitleView = (TextView) lastFocusView.findViewById(R.id.tv_item_title);
            ImageView vipItemBg = (ImageView) lastFocusView.findViewById(R.id.iv_vip_item_bg);
            ImageView vipItemIndicator = (ImageView) lastFocusView.findViewById(R.id.iv_vip_item_indicator);

            itemTitleView.setTextColor(lastFocusView.getContext().getResources().getColorStateList(R.color.color_sub));
            itemSubTitleView.setTextColor(lastFocusView.getContext().getResources().getColorStateList(R.color.color_sub));

            vipItemBg.setImageResource(R.drawable.vip_item_bg_focus);
            vipItemIndicator.setImageResource(R.drawable.vip_item_indicator_focus);

            // Redraws this cell after the new row's styling has been applied.
            invalidate();
        }
    }

    @Override
    public void onClick(View view) {
        if (null != onItemClickListener) {
            onItemClickListener.onClick(view);
        }
    }

    @Override
    public View asView() {
        return this;
    }

    /**
     * Returns the show type from the last non-null bind, or 0 before any bind.
     */
    @Override
    public int getShowType() {
        return showType;
    }

    @Override
    public void cancelJxData() {
        // 精选数据不用实现
    }

    @Override
    public void initJxData(JXDataInterface jxDataInterface, JXParam jxParam) {
        // 精选数据不用实现
    }

    @Override
    public void setGuideVideoViewManager(IGuideVideoViewManager manager) {
    }

    @Override
    public void setPageVisibilityInterface(IPageVisibilityInterface theInterface) {
    }

    @Override
    public void setFloorType(int floorType) {
        this.floorType = floorType;
    }


    @Override
    public void setRoundConner(boolean isRoundConner) {
        this.isRoundConner = isRoundConner;
    }


    @Override
    public void bindCellData(Recommend data) {
        // A null `Recommend` is stored, which makes `focusSearch` fall back to the default. A bind
        // with a null or empty item list updates the show type but leaves the rows, poster and
        // selection from the previous bind in place.
        this.recommendBean = data;
        if (recommendBean != null) {
            List<RecommendItem> items = null;
            setShowType(recommendBean.getShowType());

            items = recommendBean.getItems();
            if (items != null && !items.isEmpty()) {
                setVipAdItem(data.getUniqueCode(), items);
            }
        }
    }

    public Recommend getRecommendBean() {
        return recommendBean;
    }

    // Draws the item holder last so the focused item renders above its siblings
    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        // Remaps the drawing order only when the holder is a direct child; otherwise the order
        // stays unchanged.
        int result = index;
        View v = vipItemHolder;
        if (v != null) {
            int testIndex = indexOfChild(v);
            if (testIndex >= 0) {
                // Worked example with three children and the holder at index 0: drawing step 2
                // returns 0 (the holder), step 0 returns 1 and step 1 returns 2. Every other child
                // keeps its relative order, and the holder moves to the end.
                if (index == childCount - 1) {
                    result = testIndex;
                } else if (index >= testIndex) {
                    result = index + 1;
                } else {
                    result = index;
                }
            }
        }
        return result;
    }
}

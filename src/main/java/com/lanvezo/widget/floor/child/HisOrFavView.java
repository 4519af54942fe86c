/*
 * Shows a row of up to six cells for either the viewing history (bookmarks) or the favorites list,
 * chosen by the show type of the bound Recommend. bindCellData sets the mode and subscribes to the
 * bookmark or favorite stream of HisOrFavObserverUtils; each emission is sorted and filtered
 * through ListUtils and handed to setItem. The nested HisOrFavBinder builds and fills each cell,
 * and reaches this view through the HisOrFavHelper passed to it in the constructor. The last cell
 * becomes a "more" entry, and clicks and focus changes on cells are forwarded to listeners set
 * from outside.
 */
package com.lanvezo.widget.floor.child;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.ItemGroupView;
import com.lanvezo.widget.R;
import com.lanvezo.widget.cell.IPageVisibilityInterface;
import com.lanvezo.widget.cell.RecommendBeanView;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.live.JXDataInterface;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.utils.HisOrFavObserverUtils;
import com.lanvezo.widget.utils.ListUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HisOrFavView extends ItemGroupView<Favorite> implements View.OnClickListener, View.OnFocusChangeListener,RecommendBeanView {
    private int floorType = 0;
    private int showType = 0;
    private Recommend recommendBean = null;
    private boolean isRoundConner = false;

    /**
     * Receive the events that onClick and onFocusChange get from each cell; null means the event
     * is only handled here.
     */
    private OnClickListener itemOnClickListener;
    private OnFocusChangeListener itemOnFocusListener;

    /**
     * Private, so instances come only from HisOrFavViewCreator. Field initializers run after
     * super() returns, so hisOrFavHelper is already set here; the binder checks for a null helper
     * because any view it builds before this line gets no listeners.
     */
    private HisOrFavView(Context context, HisOrFavViewCreator.HisOrFavBinder itemBinder, int gap, int maxItemSize) {
        super(context, itemBinder, gap, maxItemSize);
        itemBinder.setHisOrFavBinder(hisOrFavHelper);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public int getShowType() {
        return showType;
    }

    @Override
    public void setFloorType(int type) {
        this.floorType = type;
    }

    @Override
    public void bindCellData(Recommend recommendBean) {
        this.recommendBean = recommendBean;
        createEmptyView();
        setShowType(recommendBean.getShowType());
    }

    /**
     * Besides recording the mode, subscribes the consumer that matches it and relabels the
     * existing last cell and the empty hint, so a change of show type also updates cells that are
     * already built.
     */
    private void setShowType(final int showType) {
        if (this.showType!= showType) {
            this.showType = showType;
        }
        if (isHisOrFav())
        {
            HisOrFavObserverUtils.Holder.getInstance().registerBookmarkObserver(historyConsumer);
        }
        else
        {
            HisOrFavObserverUtils.Holder.getInstance().registerFavoriteObserver(favoriteConsumer);
        }
        // With no children the index is -1; getChildAt returns null for an index out of range, so
        // the block below is skipped.
        View lastChildView = getChildAt(getChildCount()-1);

        // The last child is treated as the "more" cell unless it is the empty placeholder. Its tag
        // is replaced by an action string, and its text and icon follow the mode.
        if (lastChildView != null  && lastChildView != emptyView) {
            TextView itemSubTitle = (TextView)lastChildView.findViewById(R.id.item_subtitle);
            ImageView itemSubIcon = (ImageView)lastChildView.findViewById(R.id.item_subicon);
            if (isHisOrFav()) {
                //历史收藏码流
                lastChildView.setTag("bestv.ott.action.record");
                itemSubTitle.setText(R.string.home_page_his_item_name);
                itemSubIcon.setImageResource(R.drawable.his_icon);
            } else {
                ///我的收藏码流
                lastChildView.setTag("bestv.ott.action.favorite");
                itemSubTitle.setText(R.string.home_page_fav_item_name);
                itemSubIcon.setImageResource(R.drawable.fav_icon);
            }
        }

        // The hint reads "no history" or "no favorites" to match the current mode.
        if (emptyView != null) {
            TextView hintText = (TextView)emptyView.findViewById(R.id.hint_text);
            if (isHisOrFav()) {
                hintText.setText(getResources().getString(R.string.home_no_his_hint));
            } else {
                hintText.setText(getResources().getString(R.string.home_no_fav_hint));
            }
        }
    }

    public Recommend getRecommendBean() {
        return recommendBean;
    }

    @Override
    public void setRoundConner(boolean isRoundConner) {
        this.isRoundConner = isRoundConner;
    }
    @Override
    public void cancelJxData() {

    }

    @Override
    public void initJxData(JXDataInterface jxDataInterface, JXParam jxParam) {

    }

    @Override
    public void setGuideVideoViewManager(IGuideVideoViewManager iGuideVideoViewManager) {

    }

    @Override
    public void setPageVisibilityInterface(IPageVisibilityInterface theInterface) {
    }

    public void setOnItemClickListener(OnClickListener listener) {
        itemOnClickListener = listener;
    }
    public void setOnItemFocusListener(OnFocusChangeListener listener) {
        itemOnFocusListener = listener;
    }

    /**
     * Only show type 21 counts as history. Any other value, including the initial 0, is treated as
     * favorites.
     */
    public boolean isHisOrFav() {
        return showType == 21;
    }

    /**
     * Lets the binder, which lives in the nested enum and has no reference to this view, install
     * this view's listeners on new cells and ask which mode is active.
     */
    private HisOrFavHelper hisOrFavHelper = new HisOrFavHelper() {
        @Override
        public void setChildListener(View view) {
            // The empty placeholder gets click and focus handling but no key listener, unlike the
            // data cells.
            if (view == emptyView) {
                view.setOnClickListener(HisOrFavView.this);
                view.setOnFocusChangeListener(HisOrFavView.this);
            } else {
                view.setOnClickListener(HisOrFavView.this);
                view.setOnFocusChangeListener(HisOrFavView.this);
                view.setOnKeyListener(hisOrFavOnKeyListener);
            }
        }

        @Override
        public boolean isHisOrFav() {
            return HisOrFavView.this.isHisOrFav();
        }
    };

    /**
     * Returning false leaves every key event unconsumed, so normal focus navigation and click
     * handling still apply.
     */
    private View.OnKeyListener hisOrFavOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    };

    /**
     * Both consumers may be registered if the show type changes, so each one checks the current
     * mode and ignores emissions meant for the other. The filtered bookmarks are copied into a
     * List<Favorite> so that setItem, typed on Favorite, accepts them.
     */
    private Consumer historyConsumer = new Consumer<List<Bookmark>>() {
        @Override
        public void accept(List<Bookmark> bookmarksList) throws Exception {
            if (isHisOrFav()) {
                List<Favorite> dataList = new ArrayList<Favorite>();
                dataList.addAll(ListUtils.INSTANCE.sortAndFilterBookmarks(bookmarksList));
                setItem(dataList);
            }
        }
    };

    private Consumer favoriteConsumer = new Consumer<List<Favorite>>() {
        @Override
        public void accept(List<Favorite> favoriteList) throws Exception {
            if (!isHisOrFav()) {
                setItem(ListUtils.INSTANCE.sortAndFilterFavorites(favoriteList));
            }
        }
    };

    /**
     * Cells are told apart by the clicked view and its tag: a Favorite for a data cell, an action
     * string for the "more" cell or the empty view.
     */
    @Override
    public void onClick(View v) {
        if (itemOnClickListener != null) {
            itemOnClickListener.onClick(v);
        }
    }

    /**
     * The external listener is called first. Then the title of the focused cell scrolls as a
     * marquee (repeat limit -1 means forever), and on focus loss it goes back to a trailing
     * ellipsis.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (itemOnFocusListener != null) {
            itemOnFocusListener.onFocusChange(v, hasFocus);
        }
        TextView cellTitle = (TextView) v.findViewById(R.id.item_title);
        if(cellTitle != null) {
            if (hasFocus) {
                cellTitle.setSelected(true);
                cellTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                cellTitle.setMarqueeRepeatLimit(-1);
            }
            else{
                cellTitle.setSelected(false);
                cellTitle.setEllipsize(TextUtils.TruncateAt.END);
                cellTitle.setMarqueeRepeatLimit(0);
            }
        }

        // Gaining focus forces a redraw of the whole row.
        if (hasFocus) {
            LogUtils.debug("HisOrFavView", "onFocusChange hasFocus = " + hasFocus + " v = " + v, new Object[0]);
            //刷新界面
            invalidate();

        }
    }


    private interface HisOrFavHelper {
        boolean isHisOrFav();
        void setChildListener(View view);
    }

    /**
     * A single-constant enum used as the factory. Each view gets its own binder, with no gap
     * between cells and room for at most 6 items.
     */
    public enum HisOrFavViewCreator {
        INSTANCE;
        public HisOrFavView createHisOrFavView(Context context) {
            int gap = 0;
            int maxItemSize = 6;
            HisOrFavBinder hisOrFavBinder = new HisOrFavBinder();
            HisOrFavView hisOrFavView = new HisOrFavView(context, hisOrFavBinder, gap, maxItemSize);
            return hisOrFavView;
        }

        private class HisOrFavBinder implements ItemBinder<Favorite> {
            HisOrFavHelper hisOrFavHelper;

            void setHisOrFavBinder(HisOrFavHelper hisOrFavHelper) {
                this.hisOrFavHelper = hisOrFavHelper;
            }

            /**
             * Falls back to favorites mode while no helper is attached.
             */
            private boolean isHisOrFav() {
                return hisOrFavHelper != null && hisOrFavHelper.isHisOrFav();
            }

            @Override
            public View createItemView(Context context) {
                View view = View.inflate(context, R.layout.home_fragment_cell_fav, null);
                if (null != hisOrFavHelper) {
                    hisOrFavHelper.setChildListener(view);
                }
                TextView itemTitle = (TextView)view.findViewById(R.id.item_title);
                // Unit 0 is pixels. The title is 34 px on a 1920-px-wide screen and scales with
                // the width, e.g. 34 × 1280 / 1920 ≈ 22.7 px on a 1280-px screen.
                itemTitle.setTextSize(0, 34*DisplayUtils.getScreenWidth(context)/1920.0f);

                /**
                 * 重置背景的绘制方式
                 */
                GradientDrawable shape = new GradientDrawable();

                View focus = view.findViewById(R.id.focus_view);
                StateListDrawable stateListDrawable = new StateListDrawable();
                // StateListDrawable uses the first state set that matches. The focused entry must
                // be added before the empty set, which matches every state, or the frame would
                // never appear.
                stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                        context.getResources().getDrawable(R.drawable.home_recommend_item_focus_shape_1eb9e3));
                stateListDrawable.addState(new int[]{},
                        shape);
                focus.setBackgroundDrawable(stateListDrawable);
                return view;
            }

            @Override
            public View emptyView(Context context) {
                View emptyView = View.inflate(context, R.layout.home_fragment_empty_cell_fav, null);
                // The empty placeholder carries a search action string as its tag, so clicking it
                // takes a different action from the data cells.
                emptyView.setTag("bestv.ott.action.search");
                if (null != hisOrFavHelper) {
                    hisOrFavHelper.setChildListener(emptyView);
                }
                return emptyView;
            }

            @Override
            public void bindItemToView(final Favorite favorite, final View view, final int position, int size) {

                ImageView itemIcon = (ImageView)view.findViewById(R.id.item_icon);
                ImageView moreBg = (ImageView)view.findViewById(R.id.moreth_background);
                ImageView textShadow = (ImageView)view.findViewById(R.id.text_shadown);
                TextView itemTitle = (TextView)view.findViewById(R.id.item_title);
                TextView itemSubTitle = (TextView)view.findViewById(R.id.item_subtitle);
                ImageView itemSubIcon = (ImageView)view.findViewById(R.id.item_subicon);
                LogUtils.debug("HisOrFavView","bindItemToView index = " + position + " dataSize = " + size
                        + " favorite = " + favorite,
                        new Object[0]);
                // A cell at index 5 (the sixth and last slot allowed by maxItemSize 6) or at index
                // equal to size (one past the data) becomes the "more" entry. With 3 items, for
                // example, positions 0 to 2 show data and position 3 shows "more".
                if (5 == position || position == size) {
                    itemIcon.setVisibility(View.GONE);
                    textShadow.setVisibility(View.GONE);
                    itemTitle.setVisibility(View.GONE);
                    moreBg.setVisibility(View.VISIBLE);
                    itemSubTitle.setVisibility(View.VISIBLE);
                    itemSubIcon.setVisibility(View.VISIBLE);
                    moreBg.setImageResource(R.drawable.favhis_more_new);
                    // Same labels and tags as setShowType applies to the last cell, so cells bound
                    // later agree with cells relabelled earlier.
                    if (isHisOrFav()) {
                        //历史收藏码流
                        view.setTag("bestv.ott.action.record");
                        itemSubTitle.setText(R.string.home_page_his_item_name);
                        itemSubIcon.setImageResource(R.drawable.his_icon);
                    } else {
                        ///我的收藏码流
                        view.setTag("bestv.ott.action.favorite");
                        itemSubTitle.setText(R.string.home_page_fav_item_name);
                        itemSubIcon.setImageResource(R.drawable.fav_icon);
                    }
                } else {
                    // The Favorite itself becomes the tag, which is how the forwarded click
                    // listener can recover the chosen item.
                    view.setTag(favorite);
                    itemIcon.setVisibility(View.VISIBLE);
                    textShadow.setVisibility(View.VISIBLE);
                    itemTitle.setVisibility(View.VISIBLE);
                    moreBg.setVisibility(View.GONE);
                    itemSubTitle.setVisibility(View.GONE);
                    itemSubIcon.setVisibility(View.GONE);
                    String iconUrl = favorite.getBigIcon();
                    String titleStr = favorite.getItemTitle();
                    itemTitle.setText(titleStr);
                    // icon_placeholder is shown until the big icon finishes loading.
                    ImageUtils.loadImageView(iconUrl, itemIcon, R.drawable.icon_placeholder);
                }

            }
        }
    }
}

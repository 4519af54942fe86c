/*
 * Shows either watch history or favorites in one view group, switched by the recommend's show
 * type, where 15 means history. Binding a recommend registers an observer for the matching list,
 * and each update is sorted, filtered and passed to setListData. HisOrFavViewCreator builds the
 * view with a HisOrFavBinder that inflates and fills the item views and a background view. The
 * binder reaches back into the view through a HisOrFavHelper for the mode and for wiring clicks to
 * onClick, which forwards to the item listener. The background picture is chosen by the number of
 * items among four drawables and is hidden from four items on.
 */
package com.lanvezo.widget.floor.child;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.ChangedBackgroundViewGroup;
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

/**
 * 观看历史和收藏的样式
 */
public class HisOrFavVerticalView extends ChangedBackgroundViewGroup<Favorite> implements OnClickListener, RecommendBeanView {

    private int floorType = 0;
    private int showType = 0;
    private Recommend recommendBean = null;
    private boolean isRoundConner = false;
    private View.OnClickListener itemOnClickListener;

    private HisOrFavVerticalView(Context context, HisOrFavViewCreator.HisOrFavBinder favoriteViewBinder) {
        super(context, favoriteViewBinder);
        // Field initializers, including hisOrFavHelper, run only after the super constructor
        // returns, so views the base built during it get no click listener from the binder; the
        // background view is wired here and the binder receives the helper for views it creates
        // later.
        if (backgroundView != null) {
            hisOrFavHelper.setChildListener(backgroundView);
        }
        favoriteViewBinder.setHisOrFavBinder(hisOrFavHelper);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void bindCellData(Recommend bean) {
        this.recommendBean = bean;
        setShowType(bean.getShowType());
    }

    @Override
    public void cancelJxData() {
    }

    @Override
    public void initJxData(JXDataInterface jxDataInterface, JXParam jxParam) {
    }

    @Override
    public void setGuideVideoViewManager(IGuideVideoViewManager guideVideoViewManager) {

    }

    @Override
    public void setPageVisibilityInterface(IPageVisibilityInterface pageVisibilityInterface) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Selecting the title while focused makes the marquee run, repeating without end; losing
        // focus returns it to an end ellipsis.
        TextView markText = (TextView) v.findViewById(R.id.poster_first_title);
        if (markText != null) {
            if (hasFocus) {
                markText.setSelected(true);
                markText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                markText.setMarqueeRepeatLimit(-1);
            } else {
                markText.setSelected(false);
                markText.setEllipsize(TextUtils.TruncateAt.END);
                markText.setMarqueeRepeatLimit(0);
            }
        }
    }

    private void setShowType(int showType) {
        this.showType = showType;
        TextView changedBackgroundText = (TextView) findViewById(R.id.changed_background_text);
        // Every call registers one more observer for the chosen list; the tag is set only when the
        // title text view exists.
        if (isHisOrFav()) {
            if (changedBackgroundText != null) {
                changedBackgroundText.setText(R.string.his_view);
                backgroundView.setTag("bestv.ott.action.record");
            }
            HisOrFavObserverUtils.Holder.getInstance().registerBookmarkObserver(historyConsumer);
        } else {
            if (changedBackgroundText != null) {
                changedBackgroundText.setText(R.string.fav_view);
                backgroundView.setTag("bestv.ott.action.favorite");
            }
            HisOrFavObserverUtils.Holder.getInstance().registerFavoriteObserver(favoriteConsumer);
        }

    }

    public Recommend getRecommendBean() {
        return recommendBean;
    }

    @Override
    public void setRoundConner(boolean roundConner) {
        this.isRoundConner = roundConner;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemOnClickListener = listener;
    }

    private Consumer<List<Bookmark>> historyConsumer = new Consumer<List<Bookmark>>() {
        @Override
        public void accept(List<Bookmark> bookmarks) throws Exception {
            // Updates are ignored unless the view is in history mode; Bookmark is a Favorite, so
            // the sorted bookmarks feed the same list data.
            if (isHisOrFav()) {
                List<Favorite> favoriteList = new ArrayList<>();
                List<Bookmark> bookmarkList = ListUtils.INSTANCE.sortAndFilterBookmarks(bookmarks);
                favoriteList.addAll(bookmarkList);
                setListData(favoriteList);
            }
        }
    };

    private Consumer<List<Favorite>> favoriteConsumer = new Consumer<List<Favorite>>() {
        @Override
        public void accept(List<Favorite> favorites) throws Exception {
            // Favorite updates are ignored while the view shows history.
            if (!isHisOrFav()) {
                List<Favorite> favoriteList = ListUtils.INSTANCE.sortAndFilterFavorites(favorites);
                setListData(favoriteList);
            }
        }
    };

    private HisOrFavHelper hisOrFavHelper = new HisOrFavHelper() {
        @Override
        public void setChildListener(View childListener) {
            childListener.setOnClickListener(HisOrFavVerticalView.this);
            childListener.setOnClickListener(HisOrFavVerticalView.this);
        }

        @Override
        public boolean isHisOrFav() {
            return HisOrFavVerticalView.this.isHisOrFav();
        }
    };

    public boolean isHisOrFav() {
        // Any show type other than 15 is treated as favorites.
        return showType == 15;
    }

    @Override
    public void onClick(View v) {
        if (itemOnClickListener != null) {
            itemOnClickListener.onClick(v);
        }
    }

    @Override
    public int getShowType() {
        return showType;
    }

    @Override
    public void setFloorType(int type) {
        this.floorType = type;
    }


    public enum HisOrFavViewCreator {
        INSTANCE;
        /**
         * The drawable count also caps the item count in createHisOrFavView and sets where
         * invalidateBackgroundView hides the background.
         */
        private static final int[] BACKGROUND_DRAWABLE_IDS = new int[]{
                R.drawable.phoenix_history_and_favorite_change_background1,
                R.drawable.phoenix_history_and_favorite_change_background2,
                R.drawable.phoenix_history_and_favorite_change_background3,
                R.drawable.phoenix_history_and_favorite_change_background4,
        };

        public HisOrFavVerticalView createHisOrFavView(Context context) {
            HisOrFavBinder hisOrFavBinder = new HisOrFavBinder();
            HisOrFavVerticalView hisOrFavView = new HisOrFavVerticalView(context, hisOrFavBinder);
            hisOrFavView.setMaxItemSize(BACKGROUND_DRAWABLE_IDS.length, 1);
            return hisOrFavView;
        }

        private class HisOrFavBinder implements ChangedBackgroundViewGroup.ViewBinder<Favorite> {

            HisOrFavHelper hisOrFavHelper;

            void setHisOrFavBinder(HisOrFavHelper hisOrFavHelper) {
                this.hisOrFavHelper = hisOrFavHelper;
            }

            private boolean isHisOrFav() {
                // Without a helper, which happens during the view's super constructor, the binder
                // assumes favorites mode.
                return hisOrFavHelper != null && hisOrFavHelper.isHisOrFav();
            }

            @Override
            public View createItemView(Context context) {
                View itemView = View.inflate(context, R.layout.phoenix_history_and_favorite_item_layout, null);
                if (hisOrFavHelper != null) {
                    hisOrFavHelper.setChildListener(itemView);
                }
                // 增加可获得焦点的状态, 父控件才能监听那个控件获得了焦点
                itemView.setFocusable(true);
                itemView.setFocusableInTouchMode(false);
                return itemView;
            }

            @Override
            public void bindItemView(View itemView, Favorite itemBean) {
                // The bound item is stored as the tag, so click listeners can read it from the
                // view.
                itemView.setTag(itemBean);
                TextView firstTitleText = (TextView) itemView.findViewById(R.id.poster_first_title);
                TextView secondTitleText = (TextView) itemView.findViewById(R.id.poster_second_title);
                if (itemBean != null) {
                    String posterFirstTitle = itemBean.getItemTitle();
                    if(itemBean instanceof Bookmark){
                        Bookmark bookmark = (Bookmark) itemBean;
                        String posterSecondTitle;
                        // 是否观看新剧集
                        if (bookmark.getEpisodeIndex() > 0 && bookmark.getType() == 1) {
                            posterSecondTitle = String.format(itemView.getResources().getString(R.string.second_view_of_new_episode), bookmark.getEpisodeIndex());
                        } else if (bookmark.getPlayTime() > 0 && bookmark.getPlayTime() == bookmark.getLength()) {
                            posterSecondTitle = itemView.getResources().getString(R.string.second_view_of_end);
                        } else {
                            posterSecondTitle = String.format(itemView.getResources().getString(R.string.second_view_of_min), bookmark.getPlayTime() / 60);
                        }

                        firstTitleText.setText(posterFirstTitle);
                        secondTitleText.setText(posterSecondTitle);
                    }else {
                        // Plain favorites have no progress, so the second title is cleared.
                        firstTitleText.setText(posterFirstTitle);
                        secondTitleText.setText("");
                    }

                } else {
                    firstTitleText.setText("");
                    secondTitleText.setText("");
                }
            }

            @Override
            public View createBackgroundView(Context context) {
                View backgroundView = View.inflate(context, R.layout.phoenix_item_changed_background_layout, null);
                // The tag marks which list the background belongs to; views built before the
                // helper is set get the favorite tag.
                if (isHisOrFav()) {
                    backgroundView.setTag("bestv.ott.action.record");
                } else {
                    backgroundView.setTag("bestv.ott.action.favorite");
                }
                if (hisOrFavHelper != null) {
                    hisOrFavHelper.setChildListener(backgroundView);
                }
                // 增加可获得焦点的状态, 父控件才能监听那个控件获得了焦点
                backgroundView.setFocusable(true);
                backgroundView.setFocusableInTouchMode(false);
                return backgroundView;
            }

            @Override
            public void invalidateBackgroundView(View backgroundView, int dataSize) {
                LogUtils.debug("HisOrFavVerticalView", "invalidateBackgroundView ChangedBackgroundViewGroup dateSize = " + dataSize);
                ImageView backgroundImageView = (ImageView) backgroundView.findViewById(R.id.changed_background_image);
                // A data size from 0 to 3 picks the drawable at that index, so two items show the
                // third picture; four or more, or a negative size, hide the background and drop
                // its image.
                if (dataSize >= BACKGROUND_DRAWABLE_IDS.length || dataSize < 0) {
                    backgroundView.setVisibility(View.GONE);
                    backgroundImageView.setImageDrawable(null);
                } else {
                    backgroundView.setVisibility(View.VISIBLE);
                    ImageUtils.loadRes(BACKGROUND_DRAWABLE_IDS[dataSize], backgroundView);
                }
            }
        }
    }

    private interface HisOrFavHelper {
        void setChildListener(View childListener);

        boolean isHisOrFav();
    }
}

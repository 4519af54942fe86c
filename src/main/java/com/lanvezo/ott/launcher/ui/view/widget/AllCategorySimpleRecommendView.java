/*
 * Focusable launcher grid cell, built on the simple item layout, that shows the first item of a
 * bound CellDataBean. It displays a background image, a logo image, a title and up to four corner
 * marks over a default background. The CellBean supplies the tab and cell codes, span and position
 * once at construction; bindData can be called again later and replaces the shown item. Clicks
 * hand the bound item to the Launcher presenter. Focus changes are passed to the mask view, which
 * on gaining focus may trigger a plugin data request.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.launcher.Launcher;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.contract.LauncherContract;
import com.lanvezo.ott.launcher.data.plugin.PluginRepository;
import com.lanvezo.ott.launcher.ui.view.RecommendView;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.voice.view.BestvFrameLayout;
import com.lanvezo.widget.DrawableObservable;
import com.lanvezo.widget.DrawableObserver;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class AllCategorySimpleRecommendView extends BestvFrameLayout implements RecommendView, PluginUIContainer, DrawableObservable {


    private final String mTabCode;
    private final String mCellCode;
    private final int mSpanWidth;
    private final int mSpanHeight;
    private final int mLeftPosition;
    private final int mTopPosition;
    private final int mBgType;


    private DownloadStateView mMaskView;
    /**
     * Stays null unless the context is the Launcher, in which case clicks are ignored.
     */
    private LauncherContract.Presenter presenter;
    /**
     * Kept even for a null or empty bind, so getContentData returns whatever was bound last.
     */
    private CellDataBean dataBean;
    private DrawableObserver drawableObserver;

    public AllCategorySimpleRecommendView(Context context, CellBean cellBean, String tabCode) {
        super(context);
        if (context instanceof Launcher) {
            presenter = ((Launcher) context).getPresenter();
        }
        // The tag joins tabCode and the cell code, and the id hashes that joined string. Thus tab
        // "ab" with cell "c" collides with tab "a" with cell "bc".
        this.setTag( tabCode +cellBean.getCode());
        this.setId( (tabCode + cellBean.getCode()).hashCode());
        mTabCode = tabCode;
        mCellCode = cellBean.getCode();
        mSpanWidth = cellBean.getWidth();
        mSpanHeight = cellBean.getHeight();
        mLeftPosition = cellBean.getLeft();
        mTopPosition = cellBean.getTop();
        mBgType = cellBean.getUiType();
        initView();
    }

    private void initView() {
        // Inflates the simple layout into this view. The view mirrors its parent's drawable state,
        // is focusable by keys but not by touch, and is its own click handler.
        View.inflate(getContext(), R.layout.item_layout_simple_type, this);
        mMaskView =findViewById(R.id.v_recommend_mask);
        this.setDuplicateParentStateEnabled(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(false);
        this.setOnClickListener(this);
    }

    @Override
    public int getSpanWidth() {
        return mSpanWidth;
    }

    @Override
    public int getSpanHeight() {
        return mSpanHeight;
    }

    @Override
    public View asAndroidView() {
        return this;
    }

    @Override
    public int getLeftPosition() {
        return mLeftPosition;
    }

    @Override
    public int getTopPosition() {
        return mTopPosition;
    }

    public Drawable getCurrentPoster() {
        return null;
    }

    /**
     * Returns early on null or empty data without clearing the views, so an earlier item stays
     * shown. Otherwise only item 0 is used, and the default background is made visible again until
     * an image load succeeds.
     */
    @Override
    public void bindData(CellDataBean dataBean) {
        this.dataBean = dataBean;
        if (dataBean == null || dataBean.getItems() == null || dataBean.getItems().isEmpty()) {
            return;
        }
        ItemBean itemBean = dataBean.getItems().get(0);
        ImageView imageView = findViewById(R.id.background_img);
        ImageView subView = findViewById(R.id.logo_img);
        TextView subTitleV = findViewById(R.id.item_title);
        findViewById(R.id.default_background).setVisibility(VISIBLE);
        subTitleV.setText(itemBean.getTitle());
        loadImg(imageView, itemBean.getImage());
        loadImg(subView, itemBean.getImage2());
        List<String> markImg = itemBean.getMarkImage();
        // Corners take indices 0 upper left, 1 upper right, 2 lower left and 3 lower right; a null
        // list leaves all four as they were.
        if (markImg != null) {
            loadMark(findViewById(R.id.left_up_conner), markImg, 0);
            loadMark(findViewById(R.id.right_up_conner), markImg, 1);
            loadMark(findViewById(R.id.right_down_conner), markImg, 3);
            loadMark(findViewById(R.id.left_down_conner), markImg, 2);
        }
    }

    /**
     * Both callbacks return false, so the loader still handles the result itself. The default
     * background is hidden by whichever of the two images loads first.
     */
    private void loadImg(final ImageView imageView, final String imgUrl) {
        ImageUtils.loadImageView(imgUrl, imageView, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                    boolean isFirstResource) {
                if (resource != null){
                    findViewById(R.id.default_background).setVisibility(GONE);
                }
                return false;
            }
        });
    }

    /**
     * A missing or empty URL clears its corner so no mark from a previous bind remains; for
     * example, a one-URL list clears corners 1, 2 and 3.
     */
    private void loadMark(final ImageView markView, final List<String> markUrl, int index) {
        if (index >= markUrl.size() || TextUtils.isEmpty(markUrl.get(index))) {
            markView.setImageDrawable(null);
            return;
        }
        String imgUrl = markUrl.get(index);
        ImageUtils.loadImageView(imgUrl, markView);
    }

    @Override
    public void setDrawableObserver(DrawableObserver observer) {
        this.drawableObserver = observer;
    }

    @Override
    public CellDataBean getContentData() {
        return dataBean;
    }

    public int getShowType() {
        return mBgType;
    }

    @Override
    public String getCellCode() {
        return mCellCode;
    }

    public String getTabCode() {
        return mTabCode;
    }

    /**
     * Fixed at 0, in step with bindData, which shows only the first item.
     */
    public int getCurrentItemIndex() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (presenter != null && getContentData() != null) {
            List<ItemBean> items = getContentData().getItems();
            int index = getCurrentItemIndex();
            if (items != null && !items.isEmpty() && index < items.size()) {
                // Takes the show type from the bound data rather than from mBgType.
                int showType = getContentData().getShowType();
                presenter.onRecommendClick(v, getTabCode(), getCellCode(), items.get(index), index, showType);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mMaskView instanceof UIFocusChangable) {
            ((UIFocusChangable) mMaskView).onFocusChanged(gainFocus);
        }
        // getState returns mMaskView as UiStateChangeable, so its type implements that interface
        // and this check fails only for a null mask.
        if (mMaskView instanceof UiStateChangeable) {
            pluginFocusChanged(mMaskView, gainFocus);
        }
    }

    /**
     * Losing focus does nothing here; the mask's state is read only when focus is gained.
     */
    private void pluginFocusChanged(View pluginView, boolean gainFocus) {
        if (gainFocus) {
            Integer uiState = null;
            if (pluginView instanceof UiStateChangeable) {
                uiState = ((UiStateChangeable) pluginView).getUiState();
            }
            // plugin state 4 asks for fresh plugin data
            if (uiState != null && uiState.intValue() == 4) {
                PluginRepository.INSTANCE.requestNewPluginDatas();
            }
        }
    }

    /**
     * Hands back the mask view, null if the inflated layout lacks the mask id.
     */
    @Override
    public UiStateChangeable getState() {
        return mMaskView;
    }
}

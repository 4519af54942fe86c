/*
 * Shows one launcher cell as a background image with a logo, title and four corner badges, with a
 * default background visible until an image arrives and a download/plugin mask on top. All three
 * constructors inflate the same layout through initView, and bindViewWith then fills the views
 * from the first item of a CellDataBean. Focus changes go to the mask and, for one mask state,
 * trigger a plugin data request, as in PosterRecommendViewGroup.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.data.plugin.PluginRepository;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.voice.view.BestvFrameLayout;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class SimpleTypeView extends BestvFrameLayout implements PluginUIContainer {
    /**
     * Looked up once in initView; returned by getState and given focus changes.
     */
    private DownloadStateView mMaskView;

    public SimpleTypeView(Context context) {
        super(context);
        initView();
    }

    public SimpleTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaches to this view, so the later findViewById calls search this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.item_layout_simple_type, this, true);
        setFocusable(true);
        setFocusableInTouchMode(false);

        mMaskView = (DownloadStateView) findViewById(R.id.v_recommend_mask);
    }

    /**
     * Null data or no items leave every view unchanged. Only the first item is shown; the default
     * background is made visible on each bind and hidden by the first image that loads.
     */
    public void bindViewWith(CellDataBean cellDataBean) {
        if (cellDataBean == null || cellDataBean.getItems() == null || cellDataBean.getItems().isEmpty()) {
            return;
        }
        ItemBean itemBean = cellDataBean.getItems().get(0);
        ImageView background = (ImageView) findViewById(R.id.background_img);
        ImageView subView = (ImageView) findViewById(R.id.logo_img);
        TextView titleView = (TextView) findViewById(R.id.item_title);
        findViewById(R.id.default_background).setVisibility(View.VISIBLE);
        titleView.setText(itemBean.getTitle());
        loadImg(background, itemBean.getImage());
        loadImg(subView, itemBean.getImage2());
        List<String> marks = itemBean.getMarkImage();
        // With no mark list the badges keep whatever they showed before; otherwise each corner
        // reads its own index: 0 left-up, 1 right-up, 2 left-down, 3 right-down.
        if (null != marks) {
            loadMark((ImageView) findViewById(R.id.left_up_conner), marks, 0);
            loadMark((ImageView) findViewById(R.id.right_up_conner), marks, 1);
            loadMark((ImageView) findViewById(R.id.right_down_conner), marks, 3);
            loadMark((ImageView) findViewById(R.id.left_down_conner), marks, 2);
        }
    }

    /**
     * Clears the badge when the index is past the list end or the URL is empty, so a two-entry
     * list clears both lower corners.
     */
    private void loadMark(ImageView markView, List<String> markUrl, int index) {
        if (index >= markUrl.size() || TextUtils.isEmpty(markUrl.get(index))) {
            markView.setImageDrawable(null);
        } else {
            String imgUrl = markUrl.get(index);
            ImageUtils.loadImageView(imgUrl, markView);
        }
    }

    /**
     * No empty-URL check here; success for either the background or the logo hides the default
     * background, and returning false lets Glide still set the image.
     */
    private void loadImg(ImageView imageView, String imgUrl) {
        ImageUtils.loadImageView(imgUrl, imageView, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                                           boolean isFirstResource) {
                if (resource != null) {
                    findViewById(R.id.default_background).setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mMaskView instanceof UIFocusChangable) {
            ((UIFocusChangable) mMaskView).onFocusChanged(gainFocus);
        }
        if (mMaskView instanceof UiStateChangeable) {
            pluginFocusChanged(mMaskView, gainFocus);
        }
    }

    /**
     * Requests new plugin data only on gaining focus and only when the mask's UI state equals 4.
     */
    private void pluginFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            Integer value = null;
            if (v instanceof UiStateChangeable) {
                value = ((UiStateChangeable) v).getUiState();
            }
            if (value != null && value == 4) {
                PluginRepository.INSTANCE.requestNewPluginDatas();
            }
        }
    }

    @Override
    public UiStateChangeable getState() {
        return mMaskView;
    }
}

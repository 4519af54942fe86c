/*
 * Shows the first item of a CellDataBean as a focusable cell that mirrors its parent's state: a
 * title, two images and up to four mark images. Constructors chain into the three-argument one,
 * which inflates the layout once; bindViewWith fills it and shows a loading view that the first
 * non-null image result hides. Each finished image load is also passed to an optional
 * DrawableObserver, and marks come from fixed positions in the item's mark list, cleared when an
 * entry is missing or empty.
 */
package com.lanvezo.ott.launcher.allcategory.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.launcher.allcategory.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.voice.view.BestvFrameLayout;
import com.lanvezo.widget.DrawableObservable;
import com.lanvezo.widget.DrawableObserver;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

/**
 * @Description:    图片类型View
 */
public class TypeView extends BestvFrameLayout implements DrawableObservable {

    /**
     * May stay null; only loads that finish after setDrawableObserver are reported.
     */
    private DrawableObserver drawableObserver;

    public TypeView(Context context) {
        // Chains with null attributes and then a zero default style, so initView runs exactly once
        // per instance.
        this(context, null);
    }

    public TypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cell_item_type1, this, true);
        // The cell's drawable state copies its parent's, so focus or press on the parent drives
        // any state-based drawables here.
        setDuplicateParentStateEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(false);
    }

    public void bindViewWith(CellDataBean cellDataBean) {
        if (cellDataBean != null && cellDataBean.getItems() != null && !cellDataBean.getItems().isEmpty()) {
            ItemBean itemBean = cellDataBean.getItems().get(0);
            ImageView image_rounded = findViewById(2131821227);
            ImageView image_sub = findViewById(R.id.iv_img_sub);
            TextView title = findViewById(R.id.tv_vod_title);
            findViewById(R.id.iv_img_loading).setVisibility(VISIBLE);
            title.setText(itemBean.getTitle());
            // Two loads per bind, so the observer can be notified twice, in whichever order the
            // images finish.
            loadImg(image_rounded, itemBean.getImage());
            loadImg(image_sub, itemBean.getImage2());

            List<String> marks = itemBean.getMarkImage();
            if (marks != null) {
                ImageView image_country = findViewById(R.id.thevideo_iv_markFlag_country);
                ImageView image_interact = findViewById(R.id.thevideo_iv_markFlag_interact);
                ImageView image_playing = findViewById(R.id.thevideo_iv_markFlag_playing);
                ImageView image_version = findViewById(R.id.thevideo_iv_markFlag_version);

                loadMark(image_country, marks, 0);
                loadMark(image_interact, marks, 1);
                // Positions 2 and 3 map to playing and version; the call order does not matter
                // since each reads its own slot.
                loadMark(image_version, marks, 3);
                loadMark(image_playing, marks, 2);
            }
        }
    }

    private void loadImg(ImageView poster, String imgUrl) {
        ImageUtils.loadImageView(imgUrl, poster, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model,
                                        Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                                           DataSource dataSource, boolean isFirstResource) {
                if (drawableObserver != null) {
                    drawableObserver.onDrawableChanged(resource);
                }
                if (resource != null) {
                    findViewById(R.id.iv_img_loading).setVisibility(GONE);
                }
                return false;
            }
        });
    }

    private void loadMark(ImageView markView, List<String> markUrl, int pos) {
        // Bounds are checked before get, so a list shorter than pos clears the view instead of
        // throwing.
        if (pos < markUrl.size() && !TextUtils.isEmpty(markUrl.get(pos))) {
            String imgUrl = markUrl.get(pos);
            ImageUtils.loadImageView(imgUrl, markView);
        } else {
            markView.setImageDrawable(null);
        }
    }

    @Override
    public void setDrawableObserver(DrawableObserver drawableObserver) {
        // Replaces any earlier observer; passing null stops notifications.
        this.drawableObserver = drawableObserver;
    }
}

/*
 * Shows the first item of a CellDataBean as a focusable cell: title, two images and up to four
 * mark images. Every constructor inflates the same layout, and bindViewWith fills it, showing a
 * loading view that either image load hides once it reports a non-null resource. Marks come from
 * fixed positions in the item's mark list; a slot is cleared when its entry is missing or empty.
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

/**
 * @Description:    简单类型
 */
public class SimpleTypeView extends BestvFrameLayout {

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
        // Attaching to root puts the layout's children directly under this frame layout, which
        // lets bindViewWith find them with findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.cell_item_simple, this, true);
        setFocusable(true);
        setFocusableInTouchMode(false);
    }

    public void bindViewWith(CellDataBean cellDataBean) {
        // On null data or no items nothing is touched, so the views keep whatever the previous
        // bind set.
        if (cellDataBean != null && cellDataBean.getItems() != null && !cellDataBean.getItems().isEmpty()) {
            ItemBean itemBean = cellDataBean.getItems().get(0);
            ImageView image = findViewById(R.id.iv_img);
            ImageView image_rounded = findViewById(2131821224);
            TextView title = findViewById(R.id.iv_title);
            findViewById(R.id.iv_img_loading).setVisibility(VISIBLE);
            title.setText(itemBean.getTitle());
            loadImg(image, itemBean.getImage());
            loadImg(image_rounded, itemBean.getImage2());

            // A null mark list leaves earlier marks on screen, while a shorter list clears the
            // slots past its end.
            List<String> marks = itemBean.getMarkImage();
            if (marks != null) {
                ImageView image_country = findViewById(R.id.thevideo_iv_markFlag_country);
                ImageView image_interact = findViewById(R.id.thevideo_iv_markFlag_interact);
                ImageView image_playing = findViewById(R.id.thevideo_iv_markFlag_playing);
                ImageView image_version = findViewById(R.id.thevideo_iv_markFlag_version);

                // Position 0 feeds the country mark, 1 interact, 2 playing, 3 version; e.g. marks
                // ["a", ""] loads a as country and clears the other three.
                loadMark(image_country, marks, 0);
                loadMark(image_interact, marks, 1);
                loadMark(image_version, marks, 3);
                loadMark(image_playing, marks, 2);
            }
        }
    }

    private void loadMark(ImageView markView, List<String> markUrl, int pos) {
        // The size check comes first so a short list never reaches get; TextUtils.isEmpty also
        // treats null as empty.
        if (pos < markUrl.size() && !TextUtils.isEmpty(markUrl.get(pos))) {
            String imgUrl = markUrl.get(pos);
            ImageUtils.loadImageView(imgUrl, markView);
        } else {
            markView.setImageDrawable(null);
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
                // Either image can hide the loading view, so it disappears as soon as the first of
                // the two arrives.
                if (resource != null) {
                    findViewById(R.id.iv_img_loading).setVisibility(GONE);
                }
                // Returning false leaves Glide to place the resource into the target as usual.
                return false;
            }
        });
    }
}

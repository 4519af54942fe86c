/*
 * Renders one poster tile in a video-detail row, taking a LitePosition, Spotlight, LiteAlbum or
 * Program object according to the RowType fixed at construction. bindData converts the raw object
 * through transfer into an ItemBean. It then fills the poster, name, four corner marks, score and
 * voice tag from that bean and stores the raw object as the view tag. getDefaultLayoutParams sizes
 * the tile from dimension resources for each row type. The focus listener shows the score only
 * while the tile is focused, scales the tile and toggles the name marquee.
 */
package com.lanvezo.online.view;

import static com.lanvezo.online.view.VideoDetailRowFactory.ROW_ITEM_GAP;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.utils.VideoDetailScaleUtils;
import com.lanvezo.online.view.VideoDetailRowFactory.RowType;
import com.lanvezo.ott.data.entity.onlinevideo.LiteAlbum;
import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.data.entity.onlinevideo.Spotlight;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.utils.RatingUtils;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.view.BestvFrameLayout;

public class VideoDetailPosterView extends BestvFrameLayout  implements View.OnFocusChangeListener, IItemView {

    /**
     * Fixed at construction, it picks both the tile size in getDefaultLayoutParams and the cast
     * used in transfer, so objects passed to bindData must be of the matching class or the cast
     * throws ClassCastException.
     */
    private RowType mRowType;
    private ImageView mImgPoster;
    private ImageView mImgUpLeft;
    private ImageView mImgUpRight;
    private ImageView mImgBottomLeft;
    private ImageView mImgBottomRight;
    private TextView mTvScore;
    private TextView mTvName;

    public VideoDetailPosterView(Context context, RowType rowType) {
        super(context);
        this.mRowType = rowType;

        // Inflating with attachToRoot true makes the layout's children direct content of this
        // frame, which is why the findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_videodetail_row_item, this, true);
        mImgPoster = (ImageView) findViewById(R.id.iv_poster);
        mImgUpLeft = (ImageView) findViewById(R.id.iv_up_left);
        mImgUpRight = (ImageView) findViewById(R.id.iv_up_right);
        mImgBottomLeft = (ImageView) findViewById(R.id.iv_down_left);
        mImgBottomRight = (ImageView) findViewById(R.id.iv_down_right);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mTvName = (TextView) findViewById(R.id.tv_name);

        setFocusable(true);
        // With clipping off, child views may draw beyond this frame's bounds instead of being cut
        // at its edges.
        setClipToPadding(false);
        setClipChildren(false);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.videodetail_rect_focus_bg));
        setOnFocusChangeListener(this);

        // getDefaultLayoutParams reads mRowType, so this call must stay after the field is
        // assigned above.
        setLayoutParams(getDefaultLayoutParams());
    }

    @Override
    public void bindData(Object data) {
        // A null item leaves the previous content and tag in place.
        if (data == null) {
            return;
        }
        ItemBean itemBean = transfer(data);

        // Only Program and Spotlight items supply a name. Position items set it to "" and album
        // items keep the bean default of "", so the label is hidden for them; a null title also
        // counts as empty.
        if (!TextUtils.isEmpty(itemBean.name)) {
            mTvName.setText(itemBean.name);
            mTvName.setVisibility(View.VISIBLE);
        } else {
            mTvName.setVisibility(View.GONE);
        }
        // The bag is set only for album items with a non-empty name; every other item passes null
        // here.
        setVoiceRegBag(itemBean.itemVoiceRegBag);
        ImageUtils.displayImageView(itemBean.imgUrl, mImgPoster, R.drawable.item_default);

        // A corner gets a URL only when the item's markPos selects it, so at most one mark shows.
        // Spotlight and album items leave all four URLs null, which hides every corner.
        displayImageOrGone(itemBean.upLeftMarkUrl, mImgUpLeft);
        displayImageOrGone(itemBean.upRightMarkUrl, mImgUpRight);
        displayImageOrGone(itemBean.bottomLeftMarkUrl, mImgBottomLeft);
        displayImageOrGone(itemBean.bottomRightMarkUrl, mImgBottomRight);

        // On a legal rating the text is kept but visibility is left alone, because onFocusChange
        // re-checks this same text to decide whether to show it.
        if (RatingUtils.isLegalRating(itemBean.score)) {
            mTvScore.setText(itemBean.score);
        } else {
            mTvScore.setText("");
            mTvScore.setVisibility(View.GONE);
        }
        // The raw object, not the ItemBean, becomes the tag, so code holding only the view can
        // recover the bound item.
        setTag(data);
    }

    public MarginLayoutParams getDefaultLayoutParams() {
        Resources res = getContext().getResources();
        // Width stays 0 for every type except SPOTLIGHT, and height comes from a dimension chosen
        // per type; every tile gets ROW_ITEM_GAP on its right and bottom.
        MarginLayoutParams lp = new MarginLayoutParams(0, 0);
        lp.rightMargin = ROW_ITEM_GAP;
        lp.bottomMargin = ROW_ITEM_GAP;

        switch (mRowType) {
            case ALBUM:
                lp.height = res.getDimensionPixelOffset(R.dimen.detail_item_poster_height);
                break;
            case POSITION_1X1:
            case POSITION_1X2:
                // Position rows add a top margin equal to the title height above the poster.
                lp.topMargin = res.getDimensionPixelOffset(R.dimen.detail_item_title_height);
                lp.height = res.getDimensionPixelOffset(R.dimen.detail_item_poster_height);
                break;
            case SPOTLIGHT:
                lp.width = res.getDimensionPixelOffset(R.dimen.detail_spotlight_item_width);
                lp.height = res.getDimensionPixelOffset(R.dimen.detail_spotlight_item_poster_height);
                break;
            case PROGRAM:
            default:
                lp.height = res.getDimensionPixelOffset(R.dimen.detail_item_poster_height);
                break;

        }
        return lp;
    }

    @Override
    public View get() {
        return this;
    }

    /**
     * On focus, the score shows only if the text saved by bindData is a legal rating, and losing
     * focus always hides it. Afterwards the tile scales, the name marquee switches and a layout
     * pass is requested on v, which is this view because the listener is registered on itself.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (mTvScore != null) {
                if (RatingUtils.isLegalRating(mTvScore.getText().toString())) {
                    mTvScore.setVisibility(View.VISIBLE);
                } else {
                    mTvScore.setVisibility(View.GONE);
                }
            }
        } else {
            if (mTvScore != null) {
                mTvScore.setVisibility(View.GONE);
            }
        }
        VideoDetailScaleUtils.scaleImmediately(this, hasFocus);
        MarqueeSwitcher.INSTANCE.marquee(mTvName, hasFocus);
        v.requestLayout();
    }

    /**
     * A null or empty URL hides the corner view, so a mark from an earlier bind does not stay
     * visible on a reused tile.
     */
    private void displayImageOrGone(String imgUrl, ImageView imageView) {
        if (imageView != null) {
            if (TextUtils.isEmpty(imgUrl)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.displayImageView(imgUrl, imageView);
            }
        }
    }

    // markPos: 0 up-left, 1 up-right, 2 bottom-left, 3 bottom-right
    private ItemBean transfer(Object data) {
        // Example: a Program with markPos 2 yields its mark URL in bottomLeftMarkUrl and "" in the
        // other three, while a markPos outside 0 to 3 leaves all four empty. TITLE and STAR have
        // no case, so they return a bean holding only data and the defaults.
        ItemBean itemBean = new ItemBean();
        itemBean.data = data;
        switch (mRowType) {
            case POSITION_1X1:
            case POSITION_1X2: {
                LitePosition position = (LitePosition) data;
                itemBean.imgUrl = position.getPoster();
                itemBean.upLeftMarkUrl = position.getMarkPos() == 0 ? position.getMarkPic() : "";
                itemBean.upRightMarkUrl = position.getMarkPos() == 1 ? position.getMarkPic() : "";
                itemBean.bottomLeftMarkUrl = position.getMarkPos() == 2 ? position.getMarkPic() : "";
                itemBean.bottomRightMarkUrl = position.getMarkPos() == 3 ? position.getMarkPic() : "";
                itemBean.score = "";
                itemBean.name = "";
                break;
            }
            case SPOTLIGHT: {
                Spotlight spotlight = (Spotlight) data;
                itemBean.imgUrl = spotlight.getPoster();
                itemBean.name = spotlight.getTitle();
                break;
            }
            case ALBUM: {
                LiteAlbum album = (LiteAlbum) data;
                itemBean.imgUrl = album.getPoster();
                if (!TextUtils.isEmpty(album.getName())) {
                    itemBean.itemVoiceRegBag = new VoiceRegBag(album.getName(), album.getName());
                }
                break;
            }
            case PROGRAM: {
                Program program = (Program) data;
                itemBean.imgUrl = program.getPoster();
                itemBean.upLeftMarkUrl = program.getMarkPos() == 0 ? program.getMarkUrl() : "";
                itemBean.upRightMarkUrl = program.getMarkPos() == 1 ? program.getMarkUrl() : "";
                itemBean.bottomLeftMarkUrl = program.getMarkPos() == 2 ? program.getMarkUrl() : "";
                itemBean.bottomRightMarkUrl = program.getMarkPos() == 3 ? program.getMarkUrl() : "";
                itemBean.score = program.getRating();
                itemBean.name = program.getName();
                break;
            }
        }
        return itemBean;
    }

    /**
     * Flat holder that lets bindData treat all four item classes alike; score and name default to
     * "", while the URLs and the voice bag default to null.
     */
    private class ItemBean {
        Object data;
        String score = "";
        String name = "";
        String imgUrl;
        String upLeftMarkUrl;
        String upRightMarkUrl;
        String bottomLeftMarkUrl;
        String bottomRightMarkUrl;
        VoiceRegBag itemVoiceRegBag;
    }
}

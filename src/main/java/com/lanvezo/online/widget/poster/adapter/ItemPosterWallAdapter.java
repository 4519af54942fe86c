/*
 * Binds Item media entries into poster-wall cells for two layouts: GRID_POSTER cells with image,
 * title, rating tag, corner mark and episode-progress label, and LIST_POSTER rows with title,
 * score and divider. Each branch reuses convertView when given and otherwise inflates its own
 * layout; changing fields, including empty and hidden states, are set on each bind so recycled
 * views do not keep the previous item's content. updatePoster refreshes title, rating text, image
 * and mark on an existing view and blanks them when item is null.
 */
package com.lanvezo.online.widget.poster.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.RatingUtils;
import com.lanvezo.ott.ui.utils.SwitchUtil;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;

/**
 * 媒资列表adapter
 */
public class ItemPosterWallAdapter extends PosterWallAdapter<Item> {


    public ItemPosterWallAdapter(PosterWallParams posterWallParams) {
        super(posterWallParams);

    }

    /**
     * 创建gridView Item
     */
    @Override
    public View createPosterByType(View convertView, ViewGroup parent, PosterWallType type, Item item) {
        switch (type) {
            case GRID_POSTER:
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_poster, null);
                }
                RelativeLayout poster_item_grid = (RelativeLayout) convertView.findViewById(R.id.poster_item_grid);
                // Sizes are applied on every bind so recycled cells follow the current wall
                // parameters.
                poster_item_grid.getLayoutParams().width = posterWallParams.calculateImageWidth();
                poster_item_grid.getLayoutParams().height = posterWallParams.calculateImageHeight();

                ImageView poster_image = (ImageView) convertView.findViewById(R.id.poster_image);
                TextView item_name = (TextView) convertView.findViewById(R.id.item_name);

                displayImageView(item.getIcon2(), poster_image, R.drawable.ic_default_item);
                TextView item_title = (TextView) convertView.findViewById(R.id.tv_title);
                item_name.setText(item.getTitle());
                // The rating label is hidden first so a recycled view does not keep an earlier
                // item's rating; text and visibility are then set only when the rating is legal.
                item_title.setVisibility(View.GONE);
                if(RatingUtils.isLegalRating(item.getRatinglevel()))
                {
                    item_title.setText(item.getRatinglevel());
                    // Text is set for any legal rating, but the label becomes visible only when
                    // the rating is also non-empty and the rating switch is not reported closed
                    // for the value "1".
                    if (!TextUtils.isEmpty(item.getRatinglevel()) && !SwitchUtil.INSTACE.isSwitchValueClose("TM_BESTV_RATING_SWITCH", "1")) {
                        item_title.setVisibility(View.VISIBLE);
                    }
                }

                showConner(convertView, item.getMarkImageUrl(), item.getMarkPosition());


                TextView update_to = (TextView)convertView.findViewById(R.id.tv_update_to);
                // The progress label appears only for type 1 items that have both an episode count
                // and an updated-episode number; otherwise it is hidden.
                if(item.getType() == 1 &&  null != item.getEpisodeNum() && null != item.getUpdateEpisodeNumber()){
                    update_to.setVisibility(View.VISIBLE);
                    // Compared with equals, not ==, so equal values held in separate objects count
                    // as finished: total "40" and updated "40" shows the finished text.
                    if(item.getEpisodeNum().equals(item.getUpdateEpisodeNumber())){
                        update_to.setText(R.string.conlection_over);
                    }else{
                        // Entertainment items show the updated episode's title; others show the
                        // updated episode number in their format string.
                        if(item.isEntertainMent()){
                            update_to.setText(String.format(parent.getContext().getString(R.string.conlection_updated_to), item.getUpdateEpisodeTitle()));
                        }else {
                            update_to.setText(String.format(parent.getContext().getString(R.string.conlection_update_to), item.getUpdateEpisodeNumber()));
                        }
                    }
                }else {
                    update_to.setVisibility(View.GONE);
                }
                break;
            case LIST_POSTER:
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_poster_list, null);
                    // The selector background is loaded only when the row is first inflated;
                    // recycled rows keep the one they already have.
                    ImageUtils.loadRes(R.drawable.poster_item_selector_bg, convertView.findViewById(R.id.poster_item));
                }
                TextView tvTitle = (TextView) convertView.findViewById(R.id.item_name);
                tvTitle.setText(item.getTitle());
                TextView itemrating = (TextView) convertView.findViewById(R.id.item_score);
                if(RatingUtils.isLegalRating(item.getRatinglevel())) {
                    itemrating.setText(item.getRatinglevel());
                } else {
                    // Cleared explicitly so a recycled row does not keep an earlier item's score.
                    itemrating.setText("");
                }
                //分割线
                View bottom_line = convertView.findViewById(R.id.bottom_line);
                // Guarded because findViewById returns null when the row has no view with this id.
                if(null != bottom_line){
                    bottom_line.setVisibility(View.VISIBLE);
                }

                break;
        }

        // For a type without a branch, the passed convertView is returned unchanged and may be
        // null, so the tag is set only when a view exists.
        if (convertView != null) {
            convertView.setTag(item);
        }
        return convertView;
    }

    @Override
    public void updatePoster(Item item, View convertView) {
        TextView titleText = (TextView) convertView.findViewById(R.id.item_name);
        TextView describeText = (TextView) convertView.findViewById(R.id.item_describe);
        ImageView posterImage = (ImageView) convertView.findViewById(R.id.poster_image);

        // A null item blanks both texts, shows the default image and passes null mark data so any
        // corner mark is cleared.
        if (item == null) {
            titleText.setText("");
            describeText.setText("");

            displayImageView(null, posterImage, R.drawable.ic_default_item);
            // Here the mark is shown on the poster_item_grid child, whereas createPosterByType
            // passes the whole cell view.
            showConner(convertView.findViewById(R.id.poster_item_grid), null,
                    null);
        } else {
            titleText.setText(item.getTitle());
            // The describe line carries the rating level, unfiltered by RatingUtils.
            describeText.setText(item.getRatinglevel());

            displayImageView(item.getIcon2(), posterImage, R.drawable.ic_default_item);
            showConner(convertView.findViewById(R.id.poster_item_grid), item.getMarkImageUrl(),
                    item.getMarkPosition());
        }
    }


}

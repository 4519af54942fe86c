/*
 * Binds PositionItem recommendation entries into poster-wall grid cells. For GRID_POSTER it reuses
 * convertView or inflates item_poster, sizes the cell from posterWallParams, loads the big image
 * with a default placeholder, sets the title and shows the corner mark; other types get no cell
 * built here. updatePoster does nothing for these entries.
 */
package com.lanvezo.online.widget.poster.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;

/**
 * 推荐位adapter（海报）
 */
public class PositionPosterWallAdapter extends PosterWallAdapter<PositionItem> {

    public PositionPosterWallAdapter(PosterWallParams posterWallParams) {
        super(posterWallParams);

    }

    /**
     * 创建gridView Item
     */
    @Override
    public View createPosterByType(View convertView, ViewGroup parent, PosterWallType type, PositionItem item) {
        switch (type) {
            case GRID_POSTER:
                // Only a null convertView triggers inflation; a recycled view is rebound in place.
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_poster, null);
                }
                RelativeLayout poster_item_grid = (RelativeLayout) convertView.findViewById(R.id.poster_item_grid);
                // Resized on every bind so recycled cells take the current wall sizes.
                poster_item_grid.getLayoutParams().width = posterWallParams.calculateImageWidth();
                poster_item_grid.getLayoutParams().height = posterWallParams.calculateImageHeight();

                ImageView poster_image = (ImageView) convertView.findViewById(R.id.poster_image);
                TextView item_name = (TextView) convertView.findViewById(R.id.item_name);

                // Uses the big image URL, with ic_default_item as the placeholder.
                displayImageView(item.getBigImageUrl(), poster_image, R.drawable.ic_default_item);

                item_name.setText(item.getTitle());
                showConner(convertView, item.getMarkImageUrl(), item.getMarkPosition());
                break;
        }

        // Other types return the passed convertView unchanged, possibly null, so the tag holding
        // the item is set only when a view exists.
        if (convertView != null) {
            convertView.setTag(item);
        }
        return convertView;
    }


    @Override
    public void updatePoster(PositionItem item, View convertView) {

    }

}

/*
 * Adapter that binds Album entries into poster-wall cells. The PosterWallAdapter base calls
 * createPosterByType with a cell type; only GRID_POSTER builds a cell, reusing convertView when
 * given and otherwise inflating item_poster, then filling image, corner mark and name.
 * updatePoster does nothing for albums.
 */
package com.lanvezo.online.widget.poster.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;

/**
 * 媒资合集adapter
 */
public class AlbumPoserWallAdapter extends PosterWallAdapter<Album> {

    public AlbumPoserWallAdapter(PosterWallParams posterWallParams) {
        super(posterWallParams);

    }

    /**
     * 创建gridView Item
     */
    @Override
    public View createPosterByType(View convertView, ViewGroup parent, PosterWallType type, Album item) {
        switch (type) {
            case GRID_POSTER:
                // A recycled view is reused as is; only a null convertView triggers inflation.
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.item_poster, null);
                }
                RelativeLayout poster_item_grid = (RelativeLayout) convertView.findViewById(R.id.poster_item_grid);
                // The cell is resized on every bind, so recycled views also take the current sizes
                // from posterWallParams.
                poster_item_grid.getLayoutParams().width = posterWallParams.calculateImageWidth();
                poster_item_grid.getLayoutParams().height = posterWallParams.calculateImageHeight();

                ImageView poster_image = (ImageView) convertView.findViewById(R.id.poster_image);
                TextView item_name = (TextView) convertView.findViewById(R.id.item_name);

                // Falls back to ic_default_item as the placeholder image.
                displayImageView(item.getPoster(), poster_image, R.drawable.ic_default_item);

                showConner(convertView, item.getMarkImageUrl(), item.getMarkPosition());

                item_name.setText(item.getName());
                break;
        }

        // For any type other than GRID_POSTER the passed convertView comes back unchanged and may
        // be null, so the tag is set only when a view exists.
        if (convertView != null) {
            convertView.setTag(item);
        }
        return convertView;
    }

    @Override
    public void updatePoster(Album item, View convertView) {

    }


}

/*
 * Abstract base for adapters that create and refresh poster item views for each wall type, holding
 * the shared wall parameters. Subclasses build the view in createPosterByType and fill it in
 * updatePoster. They can use showConner to place a corner mark image and displayImageView to load
 * images.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;

public abstract class PosterWallAdapter<T> {
    /**
     * Corner slots, indexed by the numeric mark position from 0 to 3.
     */
    private static final int[] CONNER_IDS = new int[]{R.id.imageview_conner_one,
            R.id.imageview_conner_two,
            R.id.imageview_conner_three,
            R.id.imageview_conner_four};

    protected PosterWallParams posterWallParams;

    public PosterWallAdapter(PosterWallParams posterWallParams) {
        this.posterWallParams = posterWallParams;
    }

    public abstract View createPosterByType(View convertView, ViewGroup parent, PosterWallType type, T poster);

    public abstract void updatePoster(T poster, View convertView);

    public PosterWallParams getPosterWallParams() {
        return posterWallParams;
    }

    protected void showConner(View childView, String markImgUrl, String markPosition) {
        //统一设置为invisible
        for (int connerId : CONNER_IDS) {
            childView.findViewById(connerId).setVisibility(View.INVISIBLE);
        }
        try {
            if (!TextUtils.isEmpty(markImgUrl) && !TextUtils.isEmpty(markPosition)) {
                // The position is parsed as a zero-based slot, so "2" shows the third corner. A
                // non-number or a negative value throws and is caught, and values of 4 or more are
                // skipped, so no mark is shown in those cases.
                int connerPosition = Integer.parseInt(markPosition);
                if (connerPosition < CONNER_IDS.length) {
                    ImageView conner = (ImageView) childView.findViewById(CONNER_IDS[connerPosition]);
                    conner.setVisibility(View.VISIBLE);
                    displayImageView(markImgUrl, conner, 0);
                }
            }
        } catch (Exception e) {
            //角标位置无效时不显示角标
        }
    }

    /**
     * An overridable hook that by default loads the image through ImageUtils.
     */
    protected void displayImageView(String url, ImageView imageView, int placeHolderResID) {
        ImageUtils.displayImageView(url, imageView, placeHolderResID);
    }
}

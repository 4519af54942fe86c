/*
 * Feeds a looping poster carousel from a list whose entries are expected to be PositionItem.
 * getLoopView loads each item's big image and shows its corner mark. getTitleText and
 * getContentText supply the text for the indicator. getPositionItem turns entries of any other
 * type into null, so their views stay unbound and their text comes back empty.
 */
package com.lanvezo.online.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvezo.online.R;
import com.lanvezo.online.utils.StringUtils;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.view.loopposter.LoopPoster;
import com.lanvezo.ott.ui.view.loopposter.LoopPosterWithIndicator;

import java.util.List;

public class PositionLoopPosterAdapter extends LoopPoster.BaseLoopPosterAdapter
        implements LoopPosterWithIndicator.Descriptor{

    //图标资源id
    private static final int[] CONNER_IDS = {R.id.top_left_conner, R.id.top_right_conner, R.id.bottom_left_conner, R.id.bottom_right_conner};

    public PositionLoopPosterAdapter(List data) {
        super(data);
    }

    @Override
    public View getLoopView(View looperView, int position, View parent) {
        PositionItem positionItem = getPositionItem(posterData.get(position));
        if (looperView == null) {
            looperView = View.inflate(parent.getContext(), R.layout.looper_poster_item, null);
            looperView.setFocusable(false);
            looperView.setFocusableInTouchMode(false);
        }
        // Nothing is bound when the item or its big image URL is missing or blank, so a recycled
        // view keeps its previous image.
        if(positionItem!=null && !StringUtils.isTrimEmpty(positionItem.getBigImageUrl())) {
            ImageUtils.displayImageView(positionItem.getBigImageUrl(), (ImageView) looperView.findViewById(R.id.loop_poster_image_id), R.drawable.placeholder_background);
            showConner(looperView, positionItem.getMarkImageUrl(), positionItem.getMarkPosition());
        }
        return looperView;
    }
    /**
     * 显示海报角标
     * @param childView 海报视图
     * @param url 图片地址
     * @param markType 角标类型
     */
    private void showConner(View childView, String url, String markType) {
        // All four corners are hidden first so a recycled view never shows a stale mark.
        for(int i = 0; i< CONNER_IDS.length; i++) {
            childView.findViewById(CONNER_IDS[i]).setVisibility(View.INVISIBLE);
        }

        try {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(markType)) {
                return;
            }
            // The mark position is a number string, so "1" shows the second corner id. A
            // non-number or negative value throws and is swallowed, leaving every corner hidden,
            // and values of 4 or more are ignored.
            int markPos = Integer.parseInt(markType);
            if(markPos<CONNER_IDS.length) {
                ImageView tmpImag = (ImageView)childView.findViewById(CONNER_IDS[markPos]);
                tmpImag.setVisibility(View.VISIBLE);
                ImageUtils.displayImageView(url, tmpImag);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public String getTitleText(int position) {
        // Returns an empty string when the entry is not a PositionItem; otherwise it returns
        // whatever getTitle gives.
        String title = new String();
        PositionItem positionItem = getPositionItem(posterData.get(position));
        if(positionItem != null){
            title = positionItem.getTitle();
        }

        return title;
    }

    @Override
    public String getContentText(int position) {
        String contentText = new String();
        PositionItem positionItem = getPositionItem(posterData.get(position));
        if(positionItem != null){
            contentText = positionItem.getDesc();
        }

        return contentText;
    }

    /**
     * instanceof already rejects null, so the result is null for null entries and for entries that
     * are not PositionItem.
     */
    private PositionItem getPositionItem(Object t){
        PositionItem positionItem = null;
        if(t != null && t instanceof PositionItem){
            positionItem = (PositionItem)t;
        }

        return positionItem;
    }
}

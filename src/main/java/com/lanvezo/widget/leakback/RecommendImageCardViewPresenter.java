/*
 * A Leanback presenter that creates a MyImageCardView for each Program item and fills it when
 * bound. Clicks are forwarded to the listener given at construction. A shared focus listener
 * switches the card title between endless marquee scrolling when focused and end ellipsis
 * otherwise. Each Program is stored on its card as a tag, so a click handler can get the item back
 * from the clicked view.
 */
package com.lanvezo.widget.leakback;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;

public class RecommendImageCardViewPresenter extends Presenter {

    private final View.OnClickListener mClickLisener;

    public RecommendImageCardViewPresenter(Context context, View.OnClickListener clickListener) {
        mClickLisener = clickListener;
    }

    /**
     * A marquee only scrolls while the TextView is selected, hence setSelected(true). A repeat
     * limit of -1 scrolls without end.
     */
    private View.OnFocusChangeListener mFocuChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            TextView title = (TextView) v.findViewById(R.id.title_text);
            LogUtils.debug("cdd", "v="+v+","+hasFocus);
            if (hasFocus) {
                title.setSelected(true);
                title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                title.setMarqueeRepeatLimit(-1);
            } else {
                title.setSelected(false);
                title.setEllipsize(TextUtils.TruncateAt.END);
                title.setMarqueeRepeatLimit(0);
            }
        }
    };

    /**
     * Every field is set on each bind because Leanback reuses card views. Progress and the delete
     * marker are reset so a recycled card shows no leftovers, which also puts the content bottom
     * margin back to 0.
     */
    private void onBindViewHolder(Program card, MyImageCardView cardView) {
        cardView.setTag(R.id.recommene_cardview, card);
        cardView.setTitleText(card.getName());
        cardView.setSourceText(cardView.getResources().getString(R.string.provider));
        cardView.setMainImage(card.getPoster());
        cardView.setRateing(card.getRating());

        cardView.setProgress("");
        cardView.setShowDeleteImg(false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        MyImageCardView imageCardView = new MyImageCardView(viewGroup.getContext());
        // The wrapper passes the card itself on, so the receiver can read the Program from the
        // recommene_cardview tag.
        imageCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickLisener.onClick(v);
            }
        });
        imageCardView.setOnFocusChangeListener(mFocuChangeListener);
        return new ViewHolder(imageCardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        // The cast assumes the adapter only holds Program items; any other type throws
        // ClassCastException.
        Program card = (Program) o;
        onBindViewHolder(card, (MyImageCardView) viewHolder.view);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

}

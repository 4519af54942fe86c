/*
 * A leanback Presenter that creates MyImageCardView cards and binds Favorite or Bookmark items to
 * them: title, source, delete marker, progress text and poster. Clicks are forwarded to the
 * listener given at construction, and the focus listener runs a title marquee while a card has
 * focus.
 */
package com.lanvezo.widget.leakback;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;

public class ImageCardViewPresenter extends Presenter {

    /**
     * Applied only during binding, so cards that are already bound show a new mode only after they
     * are rebound.
     */
    private boolean mDeleteMode;
    private final View.OnClickListener mClickLisener;

    public ImageCardViewPresenter(Context context, View.OnClickListener clickLisener) {
        this.mClickLisener = clickLisener;
    }

    private void onBindViewHolder(final Favorite card, MyImageCardView cardView) {
        // The item is stored on the card under R.id.recorditem_data, so the click listener, which
        // receives only the view, can get it back.
        cardView.setTag(R.id.recorditem_data, card);

        LogUtils.debug("cdd","presenter onBindViewHolder mDeleteMode " + mDeleteMode + ",v=" + cardView + "," + card);

        cardView.setTitleText(card.getItemTitle());//剧集名称
        cardView.setSourceText(cardView.getResources().getString(R.string.recorditem_vendor, card.getCpName()));
        cardView.setShowDeleteImg(mDeleteMode);
        cardView.setRateing("");
        if (card instanceof Bookmark) {
            // An episode label is shown only for a Bookmark with type 1 and an episode index above
            // 0. Otherwise a positive play time equal to getLength shows the finished text, and
            // any other value shows the formatted play time.
            if (card.getEpisodeIndex() > 0 && card.getType() == 1){
                cardView.setProgress(cardView.getResources().getString(R.string.recorditem_tv_progress,String.valueOf(card.getEpisodeIndex())));
            } else {
                int playMills = ((Bookmark) card).getPlayTime();
                if (playMills > 0 && playMills == card.getLength()) {
                    cardView.setProgress(cardView.getResources().getString(R.string.recorditem_end));
                } else {
                    String playText = cardView.getResources().getString(R.string.recorditem_playmills, formatDuring(playMills));
                    cardView.setProgress(playText);
                }
            }
        } else {
            cardView.setProgress("");
        }
        cardView.setMainImage(card.getBigIcon());//海报图
    }

    /**
     * Divides by 3600 and 60, so the value is handled as seconds: 3725 gives 01:02:05.
     */
    private String formatDuring(int playMills) {
        int hours = playMills / 3600;
        int minutes = playMills % 3600 / 60;
        int seconds = playMills % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        MyImageCardView view = new MyImageCardView(viewGroup.getContext());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickLisener.onClick(v);
            }
        });
        // One listener instance is shared by every card. It expects a TextView with id title_text
        // inside the card.
        view.setOnFocusChangeListener(mFocuChangeListener);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Favorite bookmark = (Favorite) item;
        onBindViewHolder(bookmark, (MyImageCardView) viewHolder.view);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    private View.OnFocusChangeListener mFocuChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            TextView titleView = (TextView) v.findViewById(R.id.title_text);


            if (hasFocus) {
                // The marquee runs only while the TextView is selected. A repeat limit of -1
                // repeats it without end, and losing focus goes back to an end ellipsis.
                titleView.setSelected(true);
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleView.setMarqueeRepeatLimit(-1);
            } else {
                titleView.setSelected(false);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setMarqueeRepeatLimit(0);
            }
        }
    };

    /**
     * Takes effect on the next onBindViewHolder for each card.
     */
    public void setDeleteMode(boolean isDeleteMode) {
        this.mDeleteMode = isDeleteMode;
    }
}

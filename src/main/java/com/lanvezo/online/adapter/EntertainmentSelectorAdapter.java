/*
 * Lists one page of video clips as text cells in a grid, each showing the clip title above its
 * description, with a background that marks the bookmarked episode. The owning dialog swaps in
 * another page through updateVideoClips, which replaces both the list and the bookmark and asks
 * the grid to redraw.
 */
package com.lanvezo.online.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.lanvezo.ott.voice.view.BestvTextView;

import java.util.List;

public class EntertainmentSelectorAdapter extends BaseAdapter {
    private Context mContext;
    private List<VideoClip> mCurVideoClips;
    /**
     * Episode index of the last-watched clip, or -1 for none; it is compared with each clip's own
     * episode index, not with the cell position.
     */
    private int mBookmarkedEpisodeIndex;

    public EntertainmentSelectorAdapter(Context context, List<VideoClip> curVideoClips, int bookmarkedEpisode) {
        this.mContext = context;
        this.mCurVideoClips = curVideoClips;
        this.mBookmarkedEpisodeIndex = bookmarkedEpisode;
    }

    public void updateVideoClips(List<VideoClip> curPageVideoClips, int bookmarkedEpisodeIndex){
        this.mCurVideoClips = curPageVideoClips;
        this.mBookmarkedEpisodeIndex = bookmarkedEpisodeIndex;
        // notify the view to update.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Count, item and view all index the same list, the one given in the constructor or the
        // latest one from updateVideoClips, so it must not be null.
        return mCurVideoClips.size();
    }

    @Override
    public Object getItem(int position) {
        return mCurVideoClips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView itemView;
        Resources res = mContext.getResources();
        // A new cell is styled only when nothing can be reused; a recycled cell keeps that
        // styling, and only its text, background, tag and hover listener are set again below.
        if (convertView == null) {
            itemView = new BestvTextView(mContext);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.px30));
            itemView.setPadding(res.getDimensionPixelSize(R.dimen.px42), res.getDimensionPixelSize(R.dimen.px30),
                    res.getDimensionPixelSize(R.dimen.px26), res.getDimensionPixelSize(R.dimen.px25));
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            // Two lines hold the title and the description split by the newline; longer text is
            // cut with an ellipsis at the end.
            itemView.setMaxLines(2);
            itemView.setTextColor(Color.WHITE);
            itemView.setEllipsize(TextUtils.TruncateAt.END);

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);
        } else {
            itemView = (TextView) convertView;
        }
        VideoClip videoClip = mCurVideoClips.get(position);
        String itemText = videoClip.getVideoTitle() + "\n" + videoClip.getVideoDesc();
        itemView.setText(itemText);
        // -1 is checked first because it means no bookmark; otherwise a clip with episode index 5
        // gets the bookmarked background when the bookmark is 5.
        if (mBookmarkedEpisodeIndex != -1 && videoClip.getEpisodeIndex() == mBookmarkedEpisodeIndex) {
            ImageUtils.loadRes(R.drawable.bg_ent_bookmarked_item, itemView);
        } else {
            ImageUtils.loadRes(R.drawable.bg_ent_selector_item, itemView);
        }
        // The clip is kept on the view as its tag, so whoever handles the click can get it back
        // from the view.
        itemView.setTag(videoClip);
        itemView.setOnHoverListener(new VoiceHoverListenerImpl(2));
        return itemView;
    }
}

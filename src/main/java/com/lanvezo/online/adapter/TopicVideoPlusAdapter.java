/*
 * Binds a list of AlbumItem entries to RecyclerView cells that show a poster and a title. Each
 * bind installs fresh focus and click listeners that capture the bound AlbumItem, so a recycled
 * cell reports the item it currently shows. On focus the cell first updates its own display, the
 * rating mark and the title marquee, and then forwards the event to the caller's focus listener.
 * Clicks are forwarded unchanged.
 */
package com.lanvezo.online.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.utils.RatingUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

public class TopicVideoPlusAdapter extends RecyclerView.Adapter<TopicVideoPlusAdapter.TopicVideoPlusViewHolder> {
    private static final String TAG = TopicVideoPlusAdapter.class.getSimpleName();
    private List<AlbumItem> mAlbumItems;
    private View.OnFocusChangeListener mOnItemFocusChangeListener;
    private View.OnClickListener mOnClickListener;


    public TopicVideoPlusAdapter(List<AlbumItem> albumItems, View.OnFocusChangeListener onItemFocusChangeListener, View.OnClickListener onClickListener) {
        this.mAlbumItems = albumItems;
        this.mOnItemFocusChangeListener = onItemFocusChangeListener;
        this.mOnClickListener = onClickListener;
    }


    @Override
    public TopicVideoPlusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the item layout's own layout
        // parameters and leaves the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_topic_video_plus_item, parent, false);
        return new TopicVideoPlusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopicVideoPlusViewHolder holder, int position) {
        AlbumItem albumItem = mAlbumItems.get(position);
        holder.bindData(albumItem);
    }

    @Override
    public int getItemCount() {
        return this.mAlbumItems != null ? this.mAlbumItems.size() : 0;
    }

    public class TopicVideoPlusViewHolder extends RecyclerView.ViewHolder {
        ImageView mImagePoster;
        TextView mTvTitle;
        TextView mTvMark;

        public TopicVideoPlusViewHolder(View itemView) {
            super(itemView);
            mImagePoster = (ImageView) itemView.findViewById(R.id.item_show_Poster);
            mTvTitle = (TextView) itemView.findViewById(R.id.item_tv_title);
            mTvMark = (TextView) itemView.findViewById(R.id.icon_checkbox_mark);
        }

        public void bindData(final AlbumItem albumItem) {
            ImageUtils.displayImageView(albumItem.getBigImage1(), mImagePoster,
                    R.drawable.default_show);
            mTvTitle.setText(albumItem.getTitle());
            itemView.setOnHoverListener(new VoiceHoverListenerImpl(1));
            // The tag lets the caller's click and focus listeners recover the AlbumItem from the
            // view they receive.
            itemView.setTag(albumItem);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The rating mark is filled in through RatingUtils only while the cell has
                    // focus, and is removed from layout again when focus leaves.
                    if (hasFocus) {
                        RatingUtils.setRating(mTvMark, albumItem.getRatingLevel());
                    } else {
                        mTvMark.setVisibility(View.GONE);
                    }

                    MarqueeSwitcher.INSTANCE.marquee(mTvTitle, hasFocus);


                    // Forwarding happens after the cell's own display has been updated, and is
                    // skipped when no listener was given.
                    if (mOnItemFocusChangeListener != null) {
                        mOnItemFocusChangeListener.onFocusChange(v, hasFocus);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnClickListener makes the cell clickable, so with a null listener a click
                    // still arrives here but does nothing.
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v);
                    }
                }
            });
        }

    }
}

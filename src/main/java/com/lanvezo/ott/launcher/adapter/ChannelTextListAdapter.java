/*
 * Shows paged channels as single text rows. ChannelPageAdapter supplies the slots and paging, and
 * this class only binds names and styles the rows for selection and focus. convert writes each
 * channel's name. onItemSelected switches between the selected and normal text styles, underlines
 * only while the list has focus, and passes that focus flag to setTextViewChildEllipsize. fadeIn
 * and fadeOut play inflated animators on a given view.
 */
package com.lanvezo.ott.launcher.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.launcher.view.UnderlineTextView;

public class ChannelTextListAdapter<T extends Channel> extends ChannelPageAdapter<T> {
    protected Context mContext;

    public ChannelTextListAdapter(Context context, ChannelPage page, int channelCount) {
        super(context, page, channelCount);
        this.mContext = context;
    }

    public int getItemHeight() {
        return this.mContext.getResources().getDimensionPixelSize(R.dimen.channel_movie_list_item_height);
    }

    /**
     * This uses the same dimension as the normal height, so rows keep one size when selected.
     */
    public int getFocusItemHeight() {
        return this.mContext.getResources().getDimensionPixelSize(R.dimen.channel_movie_list_item_height);
    }

    protected int getItemViewLayoutId() {
        return R.layout.channel_package_text_item;
    }

    protected void convert(ChannelViewHolder holder, Channel channel, int position) {
        // Only the name is bound, into view 2131820981. Unlike the movie list adapter, no code
        // view is set or hidden.
        holder.setText(2131820981, channel.getName());
    }

    public void onItemSelected(ChannelViewHolder holder, View view, int pos, boolean isFocus, boolean isHasFocus) {
        // The view passed must be the TextView itself and, for the underline call, an
        // UnderlineTextView; any other view type makes a cast throw.
        TextView nameTextView = (TextView) view;
        if (isFocus) {
            // The Context overload covers releases before M, where setTextAppearance(int) does not
            // exist.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                nameTextView.setTextAppearance(view.getContext(), R.style.channel_movie_item_textview_selected_style);
            } else {
                nameTextView.setTextAppearance(R.style.channel_movie_item_textview_selected_style);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            nameTextView.setTextAppearance(view.getContext(), R.style.channel_movie_item_textview_normal_style);
        } else {
            nameTextView.setTextAppearance(R.style.channel_movie_item_textview_normal_style);
        }
        ((UnderlineTextView) nameTextView).setShowUnderline(isHasFocus);
        // Ellipsizing follows list focus rather than row selection, matching the underline.
        setTextViewChildEllipsize(nameTextView, isHasFocus);
    }

    public void fadeIn(View target) {
        // Each call loads a new animator from the target view's context and binds it to that view
        // before starting.
        Animator animIn = AnimatorInflater.loadAnimator(target.getContext(), R.animator.movie_top_enter);
        animIn.setTarget(target);
        animIn.start();
    }

    public void fadeOut(View target) {
        Animator animOut = AnimatorInflater.loadAnimator(target.getContext(), R.animator.movie_top_exit);
        animOut.setTarget(target);
        animOut.start();
    }
}

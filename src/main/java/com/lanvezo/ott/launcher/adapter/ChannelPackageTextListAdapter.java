/*
 * Lists channel packages as single text rows whose look follows selection and focus. convert
 * writes each package name into the row. onItemSelected switches the row's text appearance between
 * the selected and normal styles, shows the underline only while the list holds focus, and passes
 * that focus flag to setTextViewChildEllipsize. fadeIn and fadeOut run inflated animators on
 * whatever view they are given.
 */
package com.lanvezo.ott.launcher.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.recycleview.CommonAdapter;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.launcher.view.UnderlineTextView;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class ChannelPackageTextListAdapter<T extends ChannelPackage> extends CommonAdapter<T> {
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;

    public ChannelPackageTextListAdapter(Context context, List datas) {
        super(context, datas);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // This field points at the caller's own list object, so later changes the caller makes to
        // that list show through it.
        this.mDatas = datas;
    }

    public int getItemHeight() {
        return this.mContext.getResources().getDimensionPixelSize(R.dimen.channel_movie_list_item_height);
    }

    /**
     * Selected rows use the same dimension as normal rows, so selection does not change row
     * height.
     */
    public int getFocusItemHeight() {
        return this.mContext.getResources().getDimensionPixelSize(R.dimen.channel_movie_list_item_height);
    }

    protected int getItemViewLayoutId() {
        return R.layout.channel_package_text_item;
    }

    protected void convert(ChannelViewHolder holder, ChannelPackage channelPackage, int position) {
        // Only the package name is bound, into view 2131820981; no other row view is touched.
        holder.setText(2131820981, channelPackage.getName());
    }

    public void onItemSelected(ChannelViewHolder holder, View view, int pos, boolean isFocus, boolean isHasFocus) {
        LogUtils.showLog("cstest:", "onItemFocused select:" + isFocus + ",focus:" + isHasFocus, new Object[0]);
        // The view passed must be the row's TextView itself, and a later cast needs it to be an
        // UnderlineTextView; any other view type makes a cast throw ClassCastException.
        TextView textView = (TextView) view;
        if (isFocus) {
            // setTextAppearance(int) exists only from API 23 (M), so older releases take the
            // Context overload. That is why each style is applied through two branches.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                textView.setTextAppearance(view.getContext(), R.style.channel_movie_item_textview_selected_style);
            } else {
                textView.setTextAppearance(R.style.channel_movie_item_textview_selected_style);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(view.getContext(), R.style.channel_movie_item_textview_normal_style);
        } else {
            textView.setTextAppearance(R.style.channel_movie_item_textview_normal_style);
        }
        ((UnderlineTextView) textView).setShowUnderline(isHasFocus);
        // Ellipsizing follows list focus (isHasFocus), not row selection, the same flag that
        // drives the underline.
        setTextViewChildEllipsize(textView, isHasFocus);
    }

    public void fadeIn(View target) {
        // Each call inflates a new animator from the target's own context, so two calls on one
        // view run separate animations.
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

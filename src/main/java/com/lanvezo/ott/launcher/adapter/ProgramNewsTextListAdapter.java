/*
 * Lists news programs as text-only title rows of one fixed height. On selection it switches the
 * row between two text styles and toggles an underline. It also offers fade-in and fade-out
 * helpers driven by animator resources.
 */
package com.lanvezo.ott.launcher.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.launcher.view.UnderlineTextView;

public class ProgramNewsTextListAdapter<T extends Program> extends ProgramPageAdapter<T> {

    public ProgramNewsTextListAdapter(Context context, ProgramPage page, int datainterval) {
        super(context, page, datainterval);

    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemHeight() {
        return mContext.getResources().getDimensionPixelSize(2131364127);
    }

    @Override
    public int getFocusItemHeight() {
        return mContext.getResources().getDimensionPixelSize(2131364127);
    }

    @Override
    protected int getItemViewLayoutId() {
        return 2130968632;
    }

    @Override
    protected void convert(ChannelViewHolder holder, Program bean, int position) {
        holder.setText(R.id.news_text_item_title_view, bean.getName());
    }

    @Override
    public void onItemSelected(ChannelViewHolder holder, View v, int position, boolean isSelected, boolean mayMore) {
        // Precondition: the view passed in must itself be an UnderlineTextView, or this cast
        // throws.
        UnderlineTextView unTextView = (UnderlineTextView) v;
        if (isSelected) {
            // setTextAppearance(int) exists only from API 23 (M), so older releases need the
            // overload that takes a Context; selected and unselected rows use different style
            // resources.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                unTextView.setTextAppearance(v.getContext(), 2131689653);
            } else {
                unTextView.setTextAppearance(2131689653);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                unTextView.setTextAppearance(v.getContext(), 2131689654);
            } else {
                unTextView.setTextAppearance(2131689654);
            }
        }
        // The underline depends only on mayMore, not on whether the row is selected.
        unTextView.setShowUnderline(mayMore);

        setTextViewChildEllipsize((TextView) v, isSelected);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void fadeIn(View v) {
        // Each call inflates a new animator from resources, targets the given view and starts it
        // at once; fadeOut works the same way with its own animator resource.
        Animator fadeIn = AnimatorInflater.loadAnimator(v.getContext(), 2131099669);
        fadeIn.setTarget(v);
        fadeIn.start();
    }

    public void fadeOut(View v) {
        Animator aplhaOut = AnimatorInflater.loadAnimator(v.getContext(), 2131099670);
        aplhaOut.setTarget(v);
        aplhaOut.start();
    }

}

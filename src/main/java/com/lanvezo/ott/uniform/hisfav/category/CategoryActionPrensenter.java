/*
 * Supplies the two presenters that draw a category row's actions, and picks one for each action by
 * its id: ids at or above CategoryRows.TYPE_SECOND_BASE get the two-line presenter, and lower ids
 * get the single icon-and-text one. The focus listener passed to the constructor is handed to both
 * presenters. Each presenter's own focus handler restyles the focused view first and then forwards
 * the event to that listener. Binding stores the Action on the holder and as the view's tag, and
 * unbinding drops the focus handler and the holder's Action.
 */
package com.lanvezo.ott.uniform.hisfav.category;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.widget.Action;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.PresenterSelector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.utils.LogUtils;

/**
 * 动作Presenter
 *
 */
public class CategoryActionPrensenter extends PresenterSelector {

    /**
     * Holds the same two presenter instances that getPresenter returns, so the adapter sees one
     * consistent set.
     */
    private final Presenter mPresenters[];
    private final FocusPresenter firstActionPresenter = new FirstActionPresenter();
    private final FocusPresenter secondActionPresenter = new SecondActionPresenter();

    /**
     * One listener instance is shared by both presenters, so it gets focus changes from actions of
     * either kind, after the presenter's own styling has run.
     */
    public CategoryActionPrensenter(View.OnFocusChangeListener focusListner) {
        firstActionPresenter.setFocusListner(focusListner);
        secondActionPresenter.setFocusListner(focusListner);
        mPresenters = new Presenter[] {
                firstActionPresenter,
                secondActionPresenter
        };
    }
    @Override
    public Presenter[] getPresenters() {
        return mPresenters;
    }

    @Override
    public Presenter getPresenter(Object item) {
        LogUtils.debug("cdd", "actionpresenter getpresenter="+item, new Object[0]);
        Action action = (Action) item;
        // For example, a row built with type serial 2000 yields ids 2000, 2001, and so on, which
        // go to the second presenter. Serial 1000 yields ids 1000, 1001, and so on, which go to
        // the first presenter while they stay below 2000. An item that is not an Action fails here
        // with a ClassCastException.
        return action.getId() >= CategoryRows.TYPE_SECOND_BASE? secondActionPresenter: firstActionPresenter;
    }

    /**
     * Base class that only carries the outside focus listener. The listener may be null, and each
     * subclass checks for that before forwarding.
     */
    private static abstract class FocusPresenter extends Presenter {
        protected View.OnFocusChangeListener mFocusListner;
        public void setFocusListner(View.OnFocusChangeListener l){
            mFocusListner = l;
        }
    }

    private static class FirstActionPresenter extends FocusPresenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
           LogUtils.debug("cdd","FirstActionPresenter onCreateViewHolder", new Object[0]);
            // The inflated root is used directly as the TextView (see ActionFirstViewHolder), so
            // this layout's root must be a TextView.
            View v =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row_actions_first, parent, false);

            ActionFirstViewHolder actionViewHolder = new ActionFirstViewHolder(v);
            return actionViewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            Action action = (Action) item;
            ActionFirstViewHolder holder = (ActionFirstViewHolder) viewHolder;
            holder.mAction = action;
            // Only label2, the category title, is shown here; the description in label1 is not
            // used by this presenter.
            holder.mText.setText(action.getLabel2());
            LogUtils.debug("cdd","action onBindViewHolder " + action.getIcon(), new Object[0]);

            Drawable drawable = action.getIcon();
            // setCompoundDrawables draws nothing for a drawable without bounds, so its bounds are
            // first set to its intrinsic size. The icon must not be null at this point.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.mText.setCompoundDrawables(drawable, null, null, null);
            // The tag lets focus and click code get the Action back from the view alone.
            holder.view.setOnFocusChangeListener(mInnerFocusListener);
            holder.view.setTag(action);
        }

        public void onUnbindViewHolder(ViewHolder viewHolder) {
            viewHolder.view.setOnFocusChangeListener(null);
            ActionFirstViewHolder viewh = ((ActionFirstViewHolder)viewHolder);
            viewh.mAction = null;
        }

        /**
         * Swaps the fourth (bottom) compound drawable between the focus and normal resources. It
         * reads the current drawables back from the view so the left icon and the top and right
         * slots are kept, then forwards the event.
         */
        private View.OnFocusChangeListener mInnerFocusListener= new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Drawable[] drawbles = ((TextView)view).getCompoundDrawables();
                if(b){
                    Drawable drawableLeft = view.getResources()
                            .getDrawable(R.drawable.icon_user_uniform_category_bg_left_focus);
                    drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                    ((TextView)view).setCompoundDrawables(drawbles[0], drawbles[1], drawbles[2], drawableLeft);
                }else{
                    Drawable drawableleftnormal = view.getResources()
                            .getDrawable(R.drawable.icon_user_uniform_category_bg_left_normal);
                    drawableleftnormal.setBounds(0, 0, drawableleftnormal.getIntrinsicWidth(), drawableleftnormal.getIntrinsicHeight());
                    ((TextView)view).setCompoundDrawables(drawbles[0], drawbles[1], drawbles[2], drawableleftnormal);

                }
                if(null != mFocusListner){
                    mFocusListner.onFocusChange(view, b);
                }
            }
        };
    }

    private static class SecondActionPresenter extends FocusPresenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row_actions, parent, false);

            ActionViewHolder actionViewHolder = new ActionViewHolder(v);
            return actionViewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            Action action = (Action) item;
            ActionViewHolder holder = (ActionViewHolder) viewHolder;
            holder.mAction = action;
            // The main text shows the title (label2) and the secondary text shows the description
            // (label1), as CategoryRows builds each Action.
            holder.mMain.setText(action.getLabel2());
            holder.mDes.setText(action.getLabel1());
            holder.view.setTag(action);
            holder.view.setOnFocusChangeListener(mTextFocusListener);
        }

        public void onUnbindViewHolder(ViewHolder viewHolder) {
            // Clearing the handler keeps a recycled view from restyling or forwarding focus for an
            // action it no longer shows.
            viewHolder.view.setOnFocusChangeListener(null);
            ActionViewHolder viewh = ((ActionViewHolder)viewHolder);
            viewh.mAction = null;
        }

        /**
         * Looks up the main text again from the item view on each change rather than through the
         * holder. It bolds the text while focused and restores normal weight when focus leaves.
         */
        private View.OnFocusChangeListener mTextFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TextView main = (TextView)v.findViewById(R.id.category_item_actions_main);
                main.setTypeface(hasFocus?Typeface.defaultFromStyle(Typeface.BOLD): Typeface.defaultFromStyle(Typeface.NORMAL));
                if(null != mFocusListner){
                    mFocusListner.onFocusChange(v,hasFocus);
                }
            }
        };
    }

    /**
     * Holder for the two-line layout; mAction mirrors the bound item and is cleared on unbind.
     */
    static class ActionViewHolder extends Presenter.ViewHolder {
        Action mAction;
        TextView mMain;
        TextView mDes;

        public ActionViewHolder(View view) {
            super(view);
            mMain = (TextView) view.findViewById(R.id.category_item_actions_main);
            mDes = (TextView) view.findViewById(R.id.category_item_actions_des);
        }
    }

    /**
     * Holder for the single-line layout, in which the item view is itself the TextView.
     */
    static class ActionFirstViewHolder extends Presenter.ViewHolder {
        Action mAction;
        TextView mText;

        public ActionFirstViewHolder(View view) {
            super(view);
            mText = (TextView) view;
        }
    }
}

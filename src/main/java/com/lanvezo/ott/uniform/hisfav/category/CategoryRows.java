/*
 * Wraps a list of Category beans as a leanback Row. Its ArrayObjectAdapter holds one Action per
 * category, with ids counted up from the row's type serial so the action presenter can choose a
 * layout by id. Views bound to the row register Listener objects, which the row holds only weakly,
 * and are told when the actions adapter is rebuilt.
 */
package com.lanvezo.ott.uniform.hisfav.category;

import android.support.v17.leanback.widget.Action;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.PresenterSelector;
import android.support.v17.leanback.widget.Row;
import android.view.View;

import com.lanvezo.ott.uniform.hisfav.bean.Category;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Category数据的封装
 *
 */
public class CategoryRows extends Row {

    private ArrayObjectAdapter mActionsAdapter;
    private List<Category> firstCategory;
    private PresenterSelector mDefaultActionPresenter;

    /**
     * Base for the action ids, and the key the row presenter uses for saved positions and for
     * choosing the row height.
     */
    private int mTypeSerial = 0;
    private ArrayList<WeakReference<Listener>> mListeners;

    // 用于点此区分
    public static final int TYPE_FIRST_BASE = 1000;
    /**
     * Action ids at or above this value are drawn by the two-line presenter.
     */
    public static final int TYPE_SECOND_BASE = 2000;

    public CategoryRows(List<Category> firstCategory, int typeSerial, View.OnFocusChangeListener l) {
        // The presenter selector must exist before setActionsAdapter attaches it to the new
        // adapter.
        initDefaultPresenter(l);
        this.firstCategory = firstCategory;
        mTypeSerial = typeSerial;
        setActionsAdapter();
    }

    private void initDefaultPresenter(View.OnFocusChangeListener l) {
        mDefaultActionPresenter = new CategoryActionPrensenter(l);
    }

    private final void setActionsAdapter() {
        mActionsAdapter = new ArrayObjectAdapter();
        if (firstCategory != null && !firstCategory.isEmpty()) {
            int typecount = 0;
            for (Category bean : firstCategory) {
                // Ids run mTypeSerial, mTypeSerial+1, and so on; serial 2000 with three categories
                // gives 2000, 2001 and 2002. The description becomes label1 and the title label2.
                // A null or empty list leaves the adapter empty.
                mActionsAdapter.add(new Action(mTypeSerial + typecount, bean.getDescritpion(), bean.getTitle(),
                        bean.getDrawable()));
                typecount++;
            }
        }
        mActionsAdapter.setPresenterSelector(mDefaultActionPresenter);
        // Called from the constructor before any listener has been added, so there it notifies
        // nobody.
        notifyActionsAdapterChanged();
    }
    /**
     * 通知视图更新
     */
    final void notifyActionsAdapterChanged() {
        if (mListeners != null) {
            // i only advances when an entry is kept, because removing index i shifts the next
            // entry into that index. Cleared references are pruned along the way.
            for (int i = 0; i < mListeners.size();) {
                Listener listener = mListeners.get(i).get();
                if (listener == null) {
                    mListeners.remove(i);
                } else {
                    listener.onActionsAdapterChanged(this);
                    i++;
                }
            }
        }
    }

    final void addListener(Listener listener) {
        if (mListeners != null) {
            for (int i = 0; i < mListeners.size();) {
                Listener l = mListeners.get(i).get();
                if (l == null) {
                    mListeners.remove(i);
                } else {
                    // Identity check: adding the same listener again does nothing, so repeated
                    // binds do not cause repeated notifications.
                    if (l == listener) {
                        return;
                    }
                    i++;
                }
            }
        } else {
            mListeners = new ArrayList<WeakReference<Listener>>();
        }
        // Held weakly, so the row does not keep a discarded view holder's listener alive.
        mListeners.add(new WeakReference<Listener>(listener));
    }

    public static class Listener {
        /**
         * onActionsAdapterChanged:数据发生了改变，进行视图更新
         */
        public void onActionsAdapterChanged(CategoryRows row) {
        }
    }

    public ObjectAdapter getActionsAdapter() {
        return mActionsAdapter;
    }

    public int getType() {
        return mTypeSerial;
    }
}

/*
 * Presents a CategoryRows item as a CategoryGridView that holds the row's actions, sized by row
 * type. Child selection is relayed to one CategoryOnItemSelectListener shared by all rows. Each
 * bound view holder registers a listener with its row, so when the row's actions adapter is
 * replaced the grid is rebound to the new one. Selected positions saved per row type through
 * setSaveSelectPos are restored whenever a row of that type is bound. The focus intercept listener
 * is passed to each grid on bind and removed on unbind.
 */
package com.lanvezo.ott.uniform.hisfav.category;

import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.ObjectAdapter;
import android.support.v17.leanback.widget.OnChildSelectedListener;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.uniform.hisfav.listeners.FocusInterceptListener;
import com.lanvezo.ott.uniform.hisfav.views.CategoryGridView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.utils.DisplayUtil;

import java.util.HashMap;

/**
 * CategoryRowPresenter，用一个CategoryGridView展示分类动作
 *
 */
public class CategoryRowPresenter extends RowPresenter {
    private CategoryOnItemSelectListener mItemSelectChangeListener;
    /**
     * Maps a row's type serial to the grid position to select the next time that row is bound. It
     * is created on the first save, and a later save for the same type replaces the earlier one.
     */
    private HashMap<Integer, Integer> mSavePosMap;
    /**
     * One instance serves every bound grid; the parent argument tells the outside listener which
     * row's grid changed.
     */
    private OnChildSelectedListener mItemSelectListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View view, int position, long id) {
            LogUtils.debug("cdd", "CategoryRowPresenter onChildSelected " + view + "," + parent + ","
                    + CategoryRowPresenter.this, new Object[0]);
            if (null != mItemSelectChangeListener) {
                mItemSelectChangeListener.onItemSelect(parent, view, position);
            }
        }
    };
    private FocusInterceptListener mFocusIncerceptListener;

    public void setFocusIncerceptListener(FocusInterceptListener l) {
        mFocusIncerceptListener = l;
    }

    /**
     * 该类存储一个可以绑定到当前Presenter的ViewHolder
     *
     */
    public class ViewHolder extends RowPresenter.ViewHolder {

        /**
         * The holder is an inner, non-static class, so its bind code can read the presenter's
         * saved positions and intercept listener.
         */
        final CategoryGridView mFirstRow;
        private ItemBridgeAdapter mActionBridgeAdapter;
        /**
         * Created once per holder as a field initializer. It is registered with the row on every
         * bind, and the row ignores it when the same listener is already present.
         */
        protected final CategoryRows.Listener mRowListener = createRowListener();

        public ViewHolder(View view) {
            super(view);
            mFirstRow = (CategoryGridView) view.findViewById(R.id.categorygridview);
            mFirstRow.setHorizontalSpacing(10);
            mFirstRow.setVerticalSpacing(20);

            // One bridge adapter per holder is reused; bindActions only swaps its underlying
            // adapter.
            mActionBridgeAdapter = new ItemBridgeAdapter();
        }

        /**
         * 创建监听器
         */
        protected CategoryRows.Listener createRowListener() {
            return new DetailsOverviewRowListener();
        }

        public void onBind() {
            CategoryRows row = (CategoryRows) getRow();
            bindActions(row.getActionsAdapter());

            row.addListener(mRowListener);
            // For example, after setSaveSelectPos(3, 2000), binding a row of type 2000 selects
            // position 3. Types with no saved entry keep the grid's current selection.
            if (null != mSavePosMap && null != mSavePosMap.get(row.getType())) {
                mFirstRow.setSelectedPosition(mSavePosMap.get(row.getType()));
            }
            mFirstRow.setFocusInterceptSearchListner(mFocusIncerceptListener);
            // The tag carries the row type, so code that holds only the grid view can tell which
            // row it belongs to.
            mFirstRow.setTag(row.getType());
            // Only the row whose type equals TYPE_FIRST_BASE gets the first-row height. Both
            // branches set the same left margin, for example 40 px on a 1280-px-wide window
            // (1280*60/1920).
            if (row.getType() == CategoryRows.TYPE_FIRST_BASE) {
                mFirstRow.getLayoutParams().height =
                        mFirstRow.getResources().getDimensionPixelSize(R.dimen.first_category_item_height);
                ((ViewGroup.MarginLayoutParams) mFirstRow.getLayoutParams()).leftMargin =
                        DisplayUtil.getWindowWidth(mFirstRow.getContext()) * 60 / 1920;
            } else {
                mFirstRow.getLayoutParams().height =
                        mFirstRow.getResources().getDimensionPixelSize(R.dimen.category_actions_layout_height);
                ((ViewGroup.MarginLayoutParams) mFirstRow.getLayoutParams()).leftMargin =
                        DisplayUtil.getWindowWidth(mFirstRow.getContext()) * 60 / 1920;
            }

        }

        public void onUnbind() {
            mFirstRow.setFocusInterceptSearchListner(null);
        }

        /**
         * Setting the adapter on the grid again makes it rebuild its children from the new data.
         */
        void bindActions(ObjectAdapter adapter) {
            mActionBridgeAdapter.setAdapter(adapter);
            mFirstRow.setAdapter(mActionBridgeAdapter);
        }

        /**
         * 根据跟类抛出的消息进行视图的操作
         *
         */
        public class DetailsOverviewRowListener extends CategoryRows.Listener {
            @Override
            public void onActionsAdapterChanged(CategoryRows row) {
                bindActions(row.getActionsAdapter());
            }
        }
    }

    /**
     * 创建绑定当前Presenter的ViewHolder.
     */
    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        // Row width is the window width minus two scaled shares. A 1920-px window gives
        // 1920-60-342 = 1518 px, and a 1280-px window gives 1280-40-228 = 1012 px.
        viewHolder.view.getLayoutParams().width = DisplayUtil.getWindowWidth(v.getContext())
                - DisplayUtil.getWindowWidth(v.getContext()) * 60 / 1920
                - DisplayUtil.getWindowWidth(v.getContext()) * 342 / 1920;
        return viewHolder;
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        // Must run first, because RowPresenter stores the item as the holder's row here, and
        // vh.onBind reads it back through getRow.
        super.onBindRowViewHolder(holder, item);
        LogUtils.debug("cdd", "CategoryRowPresenter onBindRowViewHolder ", new Object[0]);
        ViewHolder vh = (ViewHolder) holder;
        vh.mFirstRow.setOnChildSelectedListener(mItemSelectListener);
        vh.onBind();

    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        ViewHolder vh = (ViewHolder) holder;
        // Only the intercept and selection listeners are removed here; the row listener added in
        // onBind stays registered, held weakly by the row.
        vh.onUnbind();
        vh.mFirstRow.setOnChildSelectedListener(null);
        super.onUnbindRowViewHolder(holder);
    }

    public void setOnItemSelectListner(CategoryOnItemSelectListener l) {
        mItemSelectChangeListener = l;
    }

    /**
     * indexOfChild is stored under type, the same key that onBind looks up through row.getType().
     */
    public void setSaveSelectPos(int indexOfChild, int type) {
        if (null == mSavePosMap) {
            mSavePosMap = new HashMap<Integer, Integer>();
        }
        mSavePosMap.put(type, indexOfChild);
    }

}

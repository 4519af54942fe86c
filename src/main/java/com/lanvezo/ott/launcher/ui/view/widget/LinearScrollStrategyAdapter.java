/*
 * Supplies a LinearScrollView with one StrategyGridView page per tab, using the tabBeans,
 * cellDataBeanListMap, pluginStates and page size fields it inherits. createView builds the grid
 * for the tab at index viewType, sets this adapter as its click, focus and hover listener, and
 * wraps it in a FrameLayout of the page size. Binding rebuilds a grid's cell views only when the
 * tab's cell list has changed, then passes that tab's data, looked up by tab code, together with
 * the plugin states.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;

import java.util.List;

public class LinearScrollStrategyAdapter extends LinearScrollView.LinearScrollViewAdapter {
    public LinearScrollStrategyAdapter(int pageWidth, int pageHeight, int pageGap) {
        super(pageWidth, pageHeight, pageGap);
    }

    @Override
    public View createView(ViewGroup parent, int viewType) {
        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        // viewType is used directly as the index into tabBeans, so each view type stands for one
        // tab.
        StrategyGridView gridView = new StrategyGridView(parent.getContext(), tabBeans.get(viewType));
        gridView.setItemOnClickListener(this);
        gridView.setItemOnFocusChangeListener(this);
        gridView.setItemOnHoverChangeListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(pageWidth, pageHeight);
        // With 3 tabs, types 0 and 1 get a bottom margin of pageGap and type 2, the last, gets 0.
        layoutParams.setMargins(0, 0, 0, viewType == getItemCount() - 1 ? 0 : pageGap);
        frameLayout.addView(gridView, layoutParams);
        return frameLayout;
    }

    @Override
    public void onBindViewHolder(View holder, int position) {
        TabBean tabBean = tabBeans.get(position);
        // Only a StrategyGridView holder with a non-null tab is bound; any other view is left
        // unchanged.
        if (holder instanceof StrategyGridView) {
            StrategyGridView gridView = (StrategyGridView) holder;
            if (tabBean != null) {
                setView(gridView, tabBean.getCells());
                List<CellDataBean> cellDataBeans = cellDataBeanListMap.get(tabBean.getCode());
                // A tab with no data under its code keeps its cell layout but gets no item data.
                if (cellDataBeans != null) {
                    bindView(gridView, cellDataBeans);
                }
            }
        }
    }

    private void setView(StrategyGridView gridView, List<CellBean> cellBeans) {
        // A null list, or one equal to the grid's current list, returns early, so rebinding the
        // same tab keeps the existing child views.
        if (cellBeans == null || cellBeans.equals(gridView.getCellBeans())) {
            return;
        }
        gridView.removeAllViews();
        gridView.setCellBeans(cellBeans);
        for (CellBean cellBean : cellBeans) {
            gridView.addView(cellBean);
        }
    }

    private void bindView(StrategyGridView gridView, List<CellDataBean> cellDataBeans) {
        gridView.setItemBeanList(cellDataBeans, pluginStates);
    }
}

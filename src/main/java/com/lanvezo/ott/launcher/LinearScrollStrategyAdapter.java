/*
 * Adapter for LinearScrollView that gives each tab its own page: a FrameLayout holding a
 * StrategyGridView sized to the page dimensions, with a bottom gap after every page except the
 * last. createView uses the view type it receives as the index into tabBeans. When the bound view
 * is a StrategyGridView, the grid is rebuilt from the tab's cells only when they differ from its
 * current cells, and then gets the cached cell data for the tab code, if there is any.
 */
package com.lanvezo.ott.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.ui.LinearScrollView;
import com.lanvezo.ott.launcher.ui.StrategyGridView;

import java.util.List;

public class LinearScrollStrategyAdapter extends LinearScrollView.LinearScrollViewAdapter {


    public LinearScrollStrategyAdapter(int pageWidth, int pageHeight, int pageGap) {
        super(pageWidth, pageHeight, pageGap);
    }

    @Override
    public View createView(ViewGroup parent, int viewType) {
        FrameLayout holder = new FrameLayout(parent.getContext());
        StrategyGridView strategyGridView = new StrategyGridView(parent.getContext(), tabBeans.get(viewType));
        // The adapter handles click, focus and hover for every grid it creates.
        strategyGridView.setItemOnClickListener(this);
        strategyGridView.setItemOnFocusChangeListener(this);
        strategyGridView.setItemOnHoverChangeListener(this);
        FrameLayout.LayoutParams holderParams = new FrameLayout.LayoutParams(pageWidth, pageHeight);
        // With three pages, view types 0 and 1 get a bottom margin of pageGap and view type 2 gets
        // 0, so no gap trails the last page.
        holderParams.setMargins(0, 0, 0, (viewType == getItemCount() - 1) ? 0 : pageGap);
        holder.addView(strategyGridView, holderParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(View holder, int position) {
        TabBean tabBean = tabBeans.get(position);
        if (holder instanceof StrategyGridView) {
            StrategyGridView gridView = (StrategyGridView) holder;
            if (tabBean != null) {
                setView(gridView, tabBean.getCells());
                // Cell data is looked up by tab code; when none is cached, the grid keeps the data
                // it already had.
                List<CellDataBean> cellDataBeen = cellDataBeanListMap.get(tabBean.getCode());
                if (cellDataBeen != null) {
                    bindView(gridView, cellDataBeen);
                }
            }
        }
    }

    private void setView(StrategyGridView gridView, List<CellBean> cells) {
        // List.equals compares the lists element by element, so an equal cell list skips the
        // rebuild, and a null list leaves the grid unchanged.
        if (cells != null && !cells.equals(gridView.getCellBeans())) {
            gridView.removeAllViews();
            gridView.setCellBeans(cells);
            for (CellBean cell : cells) {
                gridView.addView(cell);
            }
        }
    }

    private void bindView(StrategyGridView gridView, List<CellDataBean> cellDatas) {
        gridView.setItemBeanList(cellDatas);
    }

}

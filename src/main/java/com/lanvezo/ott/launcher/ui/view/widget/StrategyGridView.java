/*
 * Lays out a tab's cells on a grid of equal-sized units, separated by per-row and per-column
 * spaces taken from the TabBean. Callers add one child per CellBean through addView(CellBean),
 * which copies the cell's grid position and span into the child's LayoutParams. onMeasure then
 * derives the unit size and sizes each child to its span, and onLayout places each child at its
 * summed edge. setItemBeanList later hands data to the nested ViewCreatorProxy, which matches data
 * to children by cell code and binds them. Click, focus and hover events from every added child
 * are relayed to the item listeners set on the grid.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import com.lanvezo.ott.launcher.allcategory.view.TypeView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.data.plugin.PluginKeySet;
import com.lanvezo.ott.launcher.ui.view.PluginStateObserver;
import com.lanvezo.ott.launcher.ui.view.PluginStateUIHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyGridView extends ViewGroup
        implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnHoverListener {

    private final TabBean tabBean;
    /**
     * Space before each column, added to pixel positions; index 0 is the space before the first
     * column, so calculateItemEdge adds entries 0 to k for column k. rowSpaces works the same way
     * for rows.
     */
    private final List<Integer> columnSpaces;
    private final List<Integer> rowSpaces;
    private final ViewCreatorProxy viewCreatorProxy;

    private OnClickListener itemOnClickListener;
    private OnFocusChangeListener itemOnFocusChangeListener;
    private OnHoverListener itemOnHoverChangeListener;

    /**
     * Size of one grid unit in pixels, recomputed by each onMeasure and read by measureChild and
     * onLayout; it is 0 until the first measure pass.
     */
    private int itemUnitWidth;
    private int itemUnitHeight;
    private List<CellBean> cellBeans;

    public StrategyGridView(Context context, TabBean tabBean) {
        super(context);
        this.tabBean = tabBean;
        columnSpaces = tabBean.getColSpaces();
        rowSpaces = tabBean.getRowSpaces();
        // The proxy keeps the tab code to build plugin state keys when binding.
        viewCreatorProxy = new ViewCreatorProxy(tabBean.getCode());
        // The grid itself never takes focus; focus goes to the children that
        // bindViewWithCellDataBean makes focusable.
        setFocusableInTouchMode(false);
        setFocusable(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        log("onLayout width = " + getMeasuredWidth());
        for (int index = 0; index < getChildCount(); index++) {
            View childView = getChildAt(index);
            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
            int simulateLeft = layoutParams.getSimulateLeft();
            int simulateTop = layoutParams.getSimulateTop();

            // Positions come from grid coordinates alone and the l/t/r/b bounds are not used; the
            // size is the one measureChild wrote into the LayoutParams.
            int childLeft = calculateItemEdge(simulateLeft, itemUnitWidth, columnSpaces);
            int childTop = calculateItemEdge(simulateTop, itemUnitHeight, rowSpaces);
            childView.layout(childLeft, childTop, layoutParams.width + childLeft, layoutParams.height + childTop);
        }
    }

    /**
     * Returns the pixel offset of grid line edge: spaces 0 to edge plus edge units, skipping
     * indices past the end of spaces. With spaces [40, 20, 20] and a unit of 306, edge 0 gives 40
     * and edge 2 gives 40 + 20 + 20 + 2 * 306 = 692. A one-unit child at column 0 then ends at
     * 346, where space 1 begins before column 1 at 366.
     */
    public int calculateItemEdge(int edge, int itemUnitWidth, List<Integer> spaces) {
        //sum the spaces up to and including the edge cell, then add the unit lengths before it
        int sumSpaces = 0;
        for (int column = 0; column < spaces.size(); column++) {
            if (column > edge) {
                break;
            }
            sumSpaces += spaces.get(column);
        }

        int leftEdge = sumSpaces + edge * itemUnitWidth;
        return leftEdge;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        log("onMeasure width = " + getMeasuredWidth());
        // super.onMeasure must run first so that getMeasuredWidth and getMeasuredHeight hold this
        // pass's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int pageHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // With a page of 1000, colSpaces [40, 20, 20] and 3 columns, the unit is (1000 - 80) / 3 =
        // 306; the int division drops the remainder of 2 pixels.
        itemUnitWidth = calculateItemLength(pageWidth, tabBean.getColCount(), tabBean.getColSpaces());

        itemUnitHeight = calculateItemLength(pageHeight, tabBean.getRowCount(), tabBean.getRowSpaces());

        // Children are measured only after both unit sizes are set, because measureChild reads
        // them.
        measureChildren(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

        // The span becomes simulateHeight units plus the row spaces strictly inside the span, at
        // indices top + 1 to top + simulateHeight - 1. A cell at top 1 spanning 2 rows gets 2 *
        // itemUnitHeight + rowSpaces[2], which matches the distance between the edges
        // calculateItemEdge gives. Width below is found the same way from the column spaces.
        int height = 0;
        int top = layoutParams.getSimulateTop();
        int simulateHeight = layoutParams.getSimulateHeight();

        for (int tempTop = 1; tempTop <= simulateHeight; tempTop++) {
            if (tempTop < simulateHeight && tempTop + top < rowSpaces.size()) {
                height += rowSpaces.get(tempTop + top);
            }
            height += itemUnitHeight;
        }

        int width = 0;
        int left = layoutParams.getSimulateLeft();
        int simulateWidth = layoutParams.getSimulateWidth();

        for (int tempLeft = 1; tempLeft <= simulateWidth; tempLeft++) {
            if (tempLeft < simulateWidth && tempLeft + left < columnSpaces.size()) {
                width += columnSpaces.get(tempLeft + left);
            }
            width += itemUnitWidth;
        }

        // Writing the pixel sizes into width and height makes super.measureChild build exact specs
        // from them; onLayout reads the same fields.
        layoutParams.height = height;
        layoutParams.width = width;

        log("index of child " + indexOfChild(child) + " width = " + layoutParams.width + " and height = " + layoutParams.height);
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    private void log(String msg) {
    }

    /**
     * The unit is what remains after every space is taken out, split evenly over count units;
     * count must not be 0, or the int division throws.
     */
    private int calculateItemLength(int pageWidth, int colCount, List<Integer> colSpaces) {
        int spaceLength = 0;
        for (int index = 0; index < colSpaces.size(); index++) {
            spaceLength += colSpaces.get(index);
        }
        return (pageWidth - spaceLength) / colCount;
    }

    /**
     * Only cell types that getViewByType recognises produce a child; for any other type nothing is
     * added. The grid registers itself as each child's listener, so the item listeners can be
     * changed later without touching the children.
     */
    public void addView(CellBean cellBean) {
        View view = getViewByCellBean(cellBean);
        if (view != null) {
            LayoutParams layoutParams = new LayoutParams(cellBean);
            addView(view, layoutParams);
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
            view.setOnHoverListener(this);
        }
    }

    public View getViewByCellBean(CellBean cellBean) {
        return viewCreatorProxy.getViewByType(cellBean, getContext());
    }

    /**
     * A null list keeps the previous data in the proxy, but the children are rebound either way.
     */
    public void setItemBeanList(List<CellDataBean> cellDataBeen, Map<PluginKeySet, Integer> pluginStates) {
        viewCreatorProxy.setItemBeanList(cellDataBeen);
        bindChildView(pluginStates);
    }

    private void bindChildView(Map<PluginKeySet, Integer> pluginStates) {
        // Runs once before the loop, ahead of the refreshPluginViews calls that binding may make
        // for each child.
        PluginStateObserver.getInstance().resetPluginCacheViews();
        for (int index = 0; index < getChildCount(); index++) {
            viewCreatorProxy.bindViewWithCellDataBean(getChildAt(index), pluginStates);
        }
    }

    @Override
    public void onClick(View v) {
        if (null != itemOnClickListener) {
            itemOnClickListener.onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (null != itemOnFocusChangeListener) {
            itemOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (itemOnHoverChangeListener != null) {
            return itemOnHoverChangeListener.onHover(v, event);
        }
        // With no item listener the hover event is reported as not consumed.
        return false;
    }

    /**
     * Carries a cell's grid position and span in units, plus its type and code; code is the key
     * bindViewWithCellDataBean uses to find the child's data.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        private final int simulateLeft;
        private final int simulateTop;
        private final int simulateWidth;
        private final int simulateHeight;
        private final int type;
        private final String code;

        public LayoutParams(CellBean cellBean) {
            // The initial width and height are replaced by measureChild with pixel sizes before
            // the child is measured.
            super(-3, -3);
            this.simulateLeft = cellBean.getLeft();
            this.simulateTop = cellBean.getTop();
            this.simulateWidth = cellBean.getWidth();
            this.simulateHeight = cellBean.getHeight();
            type = cellBean.getUiType();
            code = cellBean.getCode();
        }

        public int getSimulateHeight() {
            return simulateHeight;
        }

        public int getSimulateLeft() {
            return simulateLeft;
        }

        public int getSimulateTop() {
            return simulateTop;
        }

        public int getSimulateWidth() {
            return simulateWidth;
        }

        public String getCode() {
            return code;
        }
    }

    public void setItemOnClickListener(OnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public void setItemOnFocusChangeListener(OnFocusChangeListener itemOnFocusChangeListener) {
        this.itemOnFocusChangeListener = itemOnFocusChangeListener;
    }

    public void setItemOnHoverChangeListener(OnHoverListener itemOnHoverChangeListener) {
        this.itemOnHoverChangeListener = itemOnHoverChangeListener;
    }

    /**
     * Creates child views by cell type and binds data to them by cell code, holding the latest
     * data list as a map from cell code to CellDataBean.
     */
    public static class ViewCreatorProxy {
        private final Map<String, CellDataBean> itemBeanSparseArray = new HashMap<>();
        private String tabCode;

        public ViewCreatorProxy(String tabCode) {
            this.tabCode = tabCode;
        }

        public View getViewByType(CellBean cellBean, Context context) {
            View childView = null;
            // Type 5 builds a TypeView and type 6 a SimpleTypeView; any other value returns null.
            switch (cellBean.getUiType()) {
                case 5:
                    childView = new TypeView(context);
                    break;
                case 6:
                    childView = new SimpleTypeView(context);
                    break;
            }

            return childView;
        }

        public void bindViewWithCellDataBean(View childView, Map<PluginKeySet, Integer> uiStates) {
            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
            // The child must carry StrategyGridView.LayoutParams, as addView(CellBean) sets, or
            // the cast throws.
            CellDataBean cellDataBean = itemBeanSparseArray.get(layoutParams.getCode());
            // A cell is made visible and focusable only when its data has at least one item.
            if (cellDataBean != null && cellDataBean.getItems() != null && !cellDataBean.getItems().isEmpty()) {
                childView.setVisibility(View.VISIBLE);
                childView.setTag(cellDataBean);
                childView.setFocusable(true);
                childView.setFocusableInTouchMode(false);
                if (childView instanceof TypeView) {
                    ((TypeView) childView).bindViewWith(cellDataBean);
                } else if (childView instanceof SimpleTypeView) {
                    ((SimpleTypeView) childView).bindViewWith(cellDataBean);
                }

                // Plugin state is applied only to PluginUIContainer children and only when a
                // non-empty state map is given. Each item index gets a key of tab code, cell code
                // and index; items run in order, so where they write to the same state object, the
                // last item's values remain.
                if (null != uiStates && !uiStates.isEmpty() && childView instanceof PluginUIContainer) {
                    int total = cellDataBean.getItems().size();
                    for (int i = 0; i < total; i++) {
                        PluginKeySet keySet = new PluginKeySet(tabCode, cellDataBean.getCellCode(), i);
                        Integer uiState = uiStates.get(keySet);
                        if (uiState != null) {
                            // The package name is taken as the first URI parameter of the item's
                            // URI.
                            String pkg = RecommendViewJumpUtil.getUriParams(cellDataBean.getItems().get(i).getUri())[0];
                            PluginStateObserver.getInstance().refreshPluginViews(((PluginUIContainer) childView).getState(), pkg, keySet);
                            ((PluginUIContainer) childView).getState().setUiState(uiState);

                            // Progress is copied only when a state listener is registered for this
                            // key; otherwise the earlier progress stays.
                            if (PluginStateUIHelper.getInstance().hasStateListener(keySet)) {
                                ((PluginUIContainer) childView).getState().setProgress(PluginStateUIHelper.getInstance().getDownloadProgress(pkg));
                            }

                        } else {
                            ((PluginUIContainer) childView).getState().setUiState(0);
                            ((PluginUIContainer) childView).getState().setProgress(100);
                        }
                    }
                }
            } else {
                // Cells with no data or no items stay in the layout but cannot take focus; their
                // visibility is not changed here.
                childView.setFocusable(false);
                childView.setFocusableInTouchMode(false);
            }
        }

        /**
         * Each non-null call replaces all earlier entries; if two beans share a cell code, the
         * later one wins.
         */
        public void setItemBeanList(List<CellDataBean> itemBeanList) {
            if (itemBeanList != null) {
                itemBeanSparseArray.clear();
                for (CellDataBean itemBean : itemBeanList) {
                    itemBeanSparseArray.put(itemBean.getCellCode(), itemBean);
                }
            }
        }
    }

    /**
     * Stored for callers only; the grid reads positions from each child's LayoutParams, not from
     * this list.
     */
    public void setCellBeans(List<CellBean> cellBeans) {
        this.cellBeans = cellBeans;
    }

    public List<CellBean> getCellBeans() {
        return cellBeans;
    }
}

/*
 * Lays out one tab's cells on a grid of equal column and row units separated by per-index gaps
 * taken from the tab. `onMeasure` derives the unit size from the available space. `measureChild`
 * then turns each cell's span into pixels, and `onLayout` places it at the pixel edge of its
 * starting column and row. Cells are created by ui type through `ViewCreatorProxy` and later bound
 * by cell code, and only cells with items become focusable. The grid registers itself as each
 * cell's click, focus and hover listener and forwards those events to the item listeners set from
 * outside.
 */
package com.lanvezo.ott.launcher.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.allcategory.view.SimpleTypeView;
import com.lanvezo.ott.launcher.allcategory.view.TypeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyGridView extends ViewGroup implements View.OnClickListener ,View.OnFocusChangeListener, View.OnHoverListener {
    private final TabBean tabBean;
    /**
     * Gap list per column; index 0 is the margin before the first column and index k is the gap
     * before column k. The same scheme applies to rows.
     */
    private final List<Integer> columnSpaces;
    private final List<Integer> rowSpaces;

    // 适配器
    private final ViewCreatorProxy viewCreatorProxy;

    // 每个格子的大小
    private int itemUnitWidth;
    /**
     * Pixel size of one grid unit, recomputed on every measure pass, so it is 0 until the first
     * measure.
     */
    private int itemUnitHeight;

    private List<CellBean> cellBeans;

    // View 事件传递
    private View.OnClickListener itemOnClickListener;
    private View.OnFocusChangeListener itemOnFocusChangeListener;
    private View.OnHoverListener itemOnHoverChangeListener;

    public StrategyGridView(Context context, TabBean tabBean) {
        super(context);
        this.tabBean = tabBean;
        this.columnSpaces = tabBean.getColSpaces();
        this.rowSpaces = tabBean.getRowSpaces();
        this.viewCreatorProxy = new ViewCreatorProxy(tabBean.getCode());

        this.setFocusableInTouchMode(false);
        this.setFocusable(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        log("onLayout width = " + this.getMeasuredWidth());
        for (int i = 0; i < getChildCount(); ++i) {
            View childView = getChildAt(i);
            LayoutParams layoutParams = ((LayoutParams) childView.getLayoutParams());
            // Positions are in grid units from the cell's `LayoutParams`; the pixel size comes
            // from the `width` and `height` that `measureChild` wrote.
            int simulateLeft = layoutParams.getSimulateLeft();
            int simulateTop = layoutParams.getSimulateTop();

            int childLeft = calculateItemEdge(simulateLeft, itemUnitWidth, columnSpaces);
            int childTop = calculateItemEdge(simulateTop, itemUnitHeight, rowSpaces);

            childView.layout(childLeft
                    , childTop
                    , childLeft + layoutParams.width
                    , childTop + layoutParams.height);
        }
    }

    /**
     * Adds the gaps at indices 0 through `edge` inclusive, then `edge` whole units. Example: edge
     * 1, unit 200, gaps [20, 10, …] gives 20 + 10 + 200 = 230. Edges past the gap list only add
     * units.
     */
    public  int calculateItemEdge(int edge, int itemUnitWidth, List<Integer> spaces) {
        int sumSpaces = 0;
        for (int column = 0; column < spaces.size(); ++column) {
            if (column <= edge) {
                sumSpaces += spaces.get(column);
            } else {
                break;
            }
        }
        int leftEdge = sumSpaces + edge * itemUnitWidth;

        return leftEdge;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        log("onMeasure width = " + this.getMeasuredWidth());
        // The superclass measure runs first so the measured size is available for the unit
        // calculation below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int pageHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        itemUnitWidth = calculateItemLength(pageWidth, tabBean.getColCount(), tabBean.getColSpaces());
        itemUnitHeight = calculateItemLength(pageHeight, tabBean.getRowCount(), tabBean.getRowSpaces());

        // Children can only be sized after the units are known, because `measureChild` reads them.
        measureChildren(getMeasuredWidth(), getMeasuredHeight());
    }

    private void log(String info) {
    }


    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
        int itemHeight = 0;
        int top = layoutParams.getSimulateTop();
        int height = layoutParams.getSimulateHeight();

        // Sums `height` units plus the gaps between spanned rows, at indices top+1 to
        // top+height-1. Gaps past the list are skipped.
        for (int i = 1; i <= height; ++i) {
            if (i < height && (i + top) < rowSpaces.size()) {
                itemHeight = itemHeight + rowSpaces.get(i + top);
            }
            itemHeight = itemHeight + itemUnitHeight;
        }

        int itemWidth = 0;
        int left = layoutParams.getSimulateLeft();
        int width = layoutParams.getSimulateWidth();

        for (int i = 1; i <= width; ++i) {
            if (i < width && (i + left) < columnSpaces.size()) {
                // Example: left 1, width 3, unit 200, column gaps [20, 10, 10, 10] gives 3×200 +
                // gaps[2] + gaps[3] = 620.
                itemWidth = itemWidth + columnSpaces.get(i + left);
            }
            itemWidth = itemWidth + itemUnitWidth;
        }

        // Writing the pixel size into the layout params makes the superclass measure the child at
        // exactly this size.
        layoutParams.height = itemHeight;
        layoutParams.width = itemWidth;

        log("index of child " + indexOfChild(child) + " width = " + layoutParams.width + " and height = " + layoutParams.height);

        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    private int calculateItemLength(int pageWidth, int colCount, List<Integer> colSpaces) {
        int spaceLength = 0;
        for (int i = 0; i < colSpaces.size(); ++i) {
            spaceLength = spaceLength + colSpaces.get(i);
        }
        // Integer division drops the remainder. Example: 1920 px, gaps summing 120 and 6 columns
        // give 300. A count of 0 throws `ArithmeticException`.
        return (pageWidth - spaceLength) / colCount;
    }

    public void addView(CellBean cellBean) {
        // Only ui types 5 and 6 yield a view; any other type adds nothing.
        View view = getViewByCellBean(cellBean);
        if (view != null) {
            LayoutParams layoutParams = new LayoutParams(cellBean);
            addView(view, layoutParams);

            // The grid listens to its own cells so it can relay events through the item listeners.
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
            view.setOnHoverListener(this);
        }
    }

    public View getViewByCellBean(CellBean cellBean) {
        return this.viewCreatorProxy.getViewByType(cellBean, getContext());
    }

    public void setItemBeanList(List<CellDataBean> cellDataBeen) {
        // A null list keeps the previous data, but every child is still re-bound.
        viewCreatorProxy.setItemBeanList(cellDataBeen);
        bindChildView();
    }

    private void bindChildView() {
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            viewCreatorProxy.bindViewWithCellDataBean(view);
        }
    }

    public static class ViewCreatorProxy {
        /**
         * Cell data keyed by cell code; for duplicate codes the last entry wins.
         */
        private final Map<String, CellDataBean> itemBeanSparseArray;
        private String tabCode;

        public ViewCreatorProxy(String tabCode) {
            itemBeanSparseArray = new HashMap<>();
            this.tabCode = tabCode;
        }

        public View getViewByType(CellBean cellBean, Context context) {
            View childView = null;
            switch (cellBean.getUiType()) {
                case 5:
                    childView = new TypeView(context);
                    break;

                case 6:
                    childView = new SimpleTypeView(context);
                    break;

                default:
                    break;
            }

            return childView;
        }

        public void bindViewWithCellDataBean(View childView) {
            LayoutParams layoutParams = ((LayoutParams) childView.getLayoutParams());
            CellDataBean cellDataBean = itemBeanSparseArray.get(layoutParams.getCode());
            // Cells whose data is missing or has no items stay non-focusable. Their visibility is
            // not changed here, so `LinearScrollView` picks the first focusable cell only among
            // bound ones.
            if (cellDataBean != null && cellDataBean.getItems() != null
                    && !cellDataBean.getItems().isEmpty()) {
                childView.setVisibility(VISIBLE);
                // The tag carries the bound data for click and focus handlers.
                childView.setTag(cellDataBean);
                childView.setFocusable(true);
                childView.setFocusableInTouchMode(false);

                if (childView instanceof TypeView) {
                    TypeView typeView = (TypeView) childView;
                    typeView.bindViewWith(cellDataBean);
                } else if (childView instanceof SimpleTypeView) {
                    SimpleTypeView simpleTypeView = (SimpleTypeView) childView;
                    simpleTypeView.bindViewWith(cellDataBean);
                }
            } else {
                childView.setFocusable(false);
                childView.setFocusableInTouchMode(false);
            }
        }

        public void setItemBeanList(List<CellDataBean> itemBeanList) {
            if (itemBeanList != null) {
                itemBeanSparseArray.clear();
                for (CellDataBean itemBean : itemBeanList) {
                    itemBeanSparseArray.put(itemBean.getCellCode(), itemBean);
                }
            }
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        private final int simulateLeft;
        private final int simulateTop;
        private final int simulateWidth;
        private final int simulateHeight;
        private final int type;
        private final String code;

        public LayoutParams(CellBean cellBean) {
            // The real pixel size is written by `measureChild` before layout.
            super(-3, -3);
            this.simulateLeft = cellBean.getLeft();
            this.simulateTop = cellBean.getTop();
            this.simulateWidth = cellBean.getWidth();
            this.simulateHeight = cellBean.getHeight();
            this.type = cellBean.getUiType();
            this.code = cellBean.getCode();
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

    // View 相关
    @Override
    public void onClick(View v) {
        if (itemOnClickListener != null) {
            itemOnClickListener.onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (itemOnFocusChangeListener != null) {
            itemOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        return itemOnHoverChangeListener != null && itemOnHoverChangeListener.onHover(v, event);
    }

    public void setItemOnClickListener(View.OnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public void setItemOnFocusChangeListener(View.OnFocusChangeListener itemOnFocusChangeListener) {
        this.itemOnFocusChangeListener = itemOnFocusChangeListener;
    }

    public void setItemOnHoverChangeListener(View.OnHoverListener itemOnHoverChangeListener) {
        this.itemOnHoverChangeListener = itemOnHoverChangeListener;
    }

    public void setCellBeans(List<CellBean> cellBeans) {
        // Only stored for `getCellBeans`; views are added one by one through `addView(CellBean)`.
        this.cellBeans = cellBeans;
    }

    public List<CellBean> getCellBeans() {
        return cellBeans;
    }
}

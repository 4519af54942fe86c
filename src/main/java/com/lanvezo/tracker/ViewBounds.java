package com.lanvezo.tracker;

/**
 * Edges of a view, plus its order number.
 */
public class ViewBounds {
    /** 左边界 */
    public int left;
    /** 右边界 */
    public int right;
    /** 上边界 */
    public int top;
    /** 下边界 */
    public int bottom;
    /** view的次序编号 */
    public int count;
}

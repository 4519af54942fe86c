/*
 * Data for one row on the album detail page: a row type, the list of elements the row shows, a
 * click listener for those elements, and an optional listener for recommendation mark display.
 * Type and element list are fixed at construction, while both listeners can be replaced later.
 */
package com.lanvezo.online.model;

import android.view.View;

import com.lanvezo.online.callback.OnRecDisplayListener;
import com.lanvezo.online.view.VideoDetailRowFactory;

import java.util.Arrays;
import java.util.List;

/**
 * 专辑详情页中每个组件行数据的模型类
 */
public class VideoDetailRowBean {
    private static final String TAG = "VideoDetailRowBean";
    /**
     * 本行Row Element的类型
     */
    public final VideoDetailRowFactory.RowType mType;
    /**
     * 本行View的数据
     */
    public final List<?> mElements;
    /**
     * 本行数据元素对应的点击事件监听器
     */
    public View.OnClickListener mOnClickListener;

    //推荐角标数据显示的监听器
    private OnRecDisplayListener mRecDisplayListener;

    public VideoDetailRowBean(List<?> elements, VideoDetailRowFactory.RowType type, View.OnClickListener onClickListener) {
        mType = type;
        mElements = elements;
        mOnClickListener = onClickListener;
    }

    /**
     * Wraps the single element in a fixed-size one-item list, so calling add or remove on
     * mElements afterwards throws UnsupportedOperationException.
     */
    public VideoDetailRowBean(Object element, VideoDetailRowFactory.RowType type, View.OnClickListener onClickListener) {
        this(Arrays.asList(element), type, onClickListener);
    }

    public OnRecDisplayListener getRecDisplayListener() {
        return mRecDisplayListener;
    }

    public void setRecDisplayListener(OnRecDisplayListener recDisplayListener) {
        mRecDisplayListener = recDisplayListener;
    }
}

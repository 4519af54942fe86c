/*
 * Base RecyclerView adapter for Tab data that only stores the item click and focus listeners for
 * subclasses to attach to their views; the class itself also implements both listener interfaces
 * and leaves their callbacks to subclasses.
 */
package com.lanvezo.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.Tab;

/**
 * 数据为TabBean类型的模板Adapter, 给RecylerView用
 *
 */
public abstract class TabBeanAdapter<Vh extends RecyclerView.ViewHolder, T extends Tab> extends RecyclerView.Adapter<Vh> implements View.OnClickListener, View.OnFocusChangeListener {

    protected View.OnFocusChangeListener itemFocusChangeListener;
    protected View.OnClickListener itemOnClickListener;

    public void setOnItemFocusListener(View.OnFocusChangeListener listener){
        this.itemFocusChangeListener = listener;
    }

    public void setOnItemClickListener(View.OnClickListener listener){
        this.itemOnClickListener = listener;
    }

}

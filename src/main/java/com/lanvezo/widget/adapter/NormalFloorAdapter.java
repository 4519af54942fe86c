/*
 * Base RecyclerView adapter that holds the normal-floor list and the item click and focus
 * listeners for subclasses to attach; the class also declares itself a click and focus listener,
 * leaving those callbacks to subclasses, and getNormalFloorSize treats a null list as empty.
 */
package com.lanvezo.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据为FloorBean类型的模板Adapter, 给RecyclerView用
 *
 */
public abstract class NormalFloorAdapter<Vh extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<Vh> implements View.OnClickListener, View.OnFocusChangeListener {

    protected View.OnFocusChangeListener itemFocusChangeListener;
    protected View.OnClickListener itemOnClickListener;

    protected List<T> normalFloorBeen = new ArrayList<>();

    protected int getNormalFloorSize(){
        int size = 0;
        if (normalFloorBeen != null){
            size = normalFloorBeen.size();
        }
        return size;
    }

    public void setOnItemFocusListener(View.OnFocusChangeListener listener){
        this.itemFocusChangeListener = listener;
    }

    public void setOnItemClickListener(View.OnClickListener listener){
        this.itemOnClickListener = listener;
    }

}

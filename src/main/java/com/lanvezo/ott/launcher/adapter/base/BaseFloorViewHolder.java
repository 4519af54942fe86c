/*
 * Base RecyclerView holder for floor rows: each subclass renders one FloorCollection subtype in
 * bindFloorCollection, which also receives floorTurn and skipCache flags for the subclass to
 * interpret.
 */
package com.lanvezo.ott.launcher.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvezo.ott.launcher.bean.FloorCollection;

/**
 *@Description: holder基类--基于楼层样式
 */
public abstract class BaseFloorViewHolder<T extends FloorCollection> extends RecyclerView.ViewHolder {

    public BaseFloorViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * bind floor barrelContent
     * @param floor floor barrelContent
     */
    public abstract void bindFloorCollection(T floor, boolean floorTurn, boolean skipCache);

}

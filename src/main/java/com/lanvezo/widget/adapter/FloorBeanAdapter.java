/*
 * Adapter base that places the smart-floor items first and the inherited normal-floor items after
 * them, so one position index spans both lists; the item count and the position lookup use the
 * same order, and a null list counts as empty.
 */
package com.lanvezo.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.lanvezo.ott.data.entity.stream.Floor;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 数据为FloorBean类型的模板Adapter, 给RecyclerView用, 对应模板UI为: 一楼是本地缓存的智能推荐数据,  其他楼层都是normal数据
 *
 */
public abstract class FloorBeanAdapter<Vh extends RecyclerView.ViewHolder, T extends Floor> extends NormalFloorAdapter<Vh, T>  {

    protected List<T> smartFloorBeen = new ArrayList<>();

    @Override
    public int getItemCount() {
        int count = 0;
        count += getSmartFloorSize();
        count += getNormalFloorSize();
        Log.d("FloorBeanAdapter", "getItemCount: " + count);
        return count;
    }

    public int getSmartFloorSize(){
        int size = 0;
        if (smartFloorBeen != null){
            size = smartFloorBeen.size();
        }
        return size;
    }

    /**
     * Returns null for a negative or too-large position; e.g. with 1 smart and 5 normal items,
     * position 3 maps to normal index 2.
     */
    public T getItemAtPosition(int position){
        T t = null;
        if (position >= 0 && position < getSmartFloorSize()){
            t = smartFloorBeen.get(position);
        }else if (position >= 0 && position < getItemCount()){
            t = normalFloorBeen.get(position - getSmartFloorSize());
        }
        return t;
    }
}

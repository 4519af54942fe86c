/*
 * Supplies clickable text rows for a list of director or actor names. The adapter's type is fixed
 * at construction to 1 for directors or 2 for actors. That type decides which of the two click
 * listeners receives a row click, passing the clicked name. The click listeners and an optional
 * key listener are set through setters and read when a row is clicked or bound.
 */
package com.lanvezo.online.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.utils.ObjectUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;

/**
 * Director or Actor Adapter
 */
public class DirectorActorAdapter extends BaseAdapter {

    private String[] mData;
    private int mType;
    private DirectorClickListener mDirectorClickListener;
    private ActorClickListener mActorClickListener;
    private View.OnKeyListener mItemOnKeyListener;

    /**
     * @param type 1：director；2：actor
     */
    public DirectorActorAdapter(int type, String[] data){
        // A null array is rejected up front because getCount and getView index it directly; any
        // type other than 1 or 2 throws a RuntimeException.
        ObjectUtils.checkNotNull(data, "data can not be null.");
        mData = data;
        if(type == 1){
            mType = type;
        }else if(type == 2){
            mType = type;
        }else{
            throw new RuntimeException("type is error.");
        }
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView itemView;
        if (convertView != null) {
            itemView = (TextView) convertView;
        } else {
            itemView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_director_actor, parent, false);
        }
        // Background and text are set on every bind so a recycled row never keeps another name.
        ImageUtils.loadRes(R.drawable.img_item_director_actor, itemView);
        itemView.setText(mData[position]);
        // A new listener is attached on each bind and reads mType and the listener fields at click
        // time, so listeners set after binding still take effect; if the matching listener is null
        // the click is ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == 1 && mDirectorClickListener != null) {
                    mDirectorClickListener.onDirectorClick(mData[position]);
                } else if (mType == 2 && mActorClickListener != null) {
                    mActorClickListener.onActorClick(mData[position]);
                }

            }
        });
        // The key listener is only set when provided, so a recycled row keeps whatever key
        // listener it already had.
        if (mItemOnKeyListener != null) {
            itemView.setOnKeyListener(mItemOnKeyListener);
        }
        return itemView;
    }

    public void setDirectorClickListener(DirectorClickListener directorClickListener) {
        mDirectorClickListener = directorClickListener;
    }

    public void setActorClickListener(ActorClickListener actorClickListener) {
        mActorClickListener = actorClickListener;
    }

    public void setItemOnKeyListener(View.OnKeyListener onKeyListener) {
        mItemOnKeyListener = onKeyListener;
    }

    public interface DirectorClickListener {
        void onDirectorClick(String value);
    }

    public interface ActorClickListener {
        void onActorClick(String value);
    }
}

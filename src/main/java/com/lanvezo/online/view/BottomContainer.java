/*
 * Bottom control bar that inflates the bar_bottom_control layout into itself and hands itself out
 * as an IViewBase, so a player can fetch its view and show or hide it.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;

public class BottomContainer extends RelativeLayout implements IViewBase {
    public BottomContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor chains to this one, so the layout is inflated exactly once per
        // instance; attaching to this makes the inflated content its children.
        LayoutInflater.from(context).inflate(R.layout.bar_bottom_control, this, true);
    }

    public BottomContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomContainer(Context context) {
        this(context, null);
    }

    @Override
    public View getView() {
        return this;
    }

    public IViewBase getInterface() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE rather than GONE keeps the bar's space reserved in the parent while hidden.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isShow() {
        // Only VISIBLE counts as shown; the visibility of ancestors is not checked.
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl iBaseControl) {

    }
}

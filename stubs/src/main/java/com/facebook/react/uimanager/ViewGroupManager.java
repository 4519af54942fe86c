// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

/** A ViewManager of views that hold the script side's child views. */
public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T> {

    public void addView(T parent, View child, int index) {
        parent.addView(child, index);
    }

    public int getChildCount(T parent) {
        return parent.getChildCount();
    }

    public void removeAllViews(T parent) {
        for (int i = getChildCount(parent) - 1; i >= 0; i--) {
            parent.removeViewAt(i);
        }
    }
}

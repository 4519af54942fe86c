/*
 * Contract for a floor view: expose its View, bind a floor of type T, and take item focus and
 * click listeners.
 */
package com.lanvezo.widget.floor;

import android.view.View;

public interface FloorViewInterface<T> {

    View getView();

    void bindFloorBean(T floor);

    void setOnItemFocusListener(View.OnFocusChangeListener listener);

    void setOnItemClickListener(View.OnClickListener listener);
}

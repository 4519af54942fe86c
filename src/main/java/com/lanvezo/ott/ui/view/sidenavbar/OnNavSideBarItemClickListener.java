/*
 * Callback for a click on a side bar list row, carrying the standard AdapterView click arguments.
 */
package com.lanvezo.ott.ui.view.sidenavbar;

import android.view.View;
import android.widget.AdapterView;

public interface OnNavSideBarItemClickListener {
    void OnNavSideBarItemClick(AdapterView<?> parent, View view, int position, long id);
}

/*
 * A ListRow subtype that adds no behavior of its own; both constructors pass straight to ListRow,
 * with or without a header item.
 */
package com.lanvezo.ott.uniform.hisfav.content;

import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

public class ContentListRow extends ListRow {

    public ContentListRow(ObjectAdapter adapter) {
        super(adapter);
    }

    public ContentListRow(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
}

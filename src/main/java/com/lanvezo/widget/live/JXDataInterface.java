/*
 * Declares lookups of a category and a channel by string key, and caching of a cell view handler
 * under a string key for each kind.
 */
package com.lanvezo.widget.live;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.widget.cell.JXCellViewHandler;

public interface JXDataInterface {

    JxCategory getCategoryItem(String str);

    JxChannel getChannelItem(String str);

    void cacheCategoryViews(String str, JXCellViewHandler jXCellViewHandler);

    void cacheChannelViews(String str, JXCellViewHandler jXCellViewHandler);

}

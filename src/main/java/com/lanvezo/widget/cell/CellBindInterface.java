/*
 * Contract for a cell that fills its views from one Recommend-typed data item.
 */
package com.lanvezo.widget.cell;

import com.lanvezo.ott.data.entity.stream.Recommend;

public interface CellBindInterface<T extends Recommend> {
    void bindCellData(T data);
}

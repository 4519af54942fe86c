/*
 * Generic page wrapper that the bookmark and favorite query replies share. Nothing here supplies a
 * default, so page and items stay null when the reply leaves them out.
 */
package com.lanvezo.ott.b2badapter.hisfav;

import java.util.List;

/**
 * 分页查询的数据部分: 当前页信息和本页的记录.
 */
public class QueryResult<T> {
    QueryPage page;
    List<T> items;

    public QueryPage getPage() {
        return page;
    }

    public List<T> getItems() {
        return items;
    }

    public static class QueryPage {
        // 当前页码, 从1开始
        int index;
        // 记录总数
        int total;

        public int getIndex() {
            return index;
        }

        public int getTotal() {
            return total;
        }
    }
}

/*
 * Paging request for bookmarks or favorites. Because pageIndex is an int, a page that was never
 * set is sent as 0 rather than as the first page.
 */
package com.lanvezo.ott.b2badapter.hisfav;

/**
 * 分页查询书签/收藏的参数, 页码从1开始.
 */
public class QueryParam {
    String accessToken;
    String userId;
    int pageIndex;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}

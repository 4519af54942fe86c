/*
 * Callback that requests one page of data by its page number.
 */
package com.lanvezo.online.callback;

public interface ICallbackFetchData {

    void getPageData(int pageNum);
}

/*
 * Splits one server batch of programmes into client-sized pages, stores each page in
 * DataCacheUtils, and reads single pages back from there. The batch's page index is taken as a
 * batch number. PageUnit turns it into its first client page, and the pages are numbered onward
 * from that one.
 */
package com.lanvezo.ott.data.cache;

import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.network.cacheinterface.IProgrammeCache;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches a programme batch fetched from the server. The server is asked for PageUnit.PAGES_PER_UNIT
 * client pages at once; the batch is cut into pages of the caller's page size and each page is put
 * into DataCacheUtils' page cache under (key, client page index, page size), where
 * EpgDataWorker looks for it first. Subclasses cut other page results the same way.
 */
public class ProgrammeCache implements IProgrammeCache {
    private static final String TAG = "ProgrammeCache";

    /**
     * Returns the cached page, or null when it was never stored or has been evicted.
     */
    @Override
    public Object getProgrammeFromCache(String key, int pageIndex, int pageSize) {
        return DataCacheUtils.getInstance().getPageUnitDataFromCache(key, pageIndex, pageSize);
    }

    /**
     * A value that is not an ItemResult is ignored.
     */
    @Override
    public void cacheProgramme(String key, int pageIndex, int pageSize, Object programme) {
        if (programme instanceof ItemResult) {
            cacheItemResult(key, pageIndex, pageSize, (ItemResult) programme);
        } else {
            LogUtils.debug(TAG, "cacheProgramme, not an ItemResult: " + programme);
        }
    }

    private void cacheItemResult(String key, int pageIndex, int pageSize, ItemResult itemResult) {
        LogUtils.debug(TAG, "cacheItemResult, key=" + key);
        // A null item list is treated as empty, so one empty page is still cached.
        List<Item> list = itemResult.getItems() == null ? new ArrayList<Item>() : itemResult.getItems();
        int startPageIndex = startPageIndex(itemResult.getPageIndex(), pageIndex);
        int pageCount = pageCount(list.size(), pageSize);
        for (int i = 0; i < pageCount; i++) {
            ItemResult page = new ItemResult();
            // For batch 2 with page size 10 and 23 items, the first page is 6, and pages 6, 7 and
            // 8 hold 10, 10 and 3 items.
            page.setPageIndex(startPageIndex + i);
            page.setPageSize(pageSize);
            page.setTotalCount(itemResult.getTotalCount());
            page.setRecID(itemResult.getRecID());
            List<Item> items = subPage(list, i, pageSize);
            page.setItems(items);
            // Count is this page's own size, while TotalCount and RecID are copied unchanged from
            // the batch.
            page.setCount(items.size());
            DataCacheUtils.getInstance().addPageUnitDataToCache(key, startPageIndex + i, pageSize, page);
        }
    }

    /**
     * The first client page held by a server batch: taken from the batch's own page index, or
     * from the requested client page when the batch does not carry one.
     */
    protected static int startPageIndex(int serverPageIndex, int requestedPageIndex) {
        // A batch index of 0 or less means the batch carried none, so the requested client page
        // picks the batch. For example, page 8 gives batch 2 and first page 6.
        int unit = serverPageIndex > 0 ? serverPageIndex : PageUnit.transferPageIdx(requestedPageIndex);
        return PageUnit.firstClientPage(unit);
    }

    /**
     * Pages needed for size items, rounded up; an empty batch still gives one (empty) page so
     * that the requested page is answered from the cache.
     */
    protected static int pageCount(int size, int pageSize) {
        // A page size of zero or less gives a single page, which subPage fills with the whole
        // list.
        if (pageSize <= 0) {
            return 1;
        }
        // For 23 items in pages of 10: 2 + 1 = 3 pages.
        int count = size / pageSize + (size % pageSize == 0 ? 0 : 1);
        return Math.max(count, 1);
    }

    /**
     * Page i of list in pages of pageSize; the last page takes whatever is left.
     */
    protected static <T> List<T> subPage(List<T> list, int i, int pageSize) {
        if (pageSize <= 0) {
            return new ArrayList<T>(list);
        }
        // Both ends are clamped to the list size, so a page past the end comes back empty.
        int from = Math.min(i * pageSize, list.size());
        int to = Math.min(from + pageSize, list.size());
        // The slice is copied into a new list, so the stored page does not keep a subList view of
        // the batch's list.
        return new ArrayList<T>(list.subList(from, to));
    }
}

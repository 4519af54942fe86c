/*
 * Splits one fetched batch of albums into pages of the caller's page size and stores each page
 * through DataCacheUtils. Reads go through ProgrammeCache's lookup, and a miss is turned into an
 * empty page. lastTotalCount is the state shared between the write side and the read side.
 */
package com.lanvezo.ott.data.cache;

import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ProgrammeCache for album pages (AlbumListResult). A page that the batch did not reach is
 * answered with an empty page carrying the batch's total count, never null, because
 * EpgDataPuller.queryAlbumList casts the cached value without a null check.
 */
public class AlbumListCache extends ProgrammeCache {
    private static final String TAG = "AlbumListCache";

    /**
     * Total count of the latest batch cached here. It is 0 before the first batch and is one value
     * for all keys, so an empty page always shows the most recent batch's total.
     */
    private int lastTotalCount = 0;

    @Override
    public Object getProgrammeFromCache(String key, int pageIndex, int pageSize) {
        Object cached = super.getProgrammeFromCache(key, pageIndex, pageSize);
        if (cached != null) {
            return cached;
        }
        // The empty page's count is not set, so it keeps AlbumListResult's default.
        AlbumListResult empty = new AlbumListResult();
        empty.setPageIndex(pageIndex);
        empty.setPageSize(pageSize);
        empty.setTotalCount(lastTotalCount);
        empty.setAlbums(new ArrayList<Album>());
        return empty;
    }

    @Override
    public void cacheProgramme(String key, int pageIndex, int pageSize, Object programme) {
        if (!(programme instanceof AlbumListResult)) {
            LogUtils.debug(TAG, "cacheProgramme, not an AlbumListResult: " + programme);
            return;
        }
        AlbumListResult albumListResult = (AlbumListResult) programme;
        lastTotalCount = albumListResult.getTotalCount();
        // A null album list counts as empty, so pageCount gets a size of 0.
        List<Album> list = albumListResult.getAlbums() == null ? new ArrayList<Album>() : albumListResult.getAlbums();
        int startPageIndex = startPageIndex(albumListResult.getPageIndex(), pageIndex);
        int pageCount = pageCount(list.size(), pageSize);
        // Page i is stored under index startPageIndex + i: with a start of 3 and two pages, pages
        // 3 and 4 are cached under the same key.
        for (int i = 0; i < pageCount; i++) {
            AlbumListResult page = new AlbumListResult();
            page.setPageIndex(startPageIndex + i);
            page.setPageSize(pageSize);
            // Every page carries the total of the whole batch, while setCount below records only
            // that page's own size.
            page.setTotalCount(albumListResult.getTotalCount());
            List<Album> albums = subPage(list, i, pageSize);
            page.setAlbums(albums);
            page.setCount(albums.size());
            DataCacheUtils.getInstance().addPageUnitDataToCache(key, startPageIndex + i, pageSize, page);
        }
    }
}

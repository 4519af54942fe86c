/*
 * Keeps fetched catalog data in memory in one lazily created instance: a category entry list, maps
 * of Category and CategoryItem by key, content units by key, and page data in a small LRU cache.
 * The Category and CategoryItem maps are read and written while holding a lock on the map itself,
 * and the other stores take no lock of their own. Page data is keyed by keyCode, pageIndex and
 * pageSize joined with underscores, and clearAllData empties every store at once.
 */
package com.lanvezo.ott.data.cache;

import android.util.LruCache;

import com.lanvezo.ott.data.entity.ContentUnit;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据缓存
 */
public class DataCacheUtils {
    private static DataCacheUtils mInstance = null;
    private List<CategoryEntry> mCategoryEntryList = null;//分类数据列表

    //分类缓存
    private Map<String, Category> mCategoryCache = null;

    //分类列表缓存
    private Map<String, CategoryItem> mCategoryItemMap = null;

    //页面单元数据缓存，key=keyCode+'_'+pageIndex+'_'+pageSize
    private LruCache<String, Object> mPageUnitDataCache = null;

    //内容单元缓存
    private Map<String, ContentUnit> contentUnitMap = null;

    //key组装时的连接符号
    private final String KEY_STRING_CONNECTOR = "_";

    /**
     * LruCache with the default sizeOf counts each entry as 1, so this caps the page cache at 20
     * keys; adding a 21st distinct key evicts the least recently used one.
     */
    private final int PAGE_UNIT_DATA_CACHE_SIZE = 20; //页面单元数据最多缓存个数

    private DataCacheUtils() {
        LogUtils.debug("DataCacheUtils", "DataCacheUtils", new Object[0]);
        mPageUnitDataCache = new LruCache<>(PAGE_UNIT_DATA_CACHE_SIZE);
        contentUnitMap = new HashMap<>();
        mCategoryCache = new HashMap<>();
        mCategoryItemMap = new HashMap<>();
        mCategoryEntryList = new ArrayList<>();
    }

    public static DataCacheUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DataCacheUtils();
        }

        return mInstance;
    }

    public void clearAllData() {
        mPageUnitDataCache.evictAll();
        mCategoryItemMap.clear();
        mCategoryCache.clear();
        contentUnitMap.clear();
        mCategoryEntryList.clear();
    }
    public List<CategoryEntry> getCategoryEntryList() {
        // Returns the stored list itself, so callers see the cached entries and can change them.
        return mCategoryEntryList;
    }
    public void setCategoryEntryList(List<CategoryEntry> quickEntries) {
        LogUtils.showLog("DataCacheUtils","setCategoryEntryList,quickEntries=" + quickEntries);
        // A null or empty list is ignored, and the previously stored list is kept.
        if(quickEntries == null || quickEntries.isEmpty()){
            LogUtils.error("DataCacheUtils","setCategoryEntryList,quickEntries is empty");
            return;
        }
        // The caller's list is kept by reference, so clearAllData later empties that same list.
        this.mCategoryEntryList = quickEntries;
    }

    /**
     * 从分类缓存获取
     * @param keyCode :分类key
     * @return Category
     */
    public Category getCategoryFromCache(String keyCode) {
        LogUtils.debug("DataCacheUtils", "getCategoryFromCache,keyCode=" + keyCode, new Object[0]);
        synchronized (mCategoryCache) {
            return mCategoryCache.get(keyCode);
        }
    }
    /**
     * 添加分类缓存
     * @param keyCode :分类key
     * @param value :Category
     */
    public void putCategoryToCache(String keyCode, Category value) {
        synchronized (mCategoryCache) {
            mCategoryCache.put(keyCode, value);
        }
    }

    /**
     * 从分类列表缓存获取
     * @param keyCode :分类key
     * @return CategoryItem
     */
    public CategoryItem getCategoryItemFromCache(String keyCode) {
        LogUtils.debug("DataCacheUtils", "getCategoryItemFromCache,keyCode=" + keyCode, new Object[0]);
        synchronized (mCategoryItemMap) {
            return mCategoryItemMap.get(keyCode);
        }
    }

    public void putCategoryItemToCache(String keyCode, CategoryItem value) {
        synchronized (mCategoryItemMap) {
            mCategoryItemMap.put(keyCode, value);
        }
    }

    /**
     * 初始化分类列表缓存
     */
    public void initCategoryItemMap(Map<String, CategoryItem> map) {
        // Clear and putAll run under one lock, so locked readers never see a half-filled map; a
        // null map throws from putAll after the clear, leaving the map empty.
        synchronized (mCategoryItemMap) {
            mCategoryItemMap.clear();
            mCategoryItemMap.putAll(map);
        }
    }

    /**
     * 添加页面单元数据缓存
     * @param keyCode
     * @param value :页面数据
     */
    public void addPageUnitDataToCache(String keyCode, int pageIndex, int pageSize, Object value) {
        LogUtils.debug("DataCacheUtils", "addPageUnitDataToCache with pageSize,key=" + keyCode + "_" + pageIndex + "_" + pageSize, new Object[0]);
        // For keyCode home, pageIndex 2 and pageSize 10 the key is home_2_10;
        // getPageUnitDataFromCache builds the same string, so both must keep this format.
        mPageUnitDataCache.put(keyCode + this.KEY_STRING_CONNECTOR + pageIndex + this.KEY_STRING_CONNECTOR + pageSize, value);
    }

    /**
     * 获取页面单元缓存数据，注意：缓存最多20个，可能会丢掉部分数据
     * @param keyCode
     * @return 页面数据
     */
    public Object getPageUnitDataFromCache(String keyCode, int pageIndex, int pageSize) {
        LogUtils.debug("DataCacheUtils", "getPageUnitDataFromCache with pageSize,key=" + keyCode + "_" + pageIndex + "_" + pageSize, new Object[0]);
        // Returns null when the key was never added or has been evicted; a hit marks the entry as
        // most recently used.
        return mPageUnitDataCache.get(keyCode + this.KEY_STRING_CONNECTOR + pageIndex + this.KEY_STRING_CONNECTOR + pageSize);
    }


    /**
     * 添加内容单元到缓存
     * @param key
     * @param value
     */
    public void addUnitContentToCache(String key, ContentUnit value) {
        LogUtils.debug("DataCacheUtils", "addUnitContentToCache,key=" + key, new Object[0]);
        // Unbounded and never evicted except by clearAllData; a repeated key replaces the earlier
        // unit.
        contentUnitMap.put(key, value);
    }

    public ContentUnit getUnitContentFromCache(String key) {
        LogUtils.debug("DataCacheUtils", "getUnitContentFromCache,key=" + key, new Object[0]);
        return contentUnitMap.get(key);
    }
}

/*
 * Bridges the cache layer to string-based callers. Each method decodes incoming JSON text into a
 * data entity with JsonUtils and hands it to the shared DataCacheUtils singleton, then encodes
 * anything read back into JSON text. No state is held here, so every instance reads and writes the
 * same singleton cache. Categories, category items, paged unit data and content units each have
 * their own put/get pair, and initCategoryItemMap loads the category item table in bulk.
 */
package com.lanvezo.ott.reactproxy.proxy.cache;

import android.content.Context;

import com.lanvezo.ott.data.cache.DataCacheUtils;
import com.lanvezo.ott.data.entity.ContentUnit;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.reactproxy.tools.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DataCacheUtilsProxy {

    /**
     * The context is accepted but not used, and the cache singleton is not initialised here.
     */
    public DataCacheUtilsProxy(Context context) {

    }

    public void clearAllData() {
        DataCacheUtils.getInstance().clearAllData();
    }

    public String getCategoryFromCache(String contentCode) {
        Category category = DataCacheUtils.getInstance().getCategoryFromCache(contentCode);
        return JsonUtils.ObjToJson(category);
    }

    public void putCategoryToCache(String categoryCode, String value) {
        Category category = JsonUtils.ObjFromJson(value, Category.class);
        DataCacheUtils.getInstance().putCategoryToCache(categoryCode, category);
    }

    public String getCategoryItemFromCache(String key) {
        CategoryItem categoryItem = DataCacheUtils.getInstance().getCategoryItemFromCache(key);
        return JsonUtils.ObjToJson(categoryItem);
    }

    public void putCategoryItemToCache(String key, String value) {
        CategoryItem categoryItem = JsonUtils.ObjFromJson(value, CategoryItem.class);
        DataCacheUtils.getInstance().putCategoryItemToCache(key, categoryItem);
    }

    /**
     * Each top-level key of the JSON object becomes a map key, and its value is read back as text
     * and decoded to a CategoryItem, so {"a":{...},"b":{...}} yields a two-entry map. Any
     * exception stops the loop but is only logged, so the map passed on may be empty or hold just
     * the entries read before the failure.
     */
    public void initCategoryItemMap(String object) {
        Map<String, CategoryItem> map = new HashMap<String, CategoryItem>();

        try {
            JSONObject json = new JSONObject(object);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = json.optString(key);
                if (value != null) {
                    CategoryItem item = JsonUtils.ObjFromJson(value, CategoryItem.class);
                    map.put(key, item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so it still runs after a caught parse failure, with whatever the
        // map collected.
        DataCacheUtils.getInstance().initCategoryItemMap(map);
    }

    public void addPageUnitDataToCache(String key, int pos, int size, String value) {
        // Object is the target type, so no entity class is imposed and the cache keeps whatever
        // generic structure JsonUtils produces for it.
        Object data = JsonUtils.ObjFromJson(value, Object.class);
        DataCacheUtils.getInstance().addPageUnitDataToCache(key, pos, size, data);
    }

    public String getPageUnitDataFromCache(String key, int pos, int size) {
        return JsonUtils.ObjToJson(DataCacheUtils.getInstance().getPageUnitDataFromCache(key, pos, size));
    }

    /**
     * Stores through the cache's unit-content method, and getPositionFromCache reads the same
     * entry back by key.
     */
    public void addPositionToCache(String key, String value) {
        ContentUnit contentUnit = JsonUtils.ObjFromJson(value, ContentUnit.class);
        DataCacheUtils.getInstance().addUnitContentToCache(key, contentUnit);
    }

    public String getPositionFromCache(String key) {
        ContentUnit contentUnit = DataCacheUtils.getInstance().getUnitContentFromCache(key);
        return JsonUtils.ObjToJson(contentUnit);
    }
}

/*
 * Turns a successful container response into cached category data. cacheContainer saves the raw
 * JSON to ContainRes.json, caches each Category by code, groups categories under level-one
 * CategoryItems keyed by code prefix, and sorts each item's children by sequence. It then hands
 * the map to DataCacheUtils and stores the category entries. The working map is cleared after each
 * hand-off, so every call starts empty.
 */
package com.lanvezo.ott.data.utils

import com.lanvezo.ott.beans.BesTVHttpResult
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.cache.DataCacheUtils
import com.lanvezo.ott.data.entity.onlinevideo.Category
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem
import com.lanvezo.ott.data.entity.onlinevideo.ContainerResult
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StorageUtils

import java.util.Collections
import java.util.Comparator
import java.util.HashMap

/**
 * 容器数据缓存工具类
 */
class ContainerUtils {
    /**
     * Working map from level-one code to its CategoryItem, filled and cleared within one
     * cacheContainer call.
     */
    private var categoryItemMap: MutableMap<String, CategoryItem> = HashMap()

    /**
     * 缓存容器数据，具体处理为:
     * 1. 将每个Category缓存入DataCacheUtils
     * 2. 根据Category的Code构建CategoryItem
     * 3. 将结果开始排序
     * 4. 暂存在该类的成员变量中
     */
    fun cacheContainer(result: BesTVResult?) {
        if(result == null || !result.isSuccessed) return

        //获取网络数据源
        val orig = result.obj as BesTVHttpResult?
        //将原始JSON数据写入文件
        if(orig != null) this.saveResultToFile(orig)

        //设置数据
        val conResult = result.resultObj as ContainerResult?
        val categories = conResult?.categorys

        if(categories != null) {
            //分类容器数据缓存
            for(category in categories){
                DataCacheUtils.getInstance().putCategoryToCache(category.code, category)

                addCategoryMap(category.code, category)
            }

            //为每个categoryItem.addCategory中的栏目排序
            val comparator = ComparatorCategory()
            // Items with no child list are skipped, and the rest are sorted ascending by sequence.
            categoryItemMap.values.filter { it.categorys != null }.forEach { Collections.sort(it.categorys, comparator) }
            //初始化一级分类栏目并清空
            DataCacheUtils.getInstance().initCategoryItemMap(categoryItemMap)
            categoryItemMap.clear()
        }

        // Runs even when there is no category list, in which case the entries passed may be null.
        DataCacheUtils.getInstance().setCategoryEntryList(conResult?.categoryEntries)
    }

    /**
     * 将分类信息添加到容器
     */
    private fun addCategoryMap(categoryCode: String, value: Category) {
        // Example: "A#B" splits to ["A","B"] and is added as a child under key "A#". "A#" drops
        // its empty tail to ["A"] and becomes the category of key "A#". Plain "A" uses key "A".
        // Codes with three or more parts create an empty item but set nothing on it.
        val categoryArray = categoryCode.split("#")
        val categoryNames = categoryArray.dropLastWhile { it.isEmpty() }

        if (categoryNames.isNotEmpty()) {
            val levelOneCategoryCode = if (categoryNames.size > 1) categoryNames[0] + "#" else categoryCode
            val categoryItem = levelOneCategoryItemFromCache(levelOneCategoryCode)

            when(categoryNames.size) {
                1 -> categoryItem.category = value//分类信息不会被排序,分类信息一般不出现
                2 -> categoryItem.addCategory(value)
            }
        }
    }

    /**
     * 从缓存中获取一级分类栏目
     */
    private fun levelOneCategoryItemFromCache(levelOneCategoryCode: String): CategoryItem {
        var answer = categoryItemMap[levelOneCategoryCode]
        if (answer == null) {
            answer = CategoryItem()
            categoryItemMap[levelOneCategoryCode] = answer
        }
        return answer
    }

    /**
     * 将原始JSON数据写入文件
     */
    private fun saveResultToFile(result: BesTVHttpResult){
        try{
            val localFilePath = StorageUtils.getPackageDir() + "/bestv/onlinevideo/"
            LogUtils.showLog("ContainerUtils", "localFilePath=$localFilePath")
            // The raw response text in result.obj is cast to String and written out, and any
            // failure, including the cast, is printed and ignored.
            FileUtils.writeFile(result.obj as String, "${localFilePath}ContainRes.json", false)
        }catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * 栏目排序
     */
    private inner class ComparatorCategory: Comparator<Category> {
        override fun compare(first: Category?, second: Category?): Int { //正序
            // A missing sequence counts as 0, and a null on either side compares as equal.
            return if(first != null && second != null) (first?.sequence ?: 0) - (second?.sequence ?: 0) else 0
        }
    }
}

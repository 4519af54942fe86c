/*
 * initSmartRecommendCache clears state, collects the AI content types of the floors'
 * recommendations, and records the code and title-plus-poster of every on-screen item. It then
 * fires one asynchronous request per type. Responses arrive on io threads, have on-screen
 * programmes filtered out, and are stored per type with their recmdID under the instance lock.
 * getSmartProgram, which holds the same lock, gives each recommendCode the first programme of its
 * type not yet given to another code, and keeps that pairing until clearCache. Until a type's
 * response arrives, getSmartProgram returns a null programme for it.
 */
package com.lanvezo.ott.data.cache

import com.lanvezo.ott.data.OttDataManager
import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.data.entity.stream.RecommendProgram
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.schedulers.Schedulers

/**
 * 从首页推荐的数据中筛选出 需要显示 智能推荐 的海报，并进行缓存
 */
class SmartRecommendCacheImpl : SmartRecommendCache {

    /**
     * Maps content type to the recmdID of its response, or to an empty string when the response
     * had none; clearCache does not empty this map.
     */
    private val recmdIdTypeMap:MutableMap<String, String> = mutableMapOf()
    private val cacheTypeMap: MutableMap<String, List<Program>> = mutableMapOf()
    /**
     * Pairs each recommendCode with its assigned programme; a programme stored here is skipped for
     * every other code.
     */
    private val cacheRecommendMap: MutableMap<String, Program> = mutableMapOf()

    private var typeList: List<String?> = emptyList()
    private var codeList: List<String> = emptyList()
    private var titleImageList: List<String> = emptyList()

    override fun initSmartRecommendCache(floors: List<Floor>){
        LogUtils.showLog(TAG, "initSmartRecommendCache")
        clearCache()
        //初始化首页其中一批海报的 contentCode
        val aiItem = floors.flatMap { it.recmds!! }
        val aiRecommends = aiItem.filter { it.isNeedAiRecmd() && !it.aiContentType.isNullOrBlank() }
        typeList = aiRecommends.map { it.aiContentType }.distinct()

        val allItems = aiItem.flatMap { it.items!! }
        codeList = allItems
                .map { item -> getItemCodeFormUri(item.uri) }
                .filter { code -> !code.isNullOrEmpty() }
                .map { code -> code!! }

        // Concatenated title and poster, compared with a programme's name plus poster in
        // filterByHomeScreen.
        titleImageList = allItems.map { it.title + it.poster }

        typeList.forEach {
            getRecommendProgramByTypeAndFilterWithHomeScreen(it)
        }

        LogUtils.showLog(TAG, "initSmartRecommendCache finish")
    }


    /**
     * 获取推荐的海报列表
     */
    private fun getRecommendProgramByTypeAndFilterWithHomeScreen(type: String?){
        LogUtils.debug(TAG, type)
        type?.let {
            // Each type subscribes separately, so responses may land in any order and after
            // initSmartRecommendCache has returned.
            OttDataManager.getRecommendProgram("", it, "7")
                    .observeOn(Schedulers.io())
                    .subscribe { result ->
                        val bestvResult = if (result != null && result.isSuccessed && result.resultObj is RecommendProgram)
                            result else null

                        // Null, failed or wrongly typed responses leave the type with no cached
                        // list.
                        val recommendProgram = bestvResult?.resultObj as? RecommendProgram ?: return@subscribe
                        val list = recommendProgram.programs?.filter { !filterByHomeScreen(it) } ?: emptyList()
                        // Written on an io thread under the same lock that getSmartProgram holds.
                        synchronized(this@SmartRecommendCacheImpl) {
                            cacheTypeMap[it] = list

                            recmdIdTypeMap[it] = recommendProgram.recmdID ?: ""
                        }
                    }
        }

    }

    /**
     * 获取指定（code）的海报详情
     * 第一次调用 根据 code 和 type 获取 海报 和 recmdId
     */
    @Synchronized
    override fun getSmartProgram(recommendCode: String, recommendType: String): Pair<Program?, String?> {
        var program: Program? = cacheRecommendMap[recommendCode]
        // Looked up even when the programme comes from an earlier pairing; null while the type's
        // response is still pending.
        val recmdId = recmdIdTypeMap[recommendType]

        if (program == null){
            var programs = cacheTypeMap[recommendType]
            programs?.let {
                if(it.isNotEmpty()){
                    // 取第一个尚未分配给其他 code 的海报
                    val temp = it.firstOrNull { !cacheRecommendMap.containsValue(it) }

                    if(temp != null){
                        cacheRecommendMap[recommendCode] = temp
                        program = temp
                    }
                }
            }

        }
        LogUtils.showLog(TAG, "getSmartProgram final " + program?.name)
        return Pair(program, recmdId)
    }

    @Synchronized
    override fun clearCache() {
        LogUtils.showLog(TAG, "clearCache")
        cacheTypeMap.clear()
        cacheRecommendMap.clear()

    }

    /**
     * 判断海报是否已在首页显示
     */
    private fun filterByHomeScreen(program: Program): Boolean{
        LogUtils.showLog(TAG, "${program.name} ${program.code}")
        // A programme counts as already shown if its code or its name plus poster matches a
        // home-screen item.
        return codeList.contains(program.code) || titleImageList.contains(program.name + program.poster)
    }

    /**
     * 从[uri]中获取 item 的code
     */
    private fun getItemCodeFormUri(uri: String?): String?{
        uri?.let {
            val split = it.split("|")
            if(split.size > 2){
                // Example: "a|b|c" splits into three parts and reversed index 1 is "b", the
                // second-to-last part; fewer than three parts gives null.
                return split.reversed()[1]
            }
        }
        return null
    }


    companion object {
        private const val TAG = "SmartRecommendCache"
    }


}

package com.lanvezo.ott.data.network.cacheinterface

/**
 * 缓存节目接口
 */
interface IProgrammeCache {
    /**
     * 获取节目
     * @param[code] 栏目code
     * @param[typeId] 变式编号
     * @param[pageIndex] 需要加载的页数
     */
    fun getProgrammeFromCache(code:String,typeId:Int,pageIndex:Int):Any?

    /**
     * 线上获取节目之后缓存处理
     */
    fun cacheProgramme(code:String,typeId:Int,pageIndex:Int,value:Any?)
}

package com.lanvezo.ott.data.entity.param

import com.lanvezo.ott.utils.StringUtils

/**
 * 检索影片接口请求参数实体
 */
class RetrieveRequest {
    //终端类型(可选) 0 盒子，1 手机 默认0
    private var TerminalKind = 0
    //标签（可选）参考标签控制指令,支持多个值，值之间用分号（;）分隔
    var tag: String
    //地区（可选）参考地区控制指令,支持多个值，值之间用分号（;）分隔
    var area: String
    //发行年份（可选）(4位,可包含比较符) 可选值为0表示全部 [2017/2008格式,支持多种组合方式]
    var issueYear: String
    //主演（可选）检索的演员
    val actorDisplay: String
    //导演（可选）检索的导演
    val director: String
    //检索方式 0-标题、导演、演员 1-只查标题 2-只查演员
    var searchType: String
    //电视台AppCode(必传)
    private var AppCode = "BesTV"
    //分隔符(必传)标签区域年份等多值分隔符 例如：喜剧|爱情  请用Spliter 做分割，不传时默认为|
    private var Spliter = "|"
    //栏目编码（必填） 必填，值范围:电视剧：tv, 电影：movie，综艺：show，动漫：dm，体育：race，栏目：column，直播：channel，            明星：star，专题：subject，私有：private
    var categoryCode: String
    //排序（可选） 排序方式 0更新时间 1评分 2热度 默认：0
    var sort: String
    //第几页(可选)
    var pageIndex: Int = 0
    //每页大小(可选)
    var pageSize: Int = 0
    //额外请求参数
    var reqPara: Map<String, String>? = null

    /**
     * AppCode, Spliter and TerminalKind are always added, so they are sent with the request.
     */
    fun toParamMap(): Map<String, String> {
        var paraMap = HashMap<String, String>()

        paraMap.put("AppCode", AppCode)
        paraMap.put("Spliter", Spliter)
        paraMap.put("TerminalKind", TerminalKind.toString())
        paraMap.put("CategoryCode", categoryCode)
        //标签
        paraMap.put("Tag", StringUtils.safeString(tag))
        //地区
        paraMap.put("Area", StringUtils.safeString(area))
        //发行年份
        paraMap.put("IssueYear", StringUtils.safeString(issueYear))
        //主演
        paraMap.put("ActorDisplay", StringUtils.safeString(actorDisplay))
        //导演
        paraMap.put("Director", StringUtils.safeString(director))
        //检索方式
        paraMap.put("SearchType", searchType)
        //第几页
        paraMap.put("PageIndex", pageIndex.toString() + "")
        //每页大小
        paraMap.put("PageSize", pageSize.toString() + "")
        //排序
        paraMap.put("Sort", sort)

        // Extra parameters are merged last, so any key in reqPara overrides the same key set
        // above.
        if (null != reqPara) {
            paraMap.putAll(reqPara!!)
        }

        // Any null value is written as an empty string, so every key in the returned map has a
        // value.
        var hashMap = HashMap<String, String>()

        for (key in paraMap.keys) {
            var value = paraMap[key]
            if (null == value) {
                hashMap[key] = ""
                continue
            }
            hashMap[key] = value
        }
        paraMap = hashMap
        return paraMap
    }

    /**
     * Spliter is set to empty and then to "|"; the final value is "|". Sort defaults to "0", which
     * is SORTED_BY_NEWEST.
     */
    init {
        tag = ""
        area = ""
        issueYear = ""
        actorDisplay = ""
        director = ""
        searchType = ""
        AppCode = "BesTV"
        Spliter = ""
        categoryCode = ""
        sort = "0"
        Spliter = "|"
    }

    companion object {
        //按更新时间
        const val SORTED_BY_NEWEST = "0"
        //按评分
        const val SORTED_BY_SCORE = "1"
        //按热度
        const val SORTED_BY_HOTTEST = "2"
    }

}

package com.lanvezo.ott.data.entity.onlinevideo

data class LiteAlbum(
        val code: String = "", // 内容code
        val name: String = "", // 内容名称
        val desc: String = "", // 内容描述
        val codePath: String = "", // codePath
        val poster: String = "", // 封面
        val bgPic: String = "", // 背景图
        val templateType: Int = 0, // 模板类型
        val extendTemplateType: Int = 0 // 模板的扩展类型
) {
    // 拼接URI Code: bestv.ott.action.online.topic:|${templateType}||${code}||
    val uri: String
        get() = "bestv.ott.action.online.topic:|$templateType||$code||"
}

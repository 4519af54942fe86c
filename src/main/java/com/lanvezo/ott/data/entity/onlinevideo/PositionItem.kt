/*
 * Immutable record for one displayable position: text, four regular and four big image URLs, link
 * target fields, a URI, a package name, a resource URI and a corner mark image with its position.
 */
package com.lanvezo.ott.data.entity.onlinevideo

/**
 * Every property has a default (null or 0), so any subset may be supplied; as a data class,
 * equality and copy cover all twenty properties.
 */
data class PositionItem(val Title: String? = null,
                        val Desc: String? = null,
                        val ImageUrl: String? = null,
                        val ImageUrl2: String? = null,
                        val ImageUrl3: String? = null,
                        val ImageUrl4: String? = null,
                        val BigImageUrl:String?=null,
                        val BigImageUrl2:String?=null,
                        val BigImageUrl3:String?=null,
                        val BigImageUrl4:String?=null,
                        val LinkType: Int = 0,
                        val LinkValueCode: String? = null,
                        val LinkCategoryCode: String? = null,
                        val Uri: String? = null,
                        val Oode:Int=0,                                   //直播频道， Oode 等于1是高清，0是标清
                        val UpdateTime:String?=null,                      //直播频道， 预报单Item项，在该字段存放了名字和时间; 应用容器 ，在该字段存放应用的id
                        val PackageName: String? = null,
                        val ResUri: String? = null,
                        val MarkImageUrl: String? = null,
                        val MarkPosition: String? = null)

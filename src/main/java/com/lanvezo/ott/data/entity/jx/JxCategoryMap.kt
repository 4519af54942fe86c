/*
 * Maps each category code to its category; JxCategorySvrModel.transform fills it.
 */
package com.lanvezo.ott.data.entity.jx

class JxCategoryMap : HashMap<String, JxCategory>()

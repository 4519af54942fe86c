/*
 * Top-level filter set for a list: tag, area and year choice lists, the owning category code, and
 * any further RetrieveConditionList groups. All fields are public. Only CategoryCode starts
 * non-null, as an empty string, so every list may be null, and toString prints those as "null".
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.List;

/**
 * 列表筛选条件
 * 最外层的结构体
 */
public class RetrieveConditions {
    /**
     * 标签列表
     */
	public List<RetrieveConditionItem> Tag;
    /**
     * 地区列表
     */
	public List<RetrieveConditionItem> Area;
    /**
     * 年代列表
     */
	public List<RetrieveConditionItem> IssueYear;
    /**
     * 所属分类
     */
    public String CategoryCode = "";
    /**
     * 其他的筛选条件列表（非必选）
     */
    public List<RetrieveConditionList> List;

    @Override
    public String toString() {
        return "RetrieveConditions{" +
                "Tag=" + Tag +
                ", Area=" + Area +
                ", IssueYear=" + IssueYear +
                ", CategoryCode='" + CategoryCode + '\'' +
                ", List=" + List +
                '}';
    }
}

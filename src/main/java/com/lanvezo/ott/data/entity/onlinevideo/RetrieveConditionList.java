/*
 * A named group of filter choices whose Type says which field it filters on. Its public fields
 * start as null, so Item may be null and toString then prints "null".
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.util.List;

/**
 * 列表筛选条件 list
 */
public class RetrieveConditionList {
    /**
     * 	分组名称
     */
    public String Name;
    /**	
     * 筛选字段类型（Tag标签；Year年份；Area地区；Rank类型；Start明星；Director导演）	
     */
    public String Type;
    /**
     *  值列表 
     */
    public List<RetrieveConditionItem> Item;

    @Override
    public String toString() {
        return "{" +
                "Name='" + Name + '\'' +
                ", Type='" + Type + '\'' +
                ", Item=" + Item +
                '}';
    }
}

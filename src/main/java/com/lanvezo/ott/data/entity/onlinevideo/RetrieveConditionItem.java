/*
 * One filter choice made of a code and a display name. Both fields are public and start as empty
 * strings rather than null.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

/**
 * 列表筛选条件 Item
 */
public class RetrieveConditionItem {
    /**
     * 键编码(返回时显示)
     */
    public String Code  = "";
    /**
     * 键名	
     */
    public String Name = "";

    @Override
    public String toString() {
        return "{" +
                "Code='" + Code + '\'' +
                ", Name='" + Name + '\'' +
                '}';
    }
}

/*
 * Models a content position that extends ContentUnit, with title, icon, code, description, count,
 * link, mode, update time, package and resource fields plus a list of PositionItem entries. Only
 * title, icon and code have setters. The item list is created on first access through its getter.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.ArrayList;
import java.util.List;

public class Position extends ContentUnit {
    private String Title;
    private String Icon;
    private String Code;
    private String Desc;
    private int Count;
    private int LinkType;
    private String LinkValueCode;
    private String LinkCategoryCode;
    private String Uri;
    private int Mode;
    private String UpdateTime;
    private String PackageName;
    private String ResUri;
    
    private List<PositionItem> PositionItems;
    
    /**
     * Lazily creates the list so callers never get null. The live field is returned, so items a
     * caller adds stay in this object.
     */
    public List<PositionItem> getPositionItems() {
        if (PositionItems == null) {
            PositionItems = new ArrayList<PositionItem>();
        }
        return PositionItems;
    }
    
    public String getTitle() {
        return Title;
    }
    
    /**
     * Title, Icon and Code are the only fields with setters.
     */
    public void setTitle(String title) {
        Title = title;
    }
    
    public String getIcon() {
        return Icon;
    }
    
    public void setIcon(String icon) {
        Icon = icon;
    }
    
    public String getCode() {
        return Code;
    }
    
    public void setCode(String code) {
        Code = code;
    }
    
    public String getDesc() {
        return Desc;
    }
    
    public int getCount() {
        return Count;
    }
    
    public String getUri() {
        return Uri;
    }
    
    public int getMode() {
        return Mode;
    }
    
    public String getPackageName() {
        return PackageName;
    }

    /**
     * Prints the PositionItems field directly rather than through the getter, so it shows null
     * until getPositionItems has been called once.
     */
    @Override
    public String toString() {
        return "Position [title=" + Title + ", icon=" + Icon + ", code=" + Code + ", desc=" + Desc
                + ", count=" + Count + ", linkType=" + LinkType + ", linkValueCode="
                + LinkValueCode + ", linkCategoryCode=" + LinkCategoryCode + ", uri=" + Uri
                + ", mode=" + Mode + ", updateTime=" + UpdateTime + ", packageName=" + PackageName
                + ", resUri=" + ResUri + ", PositionItems =" + PositionItems + "]";
    }
    
}

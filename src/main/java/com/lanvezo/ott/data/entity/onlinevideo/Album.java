/*
 * Describes an album: its codes and category path, display name, poster, background picture and
 * music, description, template types and a mark image with its position. String fields start as
 * empty strings rather than null, so reading one before anything is assigned gives "", while the
 * two int template fields start at 0. Only code, name, poster, description and mark position have
 * setters. The other fields change only when outside code writes the private fields directly, such
 * as through reflection.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class Album {
    private String Code = "";
    private String ParentCode = "";
    private String CategoryPath = "";
    private String Name = "";
    private String Poster = "";
    private String BgPic = "";
    private String BgMusic = "";
    private String Desc = "";

    /**
     * Plain int, so an unset template type reads as 0; the same holds for ExtendTemplateType
     * below.
     */
    private int TemplateType;
    private String MarkPosition = "";
    private String MarkImageUrl = "";
    private int ExtendTemplateType ;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public String getCategoryPath() {
        return CategoryPath;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPoster() {
        return Poster;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    public String getBgPic() {
        return BgPic;
    }

    public String getBgMusic() {
        return BgMusic;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getTemplateType() {
        return TemplateType;
    }

    public String getMarkPosition() {
        return MarkPosition;
    }

    /**
     * Mark position is a String here, whereas BatchSearchResult.SearchedItem keeps it as an int.
     */
    public void setMarkPosition(String value) {
        MarkPosition = value;
    }

    public String getMarkImageUrl() {
        return MarkImageUrl;
    }

    public int getExtendTemplateType(){
        return ExtendTemplateType ;
    }

    /**
     * Lists all twelve fields in declaration order, quoting the string values.
     */
    @Override
    public String toString() {
        return "Album{" +
                "Code='" + Code + '\'' +
                ", ParentCode='" + ParentCode + '\'' +
                ", CategoryPath='" + CategoryPath + '\'' +
                ", Name='" + Name + '\'' +
                ", Poster='" + Poster + '\'' +
                ", BgPic='" + BgPic + '\'' +
                ", BgMusic='" + BgMusic + '\'' +
                ", Desc='" + Desc + '\'' +
                ", TemplateType=" + TemplateType +
                ", MarkPosition='" + MarkPosition + '\'' +
                ", MarkImageUrl='" + MarkImageUrl + '\'' +
                ", ExtendTemplateType='" + ExtendTemplateType + '\'' +
                '}';
    }
}

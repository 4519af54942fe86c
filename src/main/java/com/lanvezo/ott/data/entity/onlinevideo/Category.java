/*
 * Describes one category node: code, name, parent code, count, pictures, template code, sequence
 * and mark data, plus an int type and an int filter flag exposed through boolean checks. The type
 * starts as the normal kind and the filter flag as not shown. As a result, isRecommendType,
 * isAlbumCategory, isAlbum and shouldShowFilter all return false until those private fields
 * change. extraCode may hold several codes separated by '|', and getAlbumCategoryCode picks the
 * first of them.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.utils.LogUtils;

public class Category {

    private static final int CATEGORY_TYPE_NORMAL = 1;          //普通分类类型
    private static final int CATEGORY_TYPE_RECOMMEND = 2;       //推荐分类类型
    private static final int CATEGORY_TYPE_ALBUM_CATEGORY = 3;  //专辑分类类型
    private static final int CATEGORY_TYPE_ALBUM = 4;            //专辑类型
    /**
     * Values of showFilter: only SHOW_FILTER makes shouldShowFilter true, and any other number
     * reads as not shown.
     */
    private static final int DO_NOT_SHOW_FILTER = 0;
    private static final int SHOW_FILTER = 1;



    private String code;
    private String name;
    private String parentCode;

    /**
     * The count is kept as a String, not a number.
     */
    private String count;
    private String Desc;//如果数据源没有，则为Null
    private int categoryType = CATEGORY_TYPE_NORMAL;
    public boolean isRecommendType() {
        return categoryType == CATEGORY_TYPE_RECOMMEND;
    }


    private void mockTopicCategory(){
        LogUtils.debug("Category","mockTopicCategory,parentCode=%s,sequence=%d", parentCode,sequence);
        if (parentCode.equalsIgnoreCase("SMG_YUEME_MOVIENEW#") && sequence == 2) {
            categoryType = CATEGORY_TYPE_ALBUM_CATEGORY;
            extraCode = "OTT_ZT_DY";
        }
        else if (parentCode.equalsIgnoreCase("SMG_YUEME_MOVIENEW#") && sequence == 6) {
            categoryType = CATEGORY_TYPE_ALBUM_CATEGORY;
            extraCode = "OTT_ZT_SH";
        }
        else if (parentCode.equalsIgnoreCase("SMG_YUEME_SERIESNEW#") && sequence == 6) {
            categoryType = CATEGORY_TYPE_ALBUM_CATEGORY;
            extraCode = "OTT_ZT_JJ";
        }
    }

    public boolean isAlbumCategory() {
        return categoryType == CATEGORY_TYPE_ALBUM_CATEGORY;
    }

    public boolean isAlbum() {
        return categoryType == CATEGORY_TYPE_ALBUM;
    }

    /**
     * Defaults to "" rather than null, so getAlbumCategoryCode can split it without a null check.
     */
    private String extraCode = "";
    public String getExtraCode(){
        return extraCode;
    }
    /**
     * Splits on a literal '|', escaped because split takes a regex. With two or more parts it
     * returns the first, so "CODE_A|CODE_B" gives "CODE_A"; otherwise it returns the whole string,
     * so "CODE_A" stays "CODE_A".
     */
    public String getAlbumCategoryCode() {
        String[] codes = extraCode.split("\\|");
        if (codes.length > 1){
            return codes[0];
        }
        else{
            return extraCode;
        }
    }

    public String getCount() {
        return count;
    }

    public String getCode() {
        return code;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return Desc;
    }

    private String verticalPic;
    private String horizontalPic;
    private String templateCode;
    /**
     * Plain int, so an unset sequence reads as 0.
     */
    private int sequence;

    private int showFilter = DO_NOT_SHOW_FILTER;

    public String getVerticalPic() {
        return verticalPic;
    }

    public String getHorizontalPic() {
        return horizontalPic;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public int getSequence() {
        return sequence;
    }

    public boolean shouldShowFilter(){
        return showFilter == SHOW_FILTER;
    }

    private String backgroundPic;
    /**
     * markPosition and markImageUrl have no getters in this class; only toString reads them.
     */
    private int markPosition;
    private String markImageUrl;

    public String getBackgroundPic() {
        return backgroundPic;
    }



    /**
     * Covers every field, including those without getters, such as categoryType, showFilter and
     * the mark data.
     */
    @Override
    public String toString() {
        return "Category{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", parentCode='" + parentCode + '\'' +
                ", count='" + count + '\'' +
                ", Desc='" + Desc + '\'' +
                ", categoryType=" + categoryType +
                ", extraCode='" + extraCode + '\'' +
                ", showFilter=" + showFilter +
                ", templateCode='" + templateCode + '\'' +
                ", sequence=" + sequence +
                ", verticalPic='" + verticalPic + '\'' +
                ", horizontalPic='" + horizontalPic + '\'' +
                ", markPosition=" + markPosition +
                ", markImageUrl='" + markImageUrl + '\'' +
                ", backgroundPic='" + backgroundPic + '\'' +
                '}';
    }


}

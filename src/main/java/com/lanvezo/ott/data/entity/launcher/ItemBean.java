/*
 * Holds one recommend position inside a cell: text, main and back poster URLs, guide codes and
 * type, a URI, program and category codes, mark images, and a local play list with the current
 * play index. CellDataBean uses the copy constructor to deep-copy its items. That constructor
 * copies the server-described fields and rebuilds the mark image list, but leaves the play list
 * and play index at their defaults.
 */
package com.lanvezo.ott.data.entity.launcher;

import com.lanvezo.ott.data.entity.onlinevideo.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 推荐位子结构体
 */

public class ItemBean implements Serializable {

    /**
     * 推荐标签图片显示位置
     */
    public static final int MARK_LEFT_TOP = 0;
    /**
     * Together with MARK_LEFT_TOP these give the four corner codes 0 to 3; nothing in this class
     * reads them.
     */
    public static final int MARK_RIGHT_TOP = 1;
    public static final int MARK_LEFT_BOTTOM = 2;
    public static final int MARK_RIGHT_BOTTOM = 3;

    /**
     * title、desc 内容为数据块样式中的显示内容
     */
    private String title;
    private String desc;

    /**
     * 主图海报图片url
     */
    private String image;

    /**
     * 副图海报url(背面)
     */
    private String image2;

    private String guideItemCode;
    private String guideCategoryCode;

    /**
     * 此代码值指导APK以何种方式打开指定需求
     */
    private int guideItemType;

    /**
     * uri用于自己的推荐
     */
    private String uri;

    /**
     * 节目code
     */
    private String itemCode;

    /**
     * 栏目code
     */
    private String categoryCode;

    /**
     * 标识图片列表
     */
    private List<String> markImage;

    /**
     * 播放列表-本地使用参数
     */
    private List<Item> Items;

    /**
     * 当前播放的所在的Item
     */
    private int currentPlayItemIndex;

    /**
     * A null source returns early, so every field keeps its default and markImage stays null. A
     * source whose mark list is null gets an empty list instead.
     */
    public ItemBean(ItemBean itemBean) {
        if (itemBean == null) {
            return;
        }
        this.title = itemBean.getTitle();
        this.desc = itemBean.getDesc();
        this.image = itemBean.getImage();
        this.image2 = itemBean.getImage2();
        this.guideItemCode = itemBean.getGuideItemCode();
        this.guideCategoryCode = itemBean.getGuideCategoryCode();
        this.guideItemType = itemBean.getGuideItemType();
        this.uri = itemBean.getUri();
        this.itemCode = itemBean.getItemCode();
        this.categoryCode = itemBean.getCategoryCode();
        // The mark list is rebuilt element by element; the elements are immutable Strings, so the
        // copy and the source share no mutable list.
        List<String> markImageList = itemBean.getMarkImage();
        if(markImageList != null){
            this.markImage = new ArrayList<>(markImageList.size());
            for(String markImageBean : markImageList){
                this.markImage.add(markImageBean);
            }
        }else{
            this.markImage = new ArrayList<>();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getGuideItemCode() {
        return guideItemCode;
    }

    public void setGuideItemCode(String guideItemCode) {
        this.guideItemCode = guideItemCode;
    }

    public String getGuideCategoryCode() {
        return guideCategoryCode;
    }

    public void setGuideCategoryCode(String guideCategoryCode) {
        this.guideCategoryCode = guideCategoryCode;
    }

    public int getGuideItemType() {
        return guideItemType;
    }

    public void setGuideItemType(int guideItemType) {
        this.guideItemType = guideItemType;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public List<String> getMarkImage() {
        return markImage;
    }

    public void setMarkImage(List<String> markImage) {
        this.markImage = markImage;
    }

    /**
     * Returns the live play list, which is null on a copy or on any instance where setItems was
     * never called.
     */
    public List<Item> getItems() {
        return Items;
    }

    public void setItems(List<Item> items) {
        Items = items;
    }

    /**
     * Index into Items; callers must keep it within the list's range, because nothing here
     * enforces that.
     */
    public int getCurrentPlayItemIndex() {
        return currentPlayItemIndex;
    }

    public void setCurrentPlayItemIndex(int currentPlayItemIndex) {
        this.currentPlayItemIndex = currentPlayItemIndex;
    }

    @Override
    public String toString() {
        // Items and currentPlayItemIndex are left out of the text.
        return "{" +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", image='" + image + '\'' +
                ", image2='" + image2 + '\'' +
                ", guideItemCode='" + guideItemCode + '\'' +
                ", guideCategoryCode='" + guideCategoryCode + '\'' +
                ", guideItemType=" + guideItemType +
                ", uri='" + uri + '\'' +
                ", itemCode='" + itemCode + '\'' +
                ", categoryCode='" + categoryCode + '\'' +
                ", markImage=" + markImage +
                '}';
    }
}

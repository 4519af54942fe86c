package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.List;

/**
 * Carries one page of album items together with the Album they belong to, the paging figures
 * TotalCount, Count, PageIndex and PageSize, and where the background should sit. The Items field
 * is reached only through getAlbumItems and setAlbumItems. isEmpty looks at that list alone, so a
 * result that has an Album but no items still counts as empty.
 */
public class AlbumItemListResult extends ContentUnit {
    private int TotalCount;
    private int Count;
    private int PageIndex;
    private int PageSize;
    /**
     * Holds one of the BG_POSITION constants below; an unset value is 0, which equals
     * BG_POSITION_MIDDLE.
     */
    private int BgPosition;
    private Album Album;
    private List<AlbumItem> Items;
    public static final int BG_POSITION_MIDDLE = 0;              //整体居中
    public static final int BG_POSITION_DOWN = 1;                //整体贴底
    public static final int BG_POSITION_UP = 2;                  //整体贴顶

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public List<AlbumItem> getAlbumItems() {
        return Items;
    }

    public com.lanvezo.ott.data.entity.onlinevideo.Album getAlbum() {
        return Album;
    }

    public void setAlbum(com.lanvezo.ott.data.entity.onlinevideo.Album album) {
        Album = album;
    }

    public void setAlbumItems(List<AlbumItem> itemList) {
        Items = itemList;
    }

    /**
     * True for both a null list and an empty one, so callers need not null-check first; for
     * example, Items = [] gives true and a single item gives false.
     */
    public boolean isEmpty() {
        if (Items == null || Items.size() <= 0) {
            return true;
        }
        return false;
    }

    public void setBgPosition(int position) {
        BgPosition = position;
    }

    public int getBgPosition() {
        return BgPosition;
    }

    /**
     * The Album is expanded through Album.toString, and the items through the list's toString.
     */
    @Override
    public String toString() {
        return "AlbumItemListResult{" +
                "TotalCount=" + TotalCount +
                ", Count=" + Count +
                ", PageIndex=" + PageIndex +
                ", PageSize=" + PageSize +
                ", BgPosition=" + BgPosition +
                ", Album=" + Album +
                ", Items=" + Items +
                '}';
    }
}

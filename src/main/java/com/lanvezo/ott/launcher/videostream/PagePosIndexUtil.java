/*
 * Static helpers that find an item by code in a list of programs, channels or packages. They also
 * convert between 1-based page numbers, 0-based positions within a page and 0-based positions
 * across all pages, for a fixed page size.
 */
package com.lanvezo.ott.launcher.videostream;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;

import java.util.List;

public class PagePosIndexUtil {
    //在列表中查询指定code的节目/频道/包，返回其在该列表中的position，找不到返回-1
    public static <T> int findPosInList(List<T> pageChildrens, String chilrenCode) {
        // Returns the first match, or -1 for an empty code, an empty list or no match. The scan
        // stops at the first element that is not a Program, Channel or ChannelPackage, so later
        // elements are never checked.
        int targetPosInParentList = -1;
        if (!TextUtils.isEmpty(chilrenCode)) {
            for (int index = 0; index < pageChildrens.size(); index++) {
                T item = pageChildrens.get(index);
                if (item instanceof Program) {
                    //判断code是否是一样的
                    if (TextUtils.equals(((Program) item).getCode(), chilrenCode)) {
                        targetPosInParentList = index;
                        break;
                    }

                } else if (item instanceof Channel) {
                    if (TextUtils.equals(((Channel) item).getCode(), chilrenCode)) {
                        targetPosInParentList = index;
                        break;
                    }

                } else if (item instanceof ChannelPackage) {
                    if ((TextUtils.equals(((ChannelPackage) item).getCode(), chilrenCode))) {
                        targetPosInParentList = index;
                        break;
                    }

                } else {
                    //T is not a program or not a channel Or package
                    break;
                }

            }
        }
        return targetPosInParentList;
    }


    //*************把在某一页的数据的位置转化为整个模块数据的位置***********
    public static int findRealPosInAllList(int onePageIndex, int onePageforPos, int preAllCount) {
        // Example: page 3, position 4 and page size 20 give (3 - 1) * 20 + 4 = 44.
        int realSelectPosInAll = (onePageIndex - 1) * preAllCount + onePageforPos;

        return realSelectPosInAll;
    }


    //***************把在整个数据的位置转化为某一页的位置***********
    public static int findPosInInPageList(int inallListPos, int preAllCount) {
        // Inverse of findRealPosInAllList: 44 % 20 = 4; a page size of 0 throws
        // ArithmeticException.
        return inallListPos % preAllCount;
    }


    //********************把在整个数据的位置转化为所在的页码**********
    public static int findPageIndexInOneList(int onePageforPos, int preAllCount) {
        // 44 / 20 + 1 = 3, so positions 0 to 19 fall on page 1.
        int onePageIndex = onePageforPos / preAllCount + 1;

        return onePageIndex;
    }


    /**
     * 得到智能推荐下 需要选中的索引
     *
     * @param smartPlayItemBean 智能推荐数据模型
     * @param dataList          当前页的数据集合
     * @param preIndex          之前选中的索引
     * @return 需要选中的索引
     */
    public static <T> int computerCurrentIndex(SmartPlayItemBean smartPlayItemBean, List<T> dataList, int preIndex) {
        // A null bean leaves the index at 0 without any search.
        int currentIndex = 0;
        if (smartPlayItemBean != null) {
            currentIndex = PagePosIndexUtil.findPosInList(dataList, smartPlayItemBean.channelPackageCode);
        }

        // When the package code is not found, an earlier index past the end is clamped to the last
        // element; otherwise -1 is returned, e.g. preIndex 2 in a five-item list still gives -1.
        if (currentIndex < 0) {
            if (preIndex > dataList.size() - 1) {
                currentIndex = dataList.size() - 1;
            }
        }

        return currentIndex;

    }

}

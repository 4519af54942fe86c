/*
 * Builds a position-click QoS log from the clicked tab, cell and item, then sends it through the
 * QoS manager proxy from AdapterManager. Most fields are copied from the beans. Counts and
 * coordinates are packed into comma-separated strings, and several fields are set to constants.
 * TabType supplies the string written as the tab type.
 */
package com.lanvezo.ott.launcher.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.qos.BuildLog;
import com.lanvezo.ott.qos.logs.PositionClickQosLog;
import com.lanvezo.ott.utils.LogUtils;

public class QosLogUtils {

    /**
     * Only holds TabType. The log actually sent is a PositionClickQosLog.
     */
    public static class LauncherPositionClickLog extends BuildLog {
        public enum TabType {
            NORMAL("normal"),
            CATEGORIES("categories");

            private final String type;

            private TabType(String type) {
                this.type = type;
            }

            public String getType() {
                return type;
            }
        }
    }

    public static void uploadPositionClickLog(Context context, TabBean firstTabBean,
                                              CellBean cellBean, ItemBean itemBean,
                                              LauncherPositionClickLog.TabType type,
                                              int showType) {
        // The non-short-circuit | checks all three beans. The type argument is not checked, so it
        // must be non-null.
        if (firstTabBean == null | cellBean == null | itemBean == null) {
            LogUtils.error("Qos:QosLogUtils", "tabBean or cellBean or itemBean is null.");

            return;
        }

        PositionClickQosLog log = new PositionClickQosLog();
        log.setPositionCode(cellBean.getCode());
        log.setItemType(0);
        log.setItemName(itemBean.getTitle());
        String uri = "";
        if (!TextUtils.isEmpty(itemBean.getUri())) {
            // Each "|" in the URI becomes ";", so "a|b" is logged as "a;b". An empty or null URI
            // is logged as "".
            uri = itemBean.getUri().replace("|", ";");
        }
        log.setItemUri(uri);
        log.setAppVersion("");
        log.setEpgVersion("5.0");
        log.setGlobalNavigatorCode(firstTabBean.getCode());
        log.setTabType(type.getType());
        log.setNavigationBarTitle(firstTabBean.getTitle());
        // Rows then columns, so a 2-by-4 tab becomes "2,4". The page position below is
        // "left,top,width,height", for example "0,0,300,200".
        String pageRowColCount = String.format(
                "%1$d,%2$d", firstTabBean.getRowCount(), firstTabBean.getColCount());
        log.setPageRowColCount(pageRowColCount);
        log.setPageCode(cellBean.getCode());
        String pagePositon = String.format(
                "%1$d,%2$d,%3$d,%4$d", cellBean.getLeft(), cellBean.getTop(),
                cellBean.getWidth(), cellBean.getHeight());
        log.setPagePosition(pagePositon);
        log.setShowType(String.valueOf(showType));
        log.setGuideItemCode(itemBean.getGuideItemCode());
        log.setGuideCategoryCode(itemBean.getGuideCategoryCode());
        log.setGuideItemType("" + itemBean.getGuideItemType());
        log.setLinkValueCode(itemBean.getItemCode());
        log.setLinkCategoryCode(itemBean.getCategoryCode());
        //循环将markImages转换成以逗号分隔的字符串
        StringBuilder markImageTempString = new StringBuilder();
        // Empty entries are skipped, and a comma is added only after something has been written.
        // So ["", "a", "b"] and ["a", "", "b"] both give "a,b". The list itself must be non-null.
        for (int i = 0; i < itemBean.getMarkImage().size(); i++) {
            String temp = itemBean.getMarkImage().get(i);
            if (!TextUtils.isEmpty(temp)) {
                //不是第一个，追加时需要添加一个逗号
                if (i != 0 && markImageTempString.length() > 0) {
                    markImageTempString.append(",");
                }
                markImageTempString.append(temp);
            }
        }
        String markImages = markImageTempString.toString();
        log.setMarkImages(markImages);
        log.setRecId("");
        log.setFloorCode("");

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(log);
    }
}

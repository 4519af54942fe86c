/*
 * Builds a position-click QoS log for a launcher item and sends it. It copies codes, titles and
 * layout geometry from the tab, cell and item beans into a PositionClickQosLog and fills the other
 * fields with fixed values. The log goes out through the QoS manager proxy from AdapterManager.
 * The nested TabType enum supplies the string written as the tab type.
 */
package com.lanvezo.ott.launcher;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.qos.BuildLog;
import com.lanvezo.ott.qos.logs.PositionClickQosLog;
import com.lanvezo.ott.smart.log.QOSConstants;
import com.lanvezo.ott.utils.LogUtils;

public class QosLogUtils {

    public static class LauncherPositionClickLog extends BuildLog {
        /**
         * Each constant carries the string that is stored in the log's tab type field.
         */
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

    /**
     * 上传 位置点击日志
     */
    public static void uploadPositionClickLog(Context context, TabBean tabBean, CellBean cellBean, ItemBean itemBean, LauncherPositionClickLog.TabType tabType, int index) {
        // The non-short-circuit | evaluates all three checks; if any bean is null, an error is
        // logged and nothing is sent.
        if (tabBean == null | cellBean == null | itemBean == null) {
            LogUtils.error("Qos:QosLogUtils", "tabBean or cellBean or itemBean is null.");
            return;
        }

        PositionClickQosLog qosLog = new PositionClickQosLog();
        qosLog.setPositionCode(cellBean.getCode());
        qosLog.setItemIndex("0");
        qosLog.setItemType(0);
        qosLog.setItemName(itemBean.getTitle());
        String uri = "";
        if (!TextUtils.isEmpty(itemBean.getUri())) {
            // Pipes in the item URI become semicolons, so "a|b" is stored as "a;b"; an empty or
            // null URI is stored as "".
            uri = itemBean.getUri().replace("|", ";");
        }
        qosLog.setItemUri(uri);
        qosLog.setAppVersion("");
        qosLog.setEpgVersion("5.0");
        qosLog.setGlobalNavigatorCode(tabBean.getCode());
        qosLog.setTabType(tabType.getType());
        qosLog.setNavigationBarTitle(tabBean.getTitle());
        // Rows then columns, for example 2 rows and 6 columns give "2,6".
        String pageRowColCount = String.format("%1$d,%2$d", tabBean.getRowCount(), tabBean.getColCount());
        qosLog.setPageRowColCount(pageRowColCount);
        qosLog.setPageCode(cellBean.getCode());
        // Left, top, width and height joined by commas, for example "0,0,400,300".
        String pagePosition = String.format("%1$d,%2$d,%3$d,%4$d", cellBean.getLeft(), cellBean.getTop(), cellBean.getWidth(), cellBean.getHeight());
        qosLog.setPagePosition(pagePosition);
        qosLog.setShowType(String.valueOf(index));
        qosLog.setGuideItemCode(itemBean.getGuideItemCode());
        qosLog.setGuideCategoryCode(itemBean.getGuideCategoryCode());
        qosLog.setGuideItemType("" + itemBean.getGuideItemType());
        qosLog.setLinkValueCode(itemBean.getItemCode());
        qosLog.setLinkCategoryCode(itemBean.getCategoryCode());

        StringBuilder tempMarkImage = new StringBuilder();
        // Non-empty mark images are joined with commas and empty ones are skipped: ["", "x", "y"]
        // adds no comma before "x" because the builder is still empty, which gives "x,y", and
        // ["a", "", "b"] gives "a,b".
        for (int i = 0; i < itemBean.getMarkImage().size(); i++) {
            String markImageItem = itemBean.getMarkImage().get(i);
            if (TextUtils.isEmpty(markImageItem)) {
                continue;
            }
            if (i != 0 && tempMarkImage.length() > 0) {
                tempMarkImage.append(",");
            }
            tempMarkImage.append(markImageItem);
        }
        qosLog.setMarkImages(tempMarkImage.toString());
        qosLog.setRecId("");
        qosLog.setFloorCode("");
        // The scene code is always the desktop scene type, written as a string.
        qosLog.setSceneCode(String.valueOf(QOSConstants.SceneType.DESKTOP.getType()));

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);

    }

}

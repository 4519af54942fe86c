/*
 * Process-wide singleton that stores channel and category data by code and pushes updates into the
 * cell views registered for those codes. Views register through cacheChannelViews or
 * cacheCategoryViews and are held only weakly, so registering does not keep them alive. Each
 * setter merges the incoming map into the stored data and then refreshes the matching views. The
 * getters read the same maps, so a view that registers after an update can still pull its bean on
 * demand.
 */
package com.lanvezo.ott.launcher.jx;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxCategoryMap;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxChannelMap;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.JXCellViewHandler;
import com.lanvezo.widget.live.JXDataInterface;
import com.lanvezo.widget.live.JxScheduleWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 数据持有者，及更新方
 */
public class ExtraDataSource implements JXDataInterface {

    /**
     * Created eagerly once; the constructor is private, so getInstance is the only way to reach
     * it.
     */
    private static final ExtraDataSource ourInstance = new ExtraDataSource();
    /**
     * Keyed by channel code. A later registration for the same code replaces the earlier
     * reference, and references whose view was collected stay in the map.
     */
    private  HashMap<String, WeakReference<JXCellViewHandler>> mChannelViews;
    private  HashMap<String, WeakReference<JXCellViewHandler>> mCategoryViews;

    /**
     * Grows by merge: codes that are missing from a later map keep their earlier values.
     */
    private  HashMap<String, JxChannel> mChannelData;
    private  HashMap<String, JxCategory> mCategoryData;

    public List<String> cacheChannelKeys;
    public List<String> cacheCategroyKeys;

    public static ExtraDataSource getInstance() {
        return ourInstance;
    }

    private ExtraDataSource() {
        mChannelViews = new HashMap<>();
        mCategoryViews = new HashMap<>();
        mChannelData = new HashMap<>();
        mCategoryData = new HashMap<>();
    }

    public void setChannelDatas(JxChannelMap datas) {
        LogUtils.debug("ExtraDataSource", "setChannelDatas mChannelData clear..");

        // A null map skips the merge but still refreshes registered views with the data already
        // held.
        if (null != datas) {
            mChannelData.putAll(datas);
        }

        refreshChannel();

    }

    /**
     * Category counterpart of setChannelDatas: it merges the map, then refreshes only the category
     * views.
     */
    public void setCatogeryDatas(JxCategoryMap datas) {
        LogUtils.debug("ExtraDataSource", "setCatogeryDatas mCategoryData clear..");

        if (null != datas) {
            mCategoryData.putAll(datas);
        }

        refreshCategory();

    }

    public void refreshCategory() {

        Set<String> keys = mCategoryViews.keySet();

        for (Iterator<String> it = keys.iterator(); it.hasNext();) {
            String key = it.next();
            if (key != null) {
                WeakReference<JXCellViewHandler> view = mCategoryViews.get(key);
                // Skips a view whose referent was collected or whose current target no longer
                // matches this code. A matching view receives the wrapped stored bean with the
                // flag set to true, even when no data is stored for its code.
                if (null != view
                        && null != view.get()
                        && view.get().isSameJX(format(key, 2))) {

                    view.get().setJXBean(JxScheduleWrapper.updateDetailCategroy(mCategoryData.get(key)), true);

                }
            }

        }

    }

    public void refreshChannel() {

        Set<String>keys = mChannelViews.keySet();

        for (Iterator<String> it = keys.iterator(); it.hasNext();) {
            String key = it.next();
            if (key != null) {
                WeakReference<JXCellViewHandler> view = mChannelViews.get(key);
                if (null != view
                        && null != view.get()
                        && view.get().isSameJX(format(key, 1))) {

                    view.get().setJXBean(JxScheduleWrapper.updateDetailChannel(mChannelData.get(key)), true);

                }
            }

        }

    }

    /**
     * Builds the identity string a cell view compares against. Code "42" with type 1 gives
     * "type=1&code=42"; channels use type 1 and categories use type 2.
     */
    private String format(String code, int type) {
        final String format = "type=%d&code=%s";
        return String.format(format, type, code);
    }

    /**
     * Same map lookup as getCategoryItem; returns null when no data was stored for the code.
     */
    public JxCategory getCategoryBean(String code) {
        return mCategoryData.get(code);
    }

    public JxChannel getChannelBean(String code) {
        return mChannelData.get(code);
    }

    @Override
    public void cacheChannelViews(String code, JXCellViewHandler view) {
        // Registering only stores the weak reference. The view is filled at the next refresh or
        // when it calls getChannelItem itself.
        mChannelViews.put(code, new WeakReference<JXCellViewHandler>(view));
    }

    @Override
    public void cacheCategoryViews(String code, JXCellViewHandler view) {
        mCategoryViews.put(code, new WeakReference<JXCellViewHandler>(view));
    }

    /**
     * These interface lookups read the same maps as getChannelBean and getCategoryBean.
     */
    @Override
    public JxChannel getChannelItem(String id) {
        return mChannelData.get(id);
    }

    @Override
    public JxCategory getCategoryItem(String id) {
        return mCategoryData.get(id);
    }

}

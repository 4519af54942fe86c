/*
 * Loads one floor page for a tab, trims recommends that fall outside each floor's columns, and
 * binds the page to the content view held by a wrapper, telling the wrapper whether binding
 * succeeded. While trimming, it also collects the codes of recommends whose first item links to a
 * channel or a category. Those codes are stored as pending keys on the ExtraDataSource singleton
 * while the matching channel and category maps are fetched in the background. Each map that
 * arrives is stored on the singleton, and its pending keys are cleared.
 */
package com.lanvezo.ott.launcher.presenter.impl;

import android.util.Log;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.jx.JxCategoryMap;
import com.lanvezo.ott.data.entity.jx.JxChannelMap;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.launcher.bean.FloorCollection;
import com.lanvezo.ott.launcher.bean.FloorPageBean;
import com.lanvezo.ott.launcher.data.DataFactoryImpl;
import com.lanvezo.ott.launcher.data.DataManager;
import com.lanvezo.ott.launcher.fragment.listener.ContentViewWrapper;
import com.lanvezo.ott.launcher.fragment.view.ContentView;
import com.lanvezo.ott.launcher.jx.ExtraDataSource;
import com.lanvezo.ott.launcher.presenter.TabContentPresenter;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.utils.PatternUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TabContentPresenterImpl implements TabContentPresenter {

    private DataManager dataManager;

    public TabContentPresenterImpl(){
        // The data manager is read once from the current data factory, so this instance does not
        // see a factory change made after construction.
        dataManager = DataFactoryImpl.CURRENT.getDataManager();
    }

    @Override
    public void queryFloorPageByTabAndIndex(final String tabCode,
                                            final int floorPageIndex,
                                            final ContentViewWrapper contentViewWrapper) {
        Log.d("TabContentPresenter","queryFloorPageByTabAndIndex: tabCode = "+tabCode+" floorPageIndex = "+floorPageIndex);
        Observable<FloorPageBean> observable = dataManager
                .queryFloorPagesByTabAndIndex(tabCode, floorPageIndex);
        // A null observable means no query was started, and the wrapper then gets no notification
        // at all.
        if(observable != null){

            // Because observeOn comes before map, the trimming, the key collection and the start
            // of the flash request all run on the main thread, not on IO.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<FloorPageBean, FloorPageBean>() {

                        @Override
                        public FloorPageBean apply(FloorPageBean floorPageBean) throws Exception {
                            LogUtils.debug("TabContentPresenter","queryFloorPageByTabAndIndex apply floorPageBean = "+floorPageBean);
                            List<String> channelItems = new ArrayList<String>();
                            List<String> categoryItems = new ArrayList<String>();
                            for(FloorCollection floorCollection :floorPageBean.getFloorCollections()){
                                for (Floor floor:floorCollection.getFloors()){
                                    List<Recommend> recommends = floor.getRecmds();
                                    // drop recommends that start beyond the floor's column count
                                    for(int i = recommends.size() - 1; i >= 0; i--){
                                        Recommend recommend = recommends.get(i);
                                        if(recommend.getLeft() >= floor.getCol()){
                                            recommends.remove(i);
                                        }
                                    }

                                    // Keys come from the already trimmed list, so dropped
                                    // recommends contribute no keys.
                                    getJxRecmds(recommends,channelItems,categoryItems);
                                }
                            }
                            // Called once per page after every floor is scanned; the page is
                            // returned unchanged apart from the trimming.
                            requestFlashRemd(channelItems,categoryItems);
                            return floorPageBean;
                        }
                    })
                    .subscribe(new Consumer<FloorPageBean>() {
                        @Override
                        public void accept(FloorPageBean floorPageBean) throws Exception {
                            LogUtils.debug("TabContentPresenter","queryFloorPageByTabAndIndex accept tabCode = "+tabCode);
                            // The content view may have been released while the query ran. In that
                            // case binding is skipped, and only the failure flag below is
                            // reported.
                            ContentView contentView = contentViewWrapper.getContentView().get();
                            if(contentView != null){
                                contentView.bindFloors(tabCode,floorPageBean.getFloorCollections(),
                                        floorPageBean.getLogos());
                            }else{
                                LogUtils.error("TabContentPresenter","queryFloorPageByTabAndIndex but contentView is reclaimed.");
                            }
                            // Success is reported only when the page has at least one floor and a
                            // content view was there to bind it, so an empty page counts as a
                            // failure.
                            contentViewWrapper.notifyFloorBindIfError(tabCode,
                                    floorPageBean.getFloors()!=null && !floorPageBean.getFloors().isEmpty() && contentView != null);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.debug("TabContentPresenter","queryFloorPageByTabAndIndex error "+throwable);
                            contentViewWrapper.notifyFloorBindIfError(tabCode,false);
                        }
                    });
        }
    }


    /**
     * Only the first item of each recommend is inspected, and only link type 16 counts. Its URI is
     * parsed into a code and a type: type 1 codes go to the channel list and type 2 codes to the
     * category list. Other types, unparsable URIs and missing codes are skipped, and duplicate
     * codes are kept as repeated entries.
     */
    private void getJxRecmds(List<Recommend> recommendList, List<String> channelItems, List<String> categoryItems) {
        for(Recommend recommend : recommendList){
            List<RecommendItem> items = recommend.getItems();
            if(items.size()>0
                    && items.get(0).getLinkType() == 16){
                JXParam jxParam = PatternUtils.parse(items.get(0).getUri());
                String key = null;
                if(jxParam!=null)
                    key= jxParam.getCode();
                if(key!=null){
                    if(jxParam.getType()==1){
                        channelItems.add(key);
                    }else if(jxParam.getType()==2){
                        categoryItems.add(key);
                    }
                }
            }
        }
    }

    private void requestFlashRemd(List<String> channelKeys,List<String> categoryKeys){
        if(channelKeys!=null){
            LogUtils.error("TabContentPresenter","channlesize="+channelKeys.size());
        }
        if(categoryKeys!=null){
            LogUtils.error("TabContentPresenter","catesize="+categoryKeys.size());
        }
        // The key lists are stored before the request starts, so they stay on the singleton as
        // pending keys until the matching map arrives. An empty list starts no request, so this
        // method never clears it.
        ExtraDataSource.getInstance().cacheCategroyKeys = categoryKeys;
        ExtraDataSource.getInstance().cacheChannelKeys = channelKeys;
        // mergeDelayError lets one map still arrive when the other request fails. Errors are held
        // until both sources end and, if both failed, arrive as one CompositeException. The
        // consumers run on an IO thread.
        Observable.mergeDelayError(getJxChannel(channelKeys),getJxCategory(categoryKeys)).
                observeOn(Schedulers.io()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object jxMap) throws Exception {
                        LogUtils.debug("TabContentPresenter", "merge Thread="+Thread.currentThread());
                        if(jxMap instanceof JxChannelMap){
                            ExtraDataSource.getInstance().setChannelDatas((JxChannelMap)jxMap);
                            ExtraDataSource.getInstance().cacheChannelKeys = null;
                        }else if(jxMap instanceof JxCategoryMap){
                            ExtraDataSource.getInstance().setCatogeryDatas((JxCategoryMap)jxMap);
                            ExtraDataSource.getInstance().cacheCategroyKeys = null;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A CompositeException is unpacked so that each underlying failure is
                        // logged on its own.
                        if(throwable instanceof CompositeException){
                            List<Throwable> exceptionList = ((CompositeException) throwable).getExceptions();
                            if(exceptionList!=null && !exceptionList.isEmpty()){
                                for(Throwable t : exceptionList){
                                    LogUtils.error("TabContentPresenter",t);
                                }
                            }
                        }else{
                            LogUtils.error("TabContentPresenter",throwable);
                        }
                    }
                });

    }

    /**
     * Returns an empty stream for a null or empty key list, so the merge gets nothing from this
     * side. Otherwise the result is mapped to the channel map only when it succeeded and holds
     * that type.
     */
    private Observable getJxChannel(List channelKeys) {
        return channelKeys == null || channelKeys.isEmpty() ? Observable.empty() :
                OttDataManager.INSTANCE.getJxChannelMap(channelKeys,true).map(new Function<BesTVResult, JxChannelMap>() {
                    @Override
                    public JxChannelMap apply(BesTVResult besTVResult) throws Exception {
                        return besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof JxChannelMap ?
                                (JxChannelMap)besTVResult.getResultObj() : null;
                    }
                });
    }

    /**
     * Has the same shape as getJxChannel but for the category map, and calls getJxCategoryMap
     * without the extra boolean flag.
     */
    private Observable getJxCategory(List categoryKeys) {
        return categoryKeys == null || categoryKeys.isEmpty() ? Observable.empty() :
                OttDataManager.INSTANCE.getJxCategoryMap(categoryKeys).map(new Function<BesTVResult, JxCategoryMap>(){
                    @Override
                    public JxCategoryMap apply(BesTVResult besTVResult) throws Exception {
                        return besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof JxCategoryMap ?
                                (JxCategoryMap)besTVResult.getResultObj() : null;
                    }
                });
    }
}

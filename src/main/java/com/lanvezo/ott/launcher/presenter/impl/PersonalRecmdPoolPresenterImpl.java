/*
 * Adds personalized queries on top of RecommendPoolPresenterImpl and reuses its inherited
 * dataManager and getMessages. One query fetches page flows for a set of tab codes, binds them as
 * personalized tabs, and then asks for messages. The other loads a shortcut page and binds its
 * items as the function menu. The page-flow results return on the main thread, and the menu
 * callback reaches the view through a weak reference.
 */
package com.lanvezo.ott.launcher.presenter.impl;

import android.util.Log;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.launcher.fragment.view.PersonalRecommendPool;
import com.lanvezo.ott.launcher.presenter.PersonalRecmdPoolPresenter;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersonalRecmdPoolPresenterImpl extends RecommendPoolPresenterImpl implements PersonalRecmdPoolPresenter{
    @Override
    public void queryNormalFloorAndTabs(final PersonalRecommendPool recmdPool, final String[] codes) {
        Log.d("PersonalPresenterImpl","queryNormalFloorAndTabs: ");
        // The codes array is wrapped as a fixed-size list view, so the data manager receives the
        // codes in array order.
        Single<List<NavPageFlow>> observable = dataManager.queryPageFlowsWithCodes(Arrays.asList(codes));
        final List<NavPageFlow> personalizedTabs = new ArrayList<>();
        final WeakReference<PersonalRecommendPool> weakReference = new WeakReference<>(recmdPool);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NavPageFlow>>() {
                    @Override
                    public void accept(List<NavPageFlow> flowList) throws Exception {
                        if(recmdPool != null) {
                            recmdPool.bindPersonalizedTabs(flowList);
                        }
                        // This runs whether or not the pool was bound and passes the same pool as
                        // the message binder. As a result, messages are requested only after the
                        // tab flows arrive.
                        getMessages(recmdPool);
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug("PersonalPresenterImpl", "queryNormalFloorAndTabs with codes error "+throwable);
                        // A failure is shown as an error dialog only if the pool view is still
                        // reachable; otherwise it is only logged.
                        PersonalRecommendPool poolView = weakReference.get();
                        if(poolView != null){
                            poolView.showErrorDialog(throwable);
                        }
                    }
                });
    }

    @Override
    public void queryFunMenu(final PersonalRecommendPool poolView) {
        final WeakReference<PersonalRecommendPool> weakReference = new WeakReference<>(poolView);
        // Page type 5 is requested through a callback. The weak reference is read only when the
        // result arrives, so a pool view discarded in the meantime receives nothing.
        OttDataManager.INSTANCE.getShortcutPage(5, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if(result != null && result.isSuccessed()){
                    ShortcutPage funMenuPage = (ShortcutPage) result.getResultObj();
                    List<ShortcutItem> funMenuItems =  funMenuPage.getShortcutItems();
                    PersonalRecommendPool recommendPoolView = weakReference.get();
                    if(recommendPoolView != null){
                        recommendPoolView.bindFunMenu(funMenuItems);
                    }
                }else {
                    LogUtils.error("PersonalPresenterImpl", "[error] getShortcutPage PAGE_TYPE_TOP_FUN_MENU return null");
                    PersonalRecommendPool recommendPoolView = weakReference.get();
                    if(recommendPoolView != null){
                        recommendPoolView.bindFunMenu(null);
                    }
                }
            }
        });
    }
}

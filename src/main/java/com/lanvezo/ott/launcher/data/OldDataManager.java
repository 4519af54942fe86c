/*
 * Builds launcher tabs and smart recommend data from a single home screen response, turning each
 * Tab into a NavPageFlow. querySmartFloorAndAllTabs zips the home screen with the smart floor,
 * trims each floor's recommends, registers a PageBean for every floor whose code matches a tab,
 * and initializes the smart recommend cache. queryFloorPagesByTabAndIndex and getSmartProgram only
 * read that state, so the tab query must run first. Program pages and other page flows come
 * straight from OttDataManager with empty fallbacks.
 */
package com.lanvezo.ott.launcher.data;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.SmartRecommendCache;
import com.lanvezo.ott.data.cache.SmartRecommendCacheImpl;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.HomeScreen;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.NavPageResult;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.Tab;
import com.lanvezo.ott.launcher.bean.FloorPageBean;
import com.lanvezo.ott.launcher.bean.PageBean;
import com.lanvezo.ott.launcher.bean.SmartFloorAndTabBean;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public enum OldDataManager implements DataManager {
    INSTANCE;

    /**
     * Filled only by querySmartFloorAndAllTabs and keyed by floor codes that match a tab; entries
     * are overwritten per code and never removed.
     */
    private final Map<String, PageBean> pageBeans = new HashMap<>();
    private SmartRecommendCache smartRecommendCache = new SmartRecommendCacheImpl();

    @Override
    public Single<List<NavPageFlow>> queryPageFlowsWithCodes(List<String> cods) {
        return null;
    }

    @Override
    public Observable<SmartFloorAndTabBean> querySmartFloorAndAllTabs(boolean useCache) {
        Observable<BesTVResult> normalObservable = OttDataManager.INSTANCE.getHomeScreen(useCache);
        Observable<BesTVResult> smartObservable = OttDataManager.INSTANCE.getSmartFloor(useCache);

        // Both sources are zipped, so one bean is built per pair of home screen and smart floor
        // results.
        Observable<SmartFloorAndTabBean> querySmartFloorAndAllTabsObservable = normalObservable.zipWith(smartObservable, new BiFunction<BesTVResult, BesTVResult, SmartFloorAndTabBean>() {
            @Override
            public SmartFloorAndTabBean apply(BesTVResult normalResult, BesTVResult smartResult) throws Exception {
                LogUtils.debug("OldDataManager", "querySmartFloorAndAllTabs normalResult = " + normalResult);
                SmartFloorAndTabBean smartFloorAndTabBean = new SmartFloorAndTabBean();

                // Only the floor half of the smart pair is used; a failed smart call leaves it
                // unset.
                if (smartResult.isSuccessed() && smartResult.getResultObj() instanceof Pair) {
                    Pair<Tab, Floor> tempSmartScreenBean = (Pair<Tab, Floor>) smartResult.getResultObj();
                    if (tempSmartScreenBean.getSecond() instanceof Floor) {
                        smartFloorAndTabBean.setSmartFloor(tempSmartScreenBean.getSecond());
                    }
                }

                if (normalResult.isSuccessed() && normalResult.getResultObj() instanceof HomeScreen) {
                    HomeScreen homeScreen = (HomeScreen) normalResult.getResultObj();
                    List<Tab> tabs = homeScreen.getTabs();
                    // Each tab becomes a NavPageFlow built from its picture, floor code and title.
                    List<NavPageFlow> navPageFlows = new ArrayList<NavPageFlow>();
                    for (Tab tab : tabs) {
                        navPageFlows.add(convertTabToPageFlow(tab));
                    }
                    smartFloorAndTabBean.setTabs(navPageFlows);

                    List<Floor> floors = ((HomeScreen) normalResult.getResultObj()).getFloors();

                    // These codes decide which floors start a new tab page in the loop below.
                    List<String> allTabCodes = new ArrayList<>();
                    if (navPageFlows != null && !navPageFlows.isEmpty()) {
                        for (NavPageFlow tab : navPageFlows) {
                            allTabCodes.add(tab.getCode());
                        }
                    }
                    List<Floor> tabFloors = null;
                    //将整个list分为多个page list, 每个floor为headFloor的子floor
                    for (Floor floor : floors) {
                        List<Recommend> recommends = floor.getRecmds();
                        if (recommends != null && !recommends.isEmpty()) {
                            // Walks backwards so removing an item does not shift the indices still
                            // to visit; items whose left value is 6 or more are removed from the
                            // list getRecmds returned.
                            for (int i = recommends.size() - 1; i >= 0; i--) {
                                Recommend recommend = recommends.get(i);
                                if (recommend.getLeft() >= 6) {
                                    recommends.remove(i);
                                }
                            }
                        }
                        String floorCode = floor.getCode();
                        // Floors with an empty code are neither grouped nor registered.
                        if (!TextUtils.isEmpty(floorCode)) {
                            // A floor whose code is a tab code starts a new group and gets a
                            // PageBean holding one FloorPageBean at index 0 with null floors and
                            // collections; following floors without such a code join that group,
                            // and floors before the first match join none.
                            if (allTabCodes.contains(floorCode)) {
                                tabFloors = new ArrayList<>();
                                tabFloors.add(floor);
                                PageBean pageBean = new PageBean(floorCode);
                                pageBean.addFloorPages(new FloorPageBean(0, null, null));
                                pageBeans.put(floorCode, pageBean);
                            } else {
                                if (tabFloors != null) {
                                    tabFloors.add(floor);
                                }
                            }
                        }
                    }
                    // Runs only when the home screen call succeeded, after the trimming loop has
                    // gone over every floor.
                    smartRecommendCache.initSmartRecommendCache(homeScreen.getFloors());
                }
                return smartFloorAndTabBean;
            }
        });
        return querySmartFloorAndAllTabsObservable;
    }

    private NavPageFlow convertTabToPageFlow(Tab tab) {
        // Fields the Tab does not supply are passed as null or 0.
        return new NavPageFlow(tab.getPic(), tab.getFloorCode(), null, tab.getTitle(), 0, null, null);
    }

    @Override
    public Observable<FloorPageBean> queryFloorPagesByTabAndIndex(String tabCode, int floorPageIndex) {
        Observable<FloorPageBean> observable = null;
        // Serves only pages registered by querySmartFloorAndAllTabs; for a tabCode never
        // registered no Observable is created and null is returned.
        PageBean pageBean = pageBeans.get(tabCode);
        if (pageBean != null) {
            FloorPageBean floorPageBean = pageBean.getFloorPageByIndex(floorPageIndex);
            observable = Observable.just(floorPageBean);
        }
        return observable;
    }

    @Override
    public Observable<ProgramPage> queryFirstProgramPage(String channelCode) {
        // Always requests page 1, with an empty ProgramPage when the call fails or returns another
        // type.
        return OttDataManager.INSTANCE.getProgramPage(channelCode, 1).map(new Function<BesTVResult, ProgramPage>() {
            @Override
            public ProgramPage apply(BesTVResult besTVResult) throws Exception {
                ProgramPage programPage = new ProgramPage();
                if (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof ProgramPage) {
                    programPage = (ProgramPage) besTVResult.getResultObj();
                }
                return programPage;
            }
        });
    }

    public boolean isLastFloor(String tabCode, int floorPageIndex) {
        // True for any positive index and false for 0; tabCode does not affect the result.
        return floorPageIndex > 0;
    }

    @Override
    public Pair<Program, String> getSmartProgram(String recommendCode, String recommendType) {
        // Reads the cache initialized during querySmartFloorAndAllTabs.
        return smartRecommendCache.getSmartProgram(recommendCode, recommendType);
    }

    @Override
    public Observable<NavPageResult> queryOtherPageFlow() {
        // Always bypasses the cache; failures map to an empty NavPageResult.
        boolean useCache = false;
        Observable<BesTVResult> navPageResult = OttDataManager.INSTANCE.getNavPageResult(useCache);
        Observable<NavPageResult> queryOtherPageFlowObservable = navPageResult.map(new Function<BesTVResult, NavPageResult>() {
            @Override
            public NavPageResult apply(BesTVResult navPageResult) throws Exception {
                NavPageResult navPage = new NavPageResult(null, null);
                if (navPageResult.isSuccessed() && navPageResult.getResultObj() instanceof NavPageResult) {
                    navPage = (NavPageResult) navPageResult.getResultObj();
                }
                return navPage;
            }
        });
        return queryOtherPageFlowObservable;
    }
}

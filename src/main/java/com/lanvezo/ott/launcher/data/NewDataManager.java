/*
 * Adapts results from OttDataManager into the launcher's navigation, floor-page and program beans
 * as RxJava streams. Each query unwraps a BesTVResult and falls back to an empty bean when the
 * call did not succeed or carried an unexpected type, so callers get empty data instead of an
 * error. The smart recommend cache is shared state across calls: querySmartFloorAndAllTabs clears
 * it whenever tabs arrive, each floor page loaded through queryFloorPagesByTabAndIndex feeds its
 * floors back into it, and getSmartProgram reads from it. Tabs are therefore expected to load
 * before pages, and pages before smart program lookups.
 */
package com.lanvezo.ott.launcher.data;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.SmartRecommendCache;
import com.lanvezo.ott.data.cache.SmartRecommendCacheImplV2;
import com.lanvezo.ott.data.entity.stream.BlockBean;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.HomeScreen;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.NavPageResult;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.Tab;
import com.lanvezo.ott.launcher.bean.FloorCollection;
import com.lanvezo.ott.launcher.bean.FloorPageBean;
import com.lanvezo.ott.launcher.bean.ListVideoFloorCollection;
import com.lanvezo.ott.launcher.bean.SingleFloorCollection;
import com.lanvezo.ott.launcher.bean.SmartFloorAndTabBean;
import com.lanvezo.ott.launcher.bean.TabFloorCollection;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * Single-constant enum, so the cache below is one instance shared by every caller in the process.
 */
public enum NewDataManager implements DataManager {
    INSTANCE;

    /**
     * Backs getSmartProgram; it is emptied when navigation tabs load and refilled from the floors
     * of each loaded floor page.
     */
    private SmartRecommendCache smartRecommendCache = new SmartRecommendCacheImplV2();

    @Override
    public Single<List<NavPageFlow>> queryPageFlowsWithCodes(final List<String> cods) {
        // The cache flag is always true here, unlike querySmartFloorAndAllTabs where the caller
        // chooses it.
        Observable<BesTVResult> navPageResult = OttDataManager.INSTANCE.getNavPageResult(true);
        return navPageResult.map(new Function<BesTVResult, NavPageResult>() {
            @Override
            public NavPageResult apply(BesTVResult besTVResult) throws Exception {
                // A failed or mistyped response becomes a NavPageResult with no flows, so the
                // stream continues and ends in an empty list.
                NavPageResult navPageResult = new NavPageResult(null, null);
                if(besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof NavPageResult){
                    navPageResult = (NavPageResult) besTVResult.getResultObj();
                }
                return navPageResult;
            }
        }).flatMapIterable(new Function<NavPageResult, Iterable<? extends NavPageFlow>>() {
            @Override
            public Iterable<? extends NavPageFlow> apply(NavPageResult navPage) throws Exception {
                // Nav flows come first, then other flows; either list may be null and is then
                // skipped, and a code present in both lists is kept twice.
                List<NavPageFlow> result = new ArrayList<>();
                if(navPage != null){
                    List<NavPageFlow> navPageFlows = navPage.getNavPageFlows();
                    List<NavPageFlow> otherPageFlows = navPage.getOtherPageFlows();
                    if(navPageFlows != null){
                        result.addAll(navPageFlows);
                    }
                    if(otherPageFlows != null){
                        result.addAll(otherPageFlows);
                    }
                }
                return result;
            }
        }).filter(new Predicate<NavPageFlow>() {
            @Override
            public boolean test(NavPageFlow navPageFlow) throws Exception {
                // A null code list drops every flow, so the sort below never reads cods when it is
                // null.
                return cods != null && cods.contains(navPageFlow.getCode());
            }
        }).toSortedList(new Comparator<NavPageFlow>() {
            @Override
            public int compare(NavPageFlow t1, NavPageFlow t2) {
                String t1Code = t1.getCode();
                String t2Code = t2.getCode();
                // Every flow that passed the filter has its code in cods, so both indices are
                // non-negative and the caller's order wins; with cods ["b","a"], comparing a to b
                // gives 1 - 0 = 1, so b sorts first.
                return cods.indexOf(t1Code) - cods.indexOf(t2Code);
            }
        });
    }

    @Override
    public Observable<SmartFloorAndTabBean> querySmartFloorAndAllTabs(boolean useCache) {
        Observable<BesTVResult> smartObservable = OttDataManager.INSTANCE.getSmartFloor(useCache);
        Observable<BesTVResult> navPageResult = OttDataManager.INSTANCE.getNavPageResult(useCache);

        // zipWith pairs the nth nav result with the nth smart result, so a bean is built only once
        // both sources have emitted, and no more beans come out than the shorter source emits.
        Observable<SmartFloorAndTabBean> querySmartFloorAndAllTabsObservable = navPageResult.zipWith(smartObservable, new BiFunction<BesTVResult, BesTVResult, SmartFloorAndTabBean>() {
            @Override
            public SmartFloorAndTabBean apply(BesTVResult navPageResult, BesTVResult smartResult) throws Exception {
                LogUtils.debug("NewDataManager","querySmartFloorAndAllTabs navPageResult = " + navPageResult);
                SmartFloorAndTabBean smartFloorAndTabBean = new SmartFloorAndTabBean();

                // The smart response carries a Tab/Floor pair; only the floor is kept, and a
                // failed smart call just leaves the bean's smart floor unset.
                if (smartResult.isSuccessed() && smartResult.getResultObj() instanceof Pair) {
                    Pair<Tab, Floor> tempSmartScreenBean = (Pair<Tab, Floor>) smartResult.getResultObj();
                    if (tempSmartScreenBean.getSecond() instanceof Floor) {
                        smartFloorAndTabBean.setSmartFloor(tempSmartScreenBean.getSecond());
                    }
                }

                if (navPageResult.isSuccessed() && navPageResult.getResultObj() instanceof NavPageResult) {
                    NavPageResult navPage = (NavPageResult) navPageResult.getResultObj();
                    List<NavPageFlow> navPageFlows = navPage.getNavPageFlows();
                    // Clearing happens only when tabs arrive, so a failed nav call keeps the
                    // previous smart mappings; pages loaded afterwards refill the cache through
                    // getSmartFloorView.
                    if(navPageFlows != null){
                        smartFloorAndTabBean.setTabs(navPageFlows);
                        LogUtils.debug("NewDataManager", "smartRecommendCache clearCache");
                        smartRecommendCache.clearCache();
                    }
                }
                return smartFloorAndTabBean;
            }
        });
        return querySmartFloorAndAllTabsObservable;
    }

    @Override
    public Observable<FloorPageBean> queryFloorPagesByTabAndIndex(String tabCode, final int floorPageIndex) {
        // Loads one tab's floors and groups them into display collections; the emitted bean
        // carries floorPageIndex exactly as the caller passed it.
        Observable<BesTVResult> floorObservable = OttDataManager.INSTANCE.getFloorByPage(tabCode);
        return floorObservable.map(new Function<BesTVResult, FloorPageBean>() {
            @Override
            public FloorPageBean apply(BesTVResult besTVResult) throws Exception {
                if (besTVResult != null && besTVResult.isSuccessed()) {
                    Object result = besTVResult.getResultObj();
                    if (result instanceof HomeScreen) {
                        HomeScreen screenResponse = (HomeScreen) result;
                        List<Tab> tabs = screenResponse.getTabs();
                        Map<String, TabFloorCollection> horizontalTabs = new HashMap<>();
                        List<Floor> floors = screenResponse.getFloors();
                        List<FloorCollection> floorCollections = new ArrayList<>();
                        // First pass: every tab whose block is horizontal gets one
                        // TabFloorCollection keyed by block code, and tabs repeating a block code
                        // share the first collection created.
                        for (Tab tab : tabs) {
                            if (tab != null) {
                                //横向tab版块的情况
                                BlockBean blockBean = tab.getBlock();
                                if (blockBean != null && blockBean.isHorizontal()) {
                                    if (!horizontalTabs.containsKey(blockBean.getCode())) {
                                        horizontalTabs.put(blockBean.getCode(), new TabFloorCollection(blockBean.getCode()));
                                    }
                                }
                            }
                        }

                        // Second pass keeps floor order. Example: floors A and C in horizontal
                        // block h, B holding a show-type-14 recommend, and plain D give [tab h {A,
                        // C}, list B, single D], with the tab collection placed where its first
                        // floor appeared.
                        for (Floor floor : floors) {
                            if (floor != null) {
                                //处理列表页
                                Recommend listVideoRecommend = trySearchListVideoFloor(floor);
                                // The list check runs first, so a list floor is never merged into
                                // a horizontal tab even when its block code matches.
                                if (listVideoRecommend != null) {
                                    floorCollections.add(new ListVideoFloorCollection(floor));
                                    continue;
                                }

                                //处理horizontal tab
                                if (horizontalTabs.containsKey(floor.getBlockCode())) {
                                    TabFloorCollection tabFloorCollection = horizontalTabs.get(floor.getBlockCode());
                                    tabFloorCollection.addFloor(floor);
                                    // Later floors of the same block only extend the collection
                                    // already placed, so it is added to the list once.
                                    if (!floorCollections.contains(tabFloorCollection)) {
                                        floorCollections.add(tabFloorCollection);
                                    }
                                } else {
                                    //处理普通版块
                                    floorCollections.add(new SingleFloorCollection(floor));
                                }
                            }
                        }
                        return new FloorPageBean(floorPageIndex, floors, floorCollections, screenResponse.getLogos());
                    }
                }
                // Unsuccessful or non-HomeScreen responses give an empty page with null logos
                // instead of an error.
                return new FloorPageBean(floorPageIndex, new ArrayList<Floor>(), new ArrayList<FloorCollection>(), null);
            }
        }).doOnNext(new Consumer<FloorPageBean>() {
            @Override
            public void accept(FloorPageBean floorPageBean) throws Exception {
                // Runs for the empty fallback page too, handing an empty floor list to the cache.
                getSmartFloorView(floorPageBean.getFloors());
            }
        });
    }

    /**
     * 该版块是否为列表
     */
    private Recommend trySearchListVideoFloor(Floor floor) {
        // Yields the first recommend whose show type is 14, or null when there is none or the
        // floor has no recommend list; the caller only tests the result for null.
        Recommend targetListVideoRecommend = null;
        List<Recommend> recommends = floor.getRecmds();
        if (recommends != null) {
            for (Recommend recommend : recommends) {
                if (14 == recommend.getShowType()) {
                    targetListVideoRecommend = recommend;
                    break;
                }
            }
        }
        return targetListVideoRecommend;
    }

    /**
     * 根据版块数据生成智能版块映射
     */
    private void getSmartFloorView(List<Floor> floors) {
        LogUtils.debug("NewDataManager","getSmartFloorView");
        // The cache filled here is what getSmartProgram later answers from.
        smartRecommendCache.initSmartRecommendCache(floors);
    }

    @Override
    public Observable<ProgramPage> queryFirstProgramPage(String channelCode) {
        // Always requests page 1, and falls back to an empty ProgramPage when the call fails or
        // returns another type.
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
        // Depends on the index alone: 0 gives false and any positive index gives true; tabCode
        // does not affect the result.
        return floorPageIndex > 0;
    }

    @Override
    public Pair<Program, String> getSmartProgram(String recommendCode, String recommendType) {
        // Answers from whatever the cache holds at call time, so results depend on which floor
        // pages were loaded since tabs last arrived.
        return smartRecommendCache.getSmartProgram(recommendCode, recommendType);
    }

    @Override
    public Observable<NavPageResult> queryOtherPageFlow() {
        // Bypasses the cache on every call; a failure still emits an empty NavPageResult.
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

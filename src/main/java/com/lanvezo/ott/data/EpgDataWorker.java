/*
 * Serves the app's content, search, shortcut, position, album, messaging, log-upload and
 * authorization requests. It wraps each request in an RxJava Observable whose work runs on the IO
 * scheduler when subscribed. Many methods forward straight to a single EpgDataPuller, while the
 * category, search, programme, shortcut, position and album-list paths look in the DataCacheUtils
 * singleton first. Those paths go to the network only on a miss, and for most of them also on an
 * expired entry. The worker implements IContentCache over that same singleton and passes itself to
 * some puller calls, so those calls and the cache reads share one store. Authorization, ordering
 * and play-list calls go to the AuthenProxy singleton with a shared set of fixed parameters and
 * one timeout.
 */
package com.lanvezo.ott.data;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.cache.AlbumListCache;
import com.lanvezo.ott.data.cache.DataCacheUtils;
import com.lanvezo.ott.data.cache.ProgrammeCache;
import com.lanvezo.ott.data.cache.SearchResultCache;
import com.lanvezo.ott.data.entity.ContentUnit;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.onlinevideo.Position;
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult;
import com.lanvezo.ott.data.entity.param.InteRecommendParamForDetail;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.param.RetrieveRequest;
import com.lanvezo.ott.data.entity.param.SearchKeyParams;
import com.lanvezo.ott.data.entity.shortcut.ShortcutContent;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.data.network.EpgDataPuller;
import com.lanvezo.ott.data.network.cacheinterface.IContentCache;
import com.lanvezo.ott.data.utils.ContainerUtils;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

/**
 * Package-private, so only classes in com.lanvezo.ott.data can create it. Each returned Observable
 * is cold: nothing runs until subscription, and each subscription repeats its cache lookup or
 * request on an IO-scheduler thread. An exception thrown inside subscribe reaches the subscriber
 * as onError, because Observable.create catches it, rather than being thrown to whoever called the
 * method.
 */
class EpgDataWorker implements IContentCache {

    private static final String TAG = "EpgDataWorker";

    /**
     * Passed as the timeout argument to every AuthenProxy authRe, orderRe and getM3UPlayListRe
     * call in this class.
     */
    private static final long MILLIS_TIMEOUT = 30000L;

    /**
     * One puller per worker, shared by every fetch method. Calls reach it on IO-scheduler threads,
     * except from updateContainer and searchProgrammeSync, which run on the caller's thread.
     */
    private EpgDataPuller dataPuller = new EpgDataPuller();

    @Override
    public void cacheContent(String key, ContentUnit content) {
        // Entries written here land in the same DataCacheUtils unit cache that queryShortcutPages,
        // queryShortcutPage and getPositionData read, and those methods hand this worker to the
        // puller as its IContentCache.
        DataCacheUtils.getInstance().addUnitContentToCache(key, content);
    }

    @Override
    public ContentUnit getContentFromCache(String keyCode) {
        // Reads that unit cache by key with no expiry check, unlike the shortcut and position
        // readers further down, which test isCacheExpired themselves.
        return DataCacheUtils.getInstance().getUnitContentFromCache(keyCode);
    }

    /** ---------------------------Container----------------------- */
    public void updateContainer() throws IOException {
        // Runs synchronously on the caller's thread, unlike the Observable methods. If
        // queryContainer throws IOException, the exception propagates and cacheContainer is never
        // reached.
        BesTVResult result = dataPuller.queryContainer();

        new ContainerUtils().cacheContainer(result);
    }

    /* ---------------------------Category and Item ------------------ */

    public Observable<BesTVResult> getCategory(final String categoryCode) {
        // This log line runs when the Observable is built, not when it is subscribed; the query
        // itself emits exactly one result and then completes.
        LogUtils.debug(TAG, "getCategory");
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {

            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = queryCategory(categoryCode);
                emitter.onNext(result);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io());
    }


    /**
     * Same shape as getCategory, but the result object is the whole CategoryItem rather than its
     * Category, taken from the cache or straight from the puller.
     */
    public Observable<BesTVResult> getCategoryItem(final String categoryCode) {
        LogUtils.debug(TAG, "getCategoryItem");
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {

            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = queryCategoryItem(categoryCode);
                emitter.onNext(result);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io());
    }

    public List<CategoryEntry> getCategoryEntries() {
        // Reads only the cache and never fetches, so the list depends entirely on what was cached
        // before this call.
        return DataCacheUtils.getInstance().getCategoryEntryList();
    }

    /**
     * Builds a display title from cached categories only. A code containing '#' is treated as a
     * child of the category keyed by its first segment plus '#'. For "A#B" the split gives ["A",
     * "B"] and the parent key is "A#", so with cached names Movies and Action the title is
     * "Movies-Action". A missing cache entry simply drops its part: a missing parent yields
     * "Action", and a missing child leaves "Movies-".
     */
    public String getCategoryTitle(String categoryCode) {
        LogUtils.debug(TAG, "getCategoryTitle");
        String title = "";
        // String.split drops trailing empty strings, so a top-level code like "A#" splits to
        // ["A"], has length 1, and is looked up only as itself. categoryCode must be non-null or
        // split throws NullPointerException.
        String[] categoryNames = categoryCode.split("#");
        if( categoryNames.length > 1){
            String parentCode = categoryNames[0] + "#";
            Category parent = DataCacheUtils.getInstance().getCategoryFromCache(parentCode);
            if( parent != null){
                title = title + parent.getName() + "-";
            }
        }

        Category self = DataCacheUtils.getInstance().getCategoryFromCache(categoryCode);
        if( self != null){
            title = title + self.getName();
        }
        LogUtils.debug(TAG, "getCategoryTitle,title=" + title);
        return title;
    }

     /**
      * Returns a result whose object is a Category. A cache hit is used without any expiry check.
      * On a miss the fetched CategoryItem is unwrapped into a fresh success result, and a failed
      * fetch is passed back as it is.
      */
     private BesTVResult queryCategory(String categoryCode) throws IOException {
        LogUtils.debug(TAG, "queryCategory");
        Category cacheCategory = DataCacheUtils.getInstance().getCategoryFromCache(categoryCode);
        BesTVResult finalResult = new BesTVResult();
        if( cacheCategory == null){
            BesTVResult result = dataPuller.fetchCategory(categoryCode);

            if (result.isSuccessed()) {
                // The cast assumes a successful fetchCategory result carries a CategoryItem;
                // anything else throws ClassCastException, which ends the subscription through
                // onError.
                Category category = ((CategoryItem) result.getResultObj()).getCategory();
                finalResult.setResultObj(category);

                finalResult.setSuccessReturn();
            }else{
                // The puller's own result object is returned, so whatever failure state it carries
                // reaches the subscriber unchanged.
                finalResult = result;
            }
        }else{
            finalResult.setSuccessReturn();
            finalResult.setResultObj(cacheCategory);
        }

        return finalResult;
    }


    /**
     * Unlike queryCategory, a fetched result is returned as it is, success or failure, with its
     * CategoryItem not unwrapped. Cached items are again never checked for expiry.
     */
    private BesTVResult queryCategoryItem(String categoryCode) throws IOException {
        LogUtils.debug(TAG, "queryCategoryItem");
        BesTVResult result = new BesTVResult();
        CategoryItem categoryItem = DataCacheUtils.getInstance().getCategoryItemFromCache(categoryCode);
        if( categoryItem == null){
            result = dataPuller.fetchCategory(categoryCode);
        }else{
            result.setSuccessReturn();
            result.setResultObj(categoryItem);
        }

        return result;
    }



    /**
     * No cache lookup here: every subscription asks the puller, and lastUpdateTime is passed
     * through unchanged.
     */
    public Observable<BesTVResult> getLauncherUiLayout(final String tabType, final long lastUpdateTime) {
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {

            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.fetchLauncherUiLayout(tabType, lastUpdateTime);
                emitter.onNext(result);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io());
    }



    /**
     * Pass-through to fetchPageDataHash on the IO scheduler; tabCodes is forwarded exactly as
     * given.
     */
    public Observable<BesTVResult> getPageDataHash(final String tabCodes){
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.fetchPageDataHash(tabCodes);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }



    /**
     * Fetches pages for the given tabCodes on every subscription, with no cache check in this
     * class.
     */
    public Observable<BesTVResult> getLauncherPagesData( final String tabCodes){
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.fetchLauncherPagesData(tabCodes);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Pass-through on the IO scheduler with no caching; categoryCode is forwarded as given.
     */
    public Observable<BesTVResult> getLoopItemsForLauncher(final String categoryCode) {
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {

            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.fetchLoopItemsForLauncher(categoryCode);
                emitter.onNext(result);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io());
    }


/* ---------------------------Search ------------------ */

    public Observable<BesTVResult> searchProgramme(final SearchKeyParams param) {
        // Asynchronous form of the search. searchProgrammeSync runs the same lookup on the
        // caller's thread.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {

            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = queryProgrammeSearchResult(param);

                emitter.onNext(result);
                emitter.onComplete();

            }

        }).subscribeOn(Schedulers.io());
    }

    /**
     * Never throws. Any exception from the lookup or fetch is logged and turned into a failed
     * result. That result starts from the fresh BesTVResult, because the assignment inside try
     * never completed. Any network fetch runs on the calling thread.
     */
    public BesTVResult searchProgrammeSync(final SearchKeyParams param) {
        BesTVResult result = new BesTVResult();
        try {
            result = queryProgrammeSearchResult(param);
        }catch (Exception e){
            LogUtils.error(e);
            result.setFailedReturn();
        }

        return result;
    }


    /**
     * Looks up one page of results keyed by param.getParamKey() together with its page index and
     * page size. A missing or expired page is fetched through the puller, which is given a new
     * SearchResultCache. A fresh page is wrapped in a success result.
     */
    private BesTVResult queryProgrammeSearchResult(SearchKeyParams param) throws IOException {
        LogUtils.debug(TAG, "queryProgrammeSearchResult");
        BesTVResult result = new BesTVResult();
        // The cast assumes the page stored under this key is a SearchResult; any other type throws
        // ClassCastException.
        SearchResult searchResult = (SearchResult) DataCacheUtils.getInstance()
                .getPageUnitDataFromCache(param.getParamKey(), param.getPageIndex(), param.getPageSize());
        if (searchResult == null || searchResult.isCacheExpired()) {
            result = dataPuller.searchProgramme(param, new SearchResultCache());
        } else {
            result.setSuccessReturn();
            result.setResultObj(searchResult);
        }

        return result;
    }



    /* ---------------------------Query Listing Item ------------------ */

    /**
     * 外部调用的节目列表拉取方法.
     */
    public Observable<BesTVResult> queryProgramme(final String categoryCode, final int pageIndex, final int PageSize) {
        // Each subscription reads page pageIndex of size PageSize for categoryCode, taken from the
        // cache while that page is present and not expired.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = getProgrammeData(categoryCode, pageIndex, PageSize);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Restricts the listing to programNames. These pages are cached under a separate key built
     * from categoryCode and programNames; see the matching getProgrammeData overload.
     */
    public Observable<BesTVResult> queryProgramme(final String categoryCode, final String programNames, final int pageIndex, final int PageSize) {
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = getProgrammeData(categoryCode, programNames, pageIndex, PageSize);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Cache-first page read. A page that is absent or reports isCacheExpired is fetched again with
     * queryProgramme, which is given a new ProgrammeCache; otherwise the cached ItemResult is
     * wrapped in a success result. The cast assumes this key and page were stored as an
     * ItemResult.
     */
    private BesTVResult getProgrammeData(String categoryCode, int pageIndex, int PageSize) throws IOException {
        LogUtils.debug(TAG, "getProgrammeData");
        BesTVResult result = new BesTVResult();
        ItemResult programmeResult = (ItemResult) DataCacheUtils.getInstance()
                .getPageUnitDataFromCache(categoryCode, pageIndex, PageSize);
        if (programmeResult == null || programmeResult.isCacheExpired()) {
            result = dataPuller.queryProgramme(categoryCode, pageIndex, PageSize, new ProgrammeCache());
        } else {
            result.setSuccessReturn();
            result.setResultObj(programmeResult);
        }

        return result;
    }
    /**
     * Same cache-first logic as the overload above, but a miss or expiry goes to
     * querySelectedProgramme with both the category and the programme names.
     */
    private BesTVResult getProgrammeData(String categoryCode, String programNames, int pageIndex, int PageSize) throws IOException {
        LogUtils.debug(TAG, "getProgrammeData");
        BesTVResult result = new BesTVResult();
        ItemResult programmeResult = (ItemResult) DataCacheUtils.getInstance()
                .getPageUnitDataFromCache(categoryCode+programNames, pageIndex, PageSize);
        if (programmeResult == null || programmeResult.isCacheExpired()) {
            result = dataPuller.querySelectedProgramme(categoryCode, programNames,pageIndex, PageSize, new ProgrammeCache());
        } else {
            result.setSuccessReturn();
            result.setResultObj(programmeResult);
        }

        return result;
    }



    /** ---------------------------Detail Item  ------------------ */

    public Observable<BesTVResult> queryDetail(final String CategoryCode, final String ItemCode, final InteRecommendParamForDetail recommendParam) {
        // Always fetches, with no cache, and passes the fixed "1" as the third argument.
        // recommendParam is read inside subscribe, so a null value fails that subscription with a
        // NullPointerException delivered through onError.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.queryDetail(CategoryCode, ItemCode, "1",
                        recommendParam.recId, recommendParam.moduleId, recommendParam.fromItemId);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * queryKeys is a raw List handed to the puller unchanged, and no cache is consulted.
     */
    public Observable<BesTVResult> queryCatoryPrograms(final List queryKeys) {
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.queryCatoryPrograms(queryKeys);

                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }



    /** ---------------------------Shortcut  ------------------ */
    public Observable<BesTVResult> getShortcutPages(){
        // Emits the whole ShortcutContent, while getShortcutPage narrows the same cached content
        // down to a single page.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = queryShortcutPages();
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * On a miss or expiry the puller is called with this worker as its IContentCache, and the
     * puller's result is returned directly. A fresh cached entry is wrapped in a success result
     * instead.
     */
    private BesTVResult queryShortcutPages() throws IOException {
        LogUtils.debug(TAG, "queryShortcutPages");
        // The same literal key appears in queryShortcutPage, and the two must stay equal for both
        // readers to share one cache entry.
        String cacheKey = "short_content_key";
        BesTVResult result = new BesTVResult();
        ShortcutContent positionResult = (ShortcutContent)DataCacheUtils.getInstance()
                .getUnitContentFromCache(cacheKey);

        if( positionResult == null || positionResult.isCacheExpired()){
            result = dataPuller.queryShortcut(cacheKey, this);
        }else{
            result.setSuccessReturn();
            result.setResultObj(positionResult);
        }

        return result;
    }

    /**
     * Each subscription resolves one page of the shared shortcut content, selected by its integer
     * type.
     */
    public Observable<BesTVResult> getShortcutPage(final int pageType){
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = queryShortcutPage(pageType);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Unlike queryShortcutPages, this method ignores the puller's return value and relies only on
     * the cache. The result is marked success only when a page of the requested type is found;
     * otherwise the fresh BesTVResult is returned without setSuccessReturn. The first page with a
     * matching type wins, so any later page of the same type is never returned.
     */
    private BesTVResult queryShortcutPage(int pageType) throws IOException {
        LogUtils.debug(TAG, "queryShortcutPage,pageType=%s", pageType );
        String cacheKey = "short_content_key";
        BesTVResult result = new BesTVResult();
        ShortcutContent positionResult = (ShortcutContent)DataCacheUtils.getInstance()
                .getUnitContentFromCache(cacheKey);

        if( positionResult == null || positionResult.isCacheExpired()){
            // the puller stores the fetched content in the cache, so read it back from there
            dataPuller.queryShortcut(cacheKey, this);
            positionResult = (ShortcutContent)DataCacheUtils.getInstance()
                    .getUnitContentFromCache(cacheKey);
        }

        // If the fetch stored nothing, the second cache read still gives null, and the loop is
        // skipped.
        if( positionResult != null ){
            List<ShortcutPage> pages = positionResult.getShortcutPages();
            for(ShortcutPage page : pages){
                if( page.getType() == pageType){
                    result.setSuccessReturn();
                    result.setResultObj(page);
                    break;
                }
            }
        }

        return result;
    }



/** ---------------------------Position  ------------------ */

    public Observable<BesTVResult> queryPosition(final String categoryCode, final String time) {
        // The categoryCode argument becomes the position code, used both as the cache key and as
        // the request code in getPositionData.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = getPositionData(categoryCode, time);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<BesTVResult> getInteRecommends(final String categoryCode, final String itemCode, final int itemType){
            // This log line runs when the Observable is built. The request itself runs on each
            // subscription and is not cached.
            LogUtils.debug(TAG, "getInteRecommends");
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.getInteRecommends(categoryCode, itemCode, itemType);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Cache-first by positionCode alone, so a fresh entry is returned whatever time is passed. The
     * time value only matters on a miss or expiry, when it goes to the puller along with this
     * worker as its IContentCache.
     */
    private BesTVResult getPositionData(String positionCode, String time) throws IOException {
        LogUtils.debug(TAG, "getPositionData");
        BesTVResult result = new BesTVResult();
        Position positionResult = (Position)DataCacheUtils.getInstance()
                .getUnitContentFromCache(positionCode);

        if( positionResult == null || positionResult.isCacheExpired()){
            result = dataPuller.queryPosition(positionCode, time, this);
        }else{
            result.setSuccessReturn();
            result.setResultObj(positionResult);
        }

        return result;
    }
/** ---------------------------Retrieve in media center  ------------------ */

    public Observable<BesTVResult> getRetrieveConditions(final String categoryCode) {
        // Pass-through on the IO scheduler; categoryCode is forwarded unchanged and nothing is
        // cached.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.getRetrieveConditions(categoryCode);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * requestParam is forwarded unchanged, and no caching happens in this class.
     */
    public Observable<BesTVResult> retrieveProgramme(final RetrieveRequest requestParam) {
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.retrieveProgramme(requestParam);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }


    /** ---------------------------system  ------------------ */


    public Observable<BesTVResult> getPauseAdServer() {
        // Always emits a success result whose object is the SERVICE_AD module address. A null, an
        // empty string, or the text "null" in any letter case is replaced by an empty string, so
        // subscribers never receive null here.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                String adAddress = getModuleValue("SERVICE_AD");
                if (TextUtils.isEmpty(adAddress) || adAddress.equalsIgnoreCase("null")) {
                    adAddress = "";
                }
                BesTVResult result = new BesTVResult();
                result.setSuccessReturn();
                result.setResultObj(adAddress);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 外部调用的模块地址拉取方法.
     */
    public Observable<BesTVResult> getModuleServer(final String moduleKey) {
        // Unlike getPauseAdServer, the module value is passed through without normalizing. The
        // result object can therefore be null or the text "null" while still being marked success.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                String adAddress = getModuleValue(moduleKey);
                BesTVResult result = new BesTVResult();
                result.setSuccessReturn();
                result.setResultObj(adAddress);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    private String getModuleValue(String moduleKey) {
        // When called from the two module methods above, this runs on their IO-scheduler thread.
        return AuthenProxy.getInstance().getModuleService(moduleKey);
    }

    public Observable<BesTVResult> getAdContent(final String adAddress, final String categoryCode,
                                                final String itemCode, final String itemType,
                                                final String appCode) {
        // All five arguments go to the puller unchanged, and no cache is involved.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                final BesTVResult result = dataPuller.getAdContent(adAddress,categoryCode,
                        itemCode, itemType, appCode);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<BesTVResult> getMarketRule(final String marketAddress, final String userAccount,
                                                 final String code) {
        // Pass-through on the IO scheduler; marketAddress, userAccount and code are forwarded as
        // given.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                final BesTVResult result = dataPuller.getMarketRule(marketAddress, userAccount, code);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * 外部调用的栏目推荐
     */
    public Observable<BesTVResult> getMarketRecommend(final String marketAddress, final String userAccount,
                                                      final String key, final String code) {
        // Pass-through on the IO scheduler; key and code are forwarded to the puller together with
        // the address and account.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                final BesTVResult result = dataPuller.getMarketRecommend(marketAddress, userAccount, key,
                        code);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<BesTVResult> getScreenSaverInfo(final String address, final String userAccount,
                                                      final String code) {
        // Pass-through on the IO scheduler; each subscription fetches again.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                final BesTVResult result = dataPuller.getScreenSaverInfo(address, userAccount, code);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /** ---------------------------Album  ------------------ */

    public Observable<BesTVResult> queryAlbumCategory(final String categoryCode, final int pageIndex, final int pageSize) {
        // Fetches directly; unlike queryAlbumList, no page cache is consulted.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                final BesTVResult result = dataPuller.queryAlbumCategory(categoryCode,pageIndex, pageSize);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }


    public Observable<BesTVResult> queryAlbumList(final String categoryCode, final int pageIndex, final int pageSize) {
        // Page reads go through getAlbumList, which serves a fresh cached page without a network
        // call.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                final BesTVResult result = getAlbumList(categoryCode, pageIndex, pageSize);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<BesTVResult> queryAlbumProgramme(final String albumCode, final int showType,
                                                       final int pageIndex, final int pageSize ) {
        // showType and the paging values go to the puller unchanged, and no cache is involved.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                final BesTVResult result = dataPuller.queryAlbumProgramme(albumCode, showType,
                        pageIndex, pageSize);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Cache-first by categoryCode, page index and page size, in the same way as getProgrammeData.
     * A miss or an expired page is fetched with a new AlbumListCache. The cast assumes the entry
     * under this key and page is an AlbumListResult; anything else throws ClassCastException,
     * which reaches the subscriber as onError.
     */
    private BesTVResult getAlbumList(String categoryCode, int pageIndex, int pageSize) throws IOException {
        LogUtils.debug(TAG, "getAlbumList");
        BesTVResult result = new BesTVResult();
        AlbumListResult albumListResult = (AlbumListResult) DataCacheUtils.getInstance()
                .getPageUnitDataFromCache(categoryCode, pageIndex, pageSize);
        if (albumListResult == null || albumListResult.isCacheExpired()) {
            result = dataPuller.queryAlbumList(categoryCode, pageIndex, pageSize, new AlbumListCache());
        } else {
            result.setSuccessReturn();
            result.setResultObj(albumListResult);
        }

        return result;
    }


    /** -------------------------- system ------------------------ */

    /**
     * 获取消息.
     */
    public Observable<BesTVResult> getMessages(final String lastUpdateTime) {
        // lastUpdateTime is a String here, unlike the long used by getLauncherUiLayout, and it is
        // forwarded as is.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.getMessages(lastUpdateTime);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * 获取启动消息.
     */
    public Observable<BesTVResult> getStartMsg(final String param, final boolean upgradeSuccess) {
        // param and upgradeSuccess are forwarded unchanged, and every subscription fetches again.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.getStartMsg(param, upgradeSuccess);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取活动信息.
     */
    public Observable<BesTVResult> getActMsg(final String param) {
        // Pass-through on the IO scheduler with no caching.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.getActMsg(param);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取影片类型
     */
    public Observable<BesTVResult> getProgramCategory(final String itemCode) {
        // Fetched per subscription by itemCode, with no cache in this class.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.getProgramCategory(itemCode);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 查询应用地址.
     */
    public Observable<BesTVResult> queryAPPAddress(final String address, final String partner,
                                                   final String authenticator, final String serviceCode) {
        // All four arguments go to the puller unchanged.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.queryAPPAddress(address, partner, authenticator, serviceCode);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 查询配置.
     */
    public Observable<BesTVResult> queryConfig(final String moduleName, final String lastVersion) {
        // moduleName and lastVersion are forwarded as given, and no cached value is reused.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.queryConfig(moduleName, lastVersion);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * QoS日志上报
     */
    public Observable<BesTVResult> uploadQosLog(final String serverUrl, final int logType, final String logContent) {
        // Goes to the puller's postQosLog. The two-argument overload below calls the puller's
        // uploadQosLog instead, so the two are separate requests and not defaults of one another.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.postQosLog(serverUrl, logType, logContent);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<BesTVResult> uploadSTBLog(final String serverUrl, final int logType, final String logContent) {
        // Same shape as the three-argument uploadQosLog, but it sends through postSTBLog.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.postSTBLog(serverUrl, logType, logContent);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<BesTVResult> uploadQosLog(final String serverUrl, final String logContent) {
        // Sends only the server URL and the content, with no log type, through the puller's
        // uploadQosLog.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                BesTVResult result = dataPuller.uploadQosLog(serverUrl, logContent);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * 鉴权接口
     */
   public Observable<BesTVResult> auth(final String categoryCode,
                                       final String itemCode,
                                       final String clipCode,
                                       final String serviceCode,
                                       final int itemType,
                                       final String episodeCode) {
        // Builds the AuthParam and calls authRe on the IO thread; each subscription issues a new
        // authorization request.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                final BesTVResult result = getPlayUrlByAuth(categoryCode, itemCode,
                        clipCode, serviceCode, itemType, episodeCode);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<BesTVResult> getPlayUrl(final String categoryCode, final List<String> itemCodes, final int itemType){
        // Exceptions from queryMultiPlayUrl are not caught there, so they reach the subscriber as
        // onError.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                final BesTVResult result = queryMultiPlayUrl(categoryCode, itemCodes, itemType);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }


    public Observable<BesTVResult> order(final OrderParam param){
        // Each subscription issues a new order through orderProduct on the IO thread.
        return Observable.create(new ObservableOnSubscribe<BesTVResult>() {
            @Override
            public void subscribe(ObservableEmitter<BesTVResult> emitter) throws Exception {
                final BesTVResult result = orderProduct(param);
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * 订购
     */
    private BesTVResult orderProduct(final OrderParam orderParam ) {
        // Copies the order fields into an AuthParam, adds the fixed basics, then calls orderRe
        // with the shared timeout. productList is serialized to JSON, and productCode is set, only
        // when non-null; the other fields are set even when they are null.
        AuthParam authParam = new AuthParam();
        authParam.setCategoryCode(orderParam.categoryCode);
        authParam.setClipCode(orderParam.clipCode);
        authParam.setItemName(orderParam.itemName);
        authParam.setItemCode(orderParam.itemCode);
        authParam.setItemType(orderParam.type);
        buildBasicAuthParam(authParam);
        if( orderParam.productList != null){
            authParam.setProductListStr(JsonUtils.ObjToJson(orderParam.productList));
        }

        authParam.setActorName(orderParam.actorName);
        authParam.setDirectorName(orderParam.directorName);
        authParam.setProgrammeDesc(orderParam.programmeDesc);
        if( orderParam.productCode != null){
            authParam.setProductCode(orderParam.productCode);
        }

        BesTVResult result = null;
        try {
            // If orderRe throws, the stack trace is printed and the method returns null.
            result = AuthenProxy.getInstance().orderRe(authParam, MILLIS_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 鉴权
     */
    private BesTVResult getPlayUrlByAuth(final String categoryCode,
                                         final String itemCode,
                                         final String clipCode,
                                         final String serviceCode,
                                         final int itemType,
                                         final String episodeCode) {
        // Fills an AuthParam for playback authorization: serviceCode goes to setServiceCodes,
        // along with the episode and clip codes. It then calls authRe with the shared timeout and
        // returns null if that call throws.
        AuthParam authParam = new AuthParam();
        authParam.setCategoryCode(categoryCode);
        authParam.setClipCode(clipCode);
        authParam.setItemCode(itemCode);
        authParam.setItemType(itemType);
        authParam.setServiceCodes(serviceCode);
        authParam.setEpisodeCode(episodeCode);
        buildBasicAuthParam(authParam);

        BesTVResult result = null;
        try {
            result = AuthenProxy.getInstance().authRe(authParam, MILLIS_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Requests a play list for several items in one AuthParam through getM3UPlayListRe. There is
     * no try block, so a thrown exception propagates to the caller.
     */
    private BesTVResult queryMultiPlayUrl(final String cgCode, final List<String> itemCodes, final int itemType) {
        AuthParam authParam = new AuthParam();
        authParam.setCategoryCode(cgCode);
        authParam.setItemCodes(itemCodes);
        authParam.setItemType(itemType);
        buildBasicAuthParam(authParam);
        return AuthenProxy.getInstance().getM3UPlayListRe(authParam, MILLIS_TIMEOUT);
    }

    /**
     * Sets the fixed profile and flag values shared by orderProduct, getPlayUrlByAuth and
     * queryMultiPlayUrl. The values are constants in the code, not taken from any argument, so
     * changing one here changes every request from this class.
     */
    private void buildBasicAuthParam(AuthParam authParam){
        authParam.setAppPlayProfile("111111");
        authParam.setSupportHLS(1);
        authParam.setIncludeExpireOrder(0);
        authParam.setBizType(1);
        authParam.setServiceType(1);
        authParam.setAuthType(0);
    }

}

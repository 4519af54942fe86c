/*
 * Loads the all-categories screen in stages and pushes each result to the attached
 * AllCategoriesView. getAllCategoriesLayoutInfo waits for the shared loader if it is not ready,
 * and onLoaded then requests the "all" UI layout on an IO thread. The layout consumer keeps only
 * the tabs whose tab type equals the constructor's type, hands them to the view, and requests page
 * data for their codes. Loader, layout and page-data failures all go through onUiError, which
 * forwards an error type and an optional server message to the view when one is set.
 * createBlurView separately crops and blurs two strips of a drawable and caches both for later
 * calls.
 */
package com.lanvezo.ott.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.launcher.data.DataRepository;
import com.lanvezo.ott.launcher.data.remote.EPGThrowable;
import com.lanvezo.ott.ui.utils.BitmapBlurUtil;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.UserGroupUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AllCategoriesPresenterImpl implements ILoader.ILoaderListener, AllCategoriesPresenter {
    private AllCategoriesView allCategoriesView;

    /**
     * Blurred head and tail strips are cached across createBlurView calls. Once both are set,
     * later calls skip decoding entirely.
     */
    private Bitmap headBlurBitmap;
    private Bitmap tailBlurBitmap;
    /**
     * Tab type the layout is filtered by. It must be non-null, because the filter calls
     * type.equals on every tab.
     */
    private final String type;

    /**
     * Entry point from the loader, or called directly once the loader is ready. The loader result
     * is ignored. The layout is fetched on the IO scheduler, and both consumers run on the main
     * thread so they can touch the view.
     */
    @Override
    public void onLoaded(Object okhttpOkResult) {
        //获取布局
        DataRepository.INSTANCE.getUiLayout("all")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uiLayoutResultConsumer, layoutErrorConsumer);
    }

    public AllCategoriesPresenterImpl(String type) {
        this.type = type;
    }

    /**
     * If the user group changed, the view is told to refresh and the layout is requested again.
     * Otherwise the view gets the cached layout update time to decide whether its UI is stale.
     */
    public void checkIfUserGroupChanged() {
        Log.d("AllCategory", "checkIfUserGroupChanged: " + UserGroupUtils.INSTANCE.checkUserGroup());
        if (UserGroupUtils.INSTANCE.checkUserGroup()) {
            if (allCategoriesView != null) {
                allCategoriesView.getLayoutInfo();
            }
            // Calls onLoaded directly, skipping the loader-ready check that
            // getAllCategoriesLayoutInfo makes.
            onLoaded(null);
        }else{
            long cacheUpdateTime = DataRepository.INSTANCE.getUiUpdateTime();
            if (allCategoriesView != null) {
                allCategoriesView.checkUiDateInvalid(cacheUpdateTime);
            }
        }
    }


    public void setAllCategoriesView(AllCategoriesView allCategoriesView) {
        this.allCategoriesView = allCategoriesView;
    }

    @Override
    public void getAllCategoriesLayoutInfo() {
        // If the loader is already loaded, the flow continues at once. Otherwise this presenter is
        // registered as its listener, and onLoaded or onError continues the flow later.
        ILoader iLoader = AdapterManager.getInstance().getLoader();
        if (iLoader.isLoaded()) {
            onLoaded(null);
        } else {
            iLoader.startLoader(AllCategoriesPresenterImpl.this);
        }

    }

    /**
     * Handles a successful layout reply. For example, with type "x" only tabs whose tab type is
     * "x" are kept. The view receives the filtered list even when it is empty. An empty list is
     * then reported as a layout failure instead of requesting page data.
     */
    private Consumer<UiLayoutResult> uiLayoutResultConsumer = new Consumer<UiLayoutResult>() {
        @Override
        public void accept(UiLayoutResult uiLayoutResult) throws Exception {
            //请求成功
            if (uiLayoutResult != null) {
                List<TabBean> tabBeanList = uiLayoutResult.getTabBeans();
                List<TabBean> tabBeen = new ArrayList<>();
                if (tabBeanList != null) {
                    for (TabBean tab : tabBeanList) {
                        // Tabs with a null tab type are skipped, because equals is called on type
                        // and not on the tab's value.
                        if (type.equals(tab.getTabType())) {
                            tabBeen.add(tab);
                        }
                    }
                }
                if (allCategoriesView != null) {
                    allCategoriesView.layoutUi(tabBeen, uiLayoutResult.getUiUpdateTime());
                }
                if (!tabBeen.isEmpty()) {
                    //根据布局去获取Tab下的数据
                    getAllTabPageData(tabBeen);

                } else {
                    onUiError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL);
                }
            } else {
                //第一种情况 布局请求成功 返回数据为空
                onUiError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL);
            }
        }
    };

    /**
     * Page data reaches the view only when a view is attached and the list is non-empty. Without a
     * view, the fallback onUiError also does nothing.
     */
    private Consumer<List<PageDataBean>> pageDataBeenConsumer = new Consumer<List<PageDataBean>>() {
        @Override
        public void accept(List<PageDataBean> pageDataBeen) throws Exception {
            if (allCategoriesView != null && pageDataBeen != null && !pageDataBeen.isEmpty()) {
                allCategoriesView.bindUiData(pageDataBeen);
            } else {
                onUiError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_DATA_FAIL);

            }
        }
    };

    /**
     * A layout failure carries the server message only when the throwable is an EPGThrowable.
     * Other errors report an empty hint.
     */
    private Consumer<Throwable> layoutErrorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            //布局请求失败
            if (throwable instanceof EPGThrowable) {
                onUiError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL, ((EPGThrowable) throwable).getServerMsg());
            } else {
                onUiError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL);
            }
        }
    };

    /**
     * Same split as the layout error consumer, but reported as a data failure.
     */
    private Consumer<Throwable> pageDataErrorConsumer = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            if (throwable instanceof EPGThrowable) {
                onUiError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_DATA_FAIL, ((EPGThrowable) throwable).getServerMsg());
            } else {
                onUiError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_DATA_FAIL);
            }
        }
    };

    /**
     * Collects the non-empty codes of non-null tabs in tab order and fetches their page data on
     * the computation scheduler. If no tab has a code, this counts as a layout failure, not a data
     * failure.
     */
    private void getAllTabPageData(List<TabBean> tabBeanList) {

        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < tabBeanList.size(); i++) {
            TabBean data = tabBeanList.get(i);
            if (data != null && !TextUtils.isEmpty(data.getCode())) {
                tabs.add(data.getCode());
            }
        }
        if (!tabs.isEmpty()){
            DataRepository.INSTANCE.getPageDatas(tabs)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pageDataBeenConsumer, pageDataErrorConsumer);
        }else{
            onUiError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL);
        }
    }


    /**
     * Progress reports from the loader are ignored.
     */
    @Override
    //SDK上报外面的进度
    public void onInfo(int type, String extra) {

    }

    /**
     * The loader's own code and message are dropped, and a generic load-fail type is reported.
     */
    @Override
    public void onError(int i, String s) {
        onUiError(ErrorCodeUtils.ErrorType.ERROR_ALL_CATEGORY_LOAD_FAIL);
    }

    /**
     * An empty hint means there is no server message to show.
     */
    private void onUiError(ErrorCodeUtils.ErrorType errorType) {
        onUiError(errorType, "");
    }

    private void onUiError(ErrorCodeUtils.ErrorType errorType, String hintMsg) {
        if (allCategoriesView != null) {
            allCategoriesView.onError(errorType, hintMsg);
        }
    }

    /**
     * Decodes resId, cuts a head strip and a tail strip, and blurs them on the computation
     * scheduler. Both are then delivered to the view on the main thread. Errors are only logged.
     */
    @Override
    public void createBlurView(final Context context, final int resId, final int screenWidth, final int screenHeight) {
        Observable.create(new ObservableOnSubscribe<List<Bitmap>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Bitmap>> e) throws Exception {
                List<Bitmap> list = new ArrayList<>();
                // Work is redone only while either cache is empty. After the first success, a
                // different resId or screen size has no effect.
                if(headBlurBitmap == null || tailBlurBitmap == null){
                    int blurType = 0;

                    // If decoding returns null, both caches stay null and the view receives two
                    // nulls.
                    Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                    Rect headRect = new Rect();
                    Rect backRect = new Rect();

                    if (originalBitmap != null) {
                        //源图片的实际宽、高
                        int realH = originalBitmap.getHeight();
                        int realW = originalBitmap.getWidth();

                        //做缩放转换时的比例
                        float ratio = (float) realW / screenWidth;
                        // Positions are designed for a 1080-high screen. x and width scale by
                        // screenHeight*ratio/1080, and y values scale by realH/1080. On a
                        // 1920x1080 screen with ratio 2: startX = 153*2160/1080 = 306 and w =
                        // 1720*2 = 3440.
                        int startX = (int) (153 * (screenHeight * ratio) / 1080);
                        int startY = 98 * realH / 1080;//聚焦框的坐标
                        int height = 40 * realH / 1080;//聚焦框的高度
                        int realHeight = realH * 937 / 1080;
                        int w = (int) (1720 * (screenHeight * ratio) / 1080);
                        // Height left below the 937/1080 content area after startY, passed to the
                        // tail blur. For realH 1080: startY 98, height 40, realHeight 937, so
                        // backY = 1080-937-98 = 45.
                        int backY = realH - realHeight - startY;
                        headRect.left = startX;
                        headRect.top = startY;
                        headRect.right = startX + w;
                        headRect.bottom = startY + height;
                        backRect.left = startX;
                        // The tail strip starts one strip height above the content bottom and runs
                        // to the image bottom. With realH 1080, top = 98+937-40 = 995, so the
                        // strip is 85 pixels tall.
                        backRect.top = startY + realHeight - height;
                        backRect.right = startX + w;
                        backRect.bottom = realH;

                        // createBitmap throws IllegalArgumentException if a rect goes past the
                        // source bounds. That exception reaches the error consumer below and is
                        // logged.
                        Bitmap headBitmap = Bitmap.createBitmap(originalBitmap, headRect.left, headRect.top, headRect.width(), headRect.height());
                        Bitmap backBitmap = Bitmap.createBitmap(originalBitmap, backRect.left, backRect.top, backRect.width(), backRect.height());
                        headBlurBitmap = BitmapBlurUtil.createTransBitmap(headBitmap, blurType);
                        tailBlurBitmap = BitmapBlurUtil.createTransBitmap(backBitmap, 1, backY);
                        // The crops and the decoded source are freed right away, and only the two
                        // blurred results are kept.
                        headBitmap.recycle();
                        backBitmap.recycle();
                        originalBitmap.recycle();
                    }
                }
                // Cached bitmaps are reused on later calls
                list.add(headBlurBitmap);
                list.add(tailBlurBitmap);
                e.onNext(list);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Bitmap>>() {
                    @Override
                    public void accept(List<Bitmap> list) throws Exception {
                        if (allCategoriesView !=null){
                            // Index 0 is the head strip and index 1 the tail, matching the order
                            // they were added in.
                            allCategoriesView.setBlurHeadAndTail(list.get(0),list.get(1));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("AllCategory", "createBlurView failed", throwable);
                    }
                });
    }
}

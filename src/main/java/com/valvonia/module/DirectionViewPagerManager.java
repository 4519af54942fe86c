/*
 * Bridges a vertical DirectionalViewPager to React Native so JavaScript can page through the child
 * views it adds. createViewInstance resets the shared state. addView then buffers children in
 * mPageView until their count equals the totalCount prop, and only at that point installs
 * DirectionalPagerAdapter and jumps to firstTab. The adapter serves pages from that buffer. Like
 * the pager's selection listener, it reports page events to JavaScript as pageSelectEvent device
 * events carrying pageIndex and eventType. Pages can be changed from JavaScript through the setTab
 * command or through setCurrentPage.
 */
package com.valvonia.module;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.lanvezo.ott.launcher.ui.view.widget.DirectionalViewPager;

import java.util.Map;

import javax.annotation.Nullable;

public class DirectionViewPagerManager extends ViewGroupManager<DirectionalViewPager> implements ViewPager.OnPageChangeListener {
    public static final String PAGE_SELECT_EVENT = "pageSelectEvent";
    public static final String PAGE_INDEX_KEY = "pageIndex";
    public static final String PAGE_SELECT_TYPE = "eventType";
    public static final String PAGE_TYPE_SELECT = "pageSelect";
    public static final String PAGE_TYPE_INSTANTIATE = "pageInstantiate";
    public static final String PAGE_TYPE_DESTROY = "pageDestroy";
    public static final String REACT_CLASS = "DirectionalViewPager";
    private static final String CMD_SETTAB_KEY = "setTab";
    private static final int CMD_SETTAB_ID = 0;

    private ReactApplicationContext mReactContext;
    /**
     * One pager per manager; each createViewInstance replaces it, and commands act on this field
     * rather than on the view they are given.
     */
    private DirectionalViewPager mDirectionalViewPager;
    /**
     * Child views keyed by the order they were added, from 0 upward; the adapter reads pages from
     * here, not from the pager's own children.
     */
    private SparseArray<View> mPageView = new SparseArray<View>();
    private DirectionalPagerAdapter mDirectionalPagerAdapter;
    /**
     * countIndex counts the buffered children. totalCount and firstTab come from props and are
     * read when the last child is counted, so they must be set before then.
     */
    private int countIndex = 0;
    private int totalCount = 0;
    private int firstTab = 0;
    private boolean inited = false;   //是否已经初始化

    public  DirectionViewPagerManager(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void addView(DirectionalViewPager parent, View child, int index) {
        System.out.println("addView....");
        // Once the adapter is installed, further children are not buffered, so the page set is
        // fixed at the first totalCount children.
        if (inited){
            System.out.println("inited....");
        }else {
            mPageView.append(countIndex, child);
            countIndex++;
            System.out.println("countIndex="+countIndex);
            // The adapter is created only when the count equals totalCount exactly; with
            // totalCount 3, for example, the third child installs it and moves the pager to
            // firstTab.
            if(countIndex == totalCount){
                inited = true;
                mDirectionalPagerAdapter = new DirectionalPagerAdapter();
                mDirectionalViewPager.setAdapter(mDirectionalPagerAdapter);
                mDirectionalViewPager.setFocusable(true);
                mDirectionalViewPager.setCurrentItem(firstTab);
            }
        }
    }

    @Override
    public Map<String,Integer> getCommandsMap() {
        // Maps the setTab command name to id 0, the id that receiveCommand matches.
        return MapBuilder.of(CMD_SETTAB_KEY, CMD_SETTAB_ID);
    }

    @Override
    public void receiveCommand(
            DirectionalViewPager root,
            int commandId,
            @Nullable ReadableArray args) {

        if (root == null  || commandId != CMD_SETTAB_ID || args == null)
            return;

        // The first argument is the target page. Negative values are ignored, and no upper bound
        // is checked here, unlike in setCurrentPage.
        int tab = args.getInt(0);
        System.out.println("targetTab="+tab);

        if (tab >= 0){
            mDirectionalViewPager.setCurrentItem(tab);
        }
    }

    @Override
    protected DirectionalViewPager createViewInstance(ThemedReactContext reactContext) {
        mDirectionalViewPager = new DirectionalViewPager(reactContext);
        mDirectionalViewPager.setOnPageChangeListener(this);
        // Clears the buffer and counters so a new instance collects children from index 0;
        // totalCount and firstTab keep their last values until props set them again.
        mPageView.clear();
        countIndex = 0;
        inited = false;

        mDirectionalViewPager.setOrientation(DirectionalViewPager.VERTICAL);
        return mDirectionalViewPager;
    }

    @ReactProp(name = "totalCount")
    public void setTotalCount(DirectionalViewPager view, int totalCount) {
        this.totalCount = totalCount;
    }

    @ReactProp(name = "firstTab")
    public void setFirstTab(DirectionalViewPager view, int firstTab) {
        this.firstTab = firstTab;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        sendPageChangeEvent(PAGE_TYPE_SELECT, position);
    }

    private void sendPageChangeEvent(String type, int i) {
        WritableMap params =  new WritableNativeMap();
        params.putInt(PAGE_INDEX_KEY, i);
        params.putString(PAGE_SELECT_TYPE, type);

        // Sent as a global device event, so JavaScript listeners tell pages apart by pageIndex and
        // the kind of change by eventType: pageSelect, pageInstantiate or pageDestroy.
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(PAGE_SELECT_EVENT,params);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @ReactMethod
    public void setCurrentPage(int index) {
        // Indices outside the buffered pages are ignored; before the adapter is installed, the
        // buffer may hold fewer than totalCount views.
        if(index < 0|| index>=mPageView.size()){
            return;
        }
        mDirectionalViewPager.setCurrentItem(index);
    }

    private class DirectionalPagerAdapter extends PagerAdapter {
        public DirectionalPagerAdapter(){

        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            System.out.println("instantiateItem="+position);
            View view = null;
            // Positions beyond the buffer yield null and send no event; otherwise the buffered
            // view itself is added to the pager and returned as the page key.
            if (mPageView.size()>position){
                view = mPageView.get(position);
                ((DirectionalViewPager) container).addView(view);
                //发送事件
                sendPageChangeEvent(PAGE_TYPE_INSTANTIATE,position);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            System.out.println("destroyItem="+position);
            // Removes the same buffered view, which stays in mPageView, so it can be added again
            // when the page is next instantiated.
            sendPageChangeEvent(PAGE_TYPE_DESTROY,position);

            ((DirectionalViewPager) container).removeView(mPageView.get(position));
        }

        @Override
        public int getCount() {
            return mPageView.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page keys are the very views returned by instantiateItem, so an identity comparison
            // matches them.
            return view == object;
        }
    }
}

/*
 * Hosts the screen that lists all categories, wiring a view and a presenter to each other and
 * registering the view for plugin sync updates. onCreate builds the pair, inflates the layout and
 * starts a home-key watcher that finishes the screen; onDestroy removes the listener, releases the
 * view and stops the watcher. While the view is animating every key event is swallowed, and the
 * menu key is always handed to the view. A page-visit QoS log is sent with the enter and leave
 * times held by the base activity.
 */
package com.lanvezo.ott.launcher;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.launcher.data.plugin.PluginRepository;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

public class AllCategoriesActivity extends BesTVBaseActivity {

    private AllCategoriesPresenter allCategoriesPresenter;
    private AllCategoriesView allCategoriesView;
    private HomeKeyWatcher mHomeKeyWatcher = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allCategoriesView = new AllCategoriesViewImpl();
        allCategoriesPresenter = new AllCategoriesPresenterImpl("categories");
        allCategoriesPresenter.setAllCategoriesView(allCategoriesView);
        // The presenter and view hold references to each other, and both are set before initView,
        // which receives the inflated layout and this activity.
        allCategoriesView.setAllCategoriesPresenter(allCategoriesPresenter);
        View view = View.inflate(this ,R.layout.all_type_fragment, null);
        setContentView(view);
        allCategoriesView.initView(view, this);
        // This registration with the shared PluginRepository is paired with
        // removePluginSyncUiListener in onDestroy.
        PluginRepository.INSTANCE.addPluginSyncUiListener(allCategoriesView);
        // The page that shows the plugins' states asks for their sync (at most every five minutes), as the
        // plugin cells of the left-out page views did on focus.
        PluginRepository.INSTANCE.requestNewPluginDatas();

        mHomeKeyWatcher = new HomeKeyWatcher(this);
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug("AllCategoriesActivity", "onHomePressed ", new Object[0]);
                // A home press closes this screen; a long press is only logged.
                finish();
            }

            @Override
            public void onHomeLongPressed() {
                LogUtils.debug("AllCategoriesActivity", "onHomeLongPressed ", new Object[0]);
            }
        });

        mHomeKeyWatcher.startWatch();
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (allCategoriesPresenter != null) {
            // Each return to the page asks the presenter to check whether the user group has
            // changed; the null check guards against the fields having been cleared.
            allCategoriesPresenter.checkIfUserGroupChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before releaseView and before the fields are nulled, and the
        // watcher is stopped before super.onDestroy().
        PluginRepository.INSTANCE.removePluginSyncUiListener(allCategoriesView);
        allCategoriesView.releaseView();
        allCategoriesView = null;
        allCategoriesPresenter = null;
        mHomeKeyWatcher.stopWatch();
        super.onDestroy();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes every key, back included, while the view reports an animation in
        // progress, so input cannot interrupt it.
        if (allCategoriesView.isDoingAnimation()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (allCategoriesView != null) {
                allCategoriesView.onKeyDown(keyCode, event);
            }
            // The menu key is reported as handled even when the view is already null, so it never
            // reaches the base activity.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:AllCategoriesActivity", "sendPageVisitedQosLog", new Object[0]);
        // Page type 1 and content type 99 are fixed for this page, and the content code and
        // category are left empty.
        PageVisitedQosLog pageVisitedQosLog = new PageVisitedQosLog();
        pageVisitedQosLog.setPageName("AllCategoriesPage");
        pageVisitedQosLog.setPageType(1);
        pageVisitedQosLog.setContentType(99);
        pageVisitedQosLog.setContentCode("");
        pageVisitedQosLog.setContentCategory("");
        pageVisitedQosLog.setEnterTime(mEnterCurPageTime);
        pageVisitedQosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(pageVisitedQosLog);
    }
}

/*
 * Adapts one ContentViewImpl to the ContentSwitchView contract, keeping the tab list and relaying
 * events between the view and outside listeners. The constructor registers this object as the
 * inner view's focus, click and content-switch listener. Outside listeners are stored later
 * through the setters, and each callback forwards to them or is dropped while they are null. A tab
 * switch maps an index to a tab code from mTabs, then binds that code on the inner view and
 * reports the index. Most other methods delegate straight to the inner view.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.launcher.fragment.ContentViewImpl;
import com.lanvezo.ott.launcher.fragment.listener.PageIndexChangeListener;
import com.lanvezo.ott.launcher.video.GuideVideoSupportManager;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.ProgramInterface;
import com.lanvezo.widget.floor.ExeProcessListener;
import com.lanvezo.widget.floor.LogoSwitchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the inner view's focus, click, load-progress and logo listener, so every event from
 * ContentViewImpl passes through here first.
 */
public class ContentSwitchViewImpl implements View.OnClickListener, View.OnFocusChangeListener, ContentSwitchView, ExeProcessListener, LogoSwitchListener {
    /**
     * The one view behind both asView and getSelectPage, created with this object as its listener.
     */
    private final ContentViewImpl contentView;
    /**
     * Holds a copy of the caller's tab list, used only to map an index to a tab code.
     */
    private final List<NavPageFlow> mTabs = new ArrayList();
    private PageIndexChangeListener pageIndexChangeListener;
    private LogoSwitchListener logoSwitchListener;
    private ExeProcessListener exeProcessListener;
    private View.OnFocusChangeListener onFocusListener;
    private View.OnClickListener onClickListener;

    /**
     * Wires this object into the new content view before any outside listener exists, so early
     * events are dropped rather than failing.
     */
    public ContentSwitchViewImpl(Context context) {
        this.contentView = new ContentViewImpl(context);
        this.contentView.setOnItemFocusChangeListener(this);
        this.contentView.setOnItemClickListener(this);
        this.contentView.setContentSwitchListener(this);
    }

    public View asView() {
        return this.contentView;
    }

    /**
     * Only logs; it makes no change to the view.
     */
    public void triggerNormalFloorUpdate() {

        LogUtils.debug("ContentSwitchView", "triggerNormalFloorUpdate", new Object[0]);

    }

    /**
     * Replaces the stored tabs, so a null list leaves mTabs empty. tabIndex is only logged: the
     * caller must still call switchToTab to show a tab.
     */
    public void initAllTabs(List<NavPageFlow> tabs, int tabIndex) {
        LogUtils.debug("ContentSwitchView", "initAllTabs set tab tabIndex = " + tabIndex + " + tabs =" + tabs, new Object[0]);
        this.mTabs.clear();
        if (tabs != null) {
            this.mTabs.addAll(tabs);
        }

        this.triggerNormalFloorUpdate();
    }

    public void switchToTab(int tabIndex) {
        LogUtils.debug("ContentSwitchView", "set tab switchToTab " + tabIndex, new Object[0]);
        this.realStayOnTab(tabIndex);
    }

    /**
     * An index outside mTabs still goes through with a null tab code. For example, with three
     * tabs, index 3 binds null at position 3 and is still reported to pageIndexChangeListener.
     */
    private void realStayOnTab(int tabIndex) {
        LogUtils.debug("ContentSwitchView", "set tab realStayOnTab " + tabIndex, new Object[0]);
        String tabCode = null;
        if (tabIndex >= 0 && tabIndex < this.mTabs.size()) {
            tabCode = this.mTabs.get(tabIndex).getCode();
        }

        // The progress listener is handed to the content view together with the tab code before
        // the bind call. This is the only place the stored exeProcessListener reaches the view, so
        // a listener set later takes effect on the next switch.
        this.contentView.setExeProcessListener(this.exeProcessListener, tabCode);
        this.contentView.bindTabCodeAndPosition(tabCode, tabIndex);
        if (this.pageIndexChangeListener != null) {
            this.pageIndexChangeListener.onPageIndexChanged(tabIndex);
        }

    }

    public String getCurrentTabCode() {
        return this.contentView.getTabCode();
    }

    /**
     * Focus is requested only when the content view has floors, so focus is not moved onto an
     * empty page.
     */
    public void requestFocus() {
        if (!this.contentView.isFloorEmpty()) {
            this.contentView.requestFocus();
        }
    }

    public int getSelectFloorPosition() {
        int currentFloorPosition = this.contentView.getSelectFloorPosition();
        LogUtils.debug("ContentSwitchView", "getSelectFloorPosition currentFloorPosition = " + currentFloorPosition, new Object[0]);
        return currentFloorPosition;
    }

    public void setOnFocusListener(View.OnFocusChangeListener onFocusListener) {
        this.onFocusListener = onFocusListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void resetSelectedFloor() {
        this.contentView.resetFloor();
    }

    /**
     * Passes the flag through unchanged to the content view.
     */
    public void notifyGuideVideo(boolean pause) {
        this.contentView.notifyGuideVideo(pause);
    }

    public void setGuideVideoManager(GuideVideoSupportManager mGuideVideoManager) {
        this.contentView.setGuideVideoManager(mGuideVideoManager);
    }

    public void setProgramInterface(ProgramInterface programInterface) {
        this.contentView.setProgramInterface(programInterface);
    }

    /**
     * The scroll listener goes straight to the content view. The other three are only stored, and
     * exeProcessListener reaches the view at the next switchToTab.
     */
    public void setOnContentSwitchListener(PageIndexChangeListener pageIndexChangeListener, LogoSwitchListener logoSwitchListener, ExeProcessListener exeProcessListener, RecyclerView.OnScrollListener scrollListener) {
        this.pageIndexChangeListener = pageIndexChangeListener;
        this.logoSwitchListener = logoSwitchListener;
        this.contentView.setFloorScrollListener(scrollListener);
        this.exeProcessListener = exeProcessListener;
    }

    /**
     * Relays item focus changes from the content view to the outside listener.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (this.onFocusListener != null) {
            this.onFocusListener.onFocusChange(v, hasFocus);
        }

    }

    public void onClick(View v) {
        if (this.onClickListener != null) {
            this.onClickListener.onClick(v);
        }

    }

    public boolean scrollToBottom() {
        return this.contentView.scrollToBottom();
    }

    public void scrollToTop() {
        this.contentView.scrollToTop();
    }

    public View getSelectPage() {
        return this.contentView;
    }

    public void showFirstFloorTitle(boolean show, int firstTitleHeight) {
        this.contentView.showFirstFloorTitle(show, firstTitleHeight);
    }

    /**
     * Acts only when scrollState is 0, which is RecyclerView's idle state; events during dragging
     * or settling are ignored. The page is shown or hidden based on whether index is 0. For
     * example, index 2 passes true and index 0 passes false, before the scroll itself is
     * forwarded.
     */
    public void onMultiFloorScroll(int scrollState, int index) {
        if (scrollState == 0) {
            boolean showFirstTitle = index != 0;
            this.contentView.pageVisibleOrHide(showFirstTitle);
            this.contentView.onMultiFloorScroll(scrollState, index);
        }

    }

    public void notifyPageConnected() {
        this.contentView.notifyNetworkConnected();
    }

    /**
     * The load-progress callbacks below relay the tab code and hash code unchanged to the outside
     * listener.
     */
    public void onTabBeginSwitch(String tabCode, int hashCode) {
        if (this.exeProcessListener != null) {
            this.exeProcessListener.onTabBeginSwitch(tabCode, hashCode);
        }

    }

    /**
     * The log puts the tab being requested next to the currently bound tab code, so log readers
     * can tell when a request is for a tab that is no longer shown.
     */
    public void onTabRequestFloorBegin(String tabCode, int hashCode) {
        if (this.exeProcessListener != null) {
            this.exeProcessListener.onTabRequestFloorBegin(tabCode, hashCode);
        }

        LogUtils.debug("ContentSwitchView", "onTabRequestFloorBegin toTabCode = " + tabCode + " currentTabCode = " + this.getCurrentTabCode(), new Object[0]);
    }

    public void onTabRequestFloorEnd(String tabCode, int hashCode) {
        if (this.exeProcessListener != null) {
            this.exeProcessListener.onTabRequestFloorEnd(tabCode, hashCode);
        }

    }

    public void onTabBindFloorStart(String code, int hashCode) {
        if (this.exeProcessListener != null) {
            this.exeProcessListener.onTabBindFloorStart(code, hashCode);
        }

    }

    public void onTabBindFloorEnd(String code, int hashCode) {
        if (this.exeProcessListener != null) {
            this.exeProcessListener.onTabBindFloorEnd(code, hashCode);
        }

        LogUtils.debug("ContentSwitchView", "onTabBindFloorEnd toTabCode = " + code + " currentTabCode = " + this.getCurrentTabCode(), new Object[0]);
    }

    /**
     * Relays whether an error tip should be shown for the given tab, then logs it against the
     * current tab.
     */
    public void onFloorBindErrorTip(String code, boolean showTip) {
        if (this.exeProcessListener != null) {
            this.exeProcessListener.onFloorBindErrorTip(code, showTip);
        }

        LogUtils.debug("ContentSwitchView", "onFloorBindErrorTip toTabCode = " + code + " currentTabCode = " + this.getCurrentTabCode(), new Object[0]);
    }

    /**
     * Relays logo changes from the content view to the outside logo listener.
     */
    public void onLogoChanged(List<Logo> logos) {
        if (this.logoSwitchListener != null) {
            this.logoSwitchListener.onLogoChanged(logos);
        }

    }
}

/*
 * Serves as a pager adapter that builds one content page per NavPageFlow tab and identifies each
 * page by its tab code. instantiateItem first reuses a page already attached to the container for
 * that tab, and only otherwise creates a new page and attaches it. destroyItem and getItemPosition
 * compare a page's tab code with the tab now at its position to decide whether the pager keeps the
 * page or rebuilds it. New pages send their focus, click, guide video, program and logo callbacks
 * back to this adapter, which forwards each one to an outer delegate set through the setters. The
 * scroll and process listeners are copied into pages only when they are created, so set them
 * before the pager asks for pages.
 */
package com.lanvezo.ott.launcher.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.data.entity.launcher.GuideVideoItem;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.launcher.fragment.ContentViewImpl;
import com.lanvezo.ott.launcher.fragment.view.ContentView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.ChannelConsumerInterface;
import com.lanvezo.widget.cell.ProgramInterface;
import com.lanvezo.widget.cell.loopguide.GuideVideoView;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.floor.ExeProcessListener;
import com.lanvezo.widget.floor.LogoSwitchListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import kotlin.NotImplementedError;
import kotlin.Pair;

public class ContentViewAdapter extends PagerAdapter implements
        View.OnClickListener,
        View.OnFocusChangeListener,
        ProgramInterface,
        IGuideVideoViewManager,
        LogoSwitchListener {
    /**
     * Tabs behind the pager, one page per entry; the page count, getItemAtIndex and every
     * staleness check read this list.
     */
    private final List<NavPageFlow> mTabs = new ArrayList<>();
    private View.OnFocusChangeListener onFocusChangeListener;
    private View.OnClickListener onClickListener;
    /**
     * This listener and the next are handed to a page only when it is created, so changing them
     * later does not reach pages that already exist.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private ExeProcessListener exeProcessListener;

    /**
     * Outer delegates that receive the forwarded page callbacks; they are read at call time, so
     * they can be set or replaced at any point.
     */
    private IGuideVideoViewManager guideVideoManager;
    private ProgramInterface programInterface;
    private LogoSwitchListener logoSwitchListener;

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages match by tab code, not by object identity; any pair that is not two content views
        // never matches.
        boolean matched = false;
        if (view instanceof ContentView && object instanceof ContentView) {
            matched = (((ContentView) view).getTabCode().equals(((ContentView) object).getTabCode()));
        }

        LogUtils.debug("ContentViewAdapter", "isViewFromObject isViewFromObject = " + matched);
        return matched;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = null;
        String currentTabCode = mTabs.get(position).getCode();

        // Looks for a page for this tab that is still attached, because destroyItem can leave
        // pages in the container; without this scan the same tab could get a second page.
        for (int index = 0; index < container.getChildCount(); index++) {
            View child = container.getChildAt(index);
            if (child instanceof ContentViewImpl &&
                    currentTabCode.equals(((ContentViewImpl) child).getTabCode())) {
                v = (ContentViewImpl) child;
                break;
            }
        }

        LogUtils.debug("ContentViewAdapter",
                "instantiateItem currentTabCode = " + currentTabCode + " found contentView = " + (v != null));

        if (v == null) {
            // The new page routes its callbacks back through this adapter, which forwards them to
            // the outer delegates.
            ContentViewImpl contentViewImpl = new ContentViewImpl(container.getContext());
            contentViewImpl.setOnItemFocusChangeListener(this);
            contentViewImpl.setOnItemClickListener(this);
            contentViewImpl.setGuideVideoManager(this);
            contentViewImpl.setProgramInterface(this);
            contentViewImpl.setContentSwitchListener(this);
            contentViewImpl.setExeProcessListener(exeProcessListener, mTabs.get(position).getCode());
            contentViewImpl.setFloorScrollListener(scrollListener);
            container.addView(contentViewImpl);
            contentViewImpl.bindTabCodeAndPosition(mTabs.get(position).getCode(), position);
            // The tag holds the position the page was created for; nothing here updates it if the
            // tab later moves.
            contentViewImpl.setTag(position);
            v = contentViewImpl;
        }

        LogUtils.debug("ContentViewAdapter",
                "set tab " + "instantiateItem position = " + position + " view size = " + container.getChildCount());
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A page is detached only when it must go; otherwise it stays attached so the next
        // instantiateItem for the same tab can reuse it.
        if (object instanceof ContentViewImpl) {
            ContentViewImpl contentView = (ContentViewImpl) object;
            NavPageFlow item = getItemAtIndex(position);

            Log.d("ContentViewAdapter", "destroyItem: before " + contentView.getTabCode() + " item tab = " + item);
            // Example: with two children attached and the tab at this position still carrying the
            // page's code, none of the three conditions holds, so the page stays. A third attached
            // child, a different code at this position, or no tab there while the page still has a
            // code each remove it.
            if (container.getChildCount() >= 3
                    || (item != null && !item.getCode().equals(contentView.getTabCode()))
                    || (item == null && contentView.getTabCode() != null)) {
                container.removeView(contentView);
            }
            Log.d("ContentViewAdapter", "destroyItem: after " + container.getChildCount());
        }
    }

    @Override
    public int getItemPosition(Object object) {
        int position;
        if (object instanceof ContentView) {
            ContentView contentView = (ContentView) object;
            // A page that reports itself invalid is always rebuilt, because POSITION_NONE makes
            // the pager destroy it and instantiate the slot again.
            if (contentView.isPageInvalidate()) {
                position = POSITION_NONE;
                LogUtils.debug("ContentViewAdapter", "getItemPosition POSITION_NONE");
            } else {
                int tabIndex = contentView.getTabIndex();
                NavPageFlow navPageFlow = getItemAtIndex(tabIndex);
                LogUtils.debug("ContentViewAdapter",
                        "getItemPosition tabIndex = " + tabIndex + " oldCode = " +
                                contentView.getTabCode() + " newCode = " +
                                (navPageFlow == null ? null : navPageFlow.getCode()));
                // Example: tabs are reordered so index 1 now holds code B, while the page bound to
                // index 1 still has code A; this returns POSITION_NONE and the pager rebuilds that
                // slot. A list that shrank so the index no longer exists gives the same result.
                if (navPageFlow == null || !navPageFlow.getCode().equals(contentView.getTabCode())) {
                    position = POSITION_NONE;
                } else {
                    position = POSITION_UNCHANGED;
                }
            }
        } else {
            position = super.getItemPosition(object);
        }

        return position;
    }

    public void setOnContentItemFocusChangeListener(View.OnFocusChangeListener listener) {
        this.onFocusChangeListener = listener;
    }

    public void setOnContentItemClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setGuideVideoManager(IGuideVideoViewManager manager) {
        this.guideVideoManager = manager;
    }

    public void setProgramInterface(ProgramInterface programInterface) {
        this.programInterface = programInterface;
    }

    public void setLogoSwitchListener(LogoSwitchListener listener) {
        this.logoSwitchListener = listener;
    }

    public void setExeProcessListener(ExeProcessListener listener) {
        this.exeProcessListener = listener;
    }

    public NavPageFlow getItemAtIndex(int index) {
        // Returns null for an index at or past the end, so callers treat a tab that no longer
        // exists as a mismatch.
        return index < getCount() ? mTabs.get(index) : null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    @Override
    public void onVideoViewVisible(GuideVideoView view) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoViewVisible(view);
        }
    }

    @Override
    public void onVideoViewInvisible(GuideVideoView view) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoViewInvisible(view);
        }
    }

    @Override
    public void onVideoSurfaceAvailable(GuideVideoView view, boolean on) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoSurfaceAvailable(view, on);
        }
    }

    @Override
    public void onVideoViewFocusChanged(GuideVideoView view, boolean hasFocus) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoViewFocusChanged(view, hasFocus);
        }
    }

    @Override
    public RecommendItem getCurrentRecommendItem(GuideVideoView view) {
        if (guideVideoManager != null) {
            return guideVideoManager.getCurrentRecommendItem(view);
        }
        return null;
    }

    @Override
    public Observable<List<GuideVideoItem>> parseGuideVideoItems(Recommend recommend) {
        if (guideVideoManager != null) {
            return guideVideoManager.parseGuideVideoItems(recommend);
        }

        // With no manager set, subscribers receive NotImplementedError as an error signal instead
        // of a null result they would have to check.
        return Observable.error(new NotImplementedError());
    }

    @Override
    public void getProgram(String dataSource, ChannelConsumerInterface consumer) {
        if (programInterface != null) {
            programInterface.getProgram(dataSource, consumer);
        }
    }

    @Override
    public String getCurrentPlayChannel() {
        if (programInterface != null) {
            return programInterface.getCurrentPlayChannel();
        }
        return null;
    }

    @Override
    public Pair<Program, String> getRecommendProgram(String recommendCode, String groupId) {
        if (programInterface != null) {
            return programInterface.getRecommendProgram(recommendCode, groupId);
        }
        return null;
    }


    @Override
    public void onLogoChanged(List<Logo> logos) {
        if (logoSwitchListener != null) {
            logoSwitchListener.onLogoChanged(logos);
        }
    }

    /**
     * Only pages created after this call receive the listener.
     */
    public void setFloorScrolListener(RecyclerView.OnScrollListener listener) {
        this.scrollListener = listener;
    }
}

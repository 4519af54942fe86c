/*
 * Loads one page of channels for a package, or one page of programs for a channel, from
 * OttDataManager. Only successful, non-empty pages reach the caller's callback, on the Android
 * main thread; everything else is logged and dropped. Each kind keeps one in-flight marker, a
 * (parent code, page) pair, which is set when a request starts. The marker is reset to the
 * sentinel on success, on an empty page or on failure, so a second call for the same pair while
 * the first is pending returns without a request. The two loaders share no marker, so a channel
 * request and a program request can run at once.
 */
package com.lanvezo.ott.launcher.videostream;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.List;

public class LoadingpagePresenter {
    /**
     * Sentinel meaning nothing is in flight; an empty code with page -1 can never match a call,
     * since calls with an empty code or a page below 1 are rejected first.
     */
    private final Pair<String, Integer> PAGE_INIT_LOADING_INFO = new Pair("", -1);

    /**
     * 正在请求的节目集所属频道，页码
     */
    private Pair<String, Integer> mLoadingProgramPage = PAGE_INIT_LOADING_INFO;
    /**
     * 正在请求的频道所属包，页码
     */
    private Pair<String, Integer> mLoadingChannelPage = PAGE_INIT_LOADING_INFO;

    /**
     * 加载频道
     *
     * @param packageCode 所属包的code
     * @param pageIndex   页数
     */
    public void loadPageChannels(String packageCode, int pageIndex, final ChannelLoadCallback callback) {
        LogUtils.debug("LoadingpagePresenter", "getMoreChannels, packageCode : " + packageCode + ", pageIndex : " + pageIndex, new Object[0]);
        // Pages are 1-based, so page 0 or a negative page is rejected, like a null or empty code,
        // before any state changes.
        if (TextUtils.isEmpty(packageCode) || pageIndex < 1) {
            LogUtils.debug("LoadingpagePresenter", "loadPageChannels params error. return", new Object[0]);
            return;
        }
        // The callback is held weakly so a pending request does not keep the caller alive; if it
        // has been collected by the time data arrives, the page is dropped silently.
        final WeakReference<ChannelLoadCallback> weakReference = new WeakReference<ChannelLoadCallback>(callback);
        //避免重复加载
        if (mLoadingChannelPage.first.equals(packageCode)
                && mLoadingChannelPage.second.intValue() == pageIndex) {
            return;
        }
        // Only the latest request is tracked: starting page 3 while page 2 is pending replaces the
        // marker, and whichever finishes first resets it.
        mLoadingChannelPage = new Pair(packageCode, pageIndex);

        OttDataManager.INSTANCE.getChannelPage(packageCode, pageIndex)
                .map(new Function<BesTVResult, ChannelPage>() {
                    @Override
                    public ChannelPage apply(BesTVResult besTVResult) throws Exception {
                        // Yields null unless the result reports success and carries a ChannelPage.
                        return besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof ChannelPage
                                ? (ChannelPage) besTVResult.getResultObj() : null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChannelPage>() {
                    // observeOn puts this on the main thread, so the marker reset and the callback
                    // happen there.
                    @Override
                    public void accept(ChannelPage channelPage) throws Exception {
                        // The marker is cleared before the checks below, so a null or empty page
                        // can be requested again at once.
                        mLoadingChannelPage = PAGE_INIT_LOADING_INFO;

                        if (channelPage == null) {
                            LogUtils.error("LoadingpagePresenter", "[updateChannels] 频道数据为空", new Object[0]);
                            return;
                        }

                        List<Channel> tList = channelPage.getChannels();
                        // A page with a null or empty channel list counts as no data and never
                        // reaches the callback.
                        if (tList == null || tList.size() == 0) {
                            LogUtils.error("LoadingpagePresenter", "[updateChannels] 频道列表为空", new Object[0]);
                            return;
                        }

                        ChannelLoadCallback channelLoadCallback = weakReference.get();
                        if (channelLoadCallback != null) {
                            channelLoadCallback.onLoadSuccess(channelPage);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.showLog("LoadingpagePresenter", throwable.toString(), new Object[0]);
                        // Clearing on error lets the same package and page be retried.
                        mLoadingChannelPage = PAGE_INIT_LOADING_INFO;
                    }
                });

    }

    /**
     * 更多节目集,进行分页加载
     *
     * @param channelCode 节目集所属频道的code
     * @param pageIndex   页数
     */
    public void loadPagePrograms(String channelCode, int pageIndex, final ProgramLoadCallback callback) {
        Log.d("LoadingpagePresenter", "loadPagePrograms() called with: pageIndex = [" + pageIndex + "], callback = [" + callback + "]");
        if (TextUtils.isEmpty(channelCode) || pageIndex < 1) {
            LogUtils.debug("LoadingpagePresenter", "loadPagePrograms params error. return", new Object[0]);
            return;
        }
        final WeakReference<ProgramLoadCallback> weakReference = new WeakReference<ProgramLoadCallback>(callback);
        //避免重复加载
        if (mLoadingProgramPage.first.equals(channelCode) && mLoadingProgramPage.second.intValue() == pageIndex) {
            return;
        }
        // Follows the same single in-flight rule as loadPageChannels, keyed by channel code and
        // page.
        mLoadingProgramPage = new Pair(channelCode, pageIndex);

        OttDataManager.INSTANCE.getProgramPage(channelCode, pageIndex)
                .map(new Function<BesTVResult, ProgramPage>() {
                    @Override
                    public ProgramPage apply(BesTVResult besTVResult) throws Exception {
                        // Yields null unless the result reports success and carries a ProgramPage.
                        return besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof ProgramPage
                                ? (ProgramPage) besTVResult.getResultObj() : null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProgramPage>() {
                    @Override
                    public void accept(ProgramPage programPage) throws Exception {
                        mLoadingProgramPage = PAGE_INIT_LOADING_INFO;

                        if (programPage == null) {
                            LogUtils.error("LoadingpagePresenter", "[loadPagePrograms] 节目数据为空", new Object[0]);
                            return;
                        }

                        List<Program> tList = programPage.getPrograms();
                        if (tList == null || tList.size() == 0) {
                            LogUtils.error("LoadingpagePresenter", "[loadPagePrograms] 节目列表为空", new Object[0]);
                            return;
                        }

                        ProgramLoadCallback programLoadCallback = weakReference.get();
                        if (programLoadCallback != null) {
                            programLoadCallback.onLoadSuccess(programPage);
                        } else {
                            // Unlike the channel loader, a collected callback is logged here.
                            LogUtils.error("LoadingpagePresenter", "[loadPagePrograms] programLoadCallback为null", new Object[0]);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reset on error so the page can be requested again.
                        mLoadingProgramPage = PAGE_INIT_LOADING_INFO;
                        Log.d("LoadingpagePresenter", "==>onError. accept ==> " + throwable.toString());
                    }
                });
    }

    /**
     * Receives only non-empty pages, on the main thread.
     */
    public interface ProgramLoadCallback {
        void onLoadSuccess(ProgramPage programPage);
    }

    public interface ChannelLoadCallback {
        void onLoadSuccess(ChannelPage channelPage);
    }
}

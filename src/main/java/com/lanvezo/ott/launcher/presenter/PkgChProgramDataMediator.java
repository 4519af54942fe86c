/*
 * Works out the next item to play for three actions: auto-advance at the end of a program, channel
 * up, and channel down. It walks a hierarchy of packages, then paged channel lists, then paged
 * program lists. Each step requests one page or the package list from OttDataManager as an
 * Observable. Inside flatMap it either builds a SmartPlayItemBean locating the chosen program
 * (package code, channel code, channel page index, program page index, in-page index) or issues
 * the next request one level up, so one call can chain several requests. Channel switches consult
 * the SmartPresenter play record of the target channel to resume, advance or randomly pick a
 * program. Failures end as an error Observable from getErrorObservable.
 */
package com.lanvezo.ott.launcher.presenter;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.ui.model.ChPlayRecord;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Random;

/**
 * 请求频道包，频道，节目数据
 */

public class PkgChProgramDataMediator {

    private static final String TAG = PkgChProgramDataMediator.class.getSimpleName();
    /**
     * Supplies per-channel play records; when it is null every channel switch finds no record and
     * falls back to a random program on program page 1 of the target channel.
     */
    private SmartPresenter mSmartPresenter;//可以获取当前播放记录

    public PkgChProgramDataMediator(SmartPresenter smartPresenter) {
        mSmartPresenter = smartPresenter;
    }
    /****************************************************************************
     ********************************自动播放下一个节目**********************************
     ****************************************************************************/

    /**
     * 节目自动播放到结尾时调用
     * 参数：当前播放的频道包code、频道code、频道分页index、
     *       当前播放节目code、所在节目分页page
     * @return 自动播放下一个的节目，以及定位该节目的频道包code、频道code、频道分页index、节目code、节目分页page
     */
    public Observable<SmartPlayItemBean> getAutoPlayNextPlayItem(final SmartPlayItemBean crtPlayItemBean){
        // A null input becomes an error stream instead of an exception, so callers always get an
        // Observable back. Order tried: next program on the same program page, else the first
        // program of the next program page of this channel, else the first program of the next
        // channel.
        if (crtPlayItemBean == null) {
            return getErrorObservable("[getAutoPlayNextPlayItem] wrong params crtPlayItemBean == null");
        }
        LogUtils.debug(TAG, "[getAutoPlayNextPlayItem] " + crtPlayItemBean.myInfoStr());
        //请求当前节目所在的节目分页
        return OttDataManager.INSTANCE.getProgramPage(crtPlayItemBean.channelCode, crtPlayItemBean.programPageIndex)
                .flatMap(new Function<BesTVResult, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(final BesTVResult besTVResult) {
                        // The result object is cast without a type check; an exception thrown
                        // inside the flatMap function is delivered by RxJava to the subscriber as
                        // onError.
                        ProgramPage tProgramPage = (ProgramPage) besTVResult.getResultObj();
                        if (tProgramPage == null) {
                            return getErrorObservable("[getAutoPlayNextPlayItem] 节目页数据为空");
                        }
                        final List<Program> tList = ((ProgramPage) besTVResult.getResultObj()).getPrograms();
                        if (tList == null) {
                            return getErrorObservable("[getAutoPlayNextPlayItem] 节目列表为空");
                        }
                        //在节目所在分页找到节目
                        int programeIndexInThePage = findPosInList(tList, crtPlayItemBean.program.getCode());
                        // Matching is by program code on the page the current item says it is on;
                        // if the program is not there the chain fails rather than searching other
                        // pages.
                        if (programeIndexInThePage < 0) {
                            return getErrorObservable("[getAutoPlayNextPlayItem] 在节目所在分页找不到节目");
                        }
                        //在节目分页找到，但不是最后一个，返回当前分页下个节目
                        if (programeIndexInThePage < tList.size() - 1) {
                            // Reached when the program is not last: with 10 programs on the page,
                            // index 3 passes because 3 < 9, and program 4 is chosen.
                            LogUtils.debug(TAG, "[getAutoPlayNextPlayItem] 在节目分页的节目列表中不是最后一个 " + programeIndexInThePage+ "| " + tList.size());
                            // The three-argument getPlayItemBean copies package, channel and
                            // program page index from the current item and replaces only the
                            // in-page index and the program.
                            return Observable.just(getPlayItemBean(crtPlayItemBean, programeIndexInThePage + 1, tList.get(programeIndexInThePage + 1)));
                        }
                        // Only a hasNext value of exactly 1 counts as a further page; any other
                        // value falls through to moving on to the next channel.
                        if (tProgramPage.getHasNext() == 1) {//节目列表为最后一个，但是存在下一个分页
                            LogUtils.debug(TAG, "[getAutoPlayNextPlayItem] 在节目分页的节目列表最后一个 " + programeIndexInThePage+ "| " + tList.size() + "但是有下一个节目分页，" +
                                    " 请求下一个节目分页" + tProgramPage.getPageIndex() + "  请求  " + crtPlayItemBean.channelCode + "| " + (crtPlayItemBean.programPageIndex + 1));
                            return getFirstPgm_nextPgmPg_sameCh(crtPlayItemBean);
                        }//频道包中的下一个频道
                        LogUtils.debug(TAG, "[getAutoPlayNextPlayItem] 在节目分页的节目列表最后一个 " + programeIndexInThePage+ "| " + tList.size() +
                                "没有下一个节目分页，请求频道包中的下一个频道");
                        // Last program of the last program page: playback crosses to another
                        // channel, which then starts at its first program.
                        return getFirstPgm_nextCh_sameChPkg(crtPlayItemBean);
                    }
                });
    }

    //获取该频道的下一个节目分页，并拿到第一个节目，给crtPlayItemBean.channelCode
    private Observable<SmartPlayItemBean> getFirstPgm_nextPgmPg_sameCh(final SmartPlayItemBean crtPlayItemBean){
        // Requests page programPageIndex + 1 of the same channel; for example current page 2 leads
        // to page 3, and the result records program page 3 with in-page index 0.
        return OttDataManager.INSTANCE.getProgramPage(crtPlayItemBean.channelCode, crtPlayItemBean.programPageIndex + 1)
                .flatMap(new Function<BesTVResult, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(BesTVResult besTVResult) {
                        //拿到第一个节目
                        if (besTVResult.getResultObj() instanceof ProgramPage
                                && ((ProgramPage) besTVResult.getResultObj()).getPrograms() != null
                                && ((ProgramPage) besTVResult.getResultObj()).getPrograms().size() > 0) {
                            // Reached only for a non-null ProgramPage with at least one program;
                            // instanceof is false for null, so no separate null check is needed.
                            Program tProgram = ((ProgramPage) besTVResult.getResultObj()).getPrograms().get(0);
                            LogUtils.debug(TAG, "[getAutoPlayNextPlayItem] 请求得到节目 " + tProgram.getCode() + "| " + tProgram.getName());
                            return Observable.just(getPlayItemBean(crtPlayItemBean, crtPlayItemBean.programPageIndex + 1, 0, tProgram));
                        }
                        // Any other result, including an empty next page, ends in an error instead
                        // of moving on to another channel.
                        return getErrorObservable("[getFirstPgm_nextPgmPg_sameCh] 获取节目页错误");
                    }
                });
    }

    //频道包中下一个频道的第一个节目
    private Observable<SmartPlayItemBean> getFirstPgm_nextCh_sameChPkg(final SmartPlayItemBean crtPlayItemBean){
        // Finds the current channel on its channel page and takes the channel after it; when the
        // current channel is last on that page, control passes to getFirstPgm_nextChpg, which
        // moves to another channel page.
        LogUtils.debug(TAG, "[getFirstPgm_nextCh_sameChPkg] " + crtPlayItemBean.myInfoStr());
        //请求当前频道分页
        return OttDataManager.INSTANCE.getChannelPage(crtPlayItemBean.channelPackageCode, crtPlayItemBean.channelPageIndex)
                .flatMap(new Function<BesTVResult, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(BesTVResult besTVResult) {
                        final ChannelPage tChannelPg = (ChannelPage) besTVResult.getResultObj();
                        // Null or empty channel lists are rejected before the search, so
                        // findPosInList is only given a non-empty list.
                        if (tChannelPg == null || tChannelPg.getChannels() == null || tChannelPg.getChannels().size() <= 0) {
                            return getErrorObservable("[getFirstPgm_nextCh_sameChPkg] tChannelPg is null");
                        }
                        //在频道分页中找到当前频道
                        int index = findPosInList(tChannelPg.getChannels(), crtPlayItemBean.channelCode);
                        if (index < 0) {
                            return getErrorObservable("[getFirstPgm_nextCh_sameChPkg] findPosInList");
                        }
                        //频道包中的下一个频道的第一个节目
                        if (index < tChannelPg.getChannels().size() - 1) {
                            // The two-argument getFirstPgm_givenCh keeps the current channel page
                            // index, which matches because the next channel sits on the same page.
                            return getFirstPgm_givenCh(crtPlayItemBean, tChannelPg.getChannels().get(index + 1));
                        }
                        //当前频道为分页中最后一个，查找频道分页的下一个分页
                        return getFirstPgm_nextChpg(crtPlayItemBean);
                    }
                });
    }

    /**
     * Decides which channel page follows the current one by fetching every package, finding the
     * current package by code and comparing with its last page; past the last page it wraps to
     * page 1, so auto-advance cycles inside the same package.
     */
    public Observable<SmartPlayItemBean> getFirstPgm_nextChpg(final SmartPlayItemBean crtPlayItemBean){
        //获取所有频道包信息
        return OttDataManager.INSTANCE.getAllChannelPackage()
                .flatMap(new Function<BesTVResult, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(BesTVResult besTVResult) {
                        // The result object is cast to a raw List of packages; findPosInList gives
                        // -1 when no package has the current code, which ends the chain in an
                        // error.
                        List<ChannelPackage> tChannelPackageList = (List) besTVResult.getResultObj();
                        int channelPackageIndex = findPosInList(tChannelPackageList, crtPlayItemBean.channelPackageCode);
                        if (channelPackageIndex < 0) {
                            return getErrorObservable("[getFirstPgm_nextChpg] channelPackageIndex < 0");
                        }
                        //根据channelPackageCode找到频道包，计算最后一个频道分页
                        ChannelPackage tChannelPackage = tChannelPackageList.get(channelPackageIndex);
                        // Ceiling of count / 20 for a positive count: 45 gives 44 / 20 + 1 = 3 and
                        // 40 gives 39 / 20 + 1 = 2; a count of 0 gives -1 / 20 + 1 = 1 because
                        // Java integer division truncates toward zero.
                        int lastChPgIndex = (tChannelPackage.getCount() - 1) / 20 + 1;
                        // Example with lastChPgIndex 3: current page 2 goes to 3, current page 3
                        // goes to 1, and any current page above 3 also goes to 1.
                        int nextChannelPageCode = (crtPlayItemBean.channelPageIndex >= lastChPgIndex) ?
                                (1) :
                                (crtPlayItemBean.channelPageIndex + 1);
                        //下一个频道分页中第一个频道的第一个节目
                        return getFirstPgm_indexChPg(crtPlayItemBean, nextChannelPageCode);
                    }
                });
    }

    //获取频道包中的指定分页中的第一个频道的第一个节目
    private Observable<SmartPlayItemBean> getFirstPgm_indexChPg(final SmartPlayItemBean crtPlayItemBean, final int chPgIndex){
        //请求频道包中的指定分页
        return OttDataManager.INSTANCE.getChannelPage(crtPlayItemBean.channelPackageCode, chPgIndex)
                .flatMap(new Function<BesTVResult, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(BesTVResult besTVResult) {
                        ChannelPage tChannelPg = (ChannelPage) besTVResult.getResultObj();
                        // Only the first channel of the requested page is used, and the page index
                        // passed in, not the one of the current item, is stored in the result.
                        if (tChannelPg == null || tChannelPg.getChannels() == null || tChannelPg.getChannels().size() <= 0) {
                            return getErrorObservable("[getFirstPgm_indexChPg] tChannelPg is null");
                        }
                        //频道包中的指定分页中的第一个频道的第一个节目
                        return getFirstPgm_givenCh(crtPlayItemBean, chPgIndex, tChannelPg.getChannels().get(0));
                    }
                });
    }

    //指定频道第一个节目分页的第一个节目，使用指定的频道分页index
    public Observable<SmartPlayItemBean> getFirstPgm_givenCh(final SmartPlayItemBean crtPlayItemBean, final int chPgIndex, final Channel channel){
        //请求该频道的第一个节目分页
        return OttDataManager.INSTANCE.getProgramPage(channel.getCode(), 1)
                .flatMap(new Function<BesTVResult, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(BesTVResult besTVResult) {
                        // Always program page 1 and in-page index 0 of the given channel; the
                        // package code still comes from the current item through the
                        // SmartPlayItemBean overload, while channel code, name and template come
                        // from the channel argument.
                        ProgramPage programPage = (ProgramPage) besTVResult.getResultObj();
                        if (programPage == null || programPage.getPrograms() == null || programPage.getPrograms().size() <= 0) {
                            return getErrorObservable("[getFirstPgm_givenCh1] programPage is null");
                        }
                        return Observable.just(getPlayItemBean(crtPlayItemBean, chPgIndex, channel, 1, 0,
                                ((ProgramPage) besTVResult.getResultObj()).getPrograms().get(0)));
                    }
                });
    }
    //指定频道第一个节目分页的第一个节目，使用当前的频道分页index
    public Observable<SmartPlayItemBean> getFirstPgm_givenCh(final SmartPlayItemBean crtPlayItemBean, final Channel channel){
        //请求该频道的第一个节目分页
        return OttDataManager.INSTANCE.getProgramPage(channel.getCode(), 1)
                .flatMap(new Function<BesTVResult, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(BesTVResult besTVResult) {
                        ProgramPage programPage = (ProgramPage) besTVResult.getResultObj();
                        if (programPage == null || programPage.getPrograms() == null || programPage.getPrograms().size() <= 0) {
                            return getErrorObservable("[getFirstPgm_givenCh2] programPage is null");
                        }
                        // Same as the three-argument overload except that the channel page index
                        // is copied from the current item, which fits a next channel found on the
                        // same channel page.
                        return Observable.just(getPlayItemBean(crtPlayItemBean, crtPlayItemBean.channelPageIndex, channel, 1, 0,
                                ((ProgramPage) besTVResult.getResultObj()).getPrograms().get(0)));
                    }
                });
    }

    /****************************************************************************
    ********************************切换上一个频道**********************************
    ****************************************************************************/

    /**
     * 参数：当前播放的频道包code、频道code、频道分页index
     * @return 上一个频道以及要播放的节目，以及定位该节目的频道包code、频道code、频道分页index、节目code、节目分页page
     */
    public Observable<SmartPlayItemBean> getSwitchChannelUpPlayItem(final SmartPlayItemBean crtPlayItemBean){
        // Channel-up order: previous channel on the same page, else the last channel of the
        // previous page of this package, else the last channel of the last page of the previous
        // package, wrapping from the first package to the last.
        if (crtPlayItemBean == null) {
            return getErrorObservable("[getSwitchChannelUpPlayItem] wrong params crtPlayItemBean == null");
        }
        LogUtils.debug(TAG, "[getSwitchChannelUpPlayItem] " + crtPlayItemBean.myInfoStr());
        //请求频道包中的当前频道分页
        return OttDataManager.INSTANCE.getChannelPage(crtPlayItemBean.channelPackageCode, crtPlayItemBean.channelPageIndex)
                .flatMap(new Function<BesTVResult, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(final BesTVResult besTVResult) {
                        final ChannelPage tChannelPage = (ChannelPage) besTVResult.getResultObj();
                        if (tChannelPage == null) {
                            return getErrorObservable("[getSwitchChannelUpPlayItem] 频道页数据为空");
                        }
                        final List<Channel> tList = ((ChannelPage) besTVResult.getResultObj()).getChannels();
                        if (tList == null) {
                            return getErrorObservable("[getSwitchChannelUpPlayItem] 节目列表为空");
                        }
                        //找到频道分页下标
                        final int channelIndexInThePage = findPosInList(tList, crtPlayItemBean.channelCode);
                        LogUtils.debug(TAG, "[getSwitchChannelUpPlayItem] 频道列表中index " + channelIndexInThePage + "| " + tList.get(0).getName() + "| " + tList.get(0).getCode() + "| " + crtPlayItemBean.channelCode);
                        // A channel missing from its recorded page fails the chain instead of
                        // searching other pages.
                        if (channelIndexInThePage < 0) {
                            return getErrorObservable("[getSwitchChannelUpPlayItem] 在频道所在分页找不到频道");
                        }
                        //在频道分页中不是第一个
                        if (channelIndexInThePage != 0) {
                            // The previous channel is on the same page, so the current channel
                            // page index is kept; passing null as the package makes the result
                            // keep the current package code.
                            Channel tChannel = tList.get(channelIndexInThePage - 1);
                            LogUtils.debug(TAG, "[getSwitchChannelUpPlayItem] 找到频道分页，在频道列表中不是第一个，在频道列表向上找上一个");
                            return getPgmByRecordOrRandomInCh(null, crtPlayItemBean, crtPlayItemBean.channelPageIndex,  tChannel);
                        } else if (tChannelPage.getPageIndex() > 1) {//第一个频道但是还有上一个频道分页
                            // Page numbers start at 1, so only a page index above 1 has a page
                            // before it; the index reported by the response is used, so page 3
                            // leads to page 2.
                            int channelPageIndex = tChannelPage.getPageIndex() - 1;
                            LogUtils.debug(TAG, "[getSwitchChannelUpPlayItem] 找到频道分页，在频道列表中第一个，存在上一个频道分页，请求上一个频道分页");
                            return getPgm_lastCh_indexChpg_sameChpkg(crtPlayItemBean, channelPageIndex);
                        }
                        //在频道分页中是第一个  获取频道包列表
                        //频道列表第一个，并且频道分页第一个
                        //请求所有频道包
                        LogUtils.debug(TAG, "[getSwitchChannelUpPlayItem] 找到频道分页，在频道列表中第一个，不存在上一个频道分页，跨频道包请求");
                        // First channel of the first page: the search moves to the previous
                        // package.
                        return getPgmInPreChOverChpkg(crtPlayItemBean);
                    }
                });
    }

    /**
     * Fetches the given page of the current package and hands its last channel on; null is passed
     * as the package, so the result keeps the current package code.
     */
    private Observable<SmartPlayItemBean> getPgm_lastCh_indexChpg_sameChpkg(final SmartPlayItemBean crtPlayItemBean, final int channelPageIndex){
        return OttDataManager.INSTANCE.getChannelPage(crtPlayItemBean.channelPackageCode, channelPageIndex)
                .flatMap(new Function<BesTVResult, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(BesTVResult besTVResult) {
                        //获取请求返回的频道分页
                        final ChannelPage channelPage = (ChannelPage) besTVResult.getResultObj();
                        final Channel tChannel = getLastInList(channelPage.getChannels());
                        return getPgmByRecordOrRandomInCh(null, crtPlayItemBean, channelPageIndex, tChannel);
                    }
                });
    }

    //跨频道包向前找，获取上一个频道包最后一个分页的最后一个频道
    //拿到播放记录或随机请求节目
    private Observable<SmartPlayItemBean> getPgmInPreChOverChpkg(final SmartPlayItemBean crtPlayItemBean){
        //请求所有频道包
        LogUtils.debug(TAG, "[getPgmInPreChOverChpkg]");
        // Fetches all packages, locates the current one by code and steps back one, wrapping from
        // the first package to the last.
        return OttDataManager.INSTANCE.getAllChannelPackage()
                .flatMap(new Function<BesTVResult, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(BesTVResult besTVResult) {
                        List<ChannelPackage> tChannelPackageList = (List) besTVResult.getResultObj();
                        int channelPackageIndex = findPosInList(tChannelPackageList, crtPlayItemBean.channelPackageCode);
                        if (channelPackageIndex < 0) {
                            return getErrorObservable("[getPgmInPreChOverChpkg] channelPackageIndex < 0");
                        }

                        // Example with 4 packages: index 2 goes to 1 and index 0 goes to 3; with a
                        // single package, index 0 maps back to 0, the same package.
                        int index = channelPackageIndex == 0 ? tChannelPackageList.size() - 1 : channelPackageIndex - 1;
                        ChannelPackage channelPackage = tChannelPackageList.get(index);
                        LogUtils.debug(TAG, "[getPgmInPreChOverChpkg] 请求频道包 " + index + "  channelPackageIndex " + channelPackageIndex);
                        // Same ceiling formula as in getFirstPgm_nextChpg: a count of 21 gives 20
                        // / 20 + 1 = 2, so page 2 is the last page of that package.
                        int chPgIndex = (channelPackage.getCount() - 1) / 20 + 1;
                        LogUtils.debug(TAG, "[getPgmInPreChOverChpkg] 跨频道包请求，不是第一个频道包 " + channelPackageIndex + "|" + channelPackage.getCode() + " 请求上一个频道包最后一个分页的最后一个频道 " + chPgIndex);
                        //获取该频道包最后一个分页的最后一个频道
                        return getPgm_lastCh_indexChpg_codeChpkg(chPgIndex, crtPlayItemBean, channelPackage);
                    }
                });
    }


    //获取指定频道包指定频道分页的最后一个频道，按播放记录或随机取节目
    private Observable<SmartPlayItemBean> getPgm_lastCh_indexChpg_codeChpkg(final int channelPageIndex, final SmartPlayItemBean crtPlayItemBean, final ChannelPackage channelPackage){
        // Unlike the same-package variant, the channel page is requested with the given package's
        // code and that package is passed on, so the result carries its code.
        LogUtils.debug(TAG, "[getPgm_lastCh_indexChpg_codeChpkg]");
        return OttDataManager.INSTANCE.getChannelPage(channelPackage.getCode(), channelPageIndex)
                .flatMap(new Function<BesTVResult, ObservableSource<SmartPlayItemBean>>() {
                    @Override
                    public ObservableSource<SmartPlayItemBean> apply(BesTVResult besTVResult) {
                        ChannelPage tChannelPage = (ChannelPage) besTVResult.getResultObj();
                        final Channel tChannel = getLastInList(tChannelPage.getChannels());
                        //获取要播放的频道包中的频道
                        return getPgmByRecordOrRandomInCh(channelPackage, crtPlayItemBean, channelPageIndex, tChannel);
                    }
                });
    }

    /****************************************************************************
     ********************************切换下一个频道**********************************
     ****************************************************************************/

    /**
     * 参数：当前播放的频道包code、频道code、频道分页index
     * @return 下一个频道以及要播放的节目，以及定位该节目的频道包code、频道code、频道分页index、节目code、节目分页page
     */
    public Observable<SmartPlayItemBean> getSwitchChannelDownPlayItem(final SmartPlayItemBean crtPlayItemBean){
        // Channel-down order mirrors channel up: next channel on the page, else the first channel
        // of the next page when hasNext is 1, else the first channel of page 1 of the next
        // package, wrapping from the last package to the first.
        if (crtPlayItemBean == null) {
            return getErrorObservable("[getSwitchChannelDownPlayItem] params is wrong crtPlayItemBean == null");
        }
        LogUtils.debug(TAG, "[getSwitchChannelDownPlayItem] " + crtPlayItemBean.myInfoStr());
        //请求当前频道分页
        return OttDataManager.INSTANCE.getChannelPage(crtPlayItemBean.channelPackageCode, crtPlayItemBean.channelPageIndex)
                .flatMap(new Function<BesTVResult, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(final BesTVResult besTVResult) {
                        final ChannelPage tChannelPage = (ChannelPage) besTVResult.getResultObj();
                        if (tChannelPage == null) {
                            return getErrorObservable("[getSwitchChannelDownPlayItem] 频道页数据为空");
                        }
                        final List<Channel> tList = ((ChannelPage) besTVResult.getResultObj()).getChannels();
                        if (tList == null) {
                            return getErrorObservable("[getSwitchChannelDownPlayItem] 节目列表为空");
                        }
                        //找到频道index
                        final int channelIndexInThePage = findPosInList(tList, crtPlayItemBean.channelCode);
                        if (channelIndexInThePage < 0) {
                            return getErrorObservable("[getSwitchChannelDownPlayItem] 在频道所在分页找不到频道");
                        }
                        //频道列表不是最后一个，分页内
                        if (channelIndexInThePage < tList.size() - 1) {
                            // Example: index 4 in a list of 10 is below 9, so channel 5 is taken
                            // and the current channel page index is kept.
                            Channel tChannel = tList.get(channelIndexInThePage + 1);
                            LogUtils.debug(TAG, "[getSwitchChannelDownPlayItem] 拿到数据，并且不是列表最后一个 下一个频道 " + tChannel.getName());
                            return getPgmByRecordOrRandomInCh(null, crtPlayItemBean, crtPlayItemBean.channelPageIndex, tChannel);
                        } else if (tChannelPage.getHasNext() == 1) {//频道列表最后一个但是有下一个分页
                            // The next page index is based on the page index reported in the
                            // response; page 2 leads to page 3.
                            int channelPageIndex = tChannelPage.getPageIndex() + 1;
                            LogUtils.debug(TAG, "[getSwitchChannelDownPlayItem] " + channelIndexInThePage + "|" + tList.size() + "频道列表最后一个，请求列表页下一个 " + channelPageIndex);
                            //频道列表最后一个 -> 请求下一个频道分页
                            return getPgm_firstCh_indexChpg_sameChpkg(crtPlayItemBean, channelPageIndex);
                        }
                        LogUtils.debug(TAG, "[getSwitchChannelDownPlayItem] 拿到数据 "+ channelIndexInThePage + "|" + tList.size() + "并且是频道列表最后一个，列表页最后一个频道，跨频道包找下一个 ");
                        //频道列表最后一个，并且没有下一个频道分页 -> 下一个频道包第一个分页的第一个频道
                        return getPgmInNextChOverChpkg(crtPlayItemBean);
                    }
                });
    }

    /**
     * Takes the first channel of the given page in the current package; null is passed as the
     * package so the result keeps the current package code.
     */
    private Observable<SmartPlayItemBean> getPgm_firstCh_indexChpg_sameChpkg(final SmartPlayItemBean crtPlayItemBean, final int channelPageIndex){
        return OttDataManager.INSTANCE.getChannelPage(crtPlayItemBean.channelPackageCode, channelPageIndex)
                .flatMap(new Function<BesTVResult, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(BesTVResult besTVResult) {
                        final ChannelPage tChannelPage = (ChannelPage) besTVResult.getResultObj();
                        final Channel tChannel = tChannelPage.getChannels().get(0);
                        return getPgmByRecordOrRandomInCh(null, crtPlayItemBean, channelPageIndex,tChannel);
                    }
                });
    }

    /**
     * Looks up the position of the current package among all packages and moves to the next one.
     */
    private Observable<SmartPlayItemBean> getPgmInNextChOverChpkg(final SmartPlayItemBean crtPlayItemBean){
        //请求所有频道包
        return OttDataManager.INSTANCE.getAllChannelPackage()
                .flatMap(new Function<BesTVResult, Observable<SmartPlayItemBean>>() {
                    @Override
                    public Observable<SmartPlayItemBean> apply(BesTVResult besTVResult) {
                        List<ChannelPackage> tChannelPackageList = (List) besTVResult.getResultObj();
                        int channelPackageIndex = findPosInList(tChannelPackageList, crtPlayItemBean.channelPackageCode);
                        LogUtils.debug(TAG, "[getSwitchChannelDownPlayItem] find channelpackage index " + channelPackageIndex + " | " + tChannelPackageList.size());
                        if (channelPackageIndex < 0) {
                            return getErrorObservable("[getSwitchChannelDownPlayItem] channelPackageIndex < 0");
                        }
                        //获取下一个频道包，当前为最后一个时回到第一个
                        ChannelPackage channelPackage;
                        // Example with 4 packages: index 3 goes to package 0 and index 1 to
                        // package 2; with a single package the same package is chosen again.
                        if (channelPackageIndex == tChannelPackageList.size() - 1) {
                            channelPackage = tChannelPackageList.get(0);
                        } else {
                            channelPackage = tChannelPackageList.get(channelPackageIndex + 1);
                        }
                        LogUtils.debug(TAG, "[getSwitchChannelDownPlayItem]  getChannelPage " + channelPackage + " | " + 1);
                        return getPgm_firstCh_firstChpg_codeChpkg(channelPackage, crtPlayItemBean);
                    }
                });
    }

    //指定频道包第一个分页的第一个频道，按播放记录或随机取节目
    private Observable<SmartPlayItemBean> getPgm_firstCh_firstChpg_codeChpkg(final ChannelPackage channelPackage, final SmartPlayItemBean crtPlayItemBean){
        // Always channel page 1 and its first channel; the chosen package is passed on so the
        // result records its code and page index 1.
        LogUtils.debug(TAG, "[getPgm_firstCh_firstChpg_codeChpkg]");
        return OttDataManager.INSTANCE.getChannelPage(channelPackage.getCode(), 1)
                .flatMap(new Function<BesTVResult, ObservableSource<SmartPlayItemBean>>() {
                    @Override
                    public ObservableSource<SmartPlayItemBean> apply(BesTVResult besTVResult) {
                        ChannelPage tChannelPage = (ChannelPage) besTVResult.getResultObj();
                        LogUtils.debug(TAG, "[getPgm_firstCh_firstChpg_codeChpkg] tChannelPage " + tChannelPage);
                        final Channel tChannel = tChannelPage.getChannels().get(0);
                        LogUtils.debug(TAG, "[getPgm_firstCh_firstChpg_codeChpkg] getProgramPage " + tChannel.getCode() + " | " + 1);
                        return getPgmByRecordOrRandomInCh(channelPackage, crtPlayItemBean, 1, tChannel);
                    }
                });
    }

    /****************************************************************************
     ********************************获取播放频道的节目**********************************
     ****************************************************************************/

    private Observable<SmartPlayItemBean> getPgmByRecordOrRandomInCh(final ChannelPackage channelPackage, final SmartPlayItemBean crtPlayItemBean, final int channelPageIndex,final Channel tChannel){
        // Chooses which program of the target channel to play from its play record. With no record
        // a random program from program page 1 is picked. Otherwise the check order matters:
        // shouldGoOnPlay resumes the recorded program; a multi-part record with a next clip code
        // resumes that program at that clip; every other record moves to the program after the
        // recorded one.
        LogUtils.debug(TAG, "[getPgmByRecordOrRandomInCh]");
        // A null channel becomes an error here, before its code is read to look up the play
        // record.
        if (tChannel == null) {
            return getErrorObservable("[getPgmByRecordOrRandomInCh] wrong params tChannel == null");
        }
        //拿到播放记录，如果节目没有播放完，就播放当前播放记录里的节目
        //拿到播放记录，如果节目已经播放完，如果是单个视频，下一个节目，如果是一个节目的连续集合，就找对应节目
        ChPlayRecord chPlayRecord = mSmartPresenter==null? null : mSmartPresenter.getChPlayRecord(tChannel.getCode());
        if (chPlayRecord !=null) {//有播放记录，章节节目，或者节目已经播放完了,放完了播放下一个
            // The recorded program page index and program code are reused unchanged; the recorded
            // page must still contain that code or the chain fails.
            if (chPlayRecord.shouldGoOnPlay()) {//分页，index不变，获取指定分页index的节目
                return getIndexPgm_givenPgmPg_ch(crtPlayItemBean, tChannel, chPlayRecord.programPageIndex, chPlayRecord.programCode,channelPageIndex,channelPackage);
            }

            if (chPlayRecord.isProgramMultiVod) {//章节节目有下一个片段时，继续之前节目的播放
                // Inside this branch isProgramMultiVod is already true, so only the clip code
                // decides; a null or empty code (TextUtils.isEmpty) means no further part, and
                // playback moves to the next program.
                if (chPlayRecord.isProgramMultiVod && TextUtils.isEmpty(chPlayRecord.nextMultiClipCode)) {
                    return getNextPgm_givenPgmPg_ch(crtPlayItemBean, tChannel, chPlayRecord.programPageIndex, chPlayRecord.programCode,channelPageIndex,channelPackage);
                }
                // Same program as the record, with its next clip code set on the result so
                // playback continues from that part.
                return getIndexPgm_givenPgmPg_ch_givenClipCode(crtPlayItemBean, tChannel, chPlayRecord.programPageIndex, chPlayRecord.programCode,channelPageIndex,channelPackage, chPlayRecord.nextMultiClipCode);
            }

            // A record for a finished, not multi-part program: advance to the program after it.
            return getNextPgm_givenPgmPg_ch(crtPlayItemBean, tChannel, chPlayRecord.programPageIndex, chPlayRecord.programCode,channelPageIndex,channelPackage);
        }
        //没有播放记录，在第一个节目分页中随机取节目
        return getRandomPgm_firstPgmPg_ch_indexChPg_givenOrSameChpkg(tChannel, crtPlayItemBean, channelPageIndex, channelPackage);

    }

    //获取频道包中指定频道分页，指定频道的下一个节目
    private Observable<SmartPlayItemBean> getNextPgm_givenPgmPg_ch(final SmartPlayItemBean crtPlayItemBean, final Channel channel, final int programPageIndex, final String programCode, final int channelPageIndex, final ChannelPackage channelPackage){
        //请求指定节目分页
        return OttDataManager.INSTANCE.getProgramPage(channel.getCode(), programPageIndex)
                .flatMap(new Function<BesTVResult, ObservableSource<SmartPlayItemBean>>() {
                    @Override
                    public ObservableSource<SmartPlayItemBean> apply(final BesTVResult besTVResult) {
                        // Finds the recorded program by code on the recorded page and returns the
                        // one after it; at the end of the page it moves to another program page,
                        // computed from the channel count.
                        ProgramPage programPage = (ProgramPage) besTVResult.getResultObj();
                        if (programPage == null || programPage.getPrograms() == null || programPage.getPrograms().size() <= 0) {
                            return getErrorObservable("[getNextPgm_givenPgmPg_ch] getProgramPage null");
                        }
                        final List<Program> programList = programPage.getPrograms();
                        int tPgmIndexInPg = getProgramIndexByCode(programList, programCode);
                        if (tPgmIndexInPg < 0) {
                            return getErrorObservable("[getNextPgm_givenPgmPg_ch] 同一节目页找不到原节目");
                        }
                        if (tPgmIndexInPg == programPage.getPrograms().size() - 1) {
                            LogUtils.debug(TAG, "[getNextPgm_givenPgmPg_ch] 在同一节目页最后一个节目，下一个节目在下一个节目页");
                            // Ceiling of count / 10: a channel count of 25 gives 24 / 10 + 1 = 3
                            // program pages.
                            int programPageLastIndex = (channel.getCount() - 1)/10+1;
                            // Only an exact match with the last page wraps: on page 3 of 3 the
                            // next page is 1, on page 2 it is 3.
                            int programPageIndexNext = (programPageIndex == programPageLastIndex) ?
                                    (1) :
                                    programPageIndex + 1;
                            return getFirstPgm_indexPgmPg(crtPlayItemBean, channel, programPageIndexNext,channelPageIndex,channelPackage);
                        }
                        Program tProgram = programList.get(tPgmIndexInPg + 1);
                        // A null package means the target is in the current package, so its code
                        // comes from the current item; otherwise the given package's code is used.
                        // The helpers below make the same choice.
                        if (channelPackage==null) {
                            return Observable.just(getPlayItemBean(crtPlayItemBean, channelPageIndex, channel, programPageIndex, tPgmIndexInPg + 1, tProgram));
                        }
                        return Observable.just(getPlayItemBean(channelPackage, channelPageIndex, channel, programPageIndex, tPgmIndexInPg + 1, tProgram));
                    }
                });
    }

    private Observable<SmartPlayItemBean> getFirstPgm_indexPgmPg(final SmartPlayItemBean crtPlayItemBean, final Channel channel, final int programPageIndex, final int channelPageIndex, final ChannelPackage channelPackage){
        // Takes the first program of the given program page and records in-page index 0; a null
        // page or null program list ends in an error.
        return OttDataManager.INSTANCE.getProgramPage(channel.getCode(), programPageIndex)
                .flatMap(new Function<BesTVResult, ObservableSource<SmartPlayItemBean>>() {
                    @Override
                    public ObservableSource<SmartPlayItemBean> apply(BesTVResult besTVResult) {
                        ProgramPage tProgramPage = (ProgramPage) besTVResult.getResultObj();
                        if (tProgramPage == null || tProgramPage.getPrograms() == null) {
                            return getErrorObservable("[getIndexPgm_givenPgmPg_ch] getProgramPage null");
                        }
                        Program tProgram = tProgramPage.getPrograms().get(0);
                        LogUtils.debug(TAG, "[getIndexPgm_givenPgmPg_ch] getProgramPage");
                        if (channelPackage==null) {
                            return Observable.just(getPlayItemBean(crtPlayItemBean, channelPageIndex, channel, programPageIndex, 0, tProgram));
                        }
                        return Observable.just(getPlayItemBean(channelPackage, channelPageIndex, channel, programPageIndex, 0, tProgram));
                    }
                });
    }


    //获取频道包中指定频道分页，指定频道的 节目页中的指定节目，并指定要播放的片段
    private Observable<SmartPlayItemBean> getIndexPgm_givenPgmPg_ch_givenClipCode(final SmartPlayItemBean crtPlayItemBean, final Channel channel, final int programPageIndex, final String programCode, final int channelPageIndex, final ChannelPackage channelPackage, final String clipCode){
        //请求指定节目分页
        return OttDataManager.INSTANCE.getProgramPage(channel.getCode(), programPageIndex)
                .flatMap(new Function<BesTVResult, ObservableSource<SmartPlayItemBean>>() {
                    @Override
                    public ObservableSource<SmartPlayItemBean> apply(final BesTVResult besTVResult) {
                        // Finds the recorded program on the recorded page by code and returns it
                        // at the same position, with the clip to resume from.
                        ProgramPage tProgramPage = (ProgramPage) besTVResult.getResultObj();
                        if (tProgramPage == null || tProgramPage.getPrograms() == null || tProgramPage.getPrograms().size() <= 0) {
                            return getErrorObservable("[getIndexPgm_givenPgmPg_ch] getProgramPage 1");
                        }
                        final List<Program> programList = tProgramPage.getPrograms();
                        int tProgramIndexInPage = getProgramIndexByCode(programList, programCode);
                        if (tProgramIndexInPage < 0) {
                            return getErrorObservable("[getIndexPgm_givenPgmPg_ch] getProgramPage null");
                        }
                        LogUtils.debug(TAG, "[getIndexPgm_givenPgmPg_ch] getProgramPage");
                        SmartPlayItemBean bean;
                        if (channelPackage == null) {
                            bean = getPlayItemBean(crtPlayItemBean, channelPageIndex, channel, programPageIndex, tProgramIndexInPage, programList.get(tProgramIndexInPage));
                        } else {
                            bean = getPlayItemBean(channelPackage, channelPageIndex, channel, programPageIndex, tProgramIndexInPage, programList.get(tProgramIndexInPage));
                        }
                        // Set after building the bean because no getPlayItemBean overload takes a
                        // clip code; none of the other paths in this class set it.
                        bean.playVideoClipCode = clipCode;
                        return Observable.just(bean);
                    }
                });
    }

    //获取频道包中指定频道分页，指定频道的 节目页中的指定节目
    private Observable<SmartPlayItemBean> getIndexPgm_givenPgmPg_ch(final SmartPlayItemBean crtPlayItemBean, final Channel channel, final int programPageIndex, final String programCode, final int channelPageIndex, final ChannelPackage channelPackage){
        //请求指定节目分页
        return OttDataManager.INSTANCE.getProgramPage(channel.getCode(), programPageIndex)
                .flatMap(new Function<BesTVResult, ObservableSource<SmartPlayItemBean>>() {
                    @Override
                    public ObservableSource<SmartPlayItemBean> apply(final BesTVResult besTVResult) {
                        // Same lookup as the clip-code variant without a clip; used when the
                        // record says to keep playing the same program.
                        ProgramPage tProgramPage = (ProgramPage) besTVResult.getResultObj();
                        if (tProgramPage == null || tProgramPage.getPrograms() == null || tProgramPage.getPrograms().size() <= 0) {
                            return getErrorObservable("[getIndexPgm_givenPgmPg_ch] getProgramPage 1");
                        }
                        final List<Program> programList = tProgramPage.getPrograms();
                        int tProgramIndexInPage = getProgramIndexByCode(programList, programCode);
                        if (tProgramIndexInPage < 0) {
                            return getErrorObservable("[getIndexPgm_givenPgmPg_ch] getProgramPage null");
                        }
                        LogUtils.debug(TAG, "[getIndexPgm_givenPgmPg_ch] getProgramPage");
                        if (channelPackage==null) {
                            return Observable.just(getPlayItemBean(crtPlayItemBean, channelPageIndex, channel, programPageIndex, tProgramIndexInPage, programList.get(tProgramIndexInPage)));
                        }
                        return Observable.just(getPlayItemBean(channelPackage, channelPageIndex, channel, programPageIndex, tProgramIndexInPage, programList.get(tProgramIndexInPage)));
                    }
                });
    }

    /**
     * Used when the target channel has no play record: always program page 1, with a random index
     * within it.
     */
    private Observable<SmartPlayItemBean> getRandomPgm_firstPgmPg_ch_indexChPg_givenOrSameChpkg(final Channel channel, final SmartPlayItemBean crtPlayItemBean, final int channelPageIndex, final ChannelPackage channelPackage){
        //请求该频道的第一个节目分页
        return OttDataManager.INSTANCE.getProgramPage(channel.getCode(), 1)
                .flatMap(new Function<BesTVResult, ObservableSource<SmartPlayItemBean>>() {
                    @Override
                    public ObservableSource<SmartPlayItemBean> apply(BesTVResult besTVResult) {
                        ProgramPage tProgramPage = (ProgramPage) besTVResult.getResultObj();
                        if (tProgramPage == null || tProgramPage.getPrograms() == null || tProgramPage.getPrograms().size() <= 0) {
                            return getErrorObservable("[getIndexPgm_givenPgmPg_ch] getProgramPage 1");
                        }
                        final List<Program> programList = tProgramPage.getPrograms();
                        // The size check above guarantees at least one program, so nextInt gets a
                        // positive bound; with 8 programs the index is 0 to 7.
                        int tProgramIndexInPage = getRandomProgramIndex(programList);
                        LogUtils.debug(TAG, "[getPgmByRecordOrRandomInCh] getProgramPage");
                      if (channelPackage==null) {
                          return Observable.just(getPlayItemBean(crtPlayItemBean, channelPageIndex, channel, 1, tProgramIndexInPage, programList.get(tProgramIndexInPage)));
                      }else {
                          return Observable.just(getPlayItemBean(channelPackage,channelPageIndex, channel, 1, tProgramIndexInPage, programList.get(tProgramIndexInPage)));
                      }
                    }
                });
    }

    /****************************************************************************
     **********************************数组 Utils**********************************
     ****************************************************************************/
    private int getProgramIndexByCode(List<Program> list, String programCode){
        // Linear scan returning the first match; TextUtils.equals treats two nulls as equal, so a
        // null code matches a program whose code is null.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(programCode, list.get(i).getCode())) {
                return i;
            }
        }
        return -1;
    }
    private <T> T getLastInList(List<T> list){
        // Requires a non-empty list; an empty one makes get(-1) throw IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }
    //return in page's position in datas[T list]
    private <T> int findPosInList(List<T> list, String code) {
        // Matches Program, Channel or ChannelPackage items by code and returns the first hit. An
        // empty list gives -1. An item of any other type, or a null item, logs an error and stops
        // the scan with -1, since a match would already have returned.
        int result = -1;
        for (int i = 0; i < list.size(); i++) {
            T iItem = list.get(i);
            if (iItem instanceof Program) {
                if (TextUtils.equals(((Program) iItem).getCode(), code)) {
                    result = i;
                    break;
                }
            } else if (iItem instanceof Channel) {
                if (TextUtils.equals(((Channel) iItem).getCode(), code)) {
                    result = i;
                    break;
                }
            }else if (iItem instanceof ChannelPackage) {
                if (TextUtils.equals(((ChannelPackage) iItem).getCode(), code)) {
                    result = i;
                    break;
                }
            } else {
                LogUtils.error(TAG, "[findPosInList] wrong type");
                break;
            }
        }
        return result;
    }
    private int getRandomProgramIndex(List list){
        // A new Random on each call; the bound must be positive, so an empty list makes nextInt
        // throw IllegalArgumentException.
        return new Random().nextInt(list.size());
    }
    public  Observable<SmartPlayItemBean> getErrorObservable(String errorMsg){
        // Logs the message and returns a stream that emits only an error carrying it, so failures
        // in every chain reach subscribers the same way.
        LogUtils.error(TAG, "[getErrorObservable] --> " + errorMsg);
        return Observable.error(new Throwable(errorMsg));
    }
    private SmartPlayItemBean getPlayItemBean(SmartPlayItemBean smartPlayItemBean, int programPageIndex, int programIndexInPage, Program program) {
        // Keeps the package and channel fields of the current item and replaces the program page
        // index, in-page index and program; used when moving to another program page of the same
        // channel.
        return getBasePlayItemBean(smartPlayItemBean.channelPackageCode, smartPlayItemBean.channelCode, smartPlayItemBean.channelPageIndex, smartPlayItemBean.channelName, smartPlayItemBean.channelTemplCode
        , programPageIndex, programIndexInPage, program);
    }
    private SmartPlayItemBean getPlayItemBean(SmartPlayItemBean smartPlayItemBean, int programIndexInPage, Program program) {
        // Keeps everything from the current item, including its program page index, and replaces
        // only the in-page index and the program.
        return getBasePlayItemBean(smartPlayItemBean.channelPackageCode, smartPlayItemBean.channelCode, smartPlayItemBean.channelPageIndex, smartPlayItemBean.channelName, smartPlayItemBean.channelTemplCode
                , smartPlayItemBean.programPageIndex, programIndexInPage, program);
    }
    private SmartPlayItemBean getPlayItemBean(ChannelPackage channelPackage, int channelPageIndex,
                                              Channel channel, int programPageIndex, int programIndexInPage, Program program) {
        // Package code from the given package and channel code, name and template from the given
        // channel; used when crossing into another package.
        return getBasePlayItemBean(channelPackage.getCode(), channel.getCode(), channelPageIndex, channel.getName(), channel.getTemplCode()
                , programPageIndex, programIndexInPage, program);
    }
    private SmartPlayItemBean getPlayItemBean(SmartPlayItemBean smartPlayItemBean, int channelPageIndex,
                                              Channel channel, int programPageIndex, int programIndexInPage, Program program) {
        // Keeps the package code of the current item but takes the channel fields from the given
        // channel, for moves within the current package.
        return getBasePlayItemBean(smartPlayItemBean.channelPackageCode, channel.getCode(), channelPageIndex, channel.getName(), channel.getTemplCode()
                , programPageIndex, programIndexInPage, program);
    }
    private SmartPlayItemBean getBasePlayItemBean(String channelPackageCode, String channelCode, int channelPageIndex,
                                              String channelName, String channelTemplCode, int programPageIndex, int programIndexInPage, Program program) {
        // Builds a new bean, so fields not assigned here, such as playVideoClipCode, are not
        // copied from the current item.
        SmartPlayItemBean result = new SmartPlayItemBean();
        result.channelPackageCode = channelPackageCode;
        result.channelCode = channelCode;
        result.channelPageIndex = channelPageIndex;
        result.channelName = channelName;
        result.channelTemplCode = channelTemplCode;

        result.programPageIndex = programPageIndex;
        result.programListIndexInPage = programIndexInPage;
        result.program = program;
        return result;
    }
}

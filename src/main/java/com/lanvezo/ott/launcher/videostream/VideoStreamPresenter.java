/*
 * Drives a browse-and-play panel for live stream content with a package layer, a channel layer and
 * a program layer. It keeps the layer the panel is on, the focused position in each layer, and a
 * working SmartPlayItemBean describing what the current selection would play. showUI either
 * resolves a position URI or starts from the presenter's playing item, then fetches the package
 * list and hands the target layer to updateUIDatas. That method loads the matching page on the
 * main thread and pushes it to the IVideoStreamView. selectChannelIndex keeps the working item in
 * step with focus moves, extendUiLayer steps between layers, and realPlay turns the working item
 * into a play request on the SmartPresenter. The layer loaders' callbacks check three things
 * before they update the view: the target layer, cancellation and whether the view is still
 * active.
 */
package com.lanvezo.ott.launcher.videostream;

import android.app.Fragment;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramKt;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.bean.ChannelFloatBean;
import com.lanvezo.ott.launcher.bean.FloatBean;
import com.lanvezo.ott.launcher.bean.ProgramFloatBean;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.launcher.videostream.iml.LoadingDialogListener;
import com.lanvezo.ott.launcher.view.FloatFocusView;
import com.lanvezo.ott.ui.model.ChPlayRecord;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils.ErrorType;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Random;

/**
 * 直播流UI控制器
 */
public class VideoStreamPresenter {

    private static final String TAG = "VideoStreamPresenter";

    //UI界面持有
    private IVideoStreamView mVideoStreamView;
    //UI 当前层的type
    private VideoStreamUiLayer mCurrentUiLayer = VideoStreamUiLayer.PACKAGE_LAYER;
    //底下view定义的变量index
    private int mCrtPackageIndex;
    /**
     * Both this field and mCrtProgramIndex are treated as positions in the whole channel or
     * program list, not positions inside one page. They go through PagePosIndexUtil with the
     * per-page sizes below to get a page index and an in-page position, and they are rebuilt from
     * page replies the same way.
     */
    private int mCrtChannelIndex;
    private int mCrtProgramIndex;
    /**
     * Holds the last package list that had at least one entry. A later empty or failed query keeps
     * the earlier list, so the field stays null only until the first non-empty reply arrives.
     */
    private List<ChannelPackage> mAllChannelPackage;
    //当前正在播放的节目的具体信息：
    private SmartPlayItemBean mCrtPlayItemBean;

    /**
     * The same per-page sizes are used both to split positions into pages and to rebuild positions
     * from page replies. Changing one use without the other shifts focus onto the wrong item.
     */
    private final int CHANNEL_NUM_PER_PAGE = 20;
    private final int PROGRAM_NUM_PER_PAGE = 10;
    /**
     * Caps the random starting program: getNextPlayProgramIndex draws only from the first min(10,
     * count) programs of a channel.
     */
    private final int MAX_RANDOM_VALUE = 10;

    //error dialog
    private DialogMediator mDialogMediator;
    //窗口手动选择并触发回车的位置信息：
    private RealSelectInfo mCrtSelectItemDataInfo;
    //上次数据查询是否发生错误
    private boolean mIsPrePlayDataError = false;

    /**
     * The presenter given at construction. It supplies channel play records, the playing item's
     * auth data for the program float view, and the play call after a package switch. Other public
     * methods take their own presenter argument instead.
     */
    private SmartPresenter mSmartPresenter;


    /**
     * Starts with an empty working item, so selection and focus code has an item to read and write
     * before any query finishes. The current layer starts at PACKAGE_LAYER.
     */
    public VideoStreamPresenter(IVideoStreamView videoStreamView, SmartPresenter smartPresenter) {
        mVideoStreamView = videoStreamView;
        mCrtPlayItemBean = new SmartPlayItemBean();
        mDialogMediator = new DialogMediator();

        mSmartPresenter = smartPresenter;
    }

    public List<ChannelPackage> getmAllChannelPackage() {
        return mAllChannelPackage;
    }

    /**
     * Entry point when the panel opens. A smart-position URI takes precedence: its codes are
     * resolved asynchronously and the channel layer is shown. Otherwise the channel layer is
     * shown, unless four conditions all hold, in which case the previous layer is kept: the caller
     * reports no change, the last load did not fail, the playing channel equals the working
     * channel, and the panel was not left on the program layer. The listener is passed on to every
     * query and error dialog started from here.
     */
    public void showUI(SmartPresenter presenter, LoadingDialogListener loadingDiaogListener, boolean ischange, String uri, String programCode) {

        VideoStreamUiLayer showLayer = VideoStreamUiLayer.CHANNEL_LAYER;
        if (RecommendViewJumpUtil.isSmartPosition(uri)) {
            //如果传入位置参数：
            mIsPrePlayDataError = false;
            queryPostionUriPlayItemBean(presenter, uri, loadingDiaogListener, programCode);
        } else {
            // With no playing item, the working item and the flag are left as they are, and the
            // channel layer is loaded for the existing working item.
            if (presenter.getCrtPlayItemBean() != null) {
                // Positions are zeroed before the loaders recompute them from the item's codes, so
                // positions from an earlier session do not carry into the reload.
                resetChannelIndex();
                //如果上次数据正常并且没有改变频道播放则不需要修改改变上次的显示UI
                if (!ischange && !mIsPrePlayDataError && !isChangeChannel(presenter) &&
                        (getCurrentUiLayer() != VideoStreamUiLayer.PROGRAM_LAYER)) {
                    showLayer = getCurrentUiLayer();
                }
                // The layer check above reads the old flag and the old working item through
                // isChangeChannel, so both are replaced only after that check has run.
                mIsPrePlayDataError = false;
                mCrtPlayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(presenter.getCrtPlayItemBean());
                LogUtils.debug(TAG, "showUI showLayer:" + showLayer + ",mCrtPlayItemBean str:" + mCrtPlayItemBean.myInfoStr());
            }
            // Runs on both branches of the null check. Even without a playing item, the package
            // list is fetched and showLayer becomes the current layer.
            refreshLayerUI(presenter, loadingDiaogListener, showLayer, mCrtPlayItemBean);
        }

    }

    /**
     * Builds a new item from the URI's package code (element 0), its channel code (element 1) and
     * the given program code. It then asks the data manager which channel page holds that channel.
     * Only an Integer reply is accepted: it becomes channelPageIndex, the item replaces the
     * working item, and the channel layer is loaded. A failed reply, another result type or an
     * error each show a channel data error dialog, and in those cases the old working item is
     * kept.
     */
    private void queryPostionUriPlayItemBean(final SmartPresenter presenter, String uri, final LoadingDialogListener loadingDiaogListener, String programCode) {
        resetChannelIndex();

        String[] codes = RecommendViewJumpUtil.getChannelCode(uri);
        // A URI that yields no channel codes cannot be resolved, so a parameter error dialog is
        // shown and nothing is queried.
        if (codes == null) {
            showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PARAMS_ERROR);
        } else {
            final SmartPlayItemBean itemBean = new SmartPlayItemBean();
            // The array is read at index 0 and index 1, so any non-null result of getChannelCode
            // must hold at least two entries.
            itemBean.channelPackageCode = codes[0];
            itemBean.channelCode = codes[1];
            itemBean.program = ProgramKt.buildProgram(programCode);
            LogUtils.debug(TAG, "queryPostionUriPlayItemBean :" + itemBean.myInfoStr());
            // The channel's page number must be known before loading, because updateChannels
            // rejects any channelPageIndex below 1.
            OttDataManager.INSTANCE.getPageIndexInPackage(itemBean.channelCode, itemBean.channelPackageCode)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BesTVResult>() {
                        @Override
                        public void accept(BesTVResult result) throws Exception {
                            if (!result.isSuccessed()) {
                                showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL,
                                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
                            } else if (result.getResultObj() instanceof Integer) {
                                itemBean.channelPageIndex = (int) result.getResultObj();
                                LogUtils.debug(TAG, "queryPostionUriPlayItemBean channelPageIndex:" + itemBean.channelPageIndex);
                                // The working item is replaced only inside the success branch, so
                                // a failed lookup leaves the previous selection in place for the
                                // next showUI.
                                mCrtPlayItemBean = itemBean;
                                refreshLayerUI(presenter, loadingDiaogListener, VideoStreamUiLayer.CHANNEL_LAYER, mCrtPlayItemBean);
                            } else {
                                showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (throwable != null) {
                                LogUtils.showLog(TAG, "queryPostionPlayIntemBean:" + throwable.toString());
                                throwable.printStackTrace();
                            }
                            showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                        }
                    });
        }
    }


    /**
     * A null argument is ignored, so this setter cannot clear the working item.
     */
    public void setCrtPlayItemBean(SmartPlayItemBean playItemBean) {
        if (playItemBean != null) {
            mCrtPlayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(playItemBean);
        }
    }

    /**
     * Tells the caller whether the panel must reload after the player changed item. If either item
     * is missing the answer is true. On the channel layer, an empty program code in the working
     * item hands the decision to isPlayChange; otherwise a program code that differs from the
     * playing one means refresh. On the program layer only a differing program code counts, and
     * any other layer answers false. Example: channel layer, working program code empty,
     * isPlayChange false gives false. Both items are expected to carry a non-null program.
     */
    public boolean isNeedRefreshByPlayer(SmartPresenter launcherPresenter, boolean isPlayChange) {
        boolean isChange = true;
        if (mCrtPlayItemBean == null || launcherPresenter.getCrtPlayItemBean() == null) {
            isChange = true;
        } else {
            SmartPlayItemBean nPlayItemBean = launcherPresenter.getCrtPlayItemBean();

            LogUtils.debug(TAG, "isPlayerChangeUIlayer mCrtPlayItemBean:" + mCrtPlayItemBean.myInfoStr());
            LogUtils.debug(TAG, "isPlayerChangeUIlayer nPlayItemBean:" + nPlayItemBean.myInfoStr());

            isChange = false;
            switch (getCurrentUiLayer()) {
                case CHANNEL_LAYER:
                    //频道切换和节目切换同时需要更新
                    if (TextUtils.isEmpty(mCrtPlayItemBean.program.getCode())) {
                        isChange = isPlayChange;
                    } else {
                        // Example: the working item holds program code P1 and the player moved to
                        // P2, so the answer is true whatever isPlayChange says.
                        if (!TextUtils.equals(mCrtPlayItemBean.program.getCode(), nPlayItemBean.program.getCode())) {
                            isChange = true;
                        }
                    }
                    break;
                case PROGRAM_LAYER:
                    // Unlike the channel layer, this check does not handle an empty working
                    // program code separately; TextUtils.equals treats two nulls as equal.
                    if (!TextUtils.equals(mCrtPlayItemBean.program.getCode(), nPlayItemBean.program.getCode())) {
                        isChange = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return isChange;
    }

    /**
     * Compares the channel code of the working item with the channel code of the presenter's
     * playing item, treating two nulls as equal. A missing item on either side counts as a change,
     * which makes showUI fall back to the channel layer.
     */
    private boolean isChangeChannel(SmartPresenter launcherPresenter) {
        boolean isChannelChange = true;
        SmartPlayItemBean nPlayItemBean = launcherPresenter.getCrtPlayItemBean();
        if (mCrtPlayItemBean != null && nPlayItemBean != null) {
            //mCrtPlayItemBean 是上次启动窗口更新时提供的值和nPlayItemBean进行比较可以看出，其他条件是否发生改变
            LogUtils.debug(TAG, "isChangeChannel mCrtPlayItemBean channelCode:" + mCrtPlayItemBean.channelCode
                    + ",nPlayItemBean channelCode:" + nPlayItemBean.channelCode);
            isChannelChange = false;
            if (!TextUtils.equals(mCrtPlayItemBean.channelCode, nPlayItemBean.channelCode)) {
                isChannelChange = true;
            }
        }
        return isChannelChange;
    }

    /**
     * Zeroes all three focus positions. The working item and the current layer are not touched.
     */
    private void resetChannelIndex() {
        LogUtils.debug(TAG, "resetChannelIndex");
        mCrtPackageIndex = 0;
        mCrtChannelIndex = 0;
        mCrtProgramIndex = 0;
    }

    public VideoStreamUiLayer getCurrentUiLayer() {
        return mCurrentUiLayer;
    }

    public void setCurrentUiLayer(VideoStreamUiLayer layer) {
        LogUtils.showLog(TAG, "setCurrentUiLayer layer:" + layer);
        mCurrentUiLayer = layer;
    }

    //用户选择窗口的就同步更新当前位置：
    public void selectChannelIndex(VideoStreamUiLayer uiLayer, RealSelectInfo selectInfo) {
        // The raw selection is stored before the type checks below, so the float views read it
        // even when an updater rejects the item's type. Each updater only logs on a type mismatch
        // and leaves the working item unchanged.
        mCrtSelectItemDataInfo = selectInfo;
        switch (uiLayer) {
            case CHANNEL_LAYER:
                updatePlayItemChannelInfo(selectInfo);
                break;
            case PROGRAM_LAYER:
                updatePlayItemProgramInfo(selectInfo);
                break;
            case PACKAGE_LAYER:
                updatePlayItemChannelPackageInfo(selectInfo);
                break;
            default:
                break;
        }
        LogUtils.debug(TAG, "mCrtPackageIndex=" + mCrtPackageIndex + ",mCrtChannelIndex=" + mCrtChannelIndex + ",mCrtProgramIndex=" + mCrtProgramIndex);
        LogUtils.debug(TAG, "selectChannelIndex:" + mCrtPlayItemBean.myInfoStr() + ",Layer:" + uiLayer);

    }


    /**
     * Focusing another package position, or any package while the working item has no package
     * code, resets the channel and program positions. The working item is replaced by a new item
     * that holds only the package code and name, but only when the package code differs ignoring
     * case. Example: focus moves from position 0 (code A) to position 1 (code B), so a new item
     * with B is built. Refocusing position 0 with code A already set changes nothing.
     */
    private void updatePlayItemChannelPackageInfo(RealSelectInfo selectInfo) {
        //更新显示的位置：
        int pos = selectInfo.realPos;
        LogUtils.debug(TAG, "updatePlayItemChannelPackageInfo,mCrtPackageIndex:" + mCrtPackageIndex + ",pos：" + pos);
        if (!(selectInfo.selectItemData instanceof ChannelPackage)) {
            //错误：
            LogUtils.error(TAG, "updatePlayItemChannelPackageInfo selectInfo.selectItemData is not ChannelPackage");
        } else {
            // A changed position with the same package code still resets the channel and program
            // positions to 0, even though the item's channel and program data are kept.
            if ((mCrtPackageIndex != pos) || TextUtils.isEmpty(mCrtPlayItemBean.channelPackageCode)) {
                mCrtPackageIndex = pos;
                mCrtChannelIndex = 0;
                mCrtProgramIndex = 0;
                //更新PlayItemBean
                ChannelPackage channelPackage = (ChannelPackage) selectInfo.selectItemData;
                // The comparison is called on the focused package's code, so that code must not be
                // null.
                if (!channelPackage.getCode().equalsIgnoreCase(mCrtPlayItemBean.channelPackageCode)) {
                    //频道包发生变化
                    mCrtPlayItemBean = new SmartPlayItemBean();
                    mCrtPlayItemBean.channelPackageCode = channelPackage.getCode();
                    mCrtPlayItemBean.channelPackageName = channelPackage.getName();
                }
            }
        }
    }

    /**
     * When the position changes, or the working item has no channel yet: a channel whose code
     * matches ignoring case only refreshes the name and template code. A different channel gets a
     * new item built from its play record, or from a random program, in
     * getPgmByRecordOrRandomInCh. Refocusing the same position with a channel already set only
     * refreshes the name and template code.
     */
    private void updatePlayItemChannelInfo(RealSelectInfo selectInfo) {
        int pos = selectInfo.realPos;
        LogUtils.debug(TAG, "updatePlayItemChannelInfo,mCrtChannelIndex:" + mCrtChannelIndex + ",pos：" + pos + ",mCrtProgramIndex:" + mCrtProgramIndex);
        if (!(selectInfo.selectItemData instanceof Channel)) {
            //错误：
            LogUtils.error(TAG, "updatePlayItemChannelInfo selectInfo.selectItemData is not Channel");
        } else {
            Channel channel = (Channel) selectInfo.selectItemData;

            // An empty channel code in the working item forces this branch even when the position
            // is unchanged, for example right after a package switch created a bare item.
            if ((mCrtChannelIndex != pos) || TextUtils.isEmpty(mCrtPlayItemBean.channelCode)) {
                mCrtChannelIndex = pos;
                if (channel.getCode().equalsIgnoreCase(mCrtPlayItemBean.channelCode)) {
                    //如果和原来的节目一样则只改变名称不改其他值
                    mCrtPlayItemBean.channelName = channel.getName();
                    mCrtPlayItemBean.channelTemplCode = channel.getTemplCode();
                } else {
                    mCrtPlayItemBean = getPgmByRecordOrRandomInCh(mCrtPlayItemBean, pos, channel);
                }
            } else {
                // Same position and a channel already set: the item's program and page data stay,
                // and only the display fields follow the focused channel.
                mCrtPlayItemBean.channelName = channel.getName();
                mCrtPlayItemBean.channelTemplCode = channel.getTemplCode();
            }
        }
    }


    //如果更换channel，则进行更新ChannelPageIndex，ChannelIndexInPage，ChannelName
    //如果找到记录则有：programCode，programPageIndex，ProgramListIndexInPage(仅作为备份信息)
    //如果未找到记录则有：ProgramPageIndex，ProgramListIndexInPage
    SmartPlayItemBean getPgmByRecordOrRandomInCh(SmartPlayItemBean crtPlayItemBean, int pos, Channel tChannel) {
        // Always builds a new item and resets the program position to 0 first; only the package
        // fields are carried over from crtPlayItemBean. With a play record there are three cases:
        // resume the recorded program, play the recorded program's next clip, or move on to the
        // program after the recorded one. Without a record, a random position is drawn only when
        // the old item already had a channel; otherwise position 0 is used. The channel page index
        // and the program in-page position are then derived from pos and mCrtProgramIndex.
        LogUtils.debug(TAG, "getPgmByRecordOrRandomInCh crtPlayItemBean:" + crtPlayItemBean.myInfoStr());
        SmartPlayItemBean nCrtPlayItemBean = new SmartPlayItemBean();
        mCrtProgramIndex = 0;

        String channelCode = tChannel.getCode();
        ChPlayRecord chPlayRecord = null;
        if (!TextUtils.isEmpty(channelCode)) {
            // Play records are looked up only for a non-empty channel code; otherwise the
            // no-record path is taken.
            chPlayRecord = mSmartPresenter.getChPlayRecord(tChannel.getCode());
        }
        if (chPlayRecord != null) {
            // This branch sets only the program code and its page index. The program position
            // stays 0, so programListIndexInPage is computed from 0 and not from the recorded
            // position.
            if (chPlayRecord.shouldGoOnPlay()) {
                //播放同一个节目上次多剪辑播放的位置：
                //设置当前PlayItemBean
                Program program = ProgramKt.buildProgram(chPlayRecord.programCode);
                nCrtPlayItemBean.program = program;
                nCrtPlayItemBean.programPageIndex = chPlayRecord.programPageIndex;
            } else if (chPlayRecord.isProgramMultiVod
                    && (!chPlayRecord.isProgramMultiVod
                    || !TextUtils.isEmpty(chPlayRecord.nextMultiClipCode))) {
                //播放记录节目的下一集：
                //设置当前PlayItemBean
                Program program = ProgramKt.buildProgram(chPlayRecord.programCode);
                // This branch is reached only when the record is multi-clip and has a non-empty
                // next clip code. It plays the recorded program with the next clip code set and
                // keeps the program position at 0.
                nCrtPlayItemBean.program = program;
                nCrtPlayItemBean.programPageIndex = chPlayRecord.programPageIndex;
                //下一集点播
                nCrtPlayItemBean.playVideoClipCode = chPlayRecord.nextMultiClipCode;
            } else {
                //播放下一个节目，如果已经是最后一个节目则播放第一个节目
                mCrtProgramIndex = getNextProgramIndexByRecord(chPlayRecord.programListIndexInPage, tChannel);
                // No program is set on the new item in this branch, only a position. Its page
                // index is derived here with 10 programs per page, its in-page position further
                // down, and startPlayInChannelLayer later picks the program from that page by
                // position.
                nCrtPlayItemBean.programPageIndex = PagePosIndexUtil.findPageIndexInOneList(mCrtProgramIndex, PROGRAM_NUM_PER_PAGE);
            }
        } else if (!TextUtils.isEmpty(crtPlayItemBean.channelCode)) {
            //如果从别的频道进入需要更新播放的节目index
            int randomValue = getNextPlayProgramIndex(tChannel);
            // The random position goes into mCrtProgramIndex, so the in-page position below and
            // the later play request both use it. The page index is not set here.
            mCrtProgramIndex = randomValue;
            LogUtils.debug(TAG, "updatePlayItemChannelInfo,randomValue:" + mCrtProgramIndex);
        }
        // The package fields come from the previous item, so a channel switch stays inside the
        // same package.
        nCrtPlayItemBean.channelPackageName = crtPlayItemBean.channelPackageName;
        nCrtPlayItemBean.channelPackageCode = crtPlayItemBean.channelPackageCode;
        // pos is the focused channel's position in the whole channel list; the page index is
        // derived from it with 20 channels per page.
        nCrtPlayItemBean.channelPageIndex = PagePosIndexUtil.findPageIndexInOneList(pos, CHANNEL_NUM_PER_PAGE);
        nCrtPlayItemBean.channelName = tChannel.getName();
        nCrtPlayItemBean.channelCode = channelCode;
        nCrtPlayItemBean.channelTemplCode = tChannel.getTemplCode();
        // Uses whichever program position the branches above left: 0 for resume, next clip and the
        // no-record case without a previous channel; the following position or a random one
        // otherwise.
        nCrtPlayItemBean.programListIndexInPage = PagePosIndexUtil.findPosInInPageList(mCrtProgramIndex, PROGRAM_NUM_PER_PAGE);

        return nCrtPlayItemBean;
    }

    /**
     * Wraps to the first program after the last one. Example: count 5 with last position 4 gives
     * 0, and last position 2 gives 3. A count of 0 makes the bound -1, so any last position of -1
     * or more gives 0.
     */
    int getNextProgramIndexByRecord(int lastProgramInde, Channel tChannel) {
        int programIndex;
        if (lastProgramInde >= (tChannel.getCount() - 1)) {
            //如果已经是最后一个集数则播放第一个节目
            programIndex = 0;
        } else {
            programIndex = lastProgramInde + 1;
        }
        return programIndex;
    }

    /**
     * Example: a channel with 25 programs gives 0 to 9, and one with 3 programs gives 0 to 2. A
     * count of zero or less gives 0, which also keeps nextInt from getting a bound of zero, which
     * it would reject with an exception.
     */
    private int getNextPlayProgramIndex(Channel channel) {
        int index;
        if (channel.getCount() <= 0) {
            index = 0;
        } else {
            Random random = new Random();
            index = random.nextInt(Math.min(MAX_RANDOM_VALUE, channel.getCount()));
            LogUtils.debug(TAG, "getNextPlayProgramIndex:" + channel.getCount() + ",index:" + index);
        }
        return index;
    }

    /**
     * Selecting the program already held by the working item only swaps in the selected Program
     * object and leaves every position alone. A different program becomes the program position and
     * is written into a rebuilt item, together with its page index and in-page position.
     */
    private void updatePlayItemProgramInfo(RealSelectInfo selectInfo) {
        if (!(selectInfo.selectItemData instanceof Program)) {
            //错误：
            LogUtils.error(TAG, "updatePlayItemProgramInfo selectInfo.selectItemData is not Program");
        } else {
            Program program = (Program) selectInfo.selectItemData;
            // Compared by code only, so the same program reached on another page or position still
            // counts as already selected.
            if (TextUtils.equals(mCrtPlayItemBean.program.getCode(), program.getCode())) {
                //如果是一样的就不用更新了
                LogUtils.debug(TAG, "==> updatePlayItemProgramInfo: the same program return.");
                mCrtPlayItemBean.program = program;
            } else {
                int pos = selectInfo.realPos;
                LogUtils.debug(TAG, "updatePlayItemProgramInfo,mCrtProgramIndex:" + mCrtProgramIndex + ",pos：" + pos);
                // realPos is the position in the whole program list, so the page index and the
                // in-page position are both derived from it with 10 per page.
                mCrtProgramIndex = pos;

                SmartPlayItemBean copyplayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(mCrtPlayItemBean);
                copyplayItemBean.programPageIndex = PagePosIndexUtil.findPageIndexInOneList(pos, PROGRAM_NUM_PER_PAGE);
                copyplayItemBean.program = program;
                copyplayItemBean.programListIndexInPage = PagePosIndexUtil.findPosInInPageList(mCrtProgramIndex, PROGRAM_NUM_PER_PAGE);
                //清除点播属性
                copyplayItemBean.playVideoClipCode = "";
                copyplayItemBean.playNextVideoClipCode = "";
                mCrtPlayItemBean = copyplayItemBean;
            }
        }
    }

    /**
     * Order is package, then channel, then program. The program layer has no next layer and
     * returns itself, which isHaveNextLayer and extendUiLayer read as no move.
     */
    public VideoStreamUiLayer getNextLayer(VideoStreamUiLayer current) {
        VideoStreamUiLayer nextLayer = current;
        switch (current) {
            case CHANNEL_LAYER:
                nextLayer = VideoStreamUiLayer.PROGRAM_LAYER;
                break;
            case PACKAGE_LAYER:
                nextLayer = VideoStreamUiLayer.CHANNEL_LAYER;
                break;
            case PROGRAM_LAYER:
                break;
        }
        return nextLayer;
    }

    /**
     * True only on the program layer while focus is on position 0 of the whole program list,
     * whatever page is shown.
     */
    public boolean isProgramLayerTopEdge() {
        boolean isEdge = false;
        if (mCurrentUiLayer == VideoStreamUiLayer.PROGRAM_LAYER && mCrtProgramIndex == 0) {
            isEdge = true;
        }
        return isEdge;
    }

    public boolean isProgramLayer() {
        return (mCurrentUiLayer == VideoStreamUiLayer.PROGRAM_LAYER);
    }

    public boolean isChannelLayer() {
        return (mCurrentUiLayer == VideoStreamUiLayer.CHANNEL_LAYER);
    }

    /**
     * Reverse of getNextLayer: program goes to channel, channel goes to package, and the package
     * layer returns itself.
     */
    public VideoStreamUiLayer getPreLayer(VideoStreamUiLayer current) {
        VideoStreamUiLayer preLayer = current;
        switch (current) {
            case CHANNEL_LAYER:
                preLayer = VideoStreamUiLayer.PACKAGE_LAYER;
                break;
            case PACKAGE_LAYER:
                break;
            case PROGRAM_LAYER:
                preLayer = VideoStreamUiLayer.CHANNEL_LAYER;
                break;
        }
        return preLayer;
    }

    /**
     * Moves one layer forward or back and loads the target layer's data for the working item; if
     * no move is possible nothing happens. The current layer is switched only inside the loader's
     * callback, once data has been shown, so a failed load leaves the panel on the old layer.
     */
    public void extendUiLayer(boolean isNext, LoadingDialogListener loadingDiaogListener) {
        VideoStreamUiLayer currentLayer = getCurrentUiLayer();
        VideoStreamUiLayer nextLayer;
        if (isNext) {
            nextLayer = getNextLayer(currentLayer);
        } else {
            nextLayer = getPreLayer(currentLayer);
        }

        // Equal layers mean the edge was reached (package going back, program going forward), so
        // no query is made.
        if (currentLayer != nextLayer) {
            //发生层级变化：
            if (mCrtPlayItemBean == null) {
                LogUtils.error(TAG, "extendUiLayer mCrtPlayItemBean = null");
            }
            SmartPlayItemBean playItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(mCrtPlayItemBean);
            //查询相应datas进行更新ui：
            updateUIDatas(currentLayer, nextLayer, playItemBean, loadingDiaogListener);
        }
    }

    /**
     * Example: on the program layer with isNext true, both layers are the program layer, so the
     * result is false.
     */
    public boolean isHaveNextLayer(boolean isNext) {
        VideoStreamUiLayer currentLayer = getCurrentUiLayer();
        VideoStreamUiLayer nextLayer;
        if (isNext) {
            nextLayer = getNextLayer(currentLayer);
        } else {
            nextLayer = getPreLayer(currentLayer);
        }
        return (currentLayer != nextLayer);
    }

    /**
     * True only when going forward from package to channel or back from channel to package; any
     * move involving the program layer gives false.
     */
    public boolean isChangInPackageChannelLayer(boolean isNext) {
        boolean changeResult = false;
        VideoStreamUiLayer currentLayer = getCurrentUiLayer();
        VideoStreamUiLayer nextLayer;
        if (isNext) {
            nextLayer = getNextLayer(currentLayer);
        } else {
            nextLayer = getPreLayer(currentLayer);
        }
        //在PackageLayer和ChannelLayer层间进行切换
        if ((currentLayer == VideoStreamUiLayer.PACKAGE_LAYER && nextLayer == VideoStreamUiLayer.CHANNEL_LAYER)
                || (currentLayer == VideoStreamUiLayer.CHANNEL_LAYER && nextLayer == VideoStreamUiLayer.PACKAGE_LAYER)) {
            changeResult = true;
        }
        return changeResult;
    }

    /**
     * A null preLayer means a fresh load, so the view simply displays nextLayer. A move between
     * the channel and program layers swaps the list views instead. Moves between package and
     * channel trigger neither call, and the top title is refreshed in every case.
     */
    private void refreshUIViews(IVideoStreamView videoStreamView, VideoStreamUiLayer preLayer, VideoStreamUiLayer nextLayer) {
        if (preLayer == null) {
            videoStreamView.displayViewLayer(nextLayer);
        } else if ((preLayer == VideoStreamUiLayer.CHANNEL_LAYER && nextLayer == VideoStreamUiLayer.PROGRAM_LAYER)
                || (nextLayer == VideoStreamUiLayer.CHANNEL_LAYER && preLayer == VideoStreamUiLayer.PROGRAM_LAYER)) {
            //在频道层和节目层间切换列表：
            videoStreamView.switchRecycleView(preLayer, nextLayer);
        }
        //刷新顶部标题状态
        refreshTopContainerView(videoStreamView, nextLayer);
    }

    /**
     * The title passed is always empty; only the layer changes between calls.
     */
    private void refreshTopContainerView(IVideoStreamView videoStreamView, VideoStreamUiLayer layer) {
        String title = "";
        videoStreamView.refreshTopContainerView(layer, title);
    }

    /**
     * The layer is set before the query starts, so callbacks that compare against
     * getCurrentUiLayer, such as updateChannelsAndPlay and bindChannelFocusData, already see the
     * target layer. Nothing runs once the view is gone.
     */
    private void refreshLayerUI(SmartPresenter presenter, LoadingDialogListener loadingDiaogListener, VideoStreamUiLayer layerMode, SmartPlayItemBean playItemBean) {
        if (!isViewRemoved()) {
            setCurrentUiLayer(layerMode);
            queryAndRefreshView(layerMode, loadingDiaogListener, playItemBean);
        }
    }

    //错误提示
    private void showErrorMsgDialog(LoadingDialogListener loadingDiaogListener, ErrorType errorType) {
        showErrorMsgDialog(loadingDiaogListener, errorType, null);
    }

    /**
     * The dialog needs the view's Fragment, so nothing is shown once the view is removed or
     * inactive. The two-argument form passes a null hint.
     */
    private void showErrorMsgDialog(LoadingDialogListener loadingDiaogListener, ErrorType errorType, String hintMsg) {
        if (!isViewRemoved()) {
            //显示error弹窗
            Fragment fragment = mVideoStreamView.getOriginView();
            LogUtils.debug(TAG, "showErrorMsgDialog,msg:" + errorType);
            mDialogMediator.showErrorMsgDialog(fragment, loadingDiaogListener, errorType, hintMsg);
        }
    }

    /**
     * Fetches all packages and caches a non-empty reply. If no cached list exists afterwards, an
     * error dialog is shown, with a converted server message only when the reply itself failed.
     * With packages available, currentUiLayer is loaded through updateUIDatas with a null previous
     * layer, which makes refreshUIViews display that layer directly.
     */
    private void queryAndRefreshView(final VideoStreamUiLayer currentUiLayer, final LoadingDialogListener loadingDiaogListener, final SmartPlayItemBean playItemBean) {
        LogUtils.showLog(TAG, "queryChannelPackageData");

        OttDataManager.INSTANCE.getAllChannelPackage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        List<ChannelPackage> allChannelPackage = null;
                        if (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof List) {
                            allChannelPackage = (List<ChannelPackage>) besTVResult.getResultObj();
                        }
                        // An empty or failed reply does not clear an earlier list, so the panel
                        // can still open from the cached packages.
                        if (allChannelPackage != null && allChannelPackage.size() > 0) {
                            mAllChannelPackage = allChannelPackage;
                        }

                        if (mAllChannelPackage == null || mAllChannelPackage.size() == 0) {
                            LogUtils.debug(TAG, "queryAndRefreshView mAllChannelPackage is null");
                            String hintMsg = "";
                            if (!besTVResult.isSuccessed()) {
                                hintMsg = EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg());
                            }
                            showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNELPACKAGE_DATA_FAIL, hintMsg);
                        } else {
                            updateUIDatas(null, currentUiLayer, playItemBean, loadingDiaogListener);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            LogUtils.showLog(TAG, "queryAndRefreshView:" + throwable.toString());
                            throwable.printStackTrace();
                        }
                        showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNELPACKAGE_DATA_FAIL);
                    }
                });
    }

    /**
     * Loads the package list and focuses the working item's package. The reply is ignored when the
     * target is not the package layer or loading was cancelled; the listener is read without a
     * null check on this path, so it must be non-null. The focus position is the package's index
     * by code. If the code is not found, the old position is kept and clamped to the end of the
     * list. The only caller in this class passes isfocus as true.
     */
    private void updatePackages(final VideoStreamUiLayer preLayer, final VideoStreamUiLayer nextLayer, final SmartPlayItemBean playItemBean,
                                final LoadingDialogListener loadingDiaogListener, final boolean isfocus) {
        OttDataManager.INSTANCE.getAllChannelPackage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        // nextLayer is fixed by the caller, so in practice this check is decided
                        // by the listener's cancel state.
                        if ((nextLayer != VideoStreamUiLayer.PACKAGE_LAYER) || loadingDiaogListener.isCancel()) {
                            LogUtils.error(TAG, "[updatePackages] is not PACKAGE_LAYER return");
                        } else {
                            List<ChannelPackage> allChannelPackage = null;
                            if (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof List) {
                                allChannelPackage = (List<ChannelPackage>) besTVResult.getResultObj();
                            }
                            if (allChannelPackage != null && allChannelPackage.size() > 0) {
                                mAllChannelPackage = allChannelPackage;
                            }

                            if (mAllChannelPackage == null || mAllChannelPackage.size() == 0) {
                                LogUtils.debug(TAG, "updatePackages mAllChannelPackage is null");
                                String hintMsg = "";
                                if (!besTVResult.isSuccessed()) {
                                    hintMsg = EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg());
                                }
                                showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNELPACKAGE_DATA_FAIL, hintMsg);
                            } else {
                                //查找当前专区对应的位置：
                                int channelPackageIndex = 0;
                                if (playItemBean != null) {
                                    channelPackageIndex = PagePosIndexUtil.findPosInList(mAllChannelPackage, playItemBean.channelPackageCode);
                                }
                                // A negative index means the code was not found, so the old
                                // position is kept instead of moving focus.
                                if (channelPackageIndex >= 0) {
                                    mCrtPackageIndex = channelPackageIndex;
                                } else {
                                    //如果新的layer个数改变则重要处理：
                                    if (mCrtPackageIndex > (mAllChannelPackage.size() - 1)) {
                                        // Example: old position 6 with a list of 4 packages and
                                        // the code not found gives position 3.
                                        mCrtPackageIndex = (mAllChannelPackage.size() - 1);
                                    }
                                }
                                // The view check comes after the position update, so the cached
                                // list and the package position are refreshed even when the view
                                // has gone.
                                if (isViewRemoved()) {
                                    LogUtils.error(TAG, "updatePackages FragmentRemoved");
                                } else {
                                    //设置当前Ui的状态信息
                                    setCurrentUiLayer(nextLayer);
                                    mVideoStreamView.updatePackages(mAllChannelPackage, mCrtPackageIndex, isfocus);
                                    refreshUIViews(mVideoStreamView, preLayer, VideoStreamUiLayer.PACKAGE_LAYER);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            LogUtils.showLog(TAG, "updatePackages:" + throwable.toString());
                            throwable.printStackTrace();
                        }
                        showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNELPACKAGE_DATA_FAIL);
                    }
                });
    }


    /**
     * Requires a package code and a channel page index of at least 1; otherwise a parameter error
     * is shown and nothing is queried. On a successful page, focus goes to the working item's
     * channel: its in-page position is turned into a whole-list position with 20 per page, or
     * focus goes to position 0 when the channel is not on that page. The reply is ignored unless
     * the target is the channel layer and loading was not cancelled; here the listener may be
     * null.
     */
    private void updateChannels(final VideoStreamUiLayer preLayer, final VideoStreamUiLayer nextLayer, final SmartPlayItemBean playItemBean, final LoadingDialogListener loadingDiaogListener) {
        LogUtils.debug(TAG, "updateChannels channelPackageCode : " + playItemBean.channelPackageCode + ", channelPageIndex : " + playItemBean.channelPageIndex + ",channelName:" + playItemBean.channelName);
        if (TextUtils.isEmpty(playItemBean.channelPackageCode) || playItemBean.channelPageIndex < 1) {
            LogUtils.debug(TAG, "updateChannels params error. return");
            showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PARAMS_ERROR);
            return;
        }
        OttDataManager.INSTANCE.getChannelPage(playItemBean.channelPackageCode, playItemBean.channelPageIndex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        // The cancel check tolerates a null listener here, unlike updatePackages
                        // and updatePrograms.
                        if ((nextLayer != VideoStreamUiLayer.CHANNEL_LAYER) || (loadingDiaogListener != null && loadingDiaogListener.isCancel())) {
                            LogUtils.error(TAG, "[updateChannels] is not channellayer return");
                        } else {
                            if (!besTVResult.isSuccessed()) {
                                String hintMsg = EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg());
                                showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL, hintMsg);
                            } else {

                                ChannelPage channelPage = null;
                                if (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof ChannelPage) {
                                    channelPage = (ChannelPage) besTVResult.getResultObj();
                                }
                                if (channelPage == null) {
                                    LogUtils.error(TAG, "[updateChannels] 频道数据为空");
                                    showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                                } else {
                                    List<Channel> tList = channelPage.getChannels();
                                    if (tList.size() == 0) {
                                        LogUtils.error(TAG, "[updateChannels] 频道列表为空");
                                        showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                                    } else {
                                        // Looked up on the fetched page only, so a channel that
                                        // sits on another page falls back to position 0.
                                        int channelIndexInThePage = PagePosIndexUtil.findPosInList(tList, playItemBean.channelCode);
                                        if (channelIndexInThePage == -1) {
                                            mCrtChannelIndex = 0;
                                        } else {
                                            mCrtChannelIndex = PagePosIndexUtil.findRealPosInAllList(playItemBean.channelPageIndex, channelIndexInThePage, CHANNEL_NUM_PER_PAGE);
                                        }
                                        LogUtils.debug(TAG, "updateChannels channelIndexInThePage:" + channelIndexInThePage
                                                + ",tList.size():" + tList.size() + ",mCrtChannelIndex:" + mCrtChannelIndex + ",playItemBean.channelCode:" + playItemBean.channelCode);
                                        if (isViewRemoved()) {
                                            LogUtils.error(TAG, "updateChannels FragmentRemoved");
                                        } else {
                                            //设置当前Ui的状态信息
                                            setCurrentUiLayer(nextLayer);
                                            // On a fresh load or a return from the program layer,
                                            // the package list is redrawn too, with its position
                                            // recomputed from the working item's package.
                                            if (preLayer != VideoStreamUiLayer.PACKAGE_LAYER) {
                                                mCrtPackageIndex = PagePosIndexUtil.computerCurrentIndex(playItemBean, mAllChannelPackage, mCrtPackageIndex);
                                                mVideoStreamView.updatePackages(mAllChannelPackage, mCrtPackageIndex, false);
                                            }
                                            mVideoStreamView.updateChannels(channelPage, "", mCrtChannelIndex, true);
                                            refreshUIViews(mVideoStreamView, preLayer, VideoStreamUiLayer.CHANNEL_LAYER);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            LogUtils.showLog(TAG, "updateChannels:" + throwable.toString());
                            throwable.printStackTrace();
                        }
                        showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                    }
                });
    }

    /**
     * Dispatches on the view type: 2000 fills the channel float view, 3000 fills the program float
     * view, and any other type binds nothing.
     */
    public void bindFloatViewData(int viewType, FloatFocusView floatFocusView) {
        LogUtils.showLog(TAG, "bindFloatViewData viewType:" + viewType);

        switch (viewType) {
            case 2000:
                bindChannelFocusData(viewType, floatFocusView);
                break;
            case 3000:
                bindProgramFocusData(viewType, floatFocusView);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the last selection only when it holds a Program; otherwise a null bean is bound. When
     * the presenter has a play item, the auth result, the original auth JSON and the play state
     * are copied from it if its program code matches the focused one; otherwise they are reset to
     * null, an empty string and 24. With no play item, the bean keeps the values ProgramFloatBean
     * starts with.
     */
    private void bindProgramFocusData(int viewType, FloatFocusView floatFocusView) {
        ProgramFloatBean floatBean = null;
        if (mCrtSelectItemDataInfo != null && mCrtSelectItemDataInfo.selectItemData != null
                && mCrtSelectItemDataInfo.selectItemData instanceof Program) {
            floatBean = new ProgramFloatBean(mCrtSelectItemDataInfo.parentCode, (Program) mCrtSelectItemDataInfo.selectItemData);
            //判断和当前播放的是否为同一个节目：如果是替换为当前影片的鉴权信息
            if (floatBean.getProgram() != null && mSmartPresenter.getPlayBean() != null) {
                String curCode = floatBean.getProgram().getCode();
                SmartPlayItemBean playItemBean = mSmartPresenter.getPlayBean();
                if (!TextUtils.isEmpty(curCode) && playItemBean != null
                        && playItemBean.program != null
                        && curCode.equals(playItemBean.program.getCode())) {
                    floatBean.setAuthResult(playItemBean.authResult);
                    floatBean.setAuthOrigenalResultJson(playItemBean.authOrigenalResultJson);
                    floatBean.setPlayState(playItemBean.mPlayStage);
                } else {
                    floatBean.setAuthResult(null);
                    floatBean.setAuthOrigenalResultJson("");
                    floatBean.setPlayState(24);

                }
            }

        }
        floatFocusView.bindData(viewType, floatBean);
    }

    /**
     * Loads the program page of the working item's channel and binds one program from it to the
     * channel float view. The item and the program position are taken before the request, and the
     * reply is judged against them. The reply is dropped if the panel moved to the program layer,
     * the working package changed, the page is missing, empty or belongs to another channel, or
     * focus moved to another channel. Errors are only logged, so a failed load leaves the float
     * view as it was.
     */
    private void bindChannelFocusData(final int viewType, final FloatFocusView floatFocusView) {
        final SmartPlayItemBean playItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(mCrtPlayItemBean);
        if (TextUtils.isEmpty(playItemBean.channelCode)) {
            LogUtils.debug(TAG, "bindChannelFocusData channelCode is null");
        } else {
            // Position taken now, for the case where the item's program code is not on the fetched
            // page.
            final int programindex = getCrtProgramIndex();
            LogUtils.showLog(TAG, "bindChannelFocusData:" + playItemBean.myInfoStr());

            OttDataManager.INSTANCE.getProgramPage(playItemBean.channelCode, playItemBean.programPageIndex)
                    .map(new Function<BesTVResult, ProgramPage>() {
                        @Override
                        public ProgramPage apply(BesTVResult besTVResult) throws Exception {
                            return (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof ProgramPage) ? (ProgramPage) besTVResult.getResultObj() : null;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ProgramPage>() {
                        @Override
                        public void accept(ProgramPage programPage) throws Exception {
                            // The package check is called on the item's package code, so it must
                            // be non-null when this reply arrives.
                            if (getCurrentUiLayer() == VideoStreamUiLayer.PROGRAM_LAYER
                                    || !playItemBean.channelPackageCode.equals(mCrtPlayItemBean.channelPackageCode)) {
                                LogUtils.error(TAG, "bindChannelFocusData ui layer is change");
                            } else {
                                if (programPage == null) {
                                    LogUtils.error(TAG, "bindChannelFocusData is null");
                                } else if (!programPage.getParentCode().equalsIgnoreCase(playItemBean.channelCode)) {
                                    LogUtils.error(TAG, "bindChannelFocusData is not current:" + programPage.getParentCode());
                                } else {
                                    List<Program> tList = programPage.getPrograms();
                                    if (tList == null || tList.size() == 0) {
                                        LogUtils.error(TAG, "bindChannelFocusData [updatePrograms] 节目列表为空");
                                    } else {
                                        // Focus prefers the item's program code on this page. An
                                        // index past the end is clamped to the last entry. A
                                        // missing code is replaced by the in-page position, or by
                                        // 0 when that position is past the page's end. Example: a
                                        // page of 4 programs with the code missing gives 0 for
                                        // in-page position 6 and gives 2 for in-page position 2.
                                        int index = PagePosIndexUtil.findPosInList(tList, playItemBean.program.getCode());
                                        if (index > (tList.size() - 1)) {
                                            index = tList.size() - 1;
                                        } else if (index < 0) {
                                            //programindex是全列表位置，需换算为本页内位置
                                            int indexInPage = PagePosIndexUtil.findPosInInPageList(programindex, PROGRAM_NUM_PER_PAGE);
                                            if (indexInPage > (tList.size() - 1)) {
                                                index = 0;
                                            } else {
                                                index = indexInPage;
                                            }
                                        }
                                        LogUtils.showLog(TAG, "bindChannelFocusData mCrtProgramIndex:" + mCrtProgramIndex + ",index:" + index);
                                        //对焦的frocusdata
                                        FloatBean floatBean = new ChannelFloatBean(playItemBean.channelName, tList.get(index));
                                        //如果对焦的view不为选中的view则不进行设置值
                                        if (!isfocusChannelViewChange(playItemBean.channelPackageCode, playItemBean.channelCode)) {
                                            //如果焦点显示的是正在播放的频道则更新播放状态：
                                            floatBean.setPlayState(mCrtPlayItemBean.mPlayStage);
                                            floatFocusView.bindData(viewType, floatBean);
                                        }
                                    }
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.showLog(TAG, "bindChannelFocusData:" + throwable.toString());
                        }
                    });
        }
    }

    /**
     * On the package layer, only the package code is compared with the working item's package
     * code. On the other layers, a change is reported only when the last selection is a Channel
     * whose code differs ignoring case. An empty channelCode or a non-Channel selection counts as
     * unchanged.
     */
    private boolean isfocusChannelViewChange(String packageCode, String channelCode) {
        boolean ischange = false;
        if (getCurrentUiLayer() == VideoStreamUiLayer.PACKAGE_LAYER) {
            if (!packageCode.equals(mCrtPlayItemBean.channelPackageCode)) {
                ischange = true;
            }
            LogUtils.debug(TAG, "isfocusChannelViewChange:" + ischange);
        } else {
            if (!TextUtils.isEmpty(channelCode)) {
                if (mCrtSelectItemDataInfo != null && mCrtSelectItemDataInfo.selectItemData != null
                        && mCrtSelectItemDataInfo.selectItemData instanceof Channel) {

                    Channel focusItem = (Channel) mCrtSelectItemDataInfo.selectItemData;
                    if (focusItem == null) {
                        ischange = true;
                    } else {
                        if (!channelCode.equalsIgnoreCase(focusItem.getCode())) {
                            ischange = true;
                            LogUtils.debug(TAG, "isfocusChannelViewChange focus channel:" + focusItem.toString() + ",channelCode:" + channelCode);
                        }
                    }

                }
            }
        }
        return ischange;
    }

    /**
     * Returns the working item field itself, so a caller that edits it changes the panel's
     * selection state.
     */
    public SmartPlayItemBean getCrtPlayItemBean() {
        return mCrtPlayItemBean;
    }

    /**
     * Loads the item's program page and focuses its program. If the code is found, its position is
     * turned into a whole-list position with 10 per page. If not, the old position is kept and
     * reset to 0 only if it is negative or not below the page size. The reply is ignored unless
     * the target is the program layer and loading was not cancelled; the listener must not be null
     * on this path.
     */
    private void updatePrograms(final VideoStreamUiLayer preLayer, final VideoStreamUiLayer nextLayer, final SmartPlayItemBean playItemBean
            , final LoadingDialogListener loadingDiaogListener) {

        LogUtils.debug(TAG, "updatePrograms channelCode:" + playItemBean.channelCode + ",pageIndex:" + playItemBean.programPageIndex);
        if (playItemBean != null) {
            OttDataManager.INSTANCE.getProgramPage(playItemBean.channelCode, playItemBean.programPageIndex)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BesTVResult>() {
                        @Override
                        public void accept(BesTVResult besTVResult) throws Exception {
                            if ((nextLayer != VideoStreamUiLayer.PROGRAM_LAYER) || loadingDiaogListener.isCancel()) {
                                LogUtils.error(TAG, "[updatePackages] is not PROGRAM_LAYER return");
                            } else {

                                if (!besTVResult.isSuccessed()) {
                                    String hintMsg = EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg());
                                    showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL, hintMsg);
                                } else {
                                    ProgramPage programPage = null;
                                    if (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof ProgramPage) {
                                        programPage = (ProgramPage) besTVResult.getResultObj();
                                    }
                                    if (programPage == null) {
                                        LogUtils.error(TAG, "[updatePrograms] 节目数据为空");
                                        showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL);
                                    } else {
                                        List<Program> tList = programPage.getPrograms();
                                        if (tList == null || tList.size() == 0) {
                                            LogUtils.error(TAG, "[updatePrograms] 节目列表为空");
                                            showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL);
                                        } else {
                                            int indexInThePage = PagePosIndexUtil.findPosInList(tList, playItemBean.program.getCode());
                                            if (indexInThePage == -1) {
                                                // Example: old position 12, page of 10 and code
                                                // missing gives 0; old position 3 stays 3. The bound
                                                // is the page size, not the whole list.
                                                if (mCrtProgramIndex > (tList.size() - 1) || mCrtProgramIndex < 0) {
                                                    mCrtProgramIndex = 0;
                                                }
                                            } else {
                                                mCrtProgramIndex = PagePosIndexUtil.findRealPosInAllList(playItemBean.programPageIndex, indexInThePage, PROGRAM_NUM_PER_PAGE);
                                            }
                                            LogUtils.debug(TAG, "indexInThePage:" + indexInThePage + ",tList.size():" + tList.size() + ",mCrtProgramIndex:" + mCrtProgramIndex);
                                            if (isViewRemoved()) {
                                                LogUtils.error(TAG, "updatePrograms FragmentRemoved");
                                            } else {
                                                //设置当前Ui的状态信息
                                                setCurrentUiLayer(nextLayer);
                                                mVideoStreamView.updatePrograms(programPage, playItemBean.channelTemplCode, mCrtProgramIndex);
                                                refreshUIViews(mVideoStreamView, preLayer, VideoStreamUiLayer.PROGRAM_LAYER);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (throwable != null) {
                                LogUtils.showLog(TAG, "updatePrograms:" + throwable.toString());
                                throwable.printStackTrace();
                            }
                            showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL);
                        }
                    });

        }
    }

    /**
     * Routes a layer load to its loader; each loader sets the current layer itself once its data
     * is shown. Package loads are always requested with focus.
     */
    private void updateUIDatas(VideoStreamUiLayer preLayer, VideoStreamUiLayer nextLayer, SmartPlayItemBean playItemBean, LoadingDialogListener loadingDiaogListener) {
        switch (nextLayer) {
            case CHANNEL_LAYER:
                updateChannels(preLayer, nextLayer, playItemBean, loadingDiaogListener);
                break;
            case PACKAGE_LAYER:
                updatePackages(preLayer, nextLayer, playItemBean, loadingDiaogListener, true);
                break;
            case PROGRAM_LAYER:
                updatePrograms(preLayer, nextLayer, playItemBean, loadingDiaogListener);
                break;
        }
    }

    /**
     * Debug text holding the three focus positions, used only in the startPlayList log line.
     */
    private String getProgramInfo() {
        StringBuilder info = new StringBuilder();
        info.append("CurrentPackage=").append(mCrtPackageIndex)
                .append("CurrentChannel=").append(mCrtChannelIndex)
                .append("CurrentProgram=").append(mCrtProgramIndex);
        return info.toString();
    }

    //直播流副窗口发起的播放
    public void realPlay(SmartPresenter presenter, LoadingDialogListener diaogListener) {
        // Plays what the working item points at, choosing the path by the current layer. The
        // channel layer first resolves a program from its page. The package layer switches to the
        // package's first channel. The program layer plays the item as it stands.
        VideoStreamUiLayer current = getCurrentUiLayer();
        switch (current) {
            case CHANNEL_LAYER:
                startPlayInChannelLayer(presenter);
                break;
            case PACKAGE_LAYER:
                startPlayInChannelPackageLayer(presenter, diaogListener);
                break;
            case PROGRAM_LAYER:
                startPlayInProgramLayer(presenter);
                break;
        }
    }

    //在频道包层执行同频道包切换时播放第一个频道：
    private void startPlayInChannelPackageLayer(SmartPresenter presenter, LoadingDialogListener diaogListener) {
        // Starts something only when there is no playing item or its package differs ignoring
        // case; refocusing the playing package does nothing. A loading dialog is shown before the
        // channel page query. The working item's package code must be non-null here.
        if (mCrtPlayItemBean == null || presenter == null) {
            return;
        }
        if (presenter.getCrtPlayItemBean() == null
                || !mCrtPlayItemBean.channelPackageCode.equalsIgnoreCase(presenter.getCrtPlayItemBean().channelPackageCode)) {

            mVideoStreamView.showLoadingDialog(diaogListener);

            SmartPlayItemBean playItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(mCrtPlayItemBean);
            //查询相应datas进行更新ui和内存的值：
            updateChannelsAndPlay(VideoStreamUiLayer.PACKAGE_LAYER, playItemBean, diaogListener);
        }
    }

    /**
     * Loads the working item's channel page and redraws the channel list without changing the
     * layer. It then points the working item at the page's first channel with program page 1 and
     * plays it through startPlayInChannelLayer. The reply is dropped if the layer changed, loading
     * was cancelled, or the working package code no longer matches the one requested, so a quick
     * move to another package does not start the old one.
     */
    private void updateChannelsAndPlay(final VideoStreamUiLayer currentLayer, final SmartPlayItemBean playItemBean, final LoadingDialogListener loadingDiaogListener) {
        LogUtils.debug(TAG, "updateChannelsAndPlay channelPackageCode : " + playItemBean.channelPackageCode
                + ", channelPageIndex : " + playItemBean.channelPageIndex + ",channelName:" + playItemBean.channelName);
        if (TextUtils.isEmpty(playItemBean.channelPackageCode) || playItemBean.channelPageIndex < 1) {
            LogUtils.debug(TAG, "updateChannelsAndPlay params error. return");
            showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PARAMS_ERROR);
            return;
        }

        OttDataManager.INSTANCE.getChannelPage(playItemBean.channelPackageCode, playItemBean.channelPageIndex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        //层级已变化或窗口已取消则不处理
                        if ((getCurrentUiLayer() != currentLayer) || (loadingDiaogListener != null && loadingDiaogListener.isCancel())) {
                            LogUtils.error(TAG, "[updateChannelsAndPlay] is change return");
                        } else {
                            // playItemBean was taken before the request and the working item may
                            // have been replaced since, which is why the codes are compared again
                            // here.
                            if (!playItemBean.channelPackageCode.equals(mCrtPlayItemBean.channelPackageCode)) {
                                //发生频道包切换
                                LogUtils.error(TAG, "[updateChannelsAndPlay] is change channelPackageName:" + playItemBean.channelPackageName);
                            } else {
                                if (!besTVResult.isSuccessed()) {
                                    String hintMsg = EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg());
                                    showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL, hintMsg);
                                } else {
                                    ChannelPage channelPage = null;
                                    if (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof ChannelPage) {
                                        channelPage = (ChannelPage) besTVResult.getResultObj();
                                    }
                                    if (channelPage == null) {
                                        LogUtils.error(TAG, "[updateChannelsAndPlay] 频道数据为空");
                                        showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                                    } else {
                                        List<Channel> tList = channelPage.getChannels();
                                        if (tList.size() == 0) {
                                            LogUtils.error(TAG, "[updateChannelsAndPlay] 频道列表为空");
                                            showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                                        } else {
                                            int channelIndexInThePage = PagePosIndexUtil.findPosInList(tList, playItemBean.channelCode);
                                            if (channelIndexInThePage == -1) {
                                                mCrtChannelIndex = 0;
                                            } else {
                                                mCrtChannelIndex = PagePosIndexUtil.findRealPosInAllList(playItemBean.channelPageIndex, channelIndexInThePage, CHANNEL_NUM_PER_PAGE);
                                            }
                                            LogUtils.debug(TAG, "updateChannelsAndPlay channelIndexInThePage:" + channelIndexInThePage
                                                    + ",tList.size():" + tList.size() + ",mCrtChannelIndex:" + mCrtChannelIndex + ",playItemBean.channelCode:" + playItemBean.channelCode);
                                            if (isViewRemoved()) {
                                                LogUtils.error(TAG, "updateChannelsAndPlay FragmentRemoved");
                                            } else {
                                                mVideoStreamView.updateChannels(channelPage, "", mCrtChannelIndex, false);
                                                // A null previous layer makes refreshUIViews display
                                                // currentLayer directly and refresh its title.
                                                refreshUIViews(mVideoStreamView, null, currentLayer);

                                                //修改焦点信息
                                                mCrtPlayItemBean.channelCode = tList.get(0).getCode();
                                                mCrtPlayItemBean.channelName = tList.get(0).getName();
                                                mCrtPlayItemBean.channelTemplCode = tList.get(0).getTemplCode();
                                                // The first program page is requested, so
                                                // startPlayInChannelLayer looks for the item's
                                                // program code, or its kept program position, on
                                                // page 1 of the new channel.
                                                mCrtPlayItemBean.programPageIndex = 1;
                                                // Uses the presenter given at construction, not the
                                                // one realPlay received.
                                                startPlayInChannelLayer(mSmartPresenter);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            LogUtils.showLog(TAG, "updateChannels:" + throwable.toString());
                            throwable.printStackTrace();
                        }
                        showErrorMsgDialog(loadingDiaogListener, ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                    }
                });
    }

    /**
     * True only when the playing item exists, has the same channel code ignoring case and the same
     * program code, and is not in the stopped stage. Both items must carry a program, and the
     * focused item must carry a channel code.
     */
    private boolean isPlaySameProgramAndNotStopPlay(SmartPlayItemBean curPlayItemben, SmartPlayItemBean focusPlayItemben) {
        boolean isSame = false;
        if (curPlayItemben == null) {
            isSame = false;
        } else {
            if (focusPlayItemben.channelCode.equalsIgnoreCase(curPlayItemben.channelCode) &&
                    TextUtils.equals(focusPlayItemben.program.getCode(), curPlayItemben.program.getCode()) && !curPlayItemben.isStageStop()) {
                isSame = true;
            }
        }
        return isSame;
    }

    /**
     * Skips playing when the presenter already plays the focused channel and program. Otherwise it
     * fetches the item's program page and picks the program. If the item has a program code, the
     * program is found by that code, and the method stops if the code is not on the page. Without
     * a code, the in-page position of the saved program index is used, and the method stops if
     * that position is past the page's end. Load failures go to onErrorChannelPlayerDataError.
     */
    private void startPlayInChannelLayer(final SmartPresenter presenter) {
        if (mCrtPlayItemBean == null || presenter == null) {
            LogUtils.debug(TAG, "startPlayInChannelLayer mCrtPlayItemBean == null");
        } else if (isPlaySameProgramAndNotStopPlay(presenter.getCrtPlayItemBean(), mCrtPlayItemBean)) {
            //如果播放的节目一样则不重新播放
            LogUtils.debug(TAG, "ui channelCode:" + mCrtPlayItemBean.channelCode + ",pre channelCode:" + presenter.getCrtPlayItemBean().channelCode);
            LogUtils.debug(TAG, "ui programCode:" + mCrtPlayItemBean.program.getCode() + ",pre programCode:" + presenter.getCrtPlayItemBean().program.getCode());
        } else {
            final SmartPlayItemBean playItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(mCrtPlayItemBean);
            // Read before the async call, so a later focus move cannot change which position the
            // reply uses.
            final int programIndex = mCrtProgramIndex;
            LogUtils.debug(TAG, "updatePrograms channelCode:" + playItemBean.channelCode + ",pageIndex:" + playItemBean.programPageIndex + ",programIndex:" + programIndex);
            OttDataManager.INSTANCE.getProgramPage(playItemBean.channelCode, playItemBean.programPageIndex)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BesTVResult>() {
                        @Override
                        public void accept(BesTVResult besTVResult) throws Exception {
                            if (!besTVResult.isSuccessed()) {
                                String hintMsg = EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg());
                                onErrorChannelPlayerDataError(playItemBean, true, hintMsg);
                            } else {
                                ProgramPage programPage = null;
                                if (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof ProgramPage) {
                                    programPage = (ProgramPage) besTVResult.getResultObj();
                                }
                                if (programPage == null) {
                                    onErrorChannelPlayerDataError(playItemBean, true);
                                } else {
                                    List<Program> tList = programPage.getPrograms();
                                    if (tList == null || tList.size() < 1) {
                                        LogUtils.debug(TAG, "startPlayInChannelLayer programIndex:" + programIndex);
                                        onErrorChannelPlayerDataError(playItemBean, true);
                                    } else {
                                        Program program;
                                        int tProgramIndexInPage;
                                        // Example: with 10 per page, a whole-list position is
                                        // reduced to its slot on the fetched page; this slot is
                                        // used only when the item has no program code.
                                        int listProgramIndex = PagePosIndexUtil.findPosInInPageList(programIndex, PROGRAM_NUM_PER_PAGE);
                                        if (!TextUtils.isEmpty(playItemBean.program.getCode())) {
                                            int indexInThePage = PagePosIndexUtil.findPosInList(tList, playItemBean.program.getCode());
                                            if (indexInThePage == -1) {
                                                LogUtils.debug(TAG, "startPlayInChannelLayer indexInThePage error:" + indexInThePage);
                                                // A program code that is missing from the page ends
                                                // quietly, with no error dialog and no playback.
                                                return;
                                            } else {
                                                program = tList.get(indexInThePage);
                                                tProgramIndexInPage = indexInThePage;
                                            }
                                        } else {
                                            if (listProgramIndex >= tList.size()) {
                                                LogUtils.debug(TAG, "startPlayInChannelLayer programIndex error:" + programIndex + ",listProgramIndex:" + listProgramIndex);
                                                // A position past the page's end also ends quietly,
                                                // without reporting a data error.
                                                return;
                                            } else {
                                                program = tList.get(listProgramIndex);
                                                tProgramIndexInPage = listProgramIndex;
                                            }
                                        }

                                        SmartPlayItemBean copyplayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(playItemBean);
                                        copyplayItemBean.programListIndexInPage = tProgramIndexInPage;
                                        copyplayItemBean.program = program;
                                        // Playback may have changed while the page was loading, so
                                        // the same-program check is repeated against what plays
                                        // now before startPlayList.
                                        SmartPlayItemBean tCrtPlayItem = presenter.getCrtPlayItemBean();
                                        //如果已经播放的不相同则启动播放
                                        if ((tCrtPlayItem != null) && isPlaySameProgramAndNotStopPlay(tCrtPlayItem, copyplayItemBean)) {
                                            LogUtils.debug(TAG, "isplaysame:" + copyplayItemBean.program.getName());
                                        } else {
                                            startPlayList(presenter, copyplayItemBean);
                                        }
                                    }
                                }
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.error(TAG, throwable.toString());
                            onErrorChannelPlayerDataError(playItemBean, true);
                        }
                    });

        }
    }

    private void onErrorChannelPlayerDataError(final SmartPlayItemBean itemBean, boolean isChannelLayerFocus) {
        onErrorChannelPlayerDataError(itemBean, isChannelLayerFocus, "");
    }

    /**
     * Reports a play data failure only if focus still matches the failed item. A different package
     * always suppresses it, and a different channel suppresses it when isChannelLayerFocus is set;
     * every call in this class passes true. When the failure is reported, the error flag is set
     * and the view receives the channel name, or the channel code when the name is empty.
     */
    private void onErrorChannelPlayerDataError(final SmartPlayItemBean itemBean, boolean isChannelLayerFocus, String hintMsg) {
        boolean isChangeFocus = false;
        if (!itemBean.channelPackageCode.equalsIgnoreCase(mCrtPlayItemBean.channelPackageCode)) {
            isChangeFocus = true;
        } else {
            if (!itemBean.channelCode.equalsIgnoreCase(mCrtPlayItemBean.channelCode)) {
                //频道切换
                if (isChannelLayerFocus) {
                    isChangeFocus = true;
                }
            }
        }
        if (isChangeFocus) {
            //焦点view发生过改变，这里尽量不进行播放显示
            LogUtils.debug(TAG, "onErrorChannelPlayerDataError change focusUI " + mCrtPlayItemBean.myInfoStr());
        } else {
            if (isViewRemoved()) {
                return;
            }
            String paramMsg = itemBean.channelName;
            if (TextUtils.isEmpty(paramMsg)) {
                paramMsg = itemBean.channelCode;
            }
            mIsPrePlayDataError = true;
            LogUtils.debug(TAG, "onErrorChannelPlayerDataError:" + paramMsg);
            //回调通知window执行error操作
            mVideoStreamView.onPlayerDataError(ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PLAY_DATA_FAIL, paramMsg, hintMsg);
        }


    }

    /**
     * No page is fetched here: the working item already holds the Program chosen in the program
     * list, so it is played unless the presenter already plays it and has not stopped.
     */
    private void startPlayInProgramLayer(SmartPresenter presenter) {
        if (mCrtPlayItemBean == null || presenter == null) {
            return;
        }
        SmartPlayItemBean playingItemBean = presenter.getCrtPlayItemBean();
        if (isPlaySameProgramAndNotStopPlay(presenter.getCrtPlayItemBean(), mCrtPlayItemBean)) {
            //如果播放的节目一样则不重新播放
            LogUtils.debug(TAG, "startPlayInProgramLayer channelCode:" + mCrtPlayItemBean.channelCode + ",pre channelCode:" + playingItemBean.channelCode);
            LogUtils.debug(TAG, "startPlayInProgramLayer programCode:" + mCrtPlayItemBean.program.getCode() + ",pre programCode:" + playingItemBean.program.getCode());
            return;
        }
        SmartPlayItemBean copyplayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(mCrtPlayItemBean);
        startPlayList(presenter, copyplayItemBean);

    }


    /**
     * Drops the request when the view reference is null or the view reports a switch to the home
     * view. The trailing arguments are passed unchanged to SmartPresenter.play.
     */
    private void startPlayList(SmartPresenter presenter, SmartPlayItemBean playItemBean) {
        LogUtils.debug(TAG, "startPlayList getProgramInfo:" + getProgramInfo() + ",isSwitchToHomeView:" + isSwitchToHomeView());
        if (!isSwitchToHomeView()) {
            presenter.play(playItemBean, false, false, 2, 3);
        }
    }



    /**
     * Checked before view updates in the callbacks, so replies that arrive after destoryView or
     * while the view is inactive are dropped.
     */
    protected boolean isViewRemoved() {
        return (mVideoStreamView == null || !mVideoStreamView.isViewActive());
    }

    protected boolean isSwitchToHomeView() {
        return (mVideoStreamView == null || mVideoStreamView.isSwitchToHomeView());
    }

    /**
     * Drops the view reference. Later replies then see isViewRemoved and isSwitchToHomeView as
     * true, while the working item, the positions and the cached packages keep their values.
     */
    public void destoryView() {
        mVideoStreamView = null;
    }

    /**
     * Returns the flag set by onErrorChannelPlayerDataError and cleared by showUI.
     */
    public boolean getIsQueryPlayDataError() {
        return mIsPrePlayDataError;
    }

    private int getCrtProgramIndex() {
        return mCrtProgramIndex;
    }

}

/*
 * Defines what a video stream screen implements so that callers can query its state and switch
 * between the package, channel and program list layers. Callers also push list pages and the
 * loading and error dialogs into it through these methods.
 */
package com.lanvezo.ott.launcher.videostream;

import android.app.Fragment;

import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.videostream.iml.LoadingDialogListener;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;

import java.util.List;

public interface IVideoStreamView {
    boolean isViewActive();
    boolean isSwitchToHomeView();
    /**
     * Exposes the backing android.app.Fragment, which is the type DialogMediator's methods take.
     */
    Fragment getOriginView();

    void displayViewLayer(VideoStreamUiLayer uiLayer);
    /**
     * Takes two layers, uiLayer and furUiLayer, rather than one, so the list view can be switched
     * between them.
     */
    void switchRecycleView(VideoStreamUiLayer uiLayer, VideoStreamUiLayer furUiLayer);
    void refreshTopContainerView(VideoStreamUiLayer uiLayer,String textTitle);

    /**
     * 显示转圈的dialog窗口ui
     * @param loadingDialogListener
     */
    void showLoadingDialog(LoadingDialogListener loadingDialogListener);
    /**
     * 播放器请求的数据出错的时候显示的错误提示窗口
     * @param errorType
     * @param paramMsg
     * @param hintMsg
     */
    void onPlayerDataError(ErrorCodeUtils.ErrorType errorType,
                                                      String paramMsg, String hintMsg);


    void updatePackages(List<ChannelPackage> packages, int targetIndex, boolean isForce);
    /**
     * 刷新显示节目列表
     * @param programList
     * @param currentPackageCode
     */
    void updatePrograms(final ProgramPage programList, String currentPackageCode, int loadCallbackByWho);
    void updateChannels(ChannelPage result, String currentPackageCode, int loadCallbackByWho,boolean isFlushAdapter);

}

package com.lanvezo.widget.cell.loopguide;

import com.lanvezo.ott.data.entity.launcher.GuideVideoItem;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;

import io.reactivex.Observable;

import java.util.List;

/**
 * 导视Cell管理接口
 */
public interface IGuideVideoViewManager {

    /**
     * 视频播放界面可见
     */
    void onVideoViewVisible(GuideVideoView guideVideoView);

    /**
     * 视频播放界面不可见
     */
    void onVideoViewInvisible(GuideVideoView guideVideoView);

    /**
     * 视频Item获取焦点状态改变
     * @param hasFocus true 获取焦点
     */
    void onVideoViewFocusChanged(GuideVideoView guideVideoView, boolean hasFocus);

    /**
     * Surface可用
     */
    void onVideoSurfaceAvailable(GuideVideoView guideVideoView, boolean available);

    /**
     * 获取当前显示的推荐
     */
    RecommendItem getCurrentRecommendItem(GuideVideoView guideVideoView);

    /**
     * 解析导视推荐
     */
    Observable<List<GuideVideoItem>> parseGuideVideoItems(Recommend recommend);
}

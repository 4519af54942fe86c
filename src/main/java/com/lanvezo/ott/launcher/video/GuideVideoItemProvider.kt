package com.lanvezo.ott.launcher.video

/**
 * 负责视频数据的获取
 */
class GuideVideoItemProvider(persistent: GuideVideoPersistent):BaseItemProvider(persistent)

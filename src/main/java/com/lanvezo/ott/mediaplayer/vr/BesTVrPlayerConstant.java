package com.lanvezo.ott.mediaplayer.vr;

/**
 * The type and decode constants are separate ranges that share the values 2 and 3 with no overlap
 * in meaning.
 */
public interface BesTVrPlayerConstant {
    /**
     * 无效的VR类型
     */
    int VRPLAYER_TYPE_INVALID = 0;
    /**
     * IJKPLAYER VR 版本 硬解码
     */
    int VRPLAYER_TYPE_IJK_HARD = 2;
    /**
     * IJKPLAYER 软解码
     */
    int VRPLAYER_TYPE_IJK_SOFT = 3;

    /**
     * 硬解码
     */
    int VRPLAYER_IJK_HARD_ENCODE = 0;
    /**
     * 软解码
     */
    int VRPLAYER_IJK_SOFT_ENCODE = 1;
    /**
     * 摄像机向左
     */
    int HEAD_LEFT = 65537;

    /**
     * 摄像机向右
     */
    int HEAD_RIGHT = 65538;
    /**
     * 摄像机向上
     */
    int HEAD_UP = 65539;
    /**
     * 摄像机向下
     */
    int HEAD_DOWN = 65540;
}

/*
 * Enum singleton that builds a new effect on every call, so each caller gets its own timing state;
 * SHINE_BACKGROUND fills the rectangle and SHINE_FRAME outlines it.
 */
package com.lanvezo.widget.utils;

public enum ShineEffectFactory {
    INSTANCE;

    public ShineEffect getShineEffect(TYPE type) {
        ShineEffect shineEffect = null;
        switch (type) {
            case SHINE_BACKGROUND:
                shineEffect = new ShineBackgroundEffect();
                break;
            case SHINE_FRAME:
                shineEffect = new ShineFrameEffect();
                break;
        }

        return shineEffect;
    }

    public static enum TYPE {
        SHINE_BACKGROUND,//聚焦动画背景渐变填充
        SHINE_FRAME,//做视图的边框扫光
    }
}

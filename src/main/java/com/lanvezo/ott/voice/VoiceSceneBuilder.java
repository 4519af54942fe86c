/*
 * Singleton factory for VoiceScene objects. A subclass registered once through setClsOVoiceScene
 * is instantiated by reflection on each build, and a plain VoiceScene is used when no class is set
 * or construction fails. It also holds a launcher-support flag that defaults to true.
 */
package com.lanvezo.ott.voice;

import android.util.Log;

import com.lanvezo.ott.voice.base.VoiceScene;

public enum VoiceSceneBuilder {
    INSTANCE;

    private Class mClsVoiceScene = null;

    /**
     * @param clsVoiceScene 必须是VoiceScene的子类，否则会构造失败
     */
    public void setClsOVoiceScene(Class clsVoiceScene) {
        // Only the first non-null class is kept and later calls are ignored, so registration has
        // to happen before it is needed.
        if (clsVoiceScene != null && mClsVoiceScene == null) {
            mClsVoiceScene = clsVoiceScene;
        }
    }

    private VoiceScene buildVoiceSceneFromCls() {
        VoiceScene ret = null;
        if (mClsVoiceScene != null) {
            try {
                // Needs a public no-argument constructor; any failure, including a failed cast, is
                // printed and yields null.
                ret = (VoiceScene) mClsVoiceScene.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public VoiceScene buildVoiceScene() {

        VoiceScene voiceScene = buildVoiceSceneFromCls();
        if (voiceScene == null) {
            voiceScene = new VoiceScene();
        }

        if (voiceScene != null) Log.i("VoiceSceneBuilder", "mVoiceScene use " +
                voiceScene.getClass().getSimpleName());

        return voiceScene;
    }


    /**
     * Builds a fresh scene on every call rather than caching one.
     */
    public VoiceScene getVoiceInstancs() {
        return buildVoiceScene();
    }

    private boolean isSupportBesTVMainLauncher = true;

    public boolean isSupportBesTVMainLauncher() {
        return isSupportBesTVMainLauncher;
    }

    /** 默认支持BesTV桌面 */
    public void setSupportBesTVMainLauncher(boolean supportBesTVMainLauncher) {
        this.isSupportBesTVMainLauncher = supportBesTVMainLauncher;
    }


}

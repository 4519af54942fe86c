/*
 * Singleton enum that hands out one shared controller and one shared instance of each of four
 * guide states. For each one, a setter records an optional replacement class and a Build method
 * creates an instance of it by reflection. A getter caches the first result, and falls back to the
 * default class when no class was set or creating it failed. A setter must therefore run before
 * the matching getter's first call, because an instance already cached is kept.
 */
package com.lanvezo.ott.guide;

import com.lanvezo.ott.guide.controller.GuideStateController;
import com.lanvezo.ott.guide.controller.IGuideController;
import com.lanvezo.ott.guide.state.b2b.OperLoginState;
import com.lanvezo.ott.guide.state.b2b.OperOpenState;
import com.lanvezo.ott.guide.state.b2c.LoginState;
import com.lanvezo.ott.guide.state.b2c.OpenState;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 获取GuideController等的工厂类
 */
public enum GuideControllerFactory{
    INSTANCE;

    /**
     * Once this is filled, getGuideController returns it without looking at mGuideControllerCls
     * again.
     */
    IGuideController mGuideController = null;
    /**
     * Optional class used instead of GuideStateController. Passing null to setGuideController
     * keeps the earlier class.
     */
    @SuppressWarnings("rawtypes")
    Class mGuideControllerCls = null;

    OperOpenState mOperOpenState = null;
    @SuppressWarnings("rawtypes")
    Class mOperOpenStateCls = null;

    OpenState mOpenState = null;
    @SuppressWarnings("rawtypes")
    Class mOpenStateCls = null;

    OperLoginState mOperLoginState = null;
    @SuppressWarnings("rawtypes")
    Class mOperLoginStateCls = null;

    LoginState mLoginState = null;
    @SuppressWarnings("rawtypes")
    Class mLoginStateCls = null;

    /**
     * 设置导航状态机中改变状态的Controlller
     */
    @SuppressWarnings("rawtypes")
    public void setGuideController(Class cls){
        if(cls != null){
            mGuideControllerCls = cls;
        }
    }

    /**
     * 通过mGuideControllerCls来实例化一个GuideController
     * @return 实例化后的GuideController
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public IGuideController BuildGuideControllerFromCls(){
        IGuideController ret = null;
        // newInstance needs an accessible no-argument constructor. Any Throwable ends as null,
        // including a ClassCastException when the class does not implement IGuideController, so
        // the getter falls back to the default.
        if(mGuideControllerCls != null){
            try {
                ret = (IGuideController)mGuideControllerCls.newInstance();
            } catch (Throwable t) {
                ret = null;
            }
        }

        return ret;
    }

    /**
     * With no setGuideController call, mGuideControllerCls is null, so Build returns null and a
     * GuideStateController is created and cached. The method never returns null.
     */
    public IGuideController getGuideController(){
        if (mGuideController == null) {
            mGuideController = BuildGuideControllerFromCls();
        }
        if (mGuideController == null) {
            mGuideController = new GuideStateController();
        }

        // Logged on every call; the class name shows whether the configured class or the default
        // is in use.
        LogUtils.debug("GuideControllerFactory use : " + mGuideController.getClass()
            .getSimpleName());

        return mGuideController;
    }

    /**
     * 设置OperOpenState
     */
    @SuppressWarnings("rawtypes")
    public void setOperOpenState(Class cls){
        if(cls != null){
            mOperOpenStateCls = cls;
        }
    }

    /**
     * 通过OperOpenStateCls实例化一个OperOpenState
     * @return 实例化后的OperOpenState
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public OperOpenState BuildOperOpenStateFromCls(){
        OperOpenState ret = null;
        // Same reflective pattern as the controller: a class that is not an OperOpenState subtype
        // gives null here.
        if(mOperOpenStateCls != null){
            try {
                ret = (OperOpenState)mOperOpenStateCls.newInstance();
            } catch (Throwable t) {
                ret = null;
            }
        }

        return ret;
    }

    /**
     * Whichever instance is created first is kept, so a call to setOperOpenState after this has no
     * effect on what is returned.
     */
    public OperOpenState getOperOpenState(){
        if (mOperOpenState == null) {
            mOperOpenState = BuildOperOpenStateFromCls();
        }
        if (mOperOpenState == null) {
            mOperOpenState = new OperOpenState();
        }

        LogUtils.debug("OperOpenState use : " + mOperOpenState.getClass()
            .getSimpleName());

        return mOperOpenState;
    }

    /**
     * 设置OpenState
     */
    @SuppressWarnings("rawtypes")
    public void setOpenState(Class cls){
        if(cls != null){
            mOpenStateCls = cls;
        }
    }

    /**
     * 通过OpenStateCls实例化一个OpenState
     * @return 实例化后的OpenState
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public OpenState BuildOpenStateFromCls(){
        OpenState ret = null;
        // A failure to create the class is silent; the only sign is the class name logged by
        // getOpenState.
        if(mOpenStateCls != null){
            try {
                ret = (OpenState)mOpenStateCls.newInstance();
            } catch (Throwable t) {
                ret = null;
            }
        }

        return ret;
    }

    /**
     * Falls back to a plain OpenState, so the result is never null.
     */
    public OpenState getOpenState(){
        if (mOpenState == null) {
            mOpenState = BuildOpenStateFromCls();
        }
        if (mOpenState == null) {
            mOpenState = new OpenState();
        }

        LogUtils.debug("OpenState use : " + mOpenState.getClass()
            .getSimpleName());

        return mOpenState;
    }

    /**
     * 设置OperLoginState
     */
    @SuppressWarnings("rawtypes")
    public void setOperLoginState(Class cls){
        if(cls != null){
            mOperLoginStateCls = cls;
        }
    }

    /**
     * 通过OperLoginStateCls实例化一个OperLoginState
     * @return 实例化后的OperLoginState
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public OperLoginState BuildOperLoginStateFromCls(){
        OperLoginState ret = null;
        if(mOperLoginStateCls != null){
            try {
                ret = (OperLoginState)mOperLoginStateCls.newInstance();
            } catch (Throwable t) {
                ret = null;
            }
        }

        return ret;
    }

    /**
     * Cached the same way: the first instance created is returned on every later call.
     */
    public OperLoginState getOperLoginState(){
        if (mOperLoginState == null) {
            mOperLoginState = BuildOperLoginStateFromCls();
        }
        if (mOperLoginState == null) {
            mOperLoginState = new OperLoginState();
        }

        LogUtils.debug("OperLoginState use : " + mOperLoginState.getClass()
            .getSimpleName());

        return mOperLoginState;
    }

    /**
     * 设置LoginState
     */
    @SuppressWarnings("rawtypes")
    public void setLoginState(Class cls){
        if(cls != null){
            mLoginStateCls = cls;
        }
    }

    /**
     * 通过LoginStateCls实例化一个LoginState
     * @return 实例化后的LoginState
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public LoginState BuildLoginStateFromCls(){
        LoginState ret = null;
        if(mLoginStateCls != null){
            try {
                ret = (LoginState)mLoginStateCls.newInstance();
            } catch (Throwable t) {
                ret = null;
            }
        }

        return ret;
    }

    /**
     * Same two-step fallback as the other getters: first the configured LoginState subclass, then
     * a new LoginState.
     */
    public LoginState getLoginState(){
        if (mLoginState == null) {
            mLoginState = BuildLoginStateFromCls();
        }
        if (mLoginState == null) {
            mLoginState = new LoginState();
        }

        LogUtils.debug("LoginState use : " + mLoginState.getClass()
            .getSimpleName());

        return mLoginState;
    }
}

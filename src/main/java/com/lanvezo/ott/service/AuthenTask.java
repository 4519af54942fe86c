/*
 * Periodic authentication task. Each doRun refreshes the operator token. On every fifteenth run,
 * counted from run zero, it also refreshes the error-code mapping, and the module service when the
 * config switch is off. The run counter mRunTime is shared by these steps and decides which of
 * them run. Each step catches its own Throwable, so one failing call does not skip the other or
 * the counter increment.
 */
package com.lanvezo.ott.service;

import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.manager.module.ModuleManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

class AuthenTask extends DaemonTask {

    private static AuthenTask mInstance = null;
    /**
     * Number of completed doRun calls; 0 means the first run has not finished yet.
     */
    private int mRunTime = 0;

    public static AuthenTask getInstance() {
        if (mInstance == null) {
            mInstance = new AuthenTask();
        }
        return mInstance;
    }

    @Override
    public long getFirstInterval() {
        return 0;
    }

    @Override
    public void doRun() {
        LogUtils.debug("AuthenTask", "runtime is " + mRunTime);

        // 更新运营商 token
        try {
            // Passes the task's own interval and a timeout of 30 * 1000 milliseconds, i.e. 30
            // seconds.
            AuthenManager.getInstance().updateOperToken(
                getTaskInterval(), 30 * 1000
            );
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // 1. 获取BesTV鉴权之模块: epg/dm/authen
        // 2. 获取错误码到错误提示的映射表
        try {
            // 每 15 次执行一次；首次运行时不更新模块服务
            if (mRunTime % 15 == 0) {
                // Runs 0, 15, 30 and so on reach here. The module service updates only from run 15
                // onward, and only when getConfigSwitch is false. The error-code mapping below
                // still updates on run 0.
                if (!ConfigProxy.getInstance().getSysConfig().getConfigSwitch() && mRunTime != 0) {
                    ModuleManager.getInstance().updateModuleService();
                }

                // 获取系统错误码对应的提示信息
                AuthenManager.getInstance().updateErrCodeMapping(
                    null, 30 * 1000
                );
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Increments even when both steps threw, so the fifteen-run cycle keeps its pace.
        mRunTime++;
    }
}

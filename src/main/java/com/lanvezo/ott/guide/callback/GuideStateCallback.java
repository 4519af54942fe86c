package com.lanvezo.ott.guide.callback;

/**
 * Callback a guide state uses to report its outcome; startWork and endWork bracket the background
 * part of a state's work.
 */
public interface GuideStateCallback {
    //状态工作成功
    void onSuccess();

    //状态工作失败
    void onFailed();

    //导航结束
    void onGuideFinished();

    //开始工作
    void startWork();

    //结束工作
    void endWork();
}

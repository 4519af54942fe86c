/*
 * Resolves the play item to use after a channel up or down, an automatic advance, or a resume, and
 * reports it through a Callback. Channel switches and auto-play ask a PkgChProgramDataMediator,
 * built from the smart presenter, for the item and observe the result on the Android main thread.
 * On failure they report toast type 18 and then hand back the item that was current, so the
 * receiver still gets an item. Resume does no lookup: it passes the given item through, or reports
 * type 19 when it is null.
 */
package com.lanvezo.ott.launcher.presenter;

import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class MediaPlayerPresenter {
    private static final String TAG = MediaPlayerPresenter.class.getSimpleName();
    private PkgChProgramDataMediator mPkgChProgramDataMediator;
    /**
     * May be null. Every handler checks it first, so without it results and errors are dropped.
     */
    private Callback mCallBack;

    /**
     * Each presenter instance builds its own mediator, bound to the given smart presenter.
     */
    public MediaPlayerPresenter(Callback callBack, SmartPresenter smartPresenter) {
        mCallBack = callBack;
        mPkgChProgramDataMediator = new PkgChProgramDataMediator(smartPresenter);
    }

    /**
     * crtPlayItemBean must not be null, since the first log line dereferences it. isDown picks the
     * mediator's down or up lookup, and both branches handle success and failure the same way.
     */
    public void getDataOnSwitchUpOrDownChannel(final SmartPlayItemBean crtPlayItemBean, boolean isDown) {
        LogUtils.debug(TAG, "[getDataOnSwitchUpOrDownChannel] + crtPlayItemBean " + crtPlayItemBean.myInfoStr(), new Object[0]);

        if (isDown) {
            mPkgChProgramDataMediator.getSwitchChannelDownPlayItem(crtPlayItemBean)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SmartPlayItemBean>() {
                        public void accept(SmartPlayItemBean playItemBean) {
                            if (mCallBack != null) {
                                LogUtils.debug(TAG, "[getDataOnSwitchUpOrDownChannel] down into " +
                                        "onSwitchCannelDataGet", new Object[0]);
                                mCallBack.onSwitchCannelDataGet(playItemBean);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        public void accept(Throwable throwable) {
                            LogUtils.error(TAG, "[getDataOnSwitchUpOrDownChannel] down " + throwable.getMessage(),
                                    new Object[0]);
                            if (mCallBack != null) {
                                LogUtils.debug(TAG, "[getDataOnSwitchUpOrDownChannel] down into " +
                                        "onSwitchCannelDataGet", new Object[0]);
                                // The error is reported before the fallback, so the receiver sees
                                // type 18 first and then the unchanged current item. Type 18 is
                                // one of the types BasePresenterImpl.showErrorToast maps to a
                                // message.
                                mCallBack.onRequsetError(18);
                                mCallBack.onSwitchCannelDataGet(crtPlayItemBean);
                            }
                        }
                    });
        } else {
            mPkgChProgramDataMediator.getSwitchChannelUpPlayItem(crtPlayItemBean)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SmartPlayItemBean>() {
                        public void accept(SmartPlayItemBean playItemBean) {
                            if (mCallBack != null) {
                                mCallBack.onSwitchCannelDataGet(playItemBean);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        public void accept(Throwable throwable) {
                            LogUtils.error(TAG, "[getDataOnSwitchUpOrDownChannel] up " + throwable.getMessage(), new Object[0]);
                            if (mCallBack != null) {
                                LogUtils.debug(TAG, "[getDataOnSwitchUpOrDownChannel] up into onSwitchCannelDataGet", new Object[0]);

                                mCallBack.onRequsetError(18);
                                mCallBack.onSwitchCannelDataGet(crtPlayItemBean);
                            }
                        }
                    });
        }
    }

    /**
     * Unlike the channel switch, this method never dereferences crtPlayItemBean itself. On error
     * the same object is handed back to onAutoPlayNextDataGet.
     */
    public void getDataOnAutoPlayNext(final SmartPlayItemBean crtPlayItemBean) {
        mPkgChProgramDataMediator.getAutoPlayNextPlayItem(crtPlayItemBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SmartPlayItemBean>() {
                    public void accept(SmartPlayItemBean playItemBean) {
                        if (mCallBack != null) {
                            mCallBack.onAutoPlayNextDataGet(playItemBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    public void accept(Throwable throwable) {
                        LogUtils.error(TAG, "[getDataOnAutoPlayNext] " + throwable.getMessage(), new Object[0]);
                        if (mCallBack != null) {
                            mCallBack.onRequsetError(18);
                            mCallBack.onAutoPlayNextDataGet(crtPlayItemBean);
                        }
                    }
                });
    }

    /**
     * Runs without the mediator. A null item gives onRequsetError(19) and no data callback; a
     * non-null item is passed to onResumPlayDataGet unchanged.
     */
    public void getDataOnResumePlay(SmartPlayItemBean crtPlayItemBean) {
        if (crtPlayItemBean == null) {
            LogUtils.error(TAG, "[getDataOnResumePlay] crtPlayItemBean == null", new Object[0]);
            if (mCallBack != null) {
                mCallBack.onRequsetError(19);
            }
        } else if (mCallBack != null) {
            mCallBack.onResumPlayDataGet(crtPlayItemBean);
        }
    }

    /**
     * Each lookup ends in one of the three data methods. onRequsetError carries a toast type: 18
     * for a failed lookup and 19 for a missing resume item.
     */
    public static abstract interface Callback {
        public abstract void onSwitchCannelDataGet(SmartPlayItemBean playItemBean);

        public abstract void onAutoPlayNextDataGet(SmartPlayItemBean playItemBean);

        public abstract void onResumPlayDataGet(SmartPlayItemBean playItemBean);

        public abstract void onRequsetError(int toastType);
    }
}

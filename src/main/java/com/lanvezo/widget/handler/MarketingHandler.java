/*
 * Turns Handler messages into calls on a MarketingInterface held through a weak reference.
 * Messages that arrive after the target is gone are logged and dropped.
 */
package com.lanvezo.widget.handler;

import android.os.Handler;
import android.os.Message;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

public final class MarketingHandler extends Handler {

    private static final String Tag = "Market:MarketingHandler";

    /**
     * The weak reference keeps queued messages from holding the target in memory, so the target
     * may be null by the time a message is handled.
     */
    private WeakReference<MarketingInterface> mTargetActivity;

    public interface MarketingInterface {
        public void getMarketingData();

        public void showEnterLauncherMarketDialog();
    }

    public MarketingHandler(MarketingInterface activity) {
        mTargetActivity = new WeakReference<MarketingInterface>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mTargetActivity == null) {
            LogUtils.error(Tag, ">> @ handleMessage, mTargetActivity is null !!");
            return;
        }
        MarketingInterface target = mTargetActivity.get();
        if (target == null) {
            LogUtils.error(Tag, ">> @ handleMessage, target is null !!");
            return;
        }

        // what 1 requests marketing data and what 2 shows the launcher market dialog. Every other
        // value is ignored.
        switch (msg.what) {
            case 1:
                target.getMarketingData();
                break;

            case 2:
                target.showEnterLauncherMarketDialog();
                break;

            default:
                break;
        }
    }
}

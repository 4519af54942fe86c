/*
 * Singleton that decides whether the current device may scroll text, then switches a TextView
 * between endless marquee scrolling and an end ellipsis. The list of devices without marquee is
 * read once from AuthenProxy when the enum is first used, and marquee() checks
 * isDeviceSupportMarquee() on every call.
 */
package com.lanvezo.ott.ui.utils;

import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanvezo.ott.proxy.authen.AuthenProxy;

public enum MarqueeSwitcher {
    INSTANCE;
    String noMarqueeDevicesStr = AuthenProxy.getInstance().getLocalModuleService("NoMarqueeDevices");

    /**
     * 当前设备是否支持滚动
     */
    public boolean isDeviceSupportMarquee() {
        boolean result = true;
        if (TerminalUtils.isBesTVM3Box()) {
            result = false;
        } else if (!TextUtils.isEmpty(noMarqueeDevicesStr)) {
            String curDevice = Build.DEVICE;
            // This is a substring match, so a device named "m3" is also blocked by the list
            // "am3x,foo", because contains() needs no separators.
            if (noMarqueeDevicesStr.contains(curDevice)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 文字滚动或省略号显示开关
     */
    public void marquee(TextView tvTextView, boolean isMarquee) {
        // On a device without marquee support, or for a null view, the TextView keeps its current
        // ellipsize settings.
        if (isDeviceSupportMarquee() && tvTextView != null) {
            if (isMarquee) {
                tvTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tvTextView.setMarqueeRepeatLimit(-1);
                // The marquee only runs while the view is selected, and a repeat limit of -1 makes
                // it repeat without end.
                tvTextView.setSelected(true);
            } else {
                tvTextView.setEllipsize(TextUtils.TruncateAt.END);
                tvTextView.setMarqueeRepeatLimit(0);
                tvTextView.setSelected(false);
            }
        }
    }
}

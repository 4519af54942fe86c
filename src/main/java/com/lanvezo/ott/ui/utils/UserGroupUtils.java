/*
 * Reports whether the user group from the auth profile differs from the one seen on the previous
 * call.
 */
package com.lanvezo.ott.ui.utils;

import android.text.TextUtils;

import com.lanvezo.ott.intf.AdapterManager;

public enum UserGroupUtils {
    INSTANCE;

    private String mUserGroup;

    public synchronized boolean checkUserGroup() {
        boolean changed = false;

        try {
            String userGroup = AdapterManager.getInstance().getAuth().getUserProfile().getUserGroup();
            // An empty old or new value counts as no change, so the first call always returns
            // false; the new value is still stored below.
            if (TextUtils.isEmpty(userGroup) || TextUtils.isEmpty(mUserGroup)) {  // no changed
                changed = false;
            } else if (!userGroup.equals(mUserGroup)) {     // changed
                changed = true;
            } else {
                changed = false;
            }

            mUserGroup = userGroup;

        } catch (Exception e) {
            changed = false;
        }

        return changed;
    }
}

/*
 * Keeps the last user group read from the auth adapter's profile and reports whether it has
 * switched since the previous check.
 */
package com.lanvezo.ott.launcher.util;

import android.text.TextUtils;

import com.lanvezo.ott.intf.AdapterManager;

public enum UserGroupUtils {
    INSTANCE;

    private String mUserGroup;

    /**
     * On any exception it returns false and leaves the cached group untouched. Otherwise the new
     * value is always cached, even when empty. Example: cached "A", read "B" gives true; first
     * call (cache null), read "A" gives false and caches "A".
     */
    public synchronized boolean checkUserGroup(){
        String userGroup;
        try {
            userGroup = AdapterManager.getInstance().getAuth().getUserProfile().getUserGroup();
        } catch (Exception e) {
            return false;
        }
        // Only a change between two known, non-empty groups counts
        boolean changed = !(TextUtils.isEmpty(userGroup)||TextUtils.isEmpty(mUserGroup)||userGroup.equals(mUserGroup));
        mUserGroup = userGroup;
        return changed;
    }
}

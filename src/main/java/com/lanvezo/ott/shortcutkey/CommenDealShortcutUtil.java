/*
 * A single-instance enum holding two shortcut actions: one starts an activity from a fixed intent
 * action in a new task, and the other sends a fixed broadcast asking receivers to clear cached
 * data.
 */
package com.lanvezo.ott.shortcutkey;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

public enum  CommenDealShortcutUtil {
    INSTANCE;
    public void startDevTools(Context context) {
        Intent intent = new Intent("bestv.ott.intent.action.inside.devtool");
        // NEW_TASK is needed when the context is not an Activity, such as an application or
        // service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    public void clearAllOttDataManagerCacheData(Context context) {
        LogUtils.debug("CommenDealShortcutUtil", "clearAllOttDataManagerCacheData", new Object[0]);
        Intent intent = new Intent();
        intent.setAction("bestv.ott.action.CLEAR_CACHE_DATA");
        context.sendBroadcast(intent);
    }

    /**
     * Returns true only if startActivity did not throw; every failure is printed and swallowed,
     * and startDevTools ignores the result.
     */
    private boolean startActivitySafely(Context context, Intent intent) {
        boolean sucess = false;
        try {
            context.startActivity(intent);
            sucess = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sucess;
    }
}

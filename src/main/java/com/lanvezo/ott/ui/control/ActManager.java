/*
 * Limits how many live instances of each activity class may exist at once. onActivityCreate
 * registers each activity whose allowMaxCount() is positive: it keeps a per-class count keyed by
 * canonical class name and a weak reference in creation order. When the count goes above the cap,
 * the oldest unfinished instance of that class is removed, its count is decreased and it is
 * finished. onActivityDestroy removes the matching reference and decreases the count, so the
 * create and destroy hooks must be called in pairs. Activities with a cap of zero or less are
 * never tracked.
 */
package com.lanvezo.ott.ui.control;

import android.app.Activity;

import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ActManager {

    /**
     * Oldest entries sit at index 0. Weak references mean this list alone does not keep a
     * destroyed activity in memory; cleared entries are skipped when scanning.
     */
    private ArrayList<WeakReference<BesTVBaseActivity>> mInstanceLimitedActivities =
            new ArrayList<WeakReference<BesTVBaseActivity>>();
    /**
     * Live count per canonical class name; an entry is removed rather than stored at zero.
     */
    private HashMap<String, Integer> mActCountMap = new HashMap<String, Integer>();

    /**
     * Holder idiom: INSTANCE is built when instance() first touches this class.
     */
    static class ActManagerHolder {
        public static ActManager INSTANCE = new ActManager();
    }

    public static ActManager instance() {
        return ActManagerHolder.INSTANCE;
    }

    public void onActivityCreate(BesTVBaseActivity activity) {
        int allowMaxCount = activity.allowMaxCount();
        if( allowMaxCount > 0 ) {
            //Added to Activities list
            String actName = activity.getClass().getCanonicalName();
            int count = increaseCount(actName);
            // Example with cap 2: the third create makes the count 3, which is above 2, so the
            // oldest instance is finished and the count returns to 2. The new activity is added
            // only after this, so it can never be the one finished.
            if( count > allowMaxCount ) {
                //finish bottom one!
                finishBottomActivity(actName);
            }

            mInstanceLimitedActivities.add(new WeakReference<BesTVBaseActivity>(activity));
        }
    }

    private void finishBottomActivity(String topActivityName) {
        LogUtils.debug("ActManager", "==> finishBottomActivity. topActName:"+topActivityName);
        printActivities();

        //Find the oldest instance of the same activity
        WeakReference<BesTVBaseActivity> toRemovedActRef =  null;
        // Scans from the oldest entry and skips cleared or already finishing activities, so the
        // first match is the oldest live instance.
        for( int index=0; index<mInstanceLimitedActivities.size(); index++ ) {
            WeakReference<BesTVBaseActivity> actRef = mInstanceLimitedActivities.get(index);
            BesTVBaseActivity activity = actRef.get();
            if( activity!=null && !activity.isFinishing()) {
                if( activity.getClass().getCanonicalName().equals(topActivityName)) {
                    toRemovedActRef = actRef;
                    break;
                }
            }
        }

        if( toRemovedActRef!=null && toRemovedActRef.get()!=null ) {
            BesTVBaseActivity toRemovedActivity = toRemovedActRef.get();
            // The reference is removed and the count decreased before finish(). When that
            // activity's destroy hook runs later, removeTopActivity finds no entry for it and does
            // not decrease the count a second time.
            mInstanceLimitedActivities.remove(toRemovedActRef);
            decreaseCount(topActivityName);
            if( toRemovedActivity!=null && !toRemovedActivity.isFinishing()) {
                toRemovedActivity.finish();
            }
        }

        printActivities();
    }

    public void onActivityDestroy(BesTVBaseActivity activity) {
        if( activity.allowMaxCount() > 0 ) {
            removeTopActivity(activity);
        }
    }

    private void removeTopActivity(BesTVBaseActivity activity) {
        // Searches from the newest entry and stops at the first identical instance.
        for(int index=mInstanceLimitedActivities.size()-1; index>=0; index-- ) {
            WeakReference<BesTVBaseActivity> actRef = mInstanceLimitedActivities.get(index);
            if( actRef.get()!=null && actRef.get()==activity ) {
                LogUtils.debug("ActManager", "==> removeTopActivity:"+activity );
                mInstanceLimitedActivities.remove(actRef);
                String actName = activity.getClass().getCanonicalName();
                decreaseCount(actName);
                break;
            }
        }
    }

    private int increaseCount(String actName) {
        Integer count = mActCountMap.get(actName);
        if( count==null ) {
            count = 1;
        } else {
            count = count+1;
        }

        mActCountMap.put(actName, count);
        return count;
    }

    /**
     * A missing key yields 0, and a count of 0 drops the key, so no zero or negative count is
     * stored; for example, 1 becomes 0 and the entry is removed.
     */
    private void decreaseCount(String actName) {
        Integer count = mActCountMap.get(actName);
        if( count==null ) {
            count = 0;
        } else {
            count = count-1;
        }

        if( count==0 ) {
            mActCountMap.remove(actName);
        } else {
            mActCountMap.put(actName, count);
        }
    }

    private void printActivities() {
        StringBuilder sb = new StringBuilder();
        sb.append("Activities[");
        for( WeakReference<BesTVBaseActivity> actRef:mInstanceLimitedActivities) {
            Activity activity = actRef.get();
            if( activity!=null ) {
                sb.append(activity.getClass().getSimpleName())
                        .append(",");
            }
        }
        sb.append("]");
        LogUtils.debug("ActManager", "==> printActivities:"+sb.toString() );
    }
}

/*
 * Forwards searches to OttDataManager and filters the answers by generation. Each request's
 * callback is wrapped in a TaskCallBack stamped with the generation current when it was sent.
 * Stopping raises the generation, so every wrapper made before then finds a mismatch and drops its
 * result, while later requests carry the new number and get through.
 */
package com.lanvezo.search.epgproxy;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.param.SearchKeyParams;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Search request proxy that SearchActivity uses when it does not query the single search source
 * directly. SearchEpgDataBuilder builds it (or a subclass set with setEpgDataClass, which must keep
 * the public no-arg constructor). This base proxy asks the BesTV search service through
 * OttDataManager; stopSearchProxyTask drops the answers of every request sent before it, so the
 * results of an earlier keyword never reach the screen.
 */
public class SearchEpgDataProxy {
    private static final String TAG = "SearchEpgDataProxy";

    /** Raised by stopSearchProxyTask; a request remembers the value it was sent under. */
    private volatile int mTaskGeneration = 0;

    public SearchEpgDataProxy() {
    }

    /**
     * Sends the search and hands the result, with the params as the first extra value, to the
     * callback, unless the task was stopped in the meantime.
     */
    public void searchProgram(SearchKeyParams params, EpgDataCallBackWithParam callBack) {
        LogUtils.debug(TAG, "searchProgram " + params);
        // A null params or callback sends nothing and calls nothing back.
        if (params == null || callBack == null) {
            return;
        }
        // The generation is read now, before the request leaves, so a stop issued while the
        // request is in flight is seen when the answer arrives.
        OttDataManager.INSTANCE.searchProgramme(params, new TaskCallBack(mTaskGeneration, callBack));
    }

    /**
     * Drops the answers of all requests sent so far. Requests sent afterwards are delivered.
     */
    public void stopSearchProxyTask() {
        LogUtils.debug(TAG, "stopSearchProxyTask");
        // volatile makes the new value visible to the callback thread; any change marks all older
        // requests as stale.
        mTaskGeneration++;
    }

    /**
     * Equality decides, not ordering: any generation other than the current one counts as stopped,
     * and subclasses can use the same test.
     */
    protected boolean isTaskStopped(int generation) {
        return generation != mTaskGeneration;
    }

    private class TaskCallBack implements EpgDataCallBackWithParam {
        private final int generation;
        private final EpgDataCallBackWithParam target;

        TaskCallBack(int generation, EpgDataCallBackWithParam target) {
            this.generation = generation;
            this.target = target;
        }

        @Override
        public void onReceiveEpgData(BesTVResult result, Object... param) {
            if (isTaskStopped(generation)) {
                LogUtils.debug(TAG, "drop result of a stopped search task");
                return;
            }
            target.onReceiveEpgData(result, param);
        }
    }
}

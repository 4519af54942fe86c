/*
 * Caches AI-recommended programs per content type and gives each recommend slot its own program
 * from them. initSmartRecommendCache scans the home-screen floors for recommends flagged for AI
 * content and collects their distinct content types. It then starts one asynchronous request per
 * type that is neither cached nor already requested. Each response is stored from an io thread
 * under the object's lock. getSmartProgram later binds a recommend code to the first unbound
 * program of its type and returns it with the type's recommend id. The two maps and the in-flight
 * list are shared, and every access takes the instance monitor.
 */
package com.lanvezo.ott.data.cache;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendProgram;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * 智能推荐缓存类，用于缓存来自服务端没展示的节目
 */

public class SmartRecommendCacheImplV2 implements SmartRecommendCache {

    /**
     * Maps a content type to the last successful server result for it; only the success callback
     * fills it and only clearCache empties it.
     */
    private final Map<String, RecommendProgram> typeToProgramMap = new HashMap<>();
    /**
     * Maps a recommend code to the program bound to it, so a slot keeps the same program across
     * calls until clearMap or clearCache.
     */
    private final Map<String, Program> viewIdToProgram = new HashMap<>();
    /**
     * Content types whose request is still in flight; a type listed here is not requested again
     * until its callback removes it.
     */
    private final List<String> typeList = new ArrayList<>();

    @Override
    public synchronized void initSmartRecommendCache(List<Floor> homeScreen) {
        // Dedupe keeps first-seen order, so types a, b, a across floors give [a, b]; a null
        // homeScreen gives an empty list and no requests.
        List<String> tempTypeList = new ArrayList<>();
        if (homeScreen != null) {
            for (Floor floor : homeScreen) {
                if (floor == null) {
                    continue;
                }
                List<Recommend> recommends = floor.getRecmds();
                if (recommends != null) {
                    for (Recommend recommend : recommends) {
                        if (recommend.isNeedAiRecmd()) {
                            String type = recommend.getAiContentType();
                            if (!TextUtils.isEmpty(type) && !tempTypeList.contains(type)) {
                                tempTypeList.add(type);
                            }
                        }
                    }
                }
            }
        }
        tryGetRecommendProgram(tempTypeList);
    }

    private void tryGetRecommendProgram(List<String> tempTypeList) {
        for (String newAiContentType : tempTypeList) {
            // A type is skipped while its request is pending or once a result is cached;
            // clearCache empties the results, so the next init requests those types again.
            if (!typeList.contains(newAiContentType) && typeToProgramMap.get(newAiContentType) == null) {
                typeList.add(newAiContentType);
                getRecommendProgram(newAiContentType);
            }
        }
    }

    private void getRecommendProgram(final String newAiContentType) {
        // observeOn moves both callbacks onto an io thread, which is why each one takes the
        // instance lock itself before touching the shared state.
        OttDataManager.INSTANCE.getRecommendProgram("", newAiContentType, "7")
                .observeOn(Schedulers.io()).subscribe(new Consumer<BesTVResult>() {
            @Override
            public void accept(BesTVResult besTVResult) throws Exception {
                synchronized (SmartRecommendCacheImplV2.this) {
                    if (besTVResult != null && besTVResult.isSuccessed()
                            && besTVResult.getResultObj() instanceof RecommendProgram) {
                        RecommendProgram recommendProgram = (RecommendProgram) besTVResult.getResultObj();
                        typeToProgramMap.put(newAiContentType, recommendProgram);
                    }
                    // The type leaves the in-flight list on any response, successful or not, so an
                    // unusable result can be requested again on the next init.
                    typeList.remove(newAiContentType);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                synchronized (SmartRecommendCacheImplV2.this) {
                    // An error also clears the in-flight mark, letting a later init retry this
                    // type.
                    typeList.remove(newAiContentType);
                }
            }
        });
    }

    @Override
    public synchronized Pair<Program, String> getSmartProgram(String recommendCode, String recommendType) {
        LogUtils.debug(SmartRecommendCacheImplV2.class.getSimpleName(), "getSmartProgram recommendCode = " + recommendCode + " recommendType = " + recommendType);

        // A code that already has a binding keeps its program, even if the type's result has been
        // replaced since.
        Program cacheProgram = viewIdToProgram.get(recommendCode);
        RecommendProgram recommendProgram = typeToProgramMap.get(recommendType);
        // The Kotlin interface declares a non-null pair: "no poster" is a pair of nulls.
        Pair<Program, String> returnPair = new Pair<>(null, null);
        if (recommendProgram != null) {
            // The id comes from the type's result, not from the program, so every code of one type
            // returns the same id.
            String recommendId = recommendProgram.getRecmdID();
            if (cacheProgram == null) {
                // 取第一个尚未分配给其他推荐位的节目
                List<Program> programs = recommendProgram.getPrograms();
                // Example: with programs [A, B], codes c1, c2, c3 asked in that order bind c1 to A
                // and c2 to B; c3 finds both taken by containsValue and gets the pair of nulls.
                for (Program program : programs) {
                    if (!viewIdToProgram.containsValue(program)) {
                        cacheProgram = program;
                        viewIdToProgram.put(recommendCode, program);
                        break;
                    }
                }
            }
            // A binding made here stays in place even when the pair of nulls is returned because the
            // id is empty.
            if (cacheProgram != null && !TextUtils.isEmpty(recommendId)) {
                returnPair = new Pair<>(cacheProgram, recommendId);
            }
        }
        return returnPair;
    }

    /**
     * Drops only the slot bindings; cached type results stay, so later getSmartProgram calls
     * rebind codes from the same program lists.
     */
    public synchronized void clearMap() {
        viewIdToProgram.clear();
    }

    @Override
    public synchronized void clearCache() {
        LogUtils.debug(SmartRecommendCacheImplV2.class.getSimpleName(), "clearCache");
        clearMap();
        // The in-flight list is not cleared, so a response that arrives after this call still
        // stores its result.
        typeToProgramMap.clear();
    }
}

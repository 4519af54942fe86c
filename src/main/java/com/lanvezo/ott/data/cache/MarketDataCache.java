/*
 * Caches marketing rules fetched from a remote marketing service, whose address and refresh period
 * first come from a server config lookup. A shared state counter decides the next step: look up
 * the config (INIT, OSS_LOADING), fetch rules (OSS), wait while a fetch runs (MARKET), or serve
 * the cached rules (FULL). The public entry points go through requestMarketRuleResult,
 * requestMarketOssConfig and requestRemoteMarketRuleResult. A one-thread scheduled executor then
 * refetches every mMarketRequestFreq minutes, and weakly held listeners get onMarketDataChange
 * when a differing result is accepted. shouldShowMarkRule and notifyShowMarketRule throttle
 * display using server time and a per-rule timestamp kept in preferences.
 */
package com.lanvezo.ott.data.cache;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.callback.MarketDataListener;
import com.lanvezo.ott.data.entity.marketing.MarketRecommendResult;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.data.entity.marketing.MarketRuleResult;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The single INSTANCE means the cached rules, state counter, timer and listener list are shared by
 * every caller.
 */
public enum MarketDataCache {
    INSTANCE;

    /**
     * Error codes passed to onReceiveMarketDataFail. GET_OSS_FAIL is used when the config lookup
     * fails. INIT_OSS_FAIL is used when the config cannot be parsed or a lookup is already
     * running. GET_MARKET_DATA_FAIL is used for a failed rule or recommend request, an empty
     * service address, or no matching rule.
     */
    public static final int GET_OSS_FAIL = 160502;
    public static final int INIT_OSS_FAIL = 160503;
    public static final int GET_MARKET_DATA_FAIL = 160504;
    /**
     * Compared with getResultCode on rule and recommend responses; a response that reports success
     * with another code still counts as a failure.
     */
    public static final int RET_CODE_SUCCESS = 200;

    /**
     * Appended as a path segment to the configured address, so "srv" and "srv/" both become
     * "srv/v2".
     */
    public static final String VERSION = "v2";
    /**
     * Appended to the user id before hashing in getVerifyCode.
     */
    public static final String VERIFY_KEY = "YOUR_VERIFY_KEY";

    /*数据状态*/
    private static final class State {
        /**
         * OSS_LOADING is set in requestMarketOssConfig and becomes OSS on a successful lookup or
         * INIT on a failed one. OSS or FULL becomes MARKET when a rule request starts. MARKET then
         * becomes FULL on success, OSS on failure, or INIT when the address is empty.
         */
        static final int INIT = 0;          // 初始或获取oss失败
        static final int OSS_LOADING = 1;   // 正在获取oss配置
        static final int OSS = 2;           // oss配置已获取
        static final int MARKET = 3;        // 正在获取营销数据
        static final int FULL = 4;          // 营销数据已获取
    }

    /**
     * Last accepted rule result, handed out while the state is FULL; it is replaced only in
     * onMarketRulesUpdateSuccuss when a differing result arrives.
     */
    private MarketRuleResult mMarketRuleResult;
    /**
     * Periodic refresh executor; tryUpdateMarketRules and startUpdateSchedule treat it as absent
     * when it is null or terminated, and only then create a new one.
     */
    private ScheduledExecutorService mTimer;

    /**
     * Holds one of the State constants; every read and write in this class goes through
     * getDataState and setDataState.
     */
    private volatile AtomicInteger mDataStatus = new AtomicInteger(0);
    /**
     * Base address with the VERSION segment, set only by a successful initMarketOssConfig; while
     * it is empty, requestRemoteMarketRuleResult fails and resets the state to INIT.
     */
    private String mMarketSrvAddr = "";
    /**
     * Minutes between scheduled refreshes; it stays 0 until a config is parsed, and
     * startUpdateSchedule does nothing while it is not positive.
     */
    private int mMarketRequestFreq = 0;
    /**
     * Server time of the last accepted rule change, reset to 0 whenever a new config is parsed;
     * here it is only read for the log in tryUpdateMarketRules.
     */
    private long mLastUpdateTime = 0;
    /**
     * Weak references keep the cache from holding listeners alive; cleared references stay in the
     * list and the notify loops skip them.
     */
    private List<WeakReference<MarketDataListener>> mMarketDataListenerRefs;


    /**
     * Runs once for INSTANCE, so the cache starts in INIT with no address, no frequency and no
     * listeners.
     */
    MarketDataCache() {
        mMarketSrvAddr = "";
        mMarketRequestFreq = 0;
        mLastUpdateTime = 0;

        setDataState(State.INIT);
        mMarketDataListenerRefs = new ArrayList<WeakReference<MarketDataListener>>();
    }
    
    /**
     * Acts only when no live timer exists. Before a config is known (INIT or OSS_LOADING), it runs
     * the whole chain with no callback; a successful fetch ends in onMarketRulesUpdateSuccuss,
     * which starts the schedule. In OSS_LOADING, the config step fails at once with INIT_OSS_FAIL
     * and the inner callback ignores it. In any other state it only tries to start the schedule.
     */
    public void tryUpdateMarketRules() {
        LogUtils.debug("MarketDataCache",
                "Market>>> tryUpdateMarketRules", new Object[0]);

        if (mTimer == null || mTimer.isTerminated()) {
            LogUtils.debug("MarketDataCache",
                    "Market>>> tryUpdateMarketRules run " + mMarketRequestFreq, new Object[0]);
            int tDataStatus = getDataState();
            if (tDataStatus == State.INIT || tDataStatus == State.OSS_LOADING) {   //需要先去oss获取营销接口
                requestMarketRuleResult(null);
            } else {
                startUpdateSchedule();
            }
        } else {
            LogUtils.debug("MarketDataCache",
                    "Market>>> tryUpdateMarketRules not run " + 
                    (AuthenProxy.getInstance().getServerTime() - mLastUpdateTime), new Object[0]);
        }
    }

    public void getRecommendUriByKey(final String key, final MarketDataCallback<MarketRecommendResult> marketDataCallBack) {
        LogUtils.debug("MarketDataCache",
                "Market>>> getRecommendUriByKey key:" + key, new Object[0]);
        // Without a login, success is reported with null rather than a failure, so callers must
        // treat null as "no data".
        if (!AuthenProxy.getInstance().isOssLogined()) {
            LogUtils.debug("MarketDataCache",
                    "Market>>> getRecommendUriByKey when not login return null", new Object[0]);
            if (marketDataCallBack != null) {
                marketDataCallBack.onReceiveMarketDataSuccess(null);
            }
        } else {
            // The config lookup runs again on every call and moves the shared state through
            // OSS_LOADING to OSS or INIT. A FULL cache is therefore demoted, and the next
            // getMarketRuleByParams fetches rules again. While another lookup is running, this
            // call fails with INIT_OSS_FAIL.
            requestMarketOssConfig(new MarketDataCallback<String>() {
                @Override
                public void onReceiveMarketDataFail(int errorType) {
                    if (marketDataCallBack != null) {
                        marketDataCallBack.onReceiveMarketDataFail(errorType);
                    }
                }

                @Override
                public void onReceiveMarketDataSuccess(String result) {
                    // Uses the address just parsed by initMarketOssConfig, the current account and
                    // a freshly computed MD5 verify code.
                    OttDataManager.INSTANCE.getMarketRecommend(
                            mMarketSrvAddr, getUserAccount(), key, getVerifyCode(),
                            new EpgDataCallBack() {
                                @Override
                                public void onReceiveEpgData(BesTVResult result) {
                                    // All four checks must pass; a null response, a failure flag,
                                    // a code other than 200 or another result type all report
                                    // GET_MARKET_DATA_FAIL.
                                    if (result != null &&
                                            result.isSuccessed() &&
                                            result.getResultCode() == RET_CODE_SUCCESS &&
                                            result.getResultObj() instanceof MarketRecommendResult) {
                                        MarketRecommendResult tMarketRecommendResult = (MarketRecommendResult) result.getResultObj();

                                        if (marketDataCallBack != null && tMarketRecommendResult != null) {
                                            marketDataCallBack.onReceiveMarketDataSuccess(tMarketRecommendResult);
                                        }
                                    } else {
                                        String str = "";
                                        if (result != null) {
                                            str = "RC:" + result.getRetCode() + "|RM:" + result.getResultMsg();
                                        }
                                        LogUtils.debug("MarketDataCache",
                                                "Market>>> getMarket data failure " + str, new Object[0]);
                                        if (marketDataCallBack != null) {
                                            marketDataCallBack.onReceiveMarketDataFail(GET_MARKET_DATA_FAIL);
                                        }
                                    }
                                }
                            });
                }
            });

        }
    }

    public void getMarketRuleByParams(final int type, final String categoryCode, final String itemCode,
                                      final MarketDataCallback<MarketRule> marketDataCallBack,
                                      MarketDataListener marketDataListener) {
        LogUtils.debug("MarketDataCache",
                "Market>>> getMarketRuleByParams params:" + 
                type + "|" + categoryCode + "|" + itemCode, new Object[0]);
        // The listener is registered before the login check, so even a caller that gets null now
        // hears of later rule changes.
        addMarketDataListener(marketDataListener);
        if (!AuthenProxy.getInstance().isOssLogined()) {
            LogUtils.debug("MarketDataCache",
                    "Market>>> getMarketRuleByParams when not login return null", new Object[0]);
            if (marketDataCallBack != null) {
                marketDataCallBack.onReceiveMarketDataSuccess(null);
            }
        } else {
            // requestMarketRuleResult can answer with null while a fetch is running; that null
            // passes the check below and produces no call on marketDataCallBack at all. A
            // config-lookup failure is likewise swallowed upstream, so the registered listener may
            // be the only later signal.
            requestMarketRuleResult(new MarketDataCallback<MarketRuleResult>() {
                @Override
                public void onReceiveMarketDataFail(int errorType) {
                    if (marketDataCallBack != null) {
                        marketDataCallBack.onReceiveMarketDataFail(errorType);
                    }
                }

                @Override
                public void onReceiveMarketDataSuccess(MarketRuleResult result) {
                    if (marketDataCallBack != null && result != null) {
                        // Matching is delegated to the result; when no rule matches type, category
                        // and item, GET_MARKET_DATA_FAIL is reported.
                        MarketRule rule = result.getMatchedMarketRule(type, categoryCode, itemCode);
                        if (rule != null) {
                            marketDataCallBack.onReceiveMarketDataSuccess(rule);
                            LogUtils.debug("MarketDataCache",
                                    "Market>>> getMarketRuleByParams " + rule, new Object[0]);
                        } else {
                            LogUtils.debug("MarketDataCache",
                                    "Market>>> getMarketRuleByParams, rule == null", new Object[0]);
                            marketDataCallBack.onReceiveMarketDataFail(GET_MARKET_DATA_FAIL);
                        }
                    }
                }
            });

        }
    }

    /*是否允许弹出对话框*/
    public boolean shouldShowMarkRule(MarketRule marketRule) {
        // Both checks must pass in order: the rule's time window, then the per-rule show
        // frequency; a null rule gives false from the first check.
        boolean result = inMarketTime(marketRule);
        if (result) {
            result = searchInShowTimeMap(marketRule);
            LogUtils.debug("MarketDataCache",
                    "Market>>> shouldShowMarkRule " + result + " MarketRule is \n" + marketRule, new Object[0]);
        } else {
            LogUtils.debug("MarketDataCache",
                    "Market>>> shouldShowMarkRule false not inMarketTime", new Object[0]);
        }

        return result;
    }

    /*记录本次弹框的时间*/
    public void notifyShowMarketRule(MarketRule marketRule) {
        // Stores the current server time under the rule id; searchInShowTimeMap reads this key, so
        // calling this after each display starts the frequency interval from that moment.
        if(marketRule == null) {
            LogUtils.debug("MarketDataCache",
                    "notifyShowMarketRule marketRule is null", new Object[0]);
        } else {
            String tid =  marketRule.getId();
            LogUtils.debug("MarketDataCache",
                    "notifyShowMarketRule setPreferenceKeyLongValue " + tid + " " + AuthenProxy.getInstance().getServerTime(), new Object[0]);
            uiutils.setPreferenceKeyLongValue(GlobalContext.getInstance().getContext(), tid, AuthenProxy.getInstance().getServerTime());
        }
    }
    
    /**
     * Matches by identity on live references only. The break after remove is needed because
     * continuing a for-each over the list after removing from it would throw
     * ConcurrentModificationException.
     */
    public void removeMarketDataListener(MarketDataListener marketDataListener) {
        if (marketDataListener == null || mMarketDataListenerRefs == null) return;
        for (WeakReference<MarketDataListener> ref : mMarketDataListenerRefs) {
            if (ref != null) {
                MarketDataListener tMarketDataListener = ref.get();
                if (tMarketDataListener != null && tMarketDataListener == marketDataListener) {
                    mMarketDataListenerRefs.remove(ref);
                    break;
                }
            }
        }
    }
    
    /**
     * Skips the add when the same instance is already held by a live reference; a cleared
     * reference returns null and never counts as a duplicate.
     */
    private void addMarketDataListener(MarketDataListener marketDataListener) {
        if (marketDataListener == null || mMarketDataListenerRefs == null) return;
        boolean needAdd = true;
        for (WeakReference<MarketDataListener> ref : mMarketDataListenerRefs) {
            if (ref != null) {
                MarketDataListener tMarketDataListener = ref.get();
                if (tMarketDataListener != null && tMarketDataListener == marketDataListener) {
                    needAdd = false;
                    break;
                }
            }
        }

        if (needAdd) {
            WeakReference<MarketDataListener> marketDataListenerRef = new WeakReference<MarketDataListener>(marketDataListener);
            mMarketDataListenerRefs.add(marketDataListenerRef);
            LogUtils.debug("MarketDataCache",
                    "Market>>> addMarketDataListener " + mMarketDataListenerRefs.size(), new Object[0]);
        } else {
            LogUtils.debug("MarketDataCache",
                    "Market>>> addMarketDataListener failed", new Object[0]);
        }
    }

    private boolean inMarketTime(MarketRule rule) {
        // getServerTime is treated as milliseconds here and in searchInShowTimeMap, where
        // frequency hours are multiplied by 3600000, so this value and the rule bounds are in
        // seconds.
        long crtTimeMillis = AuthenProxy.getInstance().getServerTime()/1000;
        if (rule == null) {
            LogUtils.debug("MarketDataCache",
                    "Market>>> inMarketTime false " + crtTimeMillis + "|" + rule, new Object[0]);
            return false;
        } else {
            // The window applies only when both bounds are positive, and both ends are inclusive.
            // With start 1000 and end 2000, a time of 2000 is in the window and 2001 is not; if
            // either bound is 0 or negative, the rule is always in time.
            if (rule.getTimeStart() > 0 && rule.getTimeEnd() > 0) {
                if (crtTimeMillis < rule.getTimeStart() ||
                        crtTimeMillis > rule.getTimeEnd()) {
                    LogUtils.debug("MarketDataCache", "Market>>> inMarketTime false time not match "
                            + crtTimeMillis + "|" + rule.getTimeStart()+ "|" + rule.getTimeEnd(), new Object[0]);
                    return false;
                } else {
                    LogUtils.debug("MarketDataCache", "Market>>> inMarketTime true time match "
                            + crtTimeMillis + "|" + rule.getTimeStart()+ "|" + rule.getTimeEnd(), new Object[0]);
                    return true;
                }
            } else {
                LogUtils.debug("MarketDataCache", "Market>>> inMarketTime true time=0 "
                        + crtTimeMillis + "|" + rule.getTimeStart()+ "|" + rule.getTimeEnd(), new Object[0]);
                return true;
            }
        }
    }

    private boolean searchInShowTimeMap(MarketRule marketRule) {
        if (marketRule == null || TextUtils.isEmpty(marketRule.getId())) {
            LogUtils.debug("searchInShowTimeMap input params error");
            return false;
        }
        String tid =  marketRule.getId();
        // A default of -1 marks a rule never recorded by notifyShowMarketRule, so its first check
        // always allows display.
        long lastShowTime = uiutils.getPreferenceKeyLongValue(GlobalContext.getInstance().getContext(), tid, -1);
        if (lastShowTime == -1) {
            LogUtils.debug("MarketDataCache", "Market>>> searchInShowTimeMap first search showTime ", new Object[0]);
            return true;
        } else {
            long crtShowTime = AuthenProxy.getInstance().getServerTime();
            // Elapsed milliseconds are compared with frequency hours. With frequency 24, a rule
            // last shown at T can show again at T + 86400000; with frequency 0, it may show on
            // every check.
            if (crtShowTime - lastShowTime >= marketRule.getFrequency() * 60 * 60 * 1000) {
                LogUtils.debug("MarketDataCache", "Market>>> searchInShowTimeMap true " + lastShowTime + "| "
                        + crtShowTime + " | " + marketRule.getFrequency(), new Object[0]);
                return true;
            } else {
                LogUtils.debug("MarketDataCache", "Market>>> searchInShowTimeMap false " + lastShowTime + "| "
                        + crtShowTime + " | " + marketRule.getFrequency(), new Object[0]);
                return false;
            }
        }
    }

    /**
     * Expects "address#minutes"; "srv#30" gives address "srv/v2" and a 30-minute refresh. Fields
     * after the second are ignored, and fewer than two fields returns false with the old values
     * kept. A non-numeric second field makes Integer.valueOf throw NumberFormatException, which is
     * not caught here.
     */
    private boolean initMarketOssConfig(String marketSystemOssVaule) {
        LogUtils.debug("MarketDataCache", 
                "Market>> initMarketOssConfig " + marketSystemOssVaule, new Object[0]);
        if (!TextUtils.isEmpty(marketSystemOssVaule)) {
            String[] values = marketSystemOssVaule.split("#");
            if (values.length >= 2) {
                String tMarketSrvAddr = values[0];
                int tMarketRequestFreq = Integer.valueOf(values[1]);
                // Rejects a frequency of zero or less or an empty address without touching the
                // current values.
                if (tMarketRequestFreq > 0 && !TextUtils.isEmpty(tMarketSrvAddr)) {
                    mMarketSrvAddr = tMarketSrvAddr.endsWith("/") ? tMarketSrvAddr + VERSION : tMarketSrvAddr + "/" + VERSION;
                    mMarketRequestFreq = tMarketRequestFreq;
                    LogUtils.debug("MarketDataCache",
                            "Market>>> initMarketOssConfig success " + mMarketSrvAddr + " | " + mMarketRequestFreq, new Object[0]);
                    // Resetting this marks that no rules have been accepted under the new address
                    // yet.
                    mLastUpdateTime = 0;
                    return true;
                } else {
                    LogUtils.debug("MarketDataCache", "Market>> initMarketOssConfig error"
                            + marketSystemOssVaule, new Object[0]);
                }
            }
        }

        return false;
    }

    private void onMarketRulesUpdateSuccuss(MarketRuleResult marketRuleResult) {
        LogUtils.debug("MarketDataCache",
                "Market>>> get mMarketRuleResult success " + marketRuleResult, new Object[0]);
        // A null result, or one that isSameAs the cached result (equal MD5, cached rules present), keeps
        // the cached rules and listeners untouched and only makes sure the periodic refresh is
        // running.
        if (marketRuleResult == null || marketRuleResult.isSameAs(mMarketRuleResult)) {
            LogUtils.debug("MarketDataCache",
                    "Market>>> onMarketRulesUpdateSuccuss marketRuleResult is not change", new Object[0]);
            startUpdateSchedule();
            return;
        }
        
        // An empty rule list is still stored and announced. The refresh timer is then shut down,
        // so periodic fetching stops until tryUpdateMarketRules finds the timer terminated and
        // starts a new one. The state stays FULL, so later requests get this empty result from the
        // cache.
        if (marketRuleResult.getRules() == null || marketRuleResult.getRules().size() == 0) {
            mMarketRuleResult = marketRuleResult;
            mLastUpdateTime = AuthenProxy.getInstance().getServerTime();
            if (mMarketDataListenerRefs != null) {
                for (WeakReference<MarketDataListener> ref : mMarketDataListenerRefs) {
                    MarketDataListener lis = ref.get();
                    if (lis != null) {
                        lis.onMarketDataChange();
                    }
                }
            }
            if (mTimer != null) {
                mTimer.shutdown();
            }
        } else {
            // A non-empty result that differs from the cache replaces it, notifies every live
            // listener and then makes sure the periodic refresh is running.
            mMarketRuleResult = marketRuleResult;
            mLastUpdateTime = AuthenProxy.getInstance().getServerTime();
            if (mMarketDataListenerRefs != null) {
                for (WeakReference<MarketDataListener> ref : mMarketDataListenerRefs) {
                    MarketDataListener lis = ref.get();
                    if (lis != null) {
                        lis.onMarketDataChange();
                    }
                }
            }
            startUpdateSchedule();
        }
    }

    private void requestMarketRuleResult(
            final MarketDataCallback<MarketRuleResult> marketDataCallBack) {
        LogUtils.debug("MarketDataCache", "[requestMarketRuleResult] " + getDataState(), new Object[0]);
        int tDataStatus = getDataState();
        // A FULL cache is returned right away; a caller may receive null here if the cached value
        // is still unset.
        if (tDataStatus == State.FULL) {
            if (marketDataCallBack != null) {
                marketDataCallBack.onReceiveMarketDataSuccess(mMarketRuleResult);
            }
        } else if (tDataStatus == State.INIT || tDataStatus == State.OSS_LOADING) {
            // A config failure calls nothing on marketDataCallBack, so a caller passing a callback
            // gets no answer in that case.
            requestMarketOssConfig(new MarketDataCallback<String>() {
                @Override
                public void onReceiveMarketDataFail(int errorType) {
                    //对于弹出营销来说不需要处理
                }

                @Override
                public void onReceiveMarketDataSuccess(String result) {
                    requestRemoteMarketRuleResult(marketDataCallBack);
                }
            });
        } else if (tDataStatus == State.OSS) {
            requestRemoteMarketRuleResult(marketDataCallBack);
        } else {
            // Covers MARKET: while a rule fetch is running, this caller gets null at once instead
            // of waiting for that fetch.
            if (marketDataCallBack != null) {//正在获取数据,暂时返回无数据
                marketDataCallBack.onReceiveMarketDataSuccess(null);
            }
        }
    }

    private void requestMarketOssConfig(final MarketDataCallback<String> marketDataCallBack) {
        LogUtils.debug("MarketDataCache","Market>>> requestMarketOssConfig", new Object[0]);

        // A second lookup requested while one is running fails at once with INIT_OSS_FAIL instead
        // of sending another request.
        if (getDataState() == State.OSS_LOADING) {
            if (marketDataCallBack != null) {
                marketDataCallBack.onReceiveMarketDataFail(INIT_OSS_FAIL);
            }
            return;
        }
        setDataState(State.OSS_LOADING);
        OttDataManager.INSTANCE.getServerByModule("SERVICE_BRICK_MARKTET_SYSTEM", new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (result != null &&
                        result.isSuccessed() &&
                        result.getResultObj() instanceof String) {
                    // The state moves to OSS before parsing, so a config that fails to parse
                    // leaves OSS with an empty address. The next rule fetch then resets the state
                    // to INIT.
                    setDataState(State.OSS);
                    String ossConfig = (String)result.getResultObj();
                    if (initMarketOssConfig(ossConfig)) {
                        if (marketDataCallBack != null) {
                            marketDataCallBack.onReceiveMarketDataSuccess(ossConfig);
                        }
                    } else {
                        if (marketDataCallBack != null) {
                            marketDataCallBack.onReceiveMarketDataFail(INIT_OSS_FAIL);
                        }
                    }
                } else {
                    // Falling back to INIT lets the next call or scheduled tick retry the lookup.
                    setDataState(State.INIT); 
                    if (marketDataCallBack != null) {
                        marketDataCallBack.onReceiveMarketDataFail(GET_OSS_FAIL);
                    }
                    LogUtils.debug("MarketDataCache", "Market>>> getMarket oss data failure", new Object[0]);
                }
            }
        });
    }
    

    private void requestRemoteMarketRuleResult(
            final MarketDataCallback<MarketRuleResult> marketDataCallBack) {
        LogUtils.debug("MarketDataCache",
                "Market>>> requestRemoteMarketRuleResult " + getDataState(), new Object[0]);

        // Only one rule fetch runs at a time; a concurrent caller gets null at once.
        if (getDataState() == State.MARKET) {
            LogUtils.debug("MarketDataCache",
                    "Market>>> requestRemoteMarketRuleResult in use...", new Object[0]);
            if (marketDataCallBack != null) {
                marketDataCallBack.onReceiveMarketDataSuccess(null);
            }
            return;
        }

        // MARKET is entered before the address check; an empty address drops the state back to
        // INIT so that the config is fetched again by later calls or the scheduled task.
        setDataState(State.MARKET);

        if (TextUtils.isEmpty(mMarketSrvAddr)) {
            setDataState(State.INIT);
            if (marketDataCallBack != null) {
                marketDataCallBack.onReceiveMarketDataFail(GET_MARKET_DATA_FAIL);
            }
        } else {
            String userAccount = getUserAccount();
            OttDataManager.INSTANCE.getMarketRule(
                    mMarketSrvAddr, userAccount, getVerifyCode(),
                    new EpgDataCallBack() {
                        @Override
                        public void onReceiveEpgData(BesTVResult result) {
                            if (result != null &&
                                    result.isSuccessed() &&
                                    result.getResultCode() == RET_CODE_SUCCESS &&
                                    result.getResultObj() instanceof MarketRuleResult) {
                                MarketRuleResult tMarketRuleResult = (MarketRuleResult) result.getResultObj();

                                // The caller's callback runs before the state becomes FULL and
                                // before the cache and listeners are updated, so during that
                                // callback mMarketRuleResult still holds the previous value.
                                if (marketDataCallBack != null) {
                                    marketDataCallBack.onReceiveMarketDataSuccess(tMarketRuleResult);
                                }
                                setDataState(State.FULL);
                                onMarketRulesUpdateSuccuss(tMarketRuleResult);
                            } else {
                                // Returning to OSS keeps the parsed address, so the next call or
                                // scheduled tick retries only the rule fetch.
                                setDataState(State.OSS);
                                String str = "";
                                if (result != null) {
                                    str = "RC:" + result.getResultCode() + "|RM:" + result.getResultMsg();
                                }
                                LogUtils.debug("MarketDataCache",
                                        "Market>>> getMarket data failure " + str, new Object[0]);
                                if (marketDataCallBack != null) {
                                    marketDataCallBack.onReceiveMarketDataFail(GET_MARKET_DATA_FAIL);
                                }
                            }
                        }
                    });
        }

    }

    private void startUpdateSchedule() {
        LogUtils.debug("MarketDataCache", "Market>>> startUpdateSchedule", new Object[0]);
        // Nothing is scheduled until a config has supplied a positive frequency.
        if (mMarketRequestFreq <= 0) {
            LogUtils.debug("MarketDataCache",
                    "Market>>> startUpdateSchedule mMarketRequestFreq error " + mMarketRequestFreq, new Object[0]);
            return;
        }

        if (mTimer == null || mTimer.isTerminated()) {
            LogUtils.debug("MarketDataCache",
                    "Market>>> new Timer " + mMarketRequestFreq, new Object[0]);
            mTimer = Executors.newScheduledThreadPool(1);
            // With a frequency of 30, ticks run at 30, 60, 90 minutes and so on after creation. A
            // tick in FULL or OSS refetches rules, a tick in INIT reruns the config chain, and a
            // tick in OSS_LOADING or MARKET is skipped. If a tick throws, the executor suppresses
            // all later ticks.
            mTimer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    int tDataStatus = getDataState();
                    if (tDataStatus == State.FULL || tDataStatus == State.OSS) {
                        LogUtils.debug("MarketDataCache", "schedule requestRemote", new Object[0]);
                        requestRemoteMarketRuleResult(null);
                    } else if (tDataStatus == State.INIT) {
                        requestMarketRuleResult(null);
                    } else {
                        LogUtils.debug("MarketDataCache",
                                "Market>>> mTimer stop " + getDataState(), new Object[0]);
                    }
                }
            }, mMarketRequestFreq, mMarketRequestFreq, TimeUnit.MINUTES);
        }

    }

    private String getUserAccount() {
        // An empty string is returned when no auth config is available.
        String userAccount = "";  // 获取用户账号
        AuthConfig authConfig = ConfigProxy.getInstance().getAuthConfig();
        if (authConfig != null) {
            userAccount = authConfig.getUserAccount();
        }
        return userAccount;
    }

    private String getVerifyCode() {
        // The id constant takes precedence, and the profile id is used only when the constant is
        // empty. With no id at all, an empty verify code is sent.
        String userIdStr = EpgDataParamConstants.USER_ID;
        if (TextUtils.isEmpty(userIdStr)) {
            userIdStr = AuthenProxy.getInstance().getUserProfile().getUserID();
        }
        if (TextUtils.isEmpty(userIdStr)) {
            LogUtils.debug("MarketDataCache", "Market>> getVerifyCode getUserId is null", new Object[0]);
            return "";
        }

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The user id and key are concatenated, then hashed over the bytes from getBytes in
            // the platform default charset.
            userIdStr += VERIFY_KEY;
            byte[] bs = md5.digest(userIdStr.getBytes());
            StringBuilder sb = new StringBuilder(40);
            for (byte x : bs) {
                // A byte below 16 yields a single hex digit, so a leading zero is added: 0x0a
                // becomes "0a". The result is 32 lowercase hex characters, which fit the capacity
                // of 40.
                if ((x & 0xff) >> 4 == 0) {
                    sb.append("0").append(Integer.toHexString(x & 0xff));
                } else {
                    sb.append(Integer.toHexString(x & 0xff));
                }
            }
            LogUtils.debug("MarketDataCache", "Market>> getVerifyCode MD5 generated", new Object[0]);
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.debug("MarketDataCache", "Market>> getVerifyCode " + e.getMessage(), new Object[0]);
            return "";
        }
    }


    /**
     * Each write is a single atomic set.
     */
    private void setDataState(int s) {
        LogUtils.debug("Market>>>", "setDataState " + s, new Object[0]);
        mDataStatus.set(s);
    }

    /**
     * Each read is a single atomic get.
     */
    private int getDataState() {
        int s = mDataStatus.get();
        LogUtils.debug("Market>>>", "getDataState " + s, new Object[0]);
        return s;
    }

}

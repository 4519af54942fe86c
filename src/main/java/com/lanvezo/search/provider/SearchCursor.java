/*
 * Serves search results to a cursor caller as a single row with three string columns: ResultCode,
 * Result and ImgDN. getSearchResultByKeyWord pulls the keyword out of a JSON string and starts a
 * search with this object as the callback. It then polls every 500 ms until a callback sets
 * mSearchFinish. On success the search callback stores "0" and the result JSON. On failure or zero
 * hits it stores "-1" and issues a position query, and that query's single-argument callback
 * stores its result and ends the wait.
 */
package com.lanvezo.search.provider;

import android.database.AbstractCursor;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult;
import com.lanvezo.ott.data.entity.param.SearchKeyParams;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title: 搜索结果
 */

public class SearchCursor extends AbstractCursor implements EpgDataCallBack, EpgDataCallBackWithParam {

    /**
     * These codes are what the ResultCode column returns: "0" after a successful search and "-1"
     * otherwise.
     */
    private String SEARCH_SUCCES = "0";
    private String SEARCH_FAILED = "-1";
    private int SEARCH_PAGE_MAX_SIZE = 100;
    private String[] mColumnNames = {
            "ResultCode",
            "Result",
            "ImgDN"
    };

    /**
     * Always one row, which holds the latest result code, result and image address.
     */
    private int mRowCount = 1;
    private String mResultCode = null;
    private String mResult = null;
    /**
     * volatile because the callbacks write this flag while getSearchResultByKeyWord reads it in
     * its polling loop.
     */
    private volatile boolean mSearchFinish = false;

    public void setResultCode(String resultCode) {
        mResultCode = resultCode;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public SearchCursor() {
    }

    public String getResultCode() {
        return StringUtils.safeString(mResultCode);
    }

    public String getResult() {
        return StringUtils.safeString(mResult);
    }

    /**
     * Read from the current user profile on every call, not cached.
     */
    public String getImgDN() {
        return StringUtils.safeString(AuthenProxy.getInstance().getUserProfile().getIMGSrvAddress());
    }

    @Override
    public int getCount() {
        return mRowCount;
    }

    @Override
    public String[] getColumnNames() {
        return mColumnNames;
    }

    /**
     * The index is resolved through getColumnName to one of the three names, compared
     * case-insensitively; an unknown name or a thrown exception leaves the result null.
     */
    @Override
    public String getString(int column) {
        String result = null;
        try {
            String key = getColumnName(column);
            if ("Result".equalsIgnoreCase(key)) {
                result = getResult();
            } else if ("ImgDN".equalsIgnoreCase(key)) {
                result = getImgDN();
            } else if ("ResultCode".equalsIgnoreCase(key)) {
                result = getResultCode();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    @Override
    public int getInt(int column) {
        // -2 is returned for any column other than ResultCode, or when lookup throws.
        int result = -2;
        try {
            String key = getColumnName(column);
            if ("ResultCode".equalsIgnoreCase(key)) {
                result = StringUtils.stringToInt(getResultCode());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public boolean isNull(int column) {
        // True exactly when getString yields null.
        return getString(column) == null;
    }


    @Override
    public void onReceiveEpgData(BesTVResult result) {
        LogUtils.showLog("SearchCursor", "onReceiveEpgData() in");
        if (result != null && result.getResultObj() != null) {
            setResult(JsonUtils.ObjToJson(result.getResultObj()));
        }
        mSearchFinish = true;
    }

    @Override
    public void onReceiveEpgData(BesTVResult result, Object... objects) {
        // Expects the SearchKeyParams of the request as the first extra argument.
        SearchKeyParams searchParams = (SearchKeyParams) objects[0];
        LogUtils.showLog("SearchCursor", "onReceiveEpgData() in searchParams = " + searchParams);
        // Current time as 14 digits, year down to seconds, passed to the fallback position query.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        // Does not set mSearchFinish, so the wait goes on until the position query's callback
        // fires.
        if (result == null || !result.isSuccessed() || result.getResultObj() == null) {
            LogUtils.showLog("SearchCursor", "onReceiveEpgData() search failed!");
            setResultCode(SEARCH_FAILED);
            OttDataManager.INSTANCE.queryPosition("BESTV_POSITION_LAUNCHER_SS", time, this);
        } else {
            Object resultObject = result.getResultObj();
            if (resultObject != null && resultObject instanceof SearchResult) {
                SearchResult searchResult = (SearchResult) resultObject;
                // A search with zero hits counts as a failure, and the return keeps the success
                // code below from overwriting "-1".
                if (searchResult.getTotalCount() == 0) {
                    LogUtils.showLog("SearchCursor", "onReceiveEpgData() search failed!!!");
                    setResultCode(SEARCH_FAILED);
                    OttDataManager.INSTANCE.queryPosition("BESTV_POSITION_LAUNCHER_SS", time, this);
                    return;
                }
            }
            // A result object that is not a SearchResult also counts as success.
            setResultCode(SEARCH_SUCCES);
            setResult(JsonUtils.ObjToJson(result.getResultObj()));
            mSearchFinish = true;
        }
    }

    public void getSearchResultByKeyWord(String keyWord) {

        // Preset to failure so the code reads "-1" unless the success path overwrites it.
        setResultCode(SEARCH_FAILED);
        // Requests page 1 with up to SEARCH_PAGE_MAX_SIZE (100) items; the two fixed strings are
        // passed through unchanged.
        SearchKeyParams searchKeyParams = new SearchKeyParams(parseJSONWithJSONObject(keyWord),
                1, SEARCH_PAGE_MAX_SIZE, "0000000111000111", "001111111111");
        // Cleared before the request so a flag left over from an earlier search cannot end this
        // wait at once.
        mSearchFinish = false;
        OttDataManager.INSTANCE.searchProgramme(searchKeyParams, this);
        // There is no timeout: the method returns only when a callback sets the flag or the sleep
        // is interrupted.
        try {
            // block until a callback reports the search as finished
            while (!mSearchFinish) {
                LogUtils.showLog("SearchCursor", "mSearchFinish = "+mSearchFinish);
                Thread.sleep(500);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the input in brackets so it parses as an array; for example {"keyword":"tv"} becomes
     * [{"keyword":"tv"}] and yields "tv". If several comma-separated objects are given, the last
     * one's keyword wins; on a parse error or a missing key, the value found so far (null at
     * first) is returned.
     */
    public String parseJSONWithJSONObject(String jsonData) {
        String keyword = null;
        try {
            JSONArray jsonArray = new JSONArray("[" + jsonData + "]");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                keyword = jsonObject.getString("keyword");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.showLog("SearchCursor", "parseJSONWithJSONObject() keyword = " + keyword);
        return keyword;
    }
}

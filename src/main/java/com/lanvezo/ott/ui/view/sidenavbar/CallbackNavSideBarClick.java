/*
 * Turns side navigation bar clicks into implicit Activity launches. Most handlers pick a fixed
 * action string and pass it to gotoActivity, which builds the intent and starts it through
 * uiutils.startActivitySafely. The filter click is different: it needs searchType and categoryCode
 * set through their setters first, and it does nothing until both are present. Fault detection
 * skips intents and calls DiagnosisLogUtils with the application context. Any exception while
 * building or starting an intent is caught, so a failed launch leaves the user on the current
 * screen.
 */
package com.lanvezo.ott.ui.view.sidenavbar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.uiutils;

/**
 * 导航栏点击监听实现类
 */
public class CallbackNavSideBarClick implements ICallbackNavSideBarClick {

    /**
     * 分类编码
     */
    private String categoryCode;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    /**
     * 上下文句柄
     */
    private Context mContext;


    /**
     * 构造函数
     * @param ctx 上下文对象
     */
    CallbackNavSideBarClick(Context ctx) {
        // This context starts every launch except fault detection, which uses its application
        // context instead.
        mContext = ctx;
    }

    /**
     * 分类筛选：搜索类型
     */
    private String searchType;

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    /**
     * 切换至全部分类
     */
    @Override
    public void onAllClassificationNewClick() {
        String category = "bestv.ott.action.categories";
        gotoActivity(mContext, category);
    }

    /**
     * 切换至搜索模块
     */
    @Override
    public void onSearchNewClick() {
        String search = "bestv.ott.action.search";
        gotoActivity(mContext, search);
    }

    /**
     * 切换至分类筛选
     */
    @Override
    public void onFliterNewClick() {
        // Both values must have been set beforehand; otherwise the click is ignored and gives no
        // feedback.
        if(searchType != null && categoryCode != null) {
            gotoFilterActivity(mContext, searchType, categoryCode);
        }
    }

    /**
     * 切换至记录模块
     */
    @Override
    public void onRecoderNewClick() {
        String record = "bestv.ott.action.record";
        gotoActivity(mContext, record);
    }


    /**
     * 故障检测，启动诊断工具界面
     */
    @Override
    public void onFaultDetectionNewClick() {
        DiagnosisLogUtils.startDiagnosisToolUI(mContext.getApplicationContext());
    }

    /**
     * 跳转至通用activity(含栏目跳转)
     * @param actionName 动作名称
     */
    @Override
    public void onGeneraClick(String actionName)
    {
        // actionName becomes the intent action unchanged, so the caller chooses the target screen
        // directly.
        gotoActivity(mContext, actionName);
    }

    /**
     * 跳转到指定activity
     * @param context 当前上下文
     * @param action 目标activity对应的action
     */
    private void gotoActivity(Context context, String action) {
        try {
            Intent intent = new Intent();
            // NEW_TASK lets the start succeed from a non-Activity context. CLEAR_TOP finishes any
            // activities above an existing instance of the target instead of stacking a duplicate.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(action);
            uiutils.startActivitySafely(context, intent);
        }catch (Exception e) {

        }
    }

    /**
     *  跳转到分类筛选
     * @param context 当前上下文
     * @param type 搜索类型
     * @param code 分类编码
     */
    private void gotoFilterActivity(Context context, String type, String code) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Unlike gotoActivity, this launch adds no CLEAR_TOP flag.
            intent.setAction("bestv.ott.action.online.entertainment.filter");
            // Empty strings pass the null check in onFliterNewClick, so this check is where they
            // stop; nothing is started if either value is empty.
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
                intent.putExtra("CategoryCode", code);
                intent.putExtra("SearchType", type);
                uiutils.startActivitySafely(context, intent);
            }


        }catch (Exception e) {

        }

    }
}

/*
 * Routes an incoming intent to a target screen. It reads the extras, waits for the loader if
 * needed, then uses the intent action to choose between topic parsing, the rank list, or
 * online-video URI parsing. A video URI may need up to two asynchronous lookups: a category path
 * when its category code is empty, then the category itself, whose template code selects the news,
 * movie/episode or error path. Each successful route ends in startIntent, which forwards the
 * "next" extra, cancels the pending progress dialog and finishes this activity; each failure shows
 * an error dialog instead. A delayed handler message shows a progress dialog 1.5 s after onStart
 * unless a route or an error cancels it first.
 */
package com.lanvezo.online.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvezo.online.utils.OnlineVideoUriContent;
import com.lanvezo.online.utils.TopicUriContent;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryPath;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.ILoader;
import com.lanvezo.ott.ui.base.LoaderBaseActivity;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.IntentLogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.PendingIntentLogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.web.env.OttContext;

import java.lang.ref.WeakReference;

public class ActionControlActivity extends LoaderBaseActivity {
    private String mInputExtraUri;// uri参数
    private String mInputOperationParam;
    private String mInputItemTitle = "";
    private Intent mInputIntent;
    /**
     * Stays -1 unless the operation parameter is a play or seek command whose third field parses
     * as an int.
     */
    private int mInputPlayControlSeekTime = -1;
    private int mInputPlayControlEpisodeIndex = -1;
    /**
     * getAction() can return null here, and startParseUri treats null or empty the same as an
     * unrecognised action.
     */
    private String mInputActionName = ""; // 记录onCreate()时的action
    /**
     * Created in parseOnlineVideoUri; onReceiveCategoryPath later fills in its categoryCode, and
     * onReceiveCategory reads it to pick the route.
     */
    private OnlineVideoUriContent inputUri = null;
    /**
     * Set in onDestroy and checked only by the two category callbacks, so a late lookup result
     * cannot start a screen or dialog for a destroyed activity.
     */
    private boolean activityExited = false;
    /**
     * True for play, seek and playwithbookmark operations; buildDetailIntent forwards it and adds
     * the index and seek extras only when it is set.
     */
    private boolean mAutoPlay = false;
    private boolean isFromSearch = false;
    private String mBackKeyUri = ""; // back key uri
    private String mIntelRecommendId = ""; // 智能推荐RecID
    private String mRecommendQosParam = ""; // 推荐Qos参数
    /**
     * Message id shared with the static DialogDelayHandler; it is only read, never reassigned.
     */
    private static int MSG_SHOW_PROGRESS_DIALOG = 9999;
    private DialogDelayHandler mDialogDelayHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be created before checkLoaded, because a synchronous route or error reached from
        // there calls removeMessages on this handler.
        mDialogDelayHandler = new DialogDelayHandler(this);
        // 获取Intent参数
        extractIntentParam();

        // 确保微服加载
        checkLoaded();
    }

    private void extractIntentParam() {
        mInputIntent = getIntent();
        IntentLogUtils.dump("ActionControl", getIntent());
        mInputActionName = mInputIntent.getAction();
        mInputExtraUri = mInputIntent.getStringExtra("param");
        mInputOperationParam = mInputIntent.getStringExtra("operation");
        mInputItemTitle = mInputIntent.getStringExtra("item_title");
        isFromSearch = mInputIntent.getBooleanExtra("isFromSearch", false);
        mBackKeyUri = mInputIntent.getStringExtra("next");
        mIntelRecommendId = mInputIntent.getStringExtra("RecID");
        mRecommendQosParam = mInputIntent.getStringExtra("RecommendQosParam");
        // An operation extra that is missing or empty falls back to the activityId extra, which
        // then goes through the same command parsing.
        if (TextUtils.isEmpty(mInputOperationParam)) {
            mInputOperationParam = mInputIntent.getStringExtra("activityId");
        }

        LogUtils.showLog("ActionControl", "extractIntentParam(),,mInputExtraUri  =" + mInputExtraUri + ",mInputOperationParam=" + mInputOperationParam
                + ",mInputItemTitle = " + mInputItemTitle + ",isFromSearch = " + isFromSearch + ",mInputActionName=" + mInputActionName + ",mRecommendQosParam="
                + mRecommendQosParam);
        // 解析操作指令
        initPlayControlParam(mInputOperationParam);

        // jxCacheUrl 写入全局变量
        OttContext.getInstance().setJxCacheUrl(mInputIntent.getStringExtra("jxCacheUrl"));
    }

    private void checkLoaded() {
        ILoader loader = AdapterManager.getInstance().getLoader();
        // Parsing starts at once only when the loader is already loaded; otherwise it waits for
        // onLoaded, which also starts the web service, something this already-loaded branch does
        // not do.
        if (!loader.isLoaded()) {
            startLoader();
        } else {
            startParseUri();
        }
    }

    @Override
    public void onLoaded(Object obj) {
        startParseUri();
        startWebService(getApplicationContext());
    }

    private void startWebService(final Context context) {
        // Runs on a plain background thread that sleeps 3000 ms before sending the service intent;
        // any exception, including an interrupt during the sleep, is swallowed. The context passed
        // in is the application context, so the thread holds no reference to this activity.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    Intent i = new Intent();
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    i.setAction("bestv.ott.action.WebStartMsgService");
                    uiutils.startInternalService(context,i);
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    private void startParseUri() {
        // Only the topic and rank-list actions get their own path; a null, empty or any other
        // action goes to uriParse.
        if (TextUtils.isEmpty(mInputActionName)) {
            // action为空
            uriParse(mInputExtraUri);
        } else if (mInputActionName.equals("bestv.ott.action.online.topic")) {
            // 解析专题活动数据
            parseTopicUri(mInputExtraUri);
        } else if (mInputActionName.equals("bestv.ott.action.ranklist")) {
            // 跳转到排行榜首页
            gotoRankList();
        } else {
            uriParse(mInputExtraUri);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Scheduled on every onStart, so a return to this activity schedules it again; startIntent
        // and both showErrorDialog overloads remove it.
        mDialogDelayHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS_DIALOG, 1500);
    }

    /**
     * Example: "play#3#120" splits to ["play","3","120"], giving episode index 3, seek time 120
     * and autoPlay true; "playwithbookmark#x" only sets autoPlay. A parameter with neither '#' nor
     * '|' leaves the array null and changes nothing.
     */
    private void initPlayControlParam(String controlParam) {
        if (!TextUtils.isEmpty(controlParam)) {
            String[] controlParamArray = null;
            try {
                // '#' is checked first, so "play#1|2" splits only on '#' into ["play","1|2"], and
                // parseInt then throws, which the catch below logs.
                if(controlParam.contains("#")){
                	controlParamArray = controlParam.split("#");
                }else if(controlParam.contains("|")) {
                	// split takes a regex, so the pipe must be escaped; an unescaped "|" would
                	// split between every character.
                	controlParamArray = controlParam.split("\\|");
                }
				
				if (controlParamArray != null) {
					String controlAction = controlParamArray[0];

					if (controlAction.equalsIgnoreCase("play")
							|| controlAction.equalsIgnoreCase("seek")) {
						// 播放详情页
						mInputPlayControlEpisodeIndex = Integer
								.parseInt(controlParamArray[1]);
						// The order matters on short input: for "play#3" the index is already set
						// to 3 when reading element 2 throws, so the seek time stays -1 and
						// autoPlay stays false.
						mInputPlayControlSeekTime = Integer
								.parseInt(controlParamArray[2]);
						mAutoPlay = true;
					} else if (controlAction
							.equalsIgnoreCase("playwithbookmark")) {
						mAutoPlay = true;
					}
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* 跳转到排行榜首页 */
    private void gotoRankList() {
        Intent rankListIntent = new Intent("bestv.ott.action.ranklist.main");
        startIntent(rankListIntent);
    }

    private void addBackKeyUri(Intent intent) {
        intent.putExtra("next", mBackKeyUri);
    }
    
	/**
	 * Adds the back-key extra, resets dialogs and cancels the delayed progress dialog before
	 * starting, so no dialog appears after leaving; finish() then removes this routing screen from
	 * the back stack.
	 */
	private void startIntent(Intent i) {
		addBackKeyUri(i);
		DialogUtils.getInstance().reset();
		mDialogDelayHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
		uiutils.startActivitySafely(this,i);
		finish();
	}

    // uri解析
    private void uriParse(String uriStr) {
        // Only null takes this early error path; an empty string is trimmed and handed to the
        // parser, whose errCode decides the outcome.
        if (uriStr == null) {
            sendUriInvalidMessage(-1);
        } else {
            String s = uriStr.trim();
            LogUtils.showLog("ActionControl", "uriParse(),mInputActionName=" + mInputActionName + ", uriStr =" + s);
            parseOnlineVideoUri(s);
        }
    }

    // 发送uri解析失败
    private void sendUriInvalidMessage(int errorCode) {
        LogUtils.showLog("ActionControl", "sendUriInvalidMessage, errorCode=" + errorCode);
        // -1 maps to the URI-length error; -2 and any other nonzero code both map to the
        // invalid-URI error.
        if (errorCode == -1) {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_URI_LENGTH_NOT_ENOUGH);
        } else if (errorCode == -2) {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_INVALID_URI);
        } else {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_INVALID_URI);
        }
    }

    /**
     * 解析新Uri
     */
    private void parseOnlineVideoUri(String UriStr) {
        LogUtils.showLog("ActionControl", "parseOnlineVideoUri(), UriStr =" + UriStr);
        inputUri = new OnlineVideoUriContent(UriStr);
        LogUtils.debug("ActionControl", "parseOnlineVideoUri(), inputUri.errCode =" + inputUri.errCode);

        if (inputUri.errCode != 0) {
            sendUriInvalidMessage(inputUri.errCode);
        } else {
            LogUtils.showLog("ActionControl", "inputUri.categoryCode=%s,inputUri.itemCode=%s", inputUri.categoryCode, inputUri.itemCode);
            // With no category code, the item code is first resolved to a category path, whose
            // callback fills in the code and then performs the same getCategory lookup.
            if (TextUtils.isEmpty(inputUri.categoryCode)) {
                // getVideoCategoryPath
                getCategoryPath(inputUri.itemCode);
            } else {
                getCategory(inputUri.categoryCode);
            }
        }
    }

    /**
     * Kept as fields rather than passed as fresh anonymous objects, and each one drops its result
     * once activityExited is set.
     */
    private EpgDataCallBackWithParam categoryPathCallBack = new EpgDataCallBackWithParam() {
        @Override
        public void onReceiveEpgData(BesTVResult result, Object... objects) {
            if (!activityExited) {
                onReceiveCategoryPath(result);
            }
        }
    };

    private void getCategoryPath(String itemCode) {
        OttDataManager.INSTANCE.getProgramCategory(itemCode, categoryPathCallBack);
    }
    private EpgDataCallBackWithParam categoryCallBack = new EpgDataCallBackWithParam() {

        @Override
        public void onReceiveEpgData(BesTVResult result, Object... objects) {
            if (!activityExited) {
                onReceiveCategory(result);
            }
        }
    };
    private void getCategory(String categoryCode) {
        OttDataManager.INSTANCE.getCategory(categoryCode, categoryCallBack);
    }

    private void parseTopicUri(String paramUri) {
        LogUtils.showLog("ActionControl", "parseTopicUri, paramUri= " + paramUri);
        // topic_type为1：视频专辑，为2：七日 ,为3：混合页
        TopicUriContent uriContent = new TopicUriContent(paramUri);

        if (uriContent.errCode != 0) {
            sendUriInvalidMessage(uriContent.errCode);
        } else {
            // Type 1 needs an album lookup before its action can be chosen; type 2 maps to
            // topicnews, type 3 to topicmix, and any other type to topicmain.
            if (uriContent.topicType == 1) {
                // 视频专辑
                parseVideoTopic(uriContent);
            } else {
                String actionName = "bestv.ott.action.topicmain";
                switch (uriContent.topicType) {
                    case 2:
                        actionName = "bestv.ott.action.topicnews";
                        break;
                    case 3:
                        actionName = "bestv.ott.action.topicmix";
                        break;
                    default:
                        break;
                }
                startTopicPage(uriContent, actionName);
            }
        }
    }

    private void startTopicPage(TopicUriContent uriContent, String actionName) {
        Intent topicIntent = new Intent();
        topicIntent.setAction(actionName);
        // The same three extras are sent for every topic action, including both video-topic
        // actions chosen in onVideoTopicResult.
        topicIntent.putExtra("videoClipCode", uriContent.uriTopicItemCode);
        topicIntent.putExtra("AlbumCode", uriContent.uriTopicCode);
        topicIntent.putExtra("AlbumCategoryCode", uriContent.uriTopicCategoryCode);
        startIntent(topicIntent);
    }

    private void parseVideoTopic(final TopicUriContent uriContent) {
        OttDataManager.INSTANCE.queryAlbumProgramme(uriContent.uriTopicCode, 1, 0, 1, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                onVideoTopicResult(result, uriContent);
            }
        });
    }

    /**
     * A null result and a successful result without an album give the plain error; a failed result
     * adds the converted server message; an album whose extend template type is 1 picks the plus
     * action, any other value the plain video action.
     */
    private void onVideoTopicResult(BesTVResult result, TopicUriContent uriContent) {
        if (result == null || !result.isSuccessed()) {
            if (result == null) {
                showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
            } else {
                showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,
                        EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
            }
        } else {
            AlbumItemListResult albumResult = (AlbumItemListResult) result.getResultObj();
            if (albumResult == null || albumResult.getAlbum() == null) {
                showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
            } else {
                Album album = albumResult.getAlbum();
                String actionName = "bestv.ott.action.topicvideo";
                if (album.getExtendTemplateType() == 1) {
                    actionName = "bestv.ott.action.topicvideo.plus";
                }
                startTopicPage(uriContent, actionName);

            }
        }
    }

    /**
     * Both overloads cancel the pending progress message first so the progress dialog cannot cover
     * the error; neither finishes the activity.
     */
    private void showErrorDialog(ErrorCodeUtils.ErrorType error) {
        mDialogDelayHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
        DialogUtils.getInstance().showErrorDlg(this, error);
    }

    private void showErrorDialog(ErrorCodeUtils.ErrorType error, String hintMessage) {
        mDialogDelayHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
        DialogUtils.getInstance().showErrorDlg(this, error, 0, hintMessage);
    }
    
    /**
     * The PendingIntent (request code 1, FLAG_UPDATE_CURRENT) is created only so it can be dumped
     * to the log; the returned intent has no action yet, so callers must set one.
     */
    private Intent buildBasicIntent(String categoryCode, String itemCode, int itemType){
    	Intent intent = new Intent();
    	intent.putExtra("CategoryCode", categoryCode);
        intent.putExtra("ItemCode", itemCode);
        intent.putExtra("ItemType", itemType);
        PendingIntentLogUtils.dump("ActionControl", PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return intent;
    }
    
    private Intent buildDetailIntent(String categoryCode, String itemCode, int itemType) {
    	Intent intent = buildBasicIntent(categoryCode, itemCode, itemType);
        intent.setAction("com.lanvezo.online.detail");
        intent.putExtra("autoPlay", mAutoPlay);
        if (mAutoPlay) {
            intent.putExtra("autoPlayIndex", mInputPlayControlEpisodeIndex);
            intent.putExtra("autoPlaySeekTime", mInputPlayControlSeekTime);
        }
        return intent;
    }

    /**
     * Example: category code "A#B" gives CategoryCode "A#" and CategoryItemCode "A#B"; a code
     * without '#' such as "A" gives "A#" and "A".
     */
    private void NewsParse(OnlineVideoUriContent uriContent) {
    	Intent intent = new Intent();
        String[] codes = uriContent.categoryCode.split("#");
        String code = codes[0];

        intent.putExtra("CategoryCode", code + "#");
        intent.putExtra("CategoryItemCode", uriContent.categoryCode);
        intent.putExtra("ItemCode", uriContent.itemCode);
        intent.putExtra("recordTime", mInputPlayControlSeekTime);
        intent.putExtra("ItemIndex", mInputPlayControlEpisodeIndex);
        intent.putExtra("SeekTime", mInputPlayControlSeekTime);

        // itemType 为 1 的单个视频进入 tips 页面，其余进入链播页面
        if (1 == uriContent.itemType) {
            intent.putExtra("CategoryCode", uriContent.categoryCode);
            intent.setAction("com.lanvezo.online.tipsactivity");
            intent.putExtra("SeekTime", mInputPlayControlSeekTime);
            intent.putExtra("DisposePlayRecord", false);
            intent.putExtra("CanSelectItem", false);
            if (isFromSearch) {
                intent.putExtra("item_title", mInputItemTitle);
            }
        } else {
            intent.setAction("com.lanvezo.online.chainbroadcast");
        }
        // setFlags replaces any existing flags instead of adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent(intent);
    }

    /**
     * Type 1 builds the detail intent and adds the recommendation extras only when they are
     * non-empty; type 2 launches the app whose package is the item code; type 4 opens the poster
     * page. Any other type, or a package with no launch intent, leaves the bare Intent with no
     * action, which is still passed to startIntent.
     */
    private void MovieParse(int type, String itemCode, String categoryCode) {
        Intent intent = new Intent();
        switch (type) {
            case 1:
                intent = buildDetailIntent(categoryCode, itemCode, type);
                if (!TextUtils.isEmpty(mIntelRecommendId)) {
                    intent.putExtra("RecID", mIntelRecommendId);
                }
                if (!TextUtils.isEmpty(mRecommendQosParam)) {
                    intent.putExtra("RecommendQosParam", mRecommendQosParam);
                }
                break;
            case 2:
                try {
                    Intent launchIntent = packageNameForWord(itemCode);
                    if (launchIntent != null) {
                        intent = launchIntent;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 4:// 栏目
            {
                // Same split as in NewsParse: "A#B" gives CategoryCode "A#" and CategoryItemCode
                // "A#B".
                String[] codes = categoryCode.split("#");
                String code = codes[0];
                intent.putExtra("CategoryCode", code + "#");
                intent.putExtra("CategoryItemCode", categoryCode);
                LogUtils.debug("ActionControl", "MovieParse", "MovieParse code=" + code + "categoryCode=" + categoryCode);
                intent.setAction("com.lanvezo.online.onlineposter");
                break;
            }
        }
        // Replaces every flag on the intent, including any that came with a package launch intent,
        // with NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent(intent);
    }

    /**
     * The result is dereferenced without a null check. A failure shows the converted server
     * message; a missing or empty category code counts as an offline programme.
     */
    private void onReceiveCategoryPath(BesTVResult result) {
        if (!result.isSuccessed()) {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_QUERY_CATEGORY_INFO_FAIL, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
            return;
        }

        CategoryPath categoryPath = (CategoryPath) result.getResultObj();
        LogUtils.showLog("ActionControl", "onReceiveCategoryPath,categoryPath=" + categoryPath);
        if (categoryPath == null || TextUtils.isEmpty(categoryPath.getCategoryCode())) {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_PROGRAMME_OFFLINE);
        } else {
            // Stored back into inputUri so that onReceiveCategory and MovieParse use the resolved
            // code rather than the empty one from the URI.
            inputUri.categoryCode = categoryPath.getCategoryCode();
            getCategory(inputUri.categoryCode);
        }
    }

    private void onReceiveCategory(BesTVResult result) {
        if (!result.isSuccessed()) {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_QUERY_CATEGORY_INFO_FAIL, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
            return;
        }

        Category category = (Category) result.getResultObj();

        if (category == null || TextUtils.isEmpty(category.getTemplateCode())) {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_PROGRAMME_OFFLINE);
        } else {
            String categoryTemplate = category.getTemplateCode();
            // Template codes are compared case-sensitively: "NEWS" goes to NewsParse, "MOVIE" or
            // "EPISODE" to MovieParse, and anything else shows the template-not-defined error.
            if (categoryTemplate.equals("NEWS")) {
                NewsParse(inputUri);
            } else if (categoryTemplate.equals("MOVIE") || categoryTemplate.equals("EPISODE")) {
                MovieParse(inputUri.itemType, inputUri.itemCode, inputUri.categoryCode);
            } else {
                LogUtils.showLog("ActionControl", "getCategoryTemplate  onReceiveResult template is not Define! ");
                showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_TEMPLATE_NOT_DEFINED);
            }
        }
    }

    private Intent packageNameForWord(String packageName) throws PackageManager.NameNotFoundException {
        // getLaunchIntentForPackage returns null when the package has no launch entry, and
        // MovieParse checks for that.
        return getPackageManager().getLaunchIntentForPackage(packageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy; category results that arrive later see the flag and are
        // ignored.
        activityExited = true;
        mInputExtraUri = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Resets dialogs before the activity leaves the foreground, so dialogs shown by this
        // screen are cleared on pause.
        DialogUtils.getInstance().reset();
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep the
     * activity alive. The no-argument Handler constructor binds it to the looper of the thread
     * that creates it, which is the main thread in onCreate.
     */
    public static class DialogDelayHandler extends Handler {
        WeakReference<Context> mContext;

        DialogDelayHandler(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_PROGRESS_DIALOG) {
                // get() returns null once the activity has been collected, and that null is passed
                // to showProgressDlg unchanged.
                DialogUtils.getInstance().showProgressDlg(mContext.get());
            }
        }
    };
}

/*
 * Voice scene bound to one Activity: it answers the recognition engine's query with a JSON list of
 * the commands valid on screen and then carries out the spoken one. onQuery rebuilds all state:
 * global tags, personal tags from the owner, and view tags found by walking the visible tree of
 * the voice dialog or the activity. addVoice2AllOrderly merges these in that order into
 * registration bags and a command-to-tag map. onExecute looks the command up, runs its tag or
 * falls back to search, sends feedback, and clears the state.
 */
package com.lanvezo.ott.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.base.VoiceScene;
import com.lanvezo.ott.voice.base.VoiceTag;
import com.lanvezo.ott.voice.data.VoiceGlobalTagRepository;
import com.lanvezo.ott.voice.listener.IVoiceRegisterPersonalTag;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.utils.GsonUtils;
import com.lanvezo.ott.voice.utils.VoiceLogUtils;
import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XunfeiVoiceScene extends VoiceScene implements ISceneListener {

    /**
     * Weak, so the scene does not keep a finished activity alive; every use checks get() for null.
     */
    private WeakReference<Activity> mActivity;
    private Scene mScene;
    private Feedback mFeedback;


    private List<VoiceTag> mGlobalTags;    //全局的语音命令
    private List<VoiceTag> mPersonalTags;  //个性化的命令，播单得用得上
    private List<VoiceTag> mViewTags;      //界面上的命令
    private List<VoiceRegBag> mVoiceRegBags;
    /**
     * Maps each command text to the tag that will execute it; storeTag fills it and onExecute
     * reads it.
     */
    private HashMap<String, VoiceTag> mVoiceTags;

    private IVoiceRegisterPersonalTag mPersonalTagOwner = null;

    private Dialog mVoiceDialog = null;


    /**
     * Must run before onStart and onQuery, which use the Scene, Feedback and owner created here.
     */
    @Override
    public void init(Activity activity, IVoiceRegisterPersonalTag personalTagOwner) {
        super.init(activity, personalTagOwner);
        mActivity = new WeakReference<Activity>(activity);
        mScene = new Scene(activity);
        mFeedback = new Feedback(activity);
        mPersonalTagOwner = personalTagOwner;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Exceptions from the Scene are printed and swallowed so the lifecycle call itself never
        // fails.
        try {
            //初始化场景数据
            mScene.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            //释放场景数据
            mScene.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Forgets the dialog, so a later query scans the activity instead.
        mVoiceDialog = null;
    }

    /**
     * Returns an empty string when voice is off or the activity is gone; otherwise returns the
     * JSON from registerVoice.
     */
    public String onQuery() {
        VoiceLogUtils.showLog("XunfeiVoiceScene", "==> onQuery: ");
        if (!isVoiceEnable()) {      //语音业务判断
            return "";
        }

        // Clears the previous round's lists and map first; without this, commands from an earlier
        // screen would linger.
        initClearVoiceData();

        registerGlobalTags();

        // While a dialog is showing, personal tags are not requested and only the dialog's content
        // view is searched.
        if (isVoiceDialogShowing()) {      //判断界面是否已经显示dialog
            VoiceLogUtils.showLog("XunfeiVoiceScene",
                    "==> onQuery: showing voice dialog . mVoiceDialog = " + mVoiceDialog);
            View view = mVoiceDialog.getWindow().findViewById(android.R.id.content);
            if (view != null) {
                searchVoiceView(view);
            }
        } else {
            // A null result from the owner adds no personal tag.
            if (mPersonalTagOwner.onRegisterPersonalTags() != null) {         //个性化的，如播单
                addPersonalTag(mPersonalTagOwner.onRegisterPersonalTags());
            }


            Activity activity = mActivity.get();
            if (activity == null) {
                return "";
            }

            View view = activity.findViewById(android.R.id.content);
            if (view != null) {
                searchVoiceView(view);
            }
        }
        // The argument order sets the priority for duplicate commands; storeTag resolves the
        // clashes.
        addVoice2AllOrderly(mGlobalTags, mPersonalTags, mViewTags);
        return registerVoice();
    }


    @Override
    public void onExecute(Intent intent) {
        VoiceLogUtils.showLog("XunfeiVoiceScene", "==> onExecute: ");
        if (!isVoiceEnable()) {
            return;
        }

        Activity activity = mActivity.get();

        if (activity == null) return;

        mFeedback.begin(intent);
        VoiceExecuteResult result = VoiceExecuteResult.create();
        // Acts only when _scene names this class, as registerVoice sent it; otherwise the default
        // result leads to failure feedback.
        if (intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals(getClass().getName())) {
            VoiceLogUtils.showLog("XunfeiVoiceScene",
                    "==> onExecute: scene = " + intent.getStringExtra("_scene"));
            if (intent.hasExtra("_command")) {
                String command = intent.getStringExtra("_command");// 命令对应的文本
                VoiceLogUtils.debug("XunfeiVoiceScene",
                        "==> onExecute: command = " + command);
                if (!TextUtils.isEmpty(command)) {
                    VoiceTag voiceTag = mVoiceTags.get(command);
                    if (voiceTag != null) {
                        // Delegates to the tag mapped to this exact command text during the last
                        // onQuery.
                        result = voiceTag.execute(command, intent);
                    } else {
                        // A command with no registered tag is treated as a search query and
                        // reported as executed.
                        Intent searchIntent = new Intent("bestv.ott.action.search");
                        searchIntent.putExtra("param", command);
                        VoiceGlobalTagRepository.getInstance().goToActivity(activity, searchIntent);
                        result.setExecuted(true);
                        result.setFeedback(activity.getString(R.string.voice_search_playlist_execute)+command);
                    }
                }
            }
        }
        VoiceLogUtils.debug("XunfeiVoiceScene", "==> onExecute: 2 result = " + result);
        if (result.isExecuted()) {
                mFeedback.feedback(result.getFeedback(), 2);

        } else {
                // On failure, the result's own feedback text is used if present, otherwise a fixed
                // resource string.
                mFeedback.feedback(TextUtils.isEmpty(result.getFeedback()) ? activity.getString(2131428697) : result.getFeedback(),
                        2);

        }

        // State is cleared after each command, so a new onQuery must run before the next execution
        // can match a tag.
        initClearVoiceData();
    }


    /**
     * Depth-first walk that collects enabled tags into mViewTags. Children also need a non-empty
     * on-screen rectangle, and leaf children are added directly without using their block result.
     */
    private void searchVoiceView(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean block = addAttachedVoiceTag(view);    // 先查找View中绑定的VoiceTag
        if (block) {                                     // 1.遇见Tag.enable=false 终止Child
            return;
        }
        if (addSelfVoiceTag(view)) {                     // 2.View实现命令接口但禁用语音 终止Child
            return;
        }
        if (!(view instanceof ViewGroup)) {              // 3.不是ViewGroup也终止Child
            return;
        }
        ViewGroup parent = (ViewGroup) view;
        Rect rect = new Rect();
        for (int index = 0; index < parent.getChildCount(); index++) {
            View child = parent.getChildAt(index);
            // getGlobalVisibleRect fills rect and returns false when the child is entirely clipped
            // out by its ancestors.
            boolean visible = child.getGlobalVisibleRect(rect);
            if (child != null && child.getVisibility() == View.VISIBLE &&
                    !rect.isEmpty() && visible) {
                if (child instanceof ViewGroup) {    // 4.找到新的ViewGroup就递归这个Child
                    searchVoiceView((ViewGroup) child);
                } else {                            // 5.如果是单独的View无需递归
                    addAttachedVoiceTag(child);
                    addSelfVoiceTag(child);
                }
            }
        }
    }


    /**
     * Reads the VoiceTag stored under the voicetagview key. An enabled tag is collected, and a
     * disabled one returns true so the caller skips the view's descendants.
     */
    private boolean addAttachedVoiceTag(View view) {   // 1.View注册了Tag
        boolean blockChild = false;
        if (view.getTag(R.id.voicetagview) != null && view.getTag(R.id.voicetagview) instanceof VoiceTag) {
            VoiceTag voiceTag = (VoiceTag) view.getTag(R.id.voicetagview);
            if (voiceTag != null) {
                if (voiceTag.isEnable()) {
                    mViewTags.add(voiceTag);
                } else {
                    blockChild = true;                        // 终止遍历Child
                }
            }
        }
        return blockChild;
    }

    /**
     * A view implementing IVoiceViewListener contributes a new tag built from its own registration
     * bag and an empty string. Voice off returns true so the caller skips its descendants.
     */
    private boolean addSelfVoiceTag(View view) {       // 1.View实现了IVoiceViewListener接口
        boolean blockChild = false;
        if (view instanceof IVoiceViewListener) {
            if (((IVoiceViewListener) view).isVoiceEnable()) {
                mViewTags.add(new VoiceTag(((IVoiceViewListener) view).getVoiceRegBag(), view, ""));
            } else {
                blockChild = true;                            // 终止遍历Child
            }
        }

        return blockChild;
    }

    /**
     * Serialises {"_scene": class name, "_commands": merged command maps} with Gson. A later bag
     * overwrites an earlier one on the same key, and with no bags _commands is an empty object.
     */
    private String registerVoice() {
        HashMap<String, Object> root = new HashMap<>();
        root.put("_scene", getClass().getName());
        HashMap<String, List<String>> children = new HashMap<>();
        if (mVoiceRegBags != null && !mVoiceRegBags.isEmpty()) {
            for (VoiceRegBag voiceRegBag : mVoiceRegBags) {
                children.putAll(voiceRegBag.getCommands());
            }
        }
        root.put("_commands", children);
        String registerJson = GsonUtils.createGson().toJson(root);
        VoiceLogUtils.debug("XunfeiVoiceScene", "<== registerVoice. registerJson = " + registerJson);
        return registerJson;
    }

    /**
     * Duplicates are dropped by List.contains, which relies on the tag's equals; the list is
     * created on first use.
     */
    public void addPersonalTag(VoiceTag voiceTag) {    //个性化语音命令
        VoiceLogUtils.debug("XunfeiVoiceScene", "<== addPersonalTag ");
        if (mPersonalTags == null) {
            mPersonalTags = new ArrayList<>();
        }

        if (!mPersonalTags.contains(voiceTag)) {
            mPersonalTags.add(voiceTag);
        }
    }

    // 这里用于最终构建的保存
    private void storeTag(VoiceTag voiceTag) {    // 添加到最终的集合
        // A tag whose query returns null is skipped entirely; otherwise its whole bag is
        // registered even if some of its keys stay mapped to another tag.
        VoiceRegBag voiceRegBag = voiceTag.query();
        if (voiceRegBag != null) {
            mVoiceRegBags.add(voiceRegBag);
            HashMap<String, List<String>> commands = voiceRegBag.getCommands();
            for (String key : commands.keySet()) {
                // Example: global tag G, then view tags V and W all register "back". G is mapped
                // first. V replaces it because G is not a view tag, and W is skipped because V is
                // one. So the last non-view tag wins until a view tag claims the key, and then the
                // first view tag keeps it.
                if (mVoiceTags.get(key) == null) {    //遍历当前的Keys，无同名命令
                    mVoiceTags.put(key, voiceTag);
                } else {                             //有同名命令
                    if (mViewTags.contains(mVoiceTags.get(key))) {    // 优先存储具有VoiceView的语音
                        // Keep the view tag for this command; the remaining commands in this bag
                        // are still mapped.
                        continue;
                    }
                    mVoiceTags.put(key, voiceTag);
                }
            }
        }
    }


    /**
     * The order of the varargs is the priority order; null lists are skipped and only enabled tags
     * are stored.
     */
    private void addVoice2AllOrderly(List<VoiceTag>... args) {   //优先级存储 VoiceTag为null,跳过
        if (args == null || args.length < 1) return;
        for (List<VoiceTag> voiceTags : args) {
            if (voiceTags != null) {
                for (VoiceTag voiceTag : voiceTags) {
                    if (voiceTag.isEnable()) {
                        storeTag(voiceTag);
                    }
                }
            }
        }
    }

    //voice that dialog related

    /**
     * 设置语音相关的dialog
     */
    public void setVoiceDialog(Dialog dialog) {
        this.mVoiceDialog = dialog;
    }

    /**
     * 语音是否存在弹dialog
     */
    public boolean isVoiceDialogShowing() {
        if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
            return true;
        }
        return false;
    }


    /**
     * Adds the fixed global commands; the home command is added only when XunfeiManager's instance
     * reports supportHomeKey.
     */
    private void registerGlobalTags() {
        Activity activity = mActivity.get();

        if (activity != null) {
            mGlobalTags.add(VoiceGlobalTagRepository.getInstance().getGlobalMyTvTag(activity));    //首页视频

            mGlobalTags.add(VoiceGlobalTagRepository.getInstance().getGlobalMyOrderTag(activity));    //我的订购

            if(XunfeiManager.getInstance().supportHomeKey()) {
                mGlobalTags.add(VoiceGlobalTagRepository.getInstance().getGlobalHomeTag(activity));        //返回首页
            }

            mGlobalTags.add(VoiceGlobalTagRepository.getInstance().getGlobalInvalideTag(activity));    //不认识的语音

            mGlobalTags.add(VoiceGlobalTagRepository.getInstance().getGlobalExitTag(activity));        //退出
        }
    }


    /**
     * Checked at the start of onQuery and onExecute; false makes them return without registering
     * or executing anything.
     */
    boolean isVoiceEnable() {
        return true;
    }


    /**
     * Creates each collection on first use and empties it afterwards, so the same instances are
     * reused across rounds.
     */
    private void initClearVoiceData() {
        if (mGlobalTags == null) {
            mGlobalTags = new ArrayList<>();
        } else {
            mGlobalTags.clear();
        }

        if (mPersonalTags == null) {
            mPersonalTags = new ArrayList<>();
        } else {
            mPersonalTags.clear();
        }

        if (mViewTags == null) {
            mViewTags = new ArrayList<>();
        } else {
            mViewTags.clear();
        }

        if (mVoiceRegBags == null) {
            mVoiceRegBags = new ArrayList<>();
        } else {
            mVoiceRegBags.clear();
        }

        if (mVoiceTags == null) {
            mVoiceTags = new HashMap<>();
        } else {
            mVoiceTags.clear();
        }

    }


}

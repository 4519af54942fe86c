package com.lanvezo.ott.voice.data;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.lanvezo.ott.voice.base.VoiceRegBag;

import java.util.Arrays;
import java.util.List;

/**
 * 称谓语数据.
 */
public class VoiceTagRepository {
    /**
     * Holds the application context, never an Activity, so the singleton cannot keep a screen
     * alive; stays null until setContext is called with a non-null context.
     */
    private Context mContext;

    private VoiceTagRepository() {
    }

    /**
     * 获取单例.
     * @return instance of VoiceTagRepository
     */
    public final static VoiceTagRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 设置上下文.
     * @param context context
     */
    public void setContext(Context context) {
        // Only the first successful call sets the context; later calls keep the earlier one and do
        // nothing else.
        if(this.mContext == null) {
            Log.i("VoiceTagRepository", "context init...");
            if(context != null) {
                // A null context leaves mContext null, so a later call can still set it.
                this.mContext = context.getApplicationContext();
            }
        }
    }

    /**
     * 获取上下文.
     * @return context
     */
    public Context getContext() {
        // May be null before setContext; the proxies pass this value straight to the is...Cmd
        // checks, which call getResources on it.
        return this.mContext;
    }

    /**
     * 获取全局的首页命令键值对.
     * @param context c
     * @return VoiceRegBag
     */
    public VoiceRegBag getGlobalHomeRegBag(Context context) {
        // Every bag is built fresh from resources on each call, so callers may change it without
        // affecting other callers.
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.addCommands(getCommand(res, 2131428682),
                getVoices(res, 2131492884));
        return regBag;
    }

    /**
     * 获取全局的退出命令键值对.
     * @param context c
     * @return VoiceRegBag
     */
    public VoiceRegBag getGlobalExitRegBag(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.addCommands(getCommand(res, 2131428669),
                getVoices(res, 2131492879));
        return regBag;
    }

    /**
     * 获取全局的进入我的电视命令键值对.
     * @param context c
     * @return VoiceRegBag
     */
    public VoiceRegBag getGlobalMyTvRegBag(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.addCommands(getCommand(res, 2131428687),
                getVoices(res, 2131492887));
        return regBag;
    }

    /**
     * 获取全局的进入我的订购命令键值对.
     * @param context c
     * @return VoiceRegBag
     */
    public VoiceRegBag getGlobalMyOrderRegBag(Context context) {
        Resources res =  context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.addCommands(getCommand(res, 2131428685),
                getVoices(res, 2131492886));
        return regBag;
    }

    /**
     * 获取全局的无法识别命令键值对.
     * @param context c
     * @return VoiceRegBag
     */
    public VoiceRegBag getGlobalInvalidRegBag(Context context) {
        Resources res =  context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        // This overload passes false as a third argument, unlike the two-argument form used for
        // the home, exit, my TV and my order commands.
        regBag.addCommands(getCommand(res, 2131428703),
                getVoices(res, 2131492891), false);
        return regBag;
    }

    /**
     * 获取上下翻页的命令键值对.
     * @param context c
     * @return VoiceRegBag
     */
    public VoiceRegBag getPageNextPrevRegBag(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.addCommands(getCommand(res, 2131428698),
                getVoices(res, 2131492875), false);
        regBag.addCommands(getCommand(res, 2131428699),
                getVoices(res, 2131492876), false);
        return regBag;
    }

    /**
     * 获取下翻页的命令键值对.
     * @param context c
     * @return VoiceRegBag
     */
    public VoiceRegBag getPageNextRegBag(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        // Uses the same command and voice resources as the first entry of getPageNextPrevRegBag.
        regBag.addCommands(getCommand(res, 2131428698),
                getVoices(res, 2131492875), false);
        return regBag;
    }

    /**
     * 获取上翻页的命令键值对.
     * @param context c
     * @return VoiceRegBag
     */
    public VoiceRegBag getPagePrevRegBag(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        // Uses the same command and voice resources as the previous-page entry in
        // getPageNextPrevRegBag; isPagePrevCmd matches only the id used there.
        regBag.addCommands(getCommand(res, 2131428699),
                getVoices(res, 2131492876), false);
        return regBag;
    }

    /**
     * 获取选择项目的命令键值对.
     * @param context c
     * @return VoiceRegBag
     */
    public VoiceRegBag getSelectRegBag(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.addCommands(getCommand(res, 2131428722),
                getVoices(res, 2131492897), false);
        return regBag;
    }

    /**
     * 获取选集相关的命令键值对.
     * @param context c
     * @return VoiceRegBag
     */
    public VoiceRegBag getEpisodeRegBag(Context context) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        // The first entry passes false; the other three use the two-argument form.
        regBag.addCommands(getCommand(res, 2131428666),
                getVoices(res, 2131492877), false);
        regBag.addCommands(getCommand(res, 2131428667),
                getVoices(res, 2131492878));
        regBag.addCommands(getCommand(res, 2131428693),
                getVoices(res, 2131492889));
        regBag.addCommands(getCommand(res, 2131428709),
                getVoices(res, 2131492892));
        return regBag;
    }

    /**
     * 获取播放信息命令语音相关的命令键值对.
     * @param context c
     * @param isSupportSmallScreen b
     * @return VoiceRegBag
     */
    public VoiceRegBag getPlayerRegBag(Context context, boolean isSupportSmallScreen) {
        Resources res = context.getResources();
        VoiceRegBag regBag = new VoiceRegBag();
        regBag.addCommands(getCommand(res, 2131428703),
                getVoices(res, 2131492891));
        regBag.addCommands(getCommand(res, 2131428700),
                getVoices(res, 2131492890));
        // Both branches register the same command id; only the list of spoken phrases differs with
        // small-screen support.
        if (isSupportSmallScreen) {
            regBag.addCommands(getCommand(res, 2131428671),
                    getVoices(res, 2131492880));
        } else {
            regBag.addCommands(getCommand(res, 2131428671),
                    getVoices(res, 2131492881));
        }
        regBag.addCommands(getCommand(res, 2131428713), getVoices(res, 2131492893));
        regBag.addCommands(getCommand(res, 2131428718),
                getVoices(res, 2131492896), false);
        regBag.addCommands(getCommand(res, 2131428679),
                getVoices(res, 2131492883));
        regBag.addCommands(getCommand(res, 2131428727),
                getVoices(res, 2131492898));
        return regBag;
    }

    /**
     * 获取id对应的名称.
     * @param res Resources
     * @param resourcesId register declared in resources
     * @return command
     */
    private static String getCommand(Resources res, int resourcesId) {
        return res.getString(resourcesId);
    }

    /**
     * 获取命令对应的语音.
     * @param res Resources
     * @param resourcesId register declared in resources
     * @return List of voice
     */
    private static List<String> getVoices(Resources res, int resourcesId) {
        // Arrays.asList gives a fixed-size list backed by the array, so adding or removing entries
        // throws UnsupportedOperationException.
        return Arrays.asList(res.getStringArray(resourcesId));
    }

    /**
     * Intent extra key read by getVoiceAction; the three values below are matched against it for
     * episode next, previous and index.
     */
    public final String VOICE_ACTION = "_action";
    public final String VOICE_ACTION_NEXT = "NEXT";
    public final String VOICE_ACTION_PREV = "PREV";
    public final String VOICE_ACTION_INDEX = "INDEX";

    /**
     * Values of the same extra that select the seek, forward and backward play commands.
     */
    public final String VOICE_ACTION_PLAY_SEEK = "SEEK";
    public final String VOICE_ACTION_PLAY_FORWARD = "FORWARD";
    public final String VOICE_ACTION_PLAY_BACKWARD = "BACKWARD";

    /**
     * Integer extras read by the proxies: index for episode jumps, offset for forward and
     * backward, position for seek.
     */
    public final String VOICE_INDEX_PARAM = "index";
    public final String VOICE_OFFSET_PARAM = "offset";
    public final String VOICE_POSITION_PARAM = "position";

    public String getVoiceAction(Intent voiceIntent) {
        // Returns null for a null intent or a missing extra, so every isXxxCmd(Intent) check is
        // then false.
        return (voiceIntent != null ? voiceIntent.getStringExtra(VOICE_ACTION) : null);
    }

    /**
     * 是否为下一集命令.
     * @param voiceIntent voiceIntent
     * @return b
     */
    public boolean isEpisodeNextCmd(Intent voiceIntent) {
        String command = getVoiceAction(voiceIntent);
        // The constant goes first so a null command yields false instead of throwing.
        return VOICE_ACTION_NEXT.equals(command);
    }

    /**
     * 是否为上一集命令.
     * @param voiceIntent voiceIntent
     * @return b
     */
    public boolean isEpisodePrevCmd(Intent voiceIntent) {
        String command = getVoiceAction(voiceIntent);
        return VOICE_ACTION_PREV.equals(command);
    }

    /**
     * 是否为跳转集命令.
     * @param voiceIntent voiceIntent
     * @return b
     */
    public boolean isEpisodeIndexCmd(Intent voiceIntent) {
        String command = getVoiceAction(voiceIntent);
        return VOICE_ACTION_INDEX.equals(command);
    }

    /**
     * 是否为翻页相关命令.
     * @param context c
     * @param command s
     * @return b
     */
    public boolean isPageCmd(Context context, String command) {
        return isPageNextCmd(context, command) || isPagePrevCmd(context, command);
    }

    /**
     * 是否为翻页下一页命令.
     * @param ctx c
     * @param command s
     * @return b
     */
    public boolean isPageNextCmd(Context ctx, String command) {
        // Compares against a localized resource string, so command must be the exact resource
        // text; a null command gives false.
        return ctx.getResources().getString(2131428698).equals(command);
    }

    /**
     * 是否为翻页上一页命令.
     * @param ctx c
     * @param command s
     * @return b
     */
    public boolean isPagePrevCmd(Context ctx, String command) {
        return ctx.getResources().getString(2131428699).equals(command);
    }

    /**
     * 是否为播放命令.
     * @param context c
     * @param command s
     * @return b
     */
    public boolean isPlayCmd(Context context, String command) {
        return context.getResources().getString(2131428703).equals(command);
    }

    /**
     * 是否为暂停命令.
     * @param context c
     * @param command s
     * @return b
     */
    public boolean isPauseCmd(Context context, String command) {
        return context.getResources().getString(2131428700).equals(command);
    }

    /**
     * 是否为退出播放器命令.
     * @param context context.
     * @param command command.
     * @return b
     */
    public boolean isPlayExitCmd(Context context, String command) {
        return context.getResources().getString(2131428671).equals(command);
    }

    /**
     * 是否为重播命令.
     * @param context c
     * @param command s
     * @return b
     */
    public boolean isRestartCmd(Context context, String command) {
        return context.getResources().getString(2131428713).equals(command);
    }

    /**
     * 是否为前进相关命令.
     * @param voiceIntent voiceIntent
     * @return b
     */
    public boolean isForwardCmd(Intent voiceIntent) {
        String command = getVoiceAction(voiceIntent);
        return VOICE_ACTION_PLAY_FORWARD.equals(command);
    }

    /**
     * 是否为后退相关命令.
     * @param voiceIntent voiceIntent
     * @return b
     */
    public boolean isBackwardCmd(Intent voiceIntent) {
        String command = getVoiceAction(voiceIntent);
        return VOICE_ACTION_PLAY_BACKWARD.equals(command);
    }

    /**
     * 是否为设置进度相关命令.
     * @param voiceIntent voiceIntent
     * @return b
     */
    public boolean isSeekCmd(Intent voiceIntent) {
        String command = getVoiceAction(voiceIntent);
        return VOICE_ACTION_PLAY_SEEK.equals(command);
    }

    /**
     * 是否为大屏播放命令.
     * @param context c
     * @param command s
     * @return b
     */
    public boolean isFullScreenPlayCmd(Context context, String command) {
        return context.getResources().getString(2131428679).equals(command);
    }

    /**
     *  是否为小屏播放命令.
     * @param context c
     * @param command s
     * @return b
     */
    public boolean isSmallScreenPlayCmd(Context context, String command) {
        return context.getResources().getString(2131428727).equals(command);
    }

    /**
     * 是否为垂直栏目下一条.
     * @param context c
     * @param command c
     * @return b
     */
    public boolean isPieceNextCmd(Context context, String command) {
        return context.getResources().getString(2131428693).equals(command);
    }

    /**
     * 是为垂直栏目上一项.
     * @param context c
     * @param command c
     * @return b
     */
    public boolean isPiecePrevCmd(Context context, String command) {
        return context.getResources().getString(2131428709).equals(command);
    }

    /**
     * 推出选集界面.
     * @param context c
     * @param command s
     * @return b
     */
    public boolean isEpisodeUICmd(Context context, String command) {
        return context.getResources().getString(2131428667).equals(command);
    }


    public String getVoiceIndexPrev() {
        // Fixed prefix string; callers append their own text to it.
        return "bestv_index_";
    }
    /**
     * lazy singleton.
     */
    private static class SingletonHolder {
        /**
         * Created on first use of getInstance through the holder class, which makes creation
         * thread-safe without locking.
         */
        private static final VoiceTagRepository INSTANCE = new VoiceTagRepository();
    }

}

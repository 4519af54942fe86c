/*
 * Builds the app-wide voice tags: go home, exit, invalid command, and two screens opened by intent
 * action. Each getter takes a registration bag from VoiceTagRepository and wraps it in a VoiceTag
 * with no bound view. It then attaches a callback that compares the recognised command exactly
 * with one string resource. A match triggers an activity launch, a home launch, a back press or
 * just a feedback, while any other command yields null, which VoiceTag.execute passes straight
 * back. The singleton also holds the launch helpers used by these callbacks and by other executers
 * in the package.
 */
package com.lanvezo.ott.voice.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lanvezo.ott.voice.VoiceSceneBuilder;
import com.lanvezo.ott.voice.base.OnVoiceExecute;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.base.VoiceTag;
import com.lanvezo.ott.voice.utils.VoiceLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 语音词条集合，主要存放点击返回首页等语音词条
 *
 */
public class VoiceGlobalTagRepository {
    private VoiceGlobalTagRepository() {
    }

    /**
     * Holder-class singleton: the instance is created on the first call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    public static final VoiceGlobalTagRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public VoiceTag getGlobalInvalideTag(final Context context) {
        //获取无效语音词条
        VoiceRegBag invalideBag = VoiceTagRepository.getInstance().getGlobalInvalidRegBag(context);
        VoiceTag invideTag = new VoiceTag(invalideBag, null, null);
        invideTag.setVoiceExecuter(new OnVoiceExecute() {
            @Override
            public VoiceExecuteResult onVoice(String command, Intent voiceIntent) {
                // A match is reported as executed with a feedback string and no other action, so
                // the command is consumed without doing anything.
                String string = context.getResources().getString(2131428703);
                VoiceExecuteResult result = null;

                if (string.equals(command)) {
                    result = VoiceExecuteResult.create();
                    result.setExecuted(true);
                    result.setFeedback(2131428707);
                }

                return result;
            }
        });

        return invideTag;
    }

    public VoiceTag getGlobalMyTvTag(final Context context) {
        //获取"我的电视"语音词条
        VoiceRegBag myTvBag = VoiceTagRepository.getInstance().getGlobalMyTvRegBag(context);
        VoiceTag myTvTag = new VoiceTag(myTvBag, null, null);
        myTvTag.setVoiceExecuter(new OnVoiceExecute() {
            @Override
            public VoiceExecuteResult onVoice(String command, Intent voiceIntent) {
                String myTvStr = context.getResources().getString(2131428687);

                if (myTvStr.equals(command)) {
                    VoiceExecuteResult result = VoiceExecuteResult.create();
                    Intent intent = new Intent("bestv.ott.action.record");

                    // If the launch fails, the prepared result is dropped and null is returned,
                    // the same as for an unmatched command.
                    if (goToActivity(context, intent)) {
                        result.setExecuted(true);
                        result.setFeedback(2131428688);
                        return result;
                    }
                }
                return null;
            }
        });

        return myTvTag;
    }

    public VoiceTag getGlobalMyOrderTag(final Context context) {
        //获取"我的订购"语音词条
        VoiceRegBag myOrderBag = VoiceTagRepository.getInstance().getGlobalMyOrderRegBag(context);
        VoiceTag myTvTag = new VoiceTag(myOrderBag, null, null);
        myTvTag.setVoiceExecuter(new OnVoiceExecute() {
            @Override
            public VoiceExecuteResult onVoice(String command, Intent voiceIntent) {
                String myTvStr = context.getResources().getString(2131428685);

                if (myTvStr.equals(command)) {
                    VoiceExecuteResult result = VoiceExecuteResult.create();
                    Intent intent = new Intent("bestv.ott.action.myorder");

                    // Same rule as the other screen tag: a failed launch returns null rather than
                    // an unexecuted result.
                    if (goToActivity(context, intent)) {
                        result.setExecuted(true);
                        result.setFeedback(2131428686);
                        return result;
                    }
                }
                return null;
            }
        });

        return myTvTag;
    }

    public VoiceTag getGlobalHomeTag(final Context context) {
        //获取"返回首页"语音指令词条
        VoiceRegBag myTvBag = VoiceTagRepository.getInstance().getGlobalHomeRegBag(context);
        VoiceTag myTvTag = new VoiceTag(myTvBag, null, null);
        myTvTag.setVoiceExecuter(new OnVoiceExecute() {
            @Override
            public VoiceExecuteResult onVoice(String command, Intent voiceIntent) {
                String homeStr = context.getResources().getString(2131428682);

                if (homeStr.equals(command)) {
                    VoiceExecuteResult result = VoiceExecuteResult.create();

                    // A setting in VoiceSceneBuilder decides between the action-based launcher and
                    // the system home screen. Either way, the executed flag is set only when the
                    // start succeeds.
                    if (VoiceSceneBuilder.INSTANCE.isSupportBesTVMainLauncher()) {
                        Intent intent = new Intent("bestv.ott.action.launcher");
                        if (goToActivity(context, intent)) {
                            result.setExecuted(true);
                            result.setFeedback(2131428661);
                        }
                    } else {
                        if (goToHomeActivity(context)) {
                            result.setExecuted(true);
                            result.setFeedback(2131428683);
                        }
                    }

                    // Sent after either branch, whether or not the launch succeeded, and limited
                    // to this app's own package. When nothing started, the returned result keeps
                    // the default feedback from create().
                    Intent intentVoiceHome = new Intent("bestv.ott.action.voicehome");
                    intentVoiceHome.setPackage(context.getPackageName());
                    context.sendBroadcast(intentVoiceHome);

                    return result;
                }
                return null;
            }
        });

        return myTvTag;
    }

    public VoiceTag getGlobalExitTag(final Context context) {
        //获取"离开"语音指令词条
        VoiceRegBag myTvBag = VoiceTagRepository.getInstance().getGlobalExitRegBag(context);
        VoiceTag myTvTag = new VoiceTag(myTvBag, null, null);
        myTvTag.setVoiceExecuter(new OnVoiceExecute() {
            @Override
            public VoiceExecuteResult onVoice(String command, Intent voiceIntent) {
                VoiceLogUtils.showLog("VoiceGlobalTagRepository", "into VoiceExecuteExit");
                String homeStr = context.getResources().getString(2131428669);
                VoiceExecuteResult result = null;

                // 仅处理Activity，后面需要强转为Activity
                if (homeStr.equals(command) && context instanceof Activity) {
                    result = VoiceExecuteResult.create();

                    // Does not go back when this app is a home app and the current activity's
                    // short class name contains "Launcher", as ".ui.MainLauncher" would. In every
                    // other case it presses back. Both cases report executed, each with its own
                    // feedback.
                    if (isHome(context) && ((Activity) context).getComponentName().getShortClassName().contains("Launcher")) {
                        result.setExecuted(true);
                        result.setFeedback(2131428696);
                    } else {
                        ((Activity) context).onBackPressed();
                        result.setExecuted(true);
                        result.setFeedback(2131428670);
                    }
                }

                return result;
            }
        });

        return myTvTag;
    }

    /**
     * Lists the package name of each activity that answers the main home intent. There is one
     * entry per activity, so a package may appear more than once.
     */
    public static List<String> getHomes(Context ctx) {
        List<String> names = new ArrayList<>();
        PackageManager packageManager = ctx.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
            VoiceLogUtils.debug("VoiceGlobalTagRepository", "getHomes: " + ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * True when this app's own package is among the installed home apps.
     */
    public static boolean isHome(Context ctx) {
        boolean isHome = getHomes(ctx).contains(ctx.getPackageName());
        VoiceLogUtils.debug("VoiceGlobalTagRepository", "isHome :" + isHome);
        return isHome;
    }

    /**
     * Any exception from startActivity, for example when no activity matches the action, is logged
     * and turned into false.
     */
    public boolean goToActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            VoiceLogUtils.debug("VoiceGlobalTagRepository", "==> goToSearchActivity: exception = " + e.getMessage());
            return false;
        }

        return true;
    }

    public boolean goToHomeActivity(Context context) {
        Intent intent;

        // A stored home intent takes precedence over the default main/home intent.
        if (mHomeIntent != null) {
            intent = mHomeIntent;
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
        }

        // setFlags replaces any flags already on the intent with NEW_TASK alone, which the launch
        // needs when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            VoiceLogUtils.debug("VoiceGlobalTagRepository", "==> goToHomeActivity: exception = " + e.getMessage());
            return false;
        }

        return true;
    }

    private static class SingletonHolder {
        private static final VoiceGlobalTagRepository INSTANCE = new VoiceGlobalTagRepository();
    }

    /**
     * When non-null, goToHomeActivity launches this intent instead of building the default one.
     */
    private Intent mHomeIntent = null;
}

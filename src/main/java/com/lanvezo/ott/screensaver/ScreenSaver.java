/*
 * Runs an idle-time screen saver through static entry points that forward to one optional
 * instance; while that instance is null the module is off and every call except init does nothing.
 * The instance owns task 1 on the shared timer thread. Activity show and hide, pause, unpause and
 * user interaction pause or restart that task, depending on whether the remembered activity allows
 * the saver. When the task fires, startScreenSaver loads content, checks the activity and the
 * switch, and posts to the main thread a preload of the first image, followed by starting
 * ScreenSaverActivity and notifying ScreenSaverProvider. Content comes from the marketing loader,
 * else local load tasks, else a bundled default image.
 */
package com.lanvezo.ott.screensaver;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.screensaver.loader.AdContentTask;
import com.lanvezo.ott.screensaver.loader.DrawableLoader;
import com.lanvezo.ott.screensaver.loader.MarketingContentLoader;
import com.lanvezo.ott.screensaver.loader.PowerOnTask;
import com.lanvezo.ott.screensaver.view.ScreenSaverActivity;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.TimerThread2;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScreenSaver {

    private final static String TAG = ScreenSaver.class.getSimpleName();

    /**
     * Non-null only while the module is enabled; set by init and cleared by uninit.
     */
    private static ScreenSaver sInstance = null;
    /**
     * Last content loaded by startScreenSaver; overwritten on each timer run.
     */
    private static ScreenSaverItem sScreenSaverItem = null;
    private TimerThread2 mTimer;
    /**
     * Static and weak so the remembered activity can still be garbage collected; static because
     * getAttachableActivity is static.
     */
    private static WeakReference<Activity> mActivityRef;

    /**
     * A second call keeps the existing instance. The local switch is checked here too, so calling
     * init while the switch is off leaves the module off.
     */
    public static void init() {
        if (sInstance != null) {
            LogUtils.debug(TAG, "[init] already init", new Object[0]);
            return;
        }

        Config config = Config.getInstance();
        if (!config.checkLocalSwitch()) {
            LogUtils.debug(TAG, "[init] module is disabled", new Object[0]);
            return;
        }

        sInstance = newInstance();
    }

    private static ScreenSaver newInstance() {
        ScreenSaver screenSaver = new ScreenSaver();
        screenSaver.initInstance();
        return screenSaver;
    }

    public static void uninit() {
        if (sInstance == null) {
            return;
        }

        // destroy runs before the reference is cleared so the timer task is shut down and any open
        // saver is dismissed.
        sInstance.destroy();
        sInstance = null;
    }

    public static void resetWaitTime(int waitInSec) {
        if (sInstance != null) {
            sInstance.setTimerDuration(waitInSec);
        }
    }

    public static void onActivityShow(Activity activity) {
        if (sInstance != null) {
            sInstance.activityShow(activity);
        }
    }

    public static void onActivityHide() {
        if (sInstance != null) {
            sInstance.activityHide();
        }
    }

    public static void onUserInteraction() {
        if (sInstance != null) {
            sInstance.userInteraction();
        }
    }

    public static void pauseOnThisPage() {
        if (sInstance != null) {
            sInstance.pause();
        }
    }

    public static void unpauseOnThisPage() {
        if (sInstance != null) {
            sInstance.unpause();
        }
    }

    /**
     * Picks up the activity already on screen, which would otherwise only be attached at its next
     * onActivityShow. It is skipped when that page has paused the saver.
     */
    public static void tryAttachCurrentlyActivity() {
        if (sInstance == null) {
            return;
        }

        ScreenSaverProxy proxy = ScreenSaverProxy.getInstance();
        Activity activity = proxy.getCurrentActivity();
        boolean isPaused = proxy.isPausedOnThisPage();

        LogUtils.debug(TAG, "[tryAttachCurrentlyActivity] activity=" + activity + ", isPaused=" + isPaused, new Object[0]);
        if (isAllowedActivity(activity) && !isPaused) {
            sInstance.activityShow(activity);
        }
    }

    protected ScreenSaver() {
    }

    protected void initInstance() {
        int waitInSec = Config.getInstance().getLocalWaitTimeInSec();
        mTimer = GlobalContext.getInstance().getTimerThread();
        // The multiplication is done in long so large second counts cannot overflow an int; 600
        // seconds gives 600000. Every other timer call in this class uses this same task id 1.
        mTimer.addTask(1, (long)waitInSec * 1000, new Runnable() {
            @Override
            public void run() {
                boolean successful = ScreenSaver.this.startScreenSaver();

                // When nothing was shown, resetTimerIdle restarts the countdown if an allowed
                // activity is attached and pauses it otherwise.
                if (!successful) {
                    ScreenSaver.this.resetTimerIdle();
                }
            }
        });
    }

    /**
     * A null activity, or one not derived from BesTVBaseActivity, is never allowed; otherwise the
     * activity decides through allowScreenSaver.
     */
    private static boolean isAllowedActivity(Activity activity) {
        boolean allowed;

        if (!BesTVBaseActivity.class.isInstance(activity)) {
            allowed = false;
        } else {
            BesTVBaseActivity baseActivity = (BesTVBaseActivity)activity;
            allowed = baseActivity.allowScreenSaver();

            String className = activity.getComponentName().getClassName();
            LogUtils.debug(TAG, "[isAllowedActivity] activity className=" + className +
                    ", allowed=" + allowed, new Object[0]);
        }

        return allowed;
    }

    private void activityShow(Activity activity) {
        LogUtils.debug(TAG, "[activityShow] activity=" + activity, new Object[0]);

        mActivityRef = new WeakReference<>(activity);
        // Restarts the countdown only if the new activity is allowed; otherwise resetTimerIdle
        // pauses it.
        resetTimerIdle();
    }

    private void activityHide() {
        Activity activity = (mActivityRef == null) ? null : mActivityRef.get();
        LogUtils.debug(TAG, "[activityHide] activity=" + activity, new Object[0]);

        // Clearing the reference first makes resetTimerIdle find no attachable activity and pause
        // the countdown.
        mActivityRef = null;
        resetTimerIdle();
    }

    private void userInteraction() {
        LogUtils.debug(TAG, "[userIntraction]", new Object[0]);

        // Any input closes a visible saver before the timer task's time is reset.
        dismissWindow();
        mTimer.resetTime(1);
    }

    private void pause() {
        // Acts only when the current activity is attachable; pausing on a page that does not allow
        // the saver leaves the timer as it is.
        Activity activity = getAttachableActivity();
        LogUtils.debug(TAG, "[pause] activity=" + activity, new Object[0]);
        if (activity != null) {
            dismissWindow();

            if (mTimer != null) {
                mTimer.pauseTask(1);
            }
        }
    }

    private void unpause() {
        Activity activity = getAttachableActivity();
        LogUtils.debug(TAG, "[unpause] activity=" + activity, new Object[0]);
        // Resumes the countdown only for an attachable activity, mirroring pause.
        if (activity != null) {
            if (mTimer != null) {
                mTimer.resetTask(1);
            }
        }
    }

    private void destroy() {
        LogUtils.debug(TAG, "[destroy]", new Object[0]);
        mActivityRef = null;
        dismissWindow();

        if (mTimer != null) {
            // mTimer is cleared after shutdown so resetTimerIdle, setTimerDuration, pause and
            // unpause become no-ops on this instance.
            mTimer.shutdown(1);
            mTimer = null;
        }
    }

    private static List<ScreenSaverImage> loadDrawables() {
        Context context = GlobalContext.getInstance().getContext();
        DrawableLoader loader = new DrawableLoader(context);
        // 上电页，广告页
        loader.addLoadTask(new PowerOnTask());
        loader.addLoadTask(new AdContentTask());

        // The caller treats a null or empty result as meaning there are no local images.
        List<ScreenSaverImage> drawables = loader.startLoad();
        return drawables;
    }

    private static List<ScreenSaverImage> loadDefaultDrawable() {
        List<ScreenSaverImage> ssImages = new ArrayList<>();
        Context context = GlobalContext.getInstance().getContext();
        // Builds an android.resource URI of the form package/type/entry for the bundled default
        // image, so this entry carries a URL like the others.
        Uri imageUri = Uri.parse("android.resource://" + context.getResources().getResourcePackageName(R.drawable.default_screen_saver) + "/"
                + context.getResources().getResourceTypeName(R.drawable.default_screen_saver) + "/" +
                context.getResources().getResourceEntryName(R.drawable.default_screen_saver));
        LogUtils.debug(TAG, "[loadDefaultDrawable], imageUri: " + imageUri + ", resId: " + R.drawable.default_screen_saver, new Object[0]);
        ScreenSaverImage image = new ScreenSaverImage();
        image.setDesc("default");
        image.setId(String.valueOf(R.drawable.default_screen_saver));
        image.setUrl(imageUri.toString());
        ssImages.add(image);
        return ssImages;
    }

    /**
     * Returns true only when a preload was posted. A missing or disallowed activity, null content,
     * no images or the switch being off all return false, which makes the timer callback restart
     * or pause the countdown. Content is loaded before the activity check, so it is loaded even
     * when it then goes unused.
     */
    protected boolean startScreenSaver() {
        boolean toPreload = false;
        LogUtils.debug(TAG, "[startScreenSave]", new Object[0]);
        sScreenSaverItem = loadScreenSaverData();
        Activity activity = getAttachableActivity();
        if (activity == null) {
            LogUtils.warn(TAG, "[startScreenSave] no valid activity", new Object[0]);
        } else if (sScreenSaverItem == null) {
            LogUtils.warn(TAG, "[startScreenSave] ssItem is null", new Object[0]);
        } else if ((sScreenSaverItem.getImgs() == null ? 0 : sScreenSaverItem.getImgs().size()) <= 0) {
            LogUtils.warn(TAG, "[startScreenSave] no available resource", new Object[0]);
        } else {
            Config config = Config.getInstance();
            // Checked again when the timer fires because the cached switch value can change after
            // the instance was created.
            if (!config.checkLocalSwitch()) {
                LogUtils.debug(TAG, "[startScreenSave] module is disabled", new Object[0]);
            } else {
                preloadDrawable(activity, sScreenSaverItem);
                toPreload = true;
            }
        }

        return toPreload;
    }

    private static void preloadDrawable(final Context activity, final ScreenSaverItem screenSaverItem) {
        // Posted to the main looper so the image load and the show run on the main thread,
        // whichever thread calls this.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            public void run() {
                // Items with a name preload their first image before showing. The fallback items
                // built in this class have an empty name, so they show at once. This relies on at
                // least one image, which startScreenSaver checks beforehand.
                if (!TextUtils.isEmpty(screenSaverItem.getName())) {
                    ScreenSaverImage ssImage = screenSaverItem.getImgs().get(0);

                    RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The saver is shown even when the image fails to load, so a broken
                            // image never blocks it.
                            ScreenSaver.show(activity, screenSaverItem);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            ScreenSaver.show(activity, screenSaverItem);
                            // Returning true marks the result as handled by this listener; the
                            // load only decides when the saver is shown.
                            return true;
                        }
                    };

                    ImageUtils.loadImageView(ssImage.getUrl(), activity, null, listener, android.R.color.transparent, null);
                } else {
                    ScreenSaver.show(activity, screenSaverItem);
                }
            }
        });
    }

    /**
     * Builds the same fallback item as loadScreenSaverData, but with only the bundled default
     * image, skipping both loaders. The local variable shadows the static field, which is left
     * unchanged.
     */
    public static ScreenSaverItem loadOnlyDefaultSaverData() {
        List<ScreenSaverImage> drawables = loadDefaultDrawable();
        ScreenSaverItem sScreenSaverItem = new ScreenSaverItem();
        sScreenSaverItem.setName("");
        sScreenSaverItem.setAnimation(1);
        sScreenSaverItem.setInterval(10000L);
        sScreenSaverItem.setImgs(drawables);
        return sScreenSaverItem;
    }

    /**
     * Whenever the marketing loader returns null, a fallback item is built, so this path never
     * yields null. Its image list holds the local images or, if there are none, the single default
     * image.
     */
    public static ScreenSaverItem loadScreenSaverData() {
        // 先在运营中心请求，
        MarketingContentLoader marketingContentLoader = new MarketingContentLoader();
        ScreenSaverItem ssItem = marketingContentLoader.loadMarketingData();
        // 运营中心获取不到，从本地图片中进行请求
        if (ssItem == null) {
            LogUtils.debug(TAG, "ssItem == null", new Object[0]);
            List<ScreenSaverImage> drawables = loadDrawables();
            if(drawables == null || drawables.size() == 0) {
                LogUtils.debug(TAG, "[ScreenSaver], loadDefaultDrawable...", new Object[0]);
                drawables = loadDefaultDrawable();
            }
            ssItem = new ScreenSaverItem();
            ssItem.setName("");
            ssItem.setAnimation(1);
            ssItem.setInterval(10000L);
            ssItem.setImgs(drawables);
        }
        return ssItem;
    }

    /**
     * Shows the given item through the same preload path as the timer, without checking the switch
     * or an attached activity.
     */
    public static void showScreenSaver(Context activity, ScreenSaverItem ssItem) {
        preloadDrawable(activity, ssItem);
    }

    private static void show(Context activity, ScreenSaverItem ssItem) {
        // The provider is notified right after the activity start is requested, through the
        // caller's content resolver.
        ScreenSaverActivity.startActivity(activity, ssItem);

        ContentResolver resolver = activity.getContentResolver();
        ScreenSaverProvider.notifyScreenShow(resolver);
    }

    private void dismissWindow() {
        ScreenSaverActivity.dismissActivity();
    }

    private static Activity getAttachableActivity() {
        // Yields null when nothing is remembered, the activity was collected, or it no longer
        // allows the saver.
        Activity activity = (mActivityRef == null) ? null : mActivityRef.get();

        if (activity != null && !isAllowedActivity(activity)) {
            activity = null;
        }

        return activity;
    }

    private void resetTimerIdle() {
        if (mTimer != null) {
            Activity activity = getAttachableActivity();
            boolean attachable = (activity != null);

            // Pausing rather than resetting keeps the countdown stopped while no allowed page is
            // remembered.
            if (!attachable) {
                mTimer.pauseTask(1);
            } else {
                mTimer.resetTask(1);
            }
        }
    }

    private void setTimerDuration(int waitInSec) {
        if (mTimer != null) {
            // Converted to milliseconds in long, as in initInstance; 120 seconds gives 120000.
            long timeOut = (long)waitInSec * 1000;
            mTimer.setDuration(1, timeOut);
        }
    }
}

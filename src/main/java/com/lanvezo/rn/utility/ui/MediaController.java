/*
 * Drives an on-screen playback control panel for a video player from remote-control keys, through
 * one shared instance. bindControl inflates the panel and stores its views in the MediaItem mi.
 * initControl attaches the panel to the framework body view, and setVideoType picks the
 * AbstractVideoHandler that formats progress and reports live or ended playback. Player callbacks
 * send times in through setPlayTime and updateProgress; updateProgress passes them to playHandler
 * before any view is touched. Key events go through checkMediaControl: holding left or right
 * pauses and moves the progress by a step, and releasing seeks the player and hides the panel
 * three seconds later.
 */
package com.lanvezo.rn.utility.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.rn.webapp.R;
import com.lanvezo.rn.utility.bean.FrameworkContext;
import com.lanvezo.rn.utility.bean.MediaControlItem;
import com.lanvezo.rn.utility.bean.MediaItem;
import com.lanvezo.rn.utility.common.FrameworkFactory;
import com.lanvezo.rn.utility.common.Logger;
import com.lanvezo.rn.utility.vod.AbstractVideoHandler;

public class MediaController {

    /**
     * Message codes for playHandler; UPDATE_PROGRESS is the only one sent.
     */
    private class msgType {
        public static final int UPDATE_PROGRESS = 1;
    }

    private static final String TAG = "BesTVJSInterface";
    /**
     * Created lazily by getInstance and kept afterwards; reset clears its fields but keeps the
     * instance.
     */
    private static MediaController _instance = null;

    /**
     * Chosen by setVideoType and null before that and after reset; most methods skip their handler
     * work while it is null.
     */
    public AbstractVideoHandler vHandler = null;
    public MediaControlItem mci = null;
    /**
     * Holds the panel views built by bindControl plus the seek state; checkInit rebuilds it
     * whenever it is null.
     */
    public MediaItem mi = null;
    /**
     * Holds the last total and play times from setPlayTime; reset does not clear it, so
     * getTotalTime and getPlayTime keep returning the last values.
     */
    public MediaItem si = null;

    public MySeekBar seekBar = null;

    /** timer handler in player to receive timer message */
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Runs on the looper of the thread that created the controller, so updates sent from
            // updateProgress touch the views there; arg1 becomes the seek bar maximum and arg2
            // goes to the video handler as progress.
            switch (msg.what) {
                case msgType.UPDATE_PROGRESS:
                    if (seekBar != null)
                        seekBar.setMax(msg.arg1);
                    if (vHandler != null)
                        vHandler.updateProgressText(msg.arg2);
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Hides the whole panel; onKeyUp posts it with a 3000 ms delay and reset cancels it.
     */
    private Runnable hideBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (mi != null && mi.getPlayerControl() != null)
                mi.getPlayerControl().setVisibility(View.INVISIBLE);
        }
    };

    private FrameworkContext framework = FrameworkContext.getInstance();

    private MediaController() {

    }

    public static MediaController getInstance() {
        if (_instance == null)
            _instance = new MediaController();

        return _instance;
    }

    public void setMediaAdapter(MediaControlItem ca) {
        mci = ca;
    }

    public void init() {
        bindControl();
    }

    public void bindControl() {
        Logger.d(TAG, "bind media play Control");

        LayoutInflater inflater = (LayoutInflater) framework.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the panel is not on screen until initControl adds it to the
        // body view.
        View v = inflater.inflate(R.layout.player_controller_rn, null);
        LinearLayout lPlayBar = (LinearLayout) v.findViewById(R.id.lPlayBar);
        TextView tvBeginTime = (TextView) v.findViewById(R.id.start_time);
        TextView tvEndTime = (TextView) v.findViewById(R.id.end_time);
        TextView tvName = (TextView) v.findViewById(R.id.video_name);
        ImageView ivStatus = (ImageView) v.findViewById(R.id.player_state);
        ivStatus.setImageResource(R.drawable.img_state_playing);
        seekBar = (MySeekBar) v.findViewById(R.id.player_seekbar);

        // MediaItem setting...
        mi = new MediaItem();
        mi.setPlayerControl(v);
        mi.setPlayBar(lPlayBar);
        mi.setTvBeginTime(tvBeginTime);
        mi.setTvEndTime(tvEndTime);
        mi.setTvName(tvName);
        mi.setStatusImg(ivStatus);
        mi.setSeekBar(seekBar);

        // The panel starts hidden with a zero-length seek bar until playHandler sets a maximum.
        v.setVisibility(View.INVISIBLE);
        seekBar.setMax(0);
    }

    public void setBeginTime(String sTime) {
        checkInit();
        mi.setBeginTime(sTime);
    }

    public void setEndTime(String eTime) {
        checkInit();
        mi.setEndTime(eTime);
    }

    public void setPlayTime(IBesTVMPEventListener.BesTVMediaPlayerEvent bvent, int totalTime, int playTime) {
        // The total first passes through getCustomizeTotalTime. si is created on the first call,
        // so times are kept even before the panel exists, and vHandler then gets the event to
        // judge whether playback has ended.
        int customizeTotalTime = getCustomizeTotalTime(totalTime);

        if (mi != null)
            mi.setTotalTime(customizeTotalTime);

        if (si == null)
            si = new MediaItem();

        si.setTotalTime(customizeTotalTime);
        si.setPlayTime(playTime);

        if (vHandler != null)
            vHandler.hasPlayOver(bvent);
    }

    public int getTotalTime() {
        int iTime = 0;

        if (si != null)
            iTime = si.getTotalTime();

        return iTime;
    }

    /**
     * Returns totalTime unchanged unless both the panel and a video handler exist; for example,
     * 3600 stays 3600 before setVideoType has run.
     */
    public int getCustomizeTotalTime(int totalTime) {
        int t = totalTime;
        if (mi != null && vHandler != null)
            t = vHandler.getCustomizeTotalTime(totalTime);
        return t;
    }

    public int getPlayTime() {
        int iTime = 0;

        if (si != null)
            iTime = si.getPlayTime();

        return iTime;
    }

    public void setName(String name) {
        checkInit();
        mi.setName(name);
    }

    public void setTimeStyle(int timeStyle) {
        checkInit();
        // Only style 1 is passed to the MediaItem; any other value leaves the current style in
        // place.
        switch (timeStyle) {
            case 1:
                mi.setTimeStyle(timeStyle);
                break;
            default:
                break;
        }
    }

    public void setVideoType(String videoType) {
        // checkInit runs first so that the factory receives the current MediaItem; the factory's
        // result, possibly null, replaces vHandler.
        checkInit();
        vHandler = FrameworkFactory.getInstance().getVideoHandler(mci, mi, videoType);

        Logger.d(TAG, "setVideoType vHandler:" + (vHandler == null));
    }

    /**
     * Lazily rebuilds the panel; the name, time, style and video type setters go through here, so
     * they still work after reset.
     */
    private void checkInit() {
        if (mi == null)
            init();
    }

    /**
     * Drops the panel, adapter and handler, and cancels pending progress messages and the hide
     * timer so that none of them reach the old views; si and the instance are kept.
     */
    public void reset() {
        mi = null;
        seekBar = null;
        mci = null;
        vHandler = null;
        playHandler.removeMessages(msgType.UPDATE_PROGRESS);
        framework.getHandler().removeCallbacks(hideBarRunnable);
    }

    /**
     * Hides and blanks the panel; the setters below call checkInit, so a reset controller gets a
     * fresh MediaItem here, and vHandler becomes whatever the factory returns for an empty type.
     */
    public void pageReset() {
        showControlItem(false);
        showPlayerControl(false);

        setVideoType("");
        setBeginTime("");
        setEndTime("");

        if (seekBar != null) {
            seekBar.setMax(0);
            seekBar.setProgress(0);
            seekBar.setProgressTimeText("");
        }
    }

    /**
     * Synchronized on the instance, so two initControl calls cannot run checkInit at once; the
     * attach step is posted to the body view to run on its UI thread.
     */
    public synchronized void initControl() {
        if (mci != null)
            mci.setShowControl(true);

        checkInit();

        framework.getBodyView().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The panel is removed only when no seek bar is found in the body view, then
                    // added; an addView that throws, such as for a view that already has a parent,
                    // is swallowed and leaves the body view as it was.
                    if (framework.getBodyView().findViewById(R.id.player_seekbar) == null)
                        framework.getBodyView().removeView(mi.getPlayerControl());

                    framework.getBodyView().addView(mi.getPlayerControl());
                } catch (Exception e) {

                }
            }
        });
    }

    public void showControl(final boolean show) {
        if (show && mi == null)
            initControl();

        // Posted to the same body view queue as the attach step in initControl, so the show runs
        // after the panel has been added.
        framework.getBodyView().post(new Runnable() {
            @Override
            public void run() {
                showPlayerControl(show);
            }
        });

    }

    public void showControlItem(boolean show) {
        if (mci != null)
            mci.setShowControl(show);
    }

    public void procress(Runnable r) {
        framework.getHandler().post(r);
    }

    public void showPlayerControl(boolean show) {
        if (mi != null) {
            if (show) {
                mi.refresh();

                mi.getPlayerControl().setVisibility(View.VISIBLE);
                mi.getPlayBar().setVisibility(View.VISIBLE);
                mi.getStatusImg().setVisibility(View.VISIBLE);

                // For live playback the play bar is hidden; otherwise the seek bar takes focus so
                // the arrow keys reach it.
                if (vHandler != null && vHandler.isLive()) {
                    mi.getPlayBar().setVisibility(View.INVISIBLE);
                } else {
                    seekBar.requestFocus();
                }
            } else {
                // Hiding resets the status icon to playing, so the next show does not keep a pause
                // or seek icon.
                mi.getStatusImg().setImageResource(R.drawable.img_state_playing);
                mi.getPlayerControl().setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Moves the shown progress by the dynamic step in the direction onKeyDown set, and only
     * reports the new value to vHandler. For example, seeking down from 20 with step 30 gives -10,
     * clamped to 0; seeking up from 100 gives 130, reported only if below the seek bar maximum.
     */
    private void updateProgress() {
        int newProgress = 0;

        if (vHandler != null) {
            switch (mi.getSeekType()) {
                case SeekDown:
                    newProgress = seekBar.getProgress() - mi.getDynmicStepValue();

                    if (newProgress < 0)
                        newProgress = 0;

                    vHandler.updateProgressText(newProgress);
                    break;
                case SeekUp:
                    newProgress = seekBar.getProgress() + mi.getDynmicStepValue();

                    // If vHandler says the target is past what can be played and a current
                    // position is known, the target is held at that position.
                    if (vHandler.isOverPlay(newProgress) && mi.getNowProgress() >= 0)
                        newProgress = mi.getNowProgress();

                    if (newProgress < seekBar.getMax())
                        vHandler.updateProgressText(newProgress);
                    break;
            }
        }
    }

    public void updateProgress(int totalSeconds, int progress) {
        if (vHandler == null)
            Logger.d(TAG, "updateProgress video Handler is null!");

        // Hands the values to playHandler instead of touching views here; nothing is sent while mi
        // or vHandler is null.
        if (mi != null && vHandler != null) {
            Message msg = new Message();// 实例化msg
            msg.what = msgType.UPDATE_PROGRESS;// 设置msg.what值用于判断
            msg.arg1 = totalSeconds;
            msg.arg2 = progress;

            playHandler.sendMessage(msg);
        }

    }

    private boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only ACTION_DOWN events (action 0) are handled here; releases are left to onKeyUp.
        if (0 == event.getAction()) {
            // media control
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // player play or pause
                    if (MediaItem.PlayStatus.Play == mi.getStatus()) {
                        mci.getPlayer().mPlayer.pause();
                        mi.getStatusImg().setImageResource(R.drawable.img_state_pause);
                        mi.setStatus(MediaItem.PlayStatus.Pause);
                        showPlayerControl(true);
                    } else {
                        mci.getPlayer().mPlayer.unpause();
                        mi.getStatusImg().setImageResource(R.drawable.img_state_playing);
                        showPlayerControl(false);
                        mi.setStatus(MediaItem.PlayStatus.Play);
                    }
                    Logger.d(TAG, "current play status = " + mi.getStatus());
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Live playback ignores seeking, so the key is left unhandled.
                    if (vHandler != null && vHandler.isLive())
                        break;
                    // seek left-right operator
                    int repcnt = event.getRepeatCount();
                    if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode
                            || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                        Logger.d(TAG, "seek operation...");
                        showPlayerControl(true);
                        mci.getPlayer().mPlayer.pause();

                        if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                            mi.getStatusImg().setImageResource(R.drawable.img_state_back);
                            mi.setSeekType(MediaItem.PlayStatus.SeekDown);
                        } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                            mi.getStatusImg().setImageResource(R.drawable.img_state_fast);
                            mi.setSeekType(MediaItem.PlayStatus.SeekUp);
                        }

                        Logger.d(TAG, "calc step value:" + seekBar.getProgress() + ","
                                + seekBar.getMax());

                        // While the key is held (repeat count above zero) and progress is below
                        // the maximum, the step becomes one percent of the total time if that
                        // beats the base step, and 0 otherwise; for example, a total of 6000 with
                        // a step value of 10 gives 60. On the first press the dynamic step keeps
                        // its previous value.
                        if (seekBar.getProgress() < seekBar.getMax()) {
                            if (repcnt > 0) {
                                int ff_val = mi.getTotalTime() / 100;
                                if (ff_val > mi.getStepValue())
                                    mi.setDynmicStepValue(ff_val);
                                else
                                    mi.setDynmicStepValue(0);
                            }
                        }

                        updateProgress();// update playing progress

                        Logger.d("stepValue:" + mi.getDynmicStepValue() + "," + mi.getTotalTime());
                        // Returning true marks the key as handled for checkMediaControl.
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    private boolean onKeyUp(int keyCode, KeyEvent event) {
        // For live playback this returns false, so checkMediaControl falls back to onKeyDown.
        if (vHandler != null && vHandler.isLive())
            return false;

        // KEYCODE_DPAD_LEFT back, KEYCODE_DPAD_RIGHT fast forward
        if (event.getAction() == KeyEvent.ACTION_UP
                && (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)) {
            Logger.d(TAG, "seek..." + mi.getSeekType());

            // Both directions seek the player to the seek bar position and resume playback; any
            // other seek type skips the seek but still schedules the hide.
            switch (mi.getSeekType()) {
                case SeekDown:
                    mci.getPlayer().mPlayer.setSeekTimeEx(seekBar.getProgress());

                    // resume to play
                    mci.getPlayer().mPlayer.unpause();
                    break;
                case SeekUp:
                    mci.getPlayer().mPlayer.setSeekTimeEx(seekBar.getProgress());

                    // resume to play
                    mci.getPlayer().mPlayer.unpause();
                    break;
            }

            // hide player control
            framework.getHandler().removeCallbacks(hideBarRunnable);
            framework.getHandler().postDelayed(hideBarRunnable, 3000);

            return true;
        }

        return false;
    }

    public boolean checkMediaControl(int keyCode, KeyEvent event) {
        boolean isHandled = false;

        // Keys are handled only while the adapter says the controls are shown; onKeyUp is tried
        // first, and each handler checks the event action itself, so a down event falls through to
        // onKeyDown.
        if (mci.isShowControl()) {
            if (onKeyUp(keyCode, event))// media control on key up
                isHandled = true;
            else if (onKeyDown(keyCode, event))// media control on key down
                isHandled = true;
            else
                Logger.d(TAG, "not any key handled.");
        }

        return isHandled;
    }

}

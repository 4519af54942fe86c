/*
 * Wraps a BesTVMediaPlayer bound to a SurfaceView and relays its events to the JavaScript side
 * through BesTVJSCallBack, throttled through a Handler. The player's listener records every event
 * in the shared eventList and posts a delayed message. When that message fires, one event from the
 * list is forwarded, the loading indicator is shown or hidden according to it, and the list is
 * cleared. Progress events also update MediaController's play time and progress directly. stop,
 * close, pause, unpause and stopAndclose do nothing while mPlayer is null, so they only act after
 * create.
 */
package com.lanvezo.rn.utility.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.rn.utility.common.Logger;
import com.lanvezo.rn.utility.ui.MediaController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerAdapter {
    private static final String TAG = "PlayerAdapter";
    /**
     * Shared by every instance and written from the player's listener, hence the synchronized
     * list; it is emptied each time msgHandler runs.
     */
    static final List<IBesTVMPEventListener.BesTVMediaPlayerEvent> eventList = Collections.synchronizedList(new ArrayList<IBesTVMPEventListener.BesTVMediaPlayerEvent>());
    private static final int MSG_EVENT = 1001;
    private Context context = null;
    public BesTVMediaPlayer mPlayer = null;
    public SurfaceView mSurfaceView = null;
    public TextView tvMarquee = null;
    public LoadingHandler loading = null;
    private int notifyCount = 0;

    public PlayerAdapter(Context c, SurfaceView sv, TextView tv, LoadingHandler lh) {
        context = c;
        mSurfaceView = sv;
        tvMarquee = tv;
        loading = lh;
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the PlayerAdapter; that thread must have one, and handling runs there.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Removes every other pending event message, so events that arrive while one message
            // waits collapse into a single callback: the earliest posted message fires 1500 ms
            // after it was sent, and the rest are dropped.
            msgHandler.removeMessages(MSG_EVENT);
            IBesTVMPEventListener.BesTVMediaPlayerEvent msgEvent = (IBesTVMPEventListener.BesTVMediaPlayerEvent) msg.obj;
            IBesTVMPEventListener.BesTVMediaPlayerEvent event = null;
            try {
                //优先取事件列表中第一个 param3 为 6 的事件
                for (IBesTVMPEventListener.BesTVMediaPlayerEvent e : eventList) {
                    if (e.getParam3() == 6) {
                        event = e;
                        break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // If the scan threw, event is still null here, and the message's own event is used
            // instead.
            if (null == event) {
                event = msgEvent;
            }

            JSCallBackParam param = new JSCallBackParam();
            param.type = event.getParam1();
            param.id = event.getParam2();
            param.param1 = event.getParam3();
            param.param2 = event.getParam4();
            param.param3 = event.getParam5();
            param.param4 = event.getParam6();
            BesTVJSCallBack.getInstance().onBesTVEvent(param);

            // Codes 2 and 7 show the loading indicator and code 3 hides it; other codes leave it
            // as it is.
            switch (event.getParam3()) {
                case 2:
                case 7:
                    loading.start();
                    break;
                case 3:
                    loading.stop();
                    break;
            }
            // Events added after this clear schedule a new message of their own.
            eventList.clear();
        }
    };

    public void create() {
        if (mPlayer == null) {
            Logger.d(TAG, "-------create media player--------");
            mPlayer = new BesTVMediaPlayer();
            mPlayer.setSurfaceView(mSurfaceView);
            mPlayer.setContext(this.context);
            mPlayer.setEventListener(new IBesTVMPEventListener() {
                @Override
                public void onBesTVMediaPlayerEvent(IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
                    try {
                        // For code 3, param4 and param5 carry the total and current playback
                        // seconds.
                        switch (event.getParam3()) {
                            case 3:
                                int totalSecond = event.getParam4();
                                int curSecond = event.getParam5();
                                Logger.d(TAG, "playInfo:" + curSecond + "%" + totalSecond);
                                MediaController.getInstance().setPlayTime(event, totalSecond, curSecond);
                                // notifyCount starts at 0, so the first progress event only raises
                                // it to 1. From then on every event finds 1, calls updateProgress,
                                // resets the count to 0 and raises it back to 1.
                                if (notifyCount == 1) {
                                    MediaController.getInstance().updateProgress(totalSecond, curSecond);
                                    notifyCount = 0;
                                }
                                notifyCount++;
                                break;
                        }
                        eventList.add(event);
                        Message msg = new Message();
                        msg.obj = event;
                        msg.what = MSG_EVENT;
                        // Delayed 1500 ms so that a burst of events can gather in eventList before
                        // msgHandler picks one.
                        msgHandler.sendMessageDelayed(msg, 1500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * If mPlayer is null or any call throws, the exception is printed, the later calls are skipped
     * and mPlayer is not reset.
     */
    public void destroy() {
        try {
            Logger.d(TAG, "-------destroy media player-------");
            mPlayer.stop();
            mPlayer.close();
            mPlayer.destroy();
            mPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopAndclose() {
        try {
            // Skipped when getPlayState() returns 5.
            if (mPlayer != null && mPlayer.getPlayState() != 5) {
                mPlayer.stop();
                mPlayer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mPlayer != null)
            mPlayer.stop();
    }

    public void close() {
        if (mPlayer != null)
            mPlayer.close();
    }

    public void pause() {
        if (mPlayer != null)
            mPlayer.pause();
    }

    public void unpause() {
        // Unpauses only when getPlayState() returns 4.
        if (mPlayer != null && mPlayer.getPlayState() == 4) {
            Logger.d(TAG, "player status:" + mPlayer.getPlayState());
            mPlayer.unpause();
        }
    }

    /**
     * Clearing the selection stops the TextView's marquee scrolling; INVISIBLE hides the view but
     * keeps its space in the layout.
     */
    public void stopMarquee() {
        if (tvMarquee != null) {
            tvMarquee.setVisibility(View.INVISIBLE);
            tvMarquee.setSelected(false);
        }
    }
}

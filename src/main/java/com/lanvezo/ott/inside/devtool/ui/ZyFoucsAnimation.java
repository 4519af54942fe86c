/*
 * Draws a focus highlight for Android views on a translucent SurfaceView kept on top of the
 * window. FoucsChange adds a focus listener to each view, and the listener feeds the focused view
 * and the one that just lost focus into a FoucsThread render loop. That loop either slides a
 * nine-patch image from the old view's rectangle to the new one over a few frames, or pulses the
 * image's alpha around the focused view, switching between two images at the faint point. When a
 * slide ends, MyHandler passes both views to TransEnd on the context. The context is cast to
 * FoucsInterface both there and in every focus event, so it must implement that interface.
 */
package com.lanvezo.ott.inside.devtool.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanvezo.ott.inside.devtool.R;

import java.util.ArrayList;
import java.util.List;

public class ZyFoucsAnimation {



    /**
     * 移动效果需要的变量
     */
    static int TRANS_OVER = 1;
    static int TRANS_START = 2;// 还没有用

    FoucsThread focusThread = null;
    SurfaceView canvasView = null;

    Context context;
    /**
     * When true, the next focus loss records no previous view, so the next focus gain shows no
     * slide; the flag is reset after that one use.
     */
    public boolean bTempNoAnim = false;
    /**
     * Views in this list get no highlight: gaining focus stops the animation, and losing focus
     * clears the previous view.
     */
    List<View> noAniViews = new ArrayList<View>();

    class TransObj {

        public View preView = null;
        public View curView = null;
    }

    /**
     * Runs on the looper of the thread that builds this object, so TransEnd is called there and
     * never on the render thread.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TRANS_OVER) {
                TransObj obj = (TransObj) msg.obj;
                ((FoucsInterface) context).TransEnd(obj.preView, obj.curView);
            }
            if (msg.what == TRANS_START) {

            }
        }

    }

    MyHandler myHandler = new MyHandler();

    /**
     * The holder callback starts a new render thread when the surface is created and stops the
     * loop when it is destroyed; start is also called here so drawing can begin at once.
     */
    public ZyFoucsAnimation(Context context, SurfaceView canvasView) {

        this.context = context;
        this.canvasView = canvasView;
        canvasView.setZOrderOnTop(true);// 使SurfaceView放到最顶层
        canvasView.getHolder().setFormat(PixelFormat.TRANSLUCENT);// 使SurfaceView背景透明
        canvasView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                focusThread.isRun = false;
            }
        });
        start();
    }

    public void start() {
        // A new thread is made only when none exists or the old one's isRun flag has been cleared;
        // the focused view is copied over so the highlight resumes on the same view after the
        // surface is recreated.
        if (focusThread == null || (focusThread != null && !focusThread.isRunning())) {
            View curView = null;
            if (focusThread != null) {
                curView = focusThread.curView;//重启动画
            }
            focusThread = new FoucsThread(canvasView.getHolder(), context);
            focusThread.curView = curView;

            focusThread.start();
        }
    }

    /**
     * Depth-first walk over every descendant; view groups are passed to FoucsChange as well as
     * their children.
     */
    public void setAllViewChangeFoucs(ViewGroup views) {

        for (int i = 0; i < views.getChildCount(); i++) {

            View v = views.getChildAt(i);

            FoucsChange(v);
            if (v instanceof ViewGroup) {
                setAllViewChangeFoucs((ViewGroup) v);
            }
        }
    }


    /**
     * 设置一个控件聚焦效果
     * @param v
     */
    public void FoucsChange(View v) {
        // Only focusable views get a listener, and it replaces any focus listener the view already
        // had.
        if (v.isFocusable()) {
            v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ((FoucsInterface) context).FoucsEvent(v, hasFocus);


                    if (hasFocus) {
                        for (int i = 0; i < noAniViews.size(); i++) {
                            if (v == noAniViews.get(i)) {
                                focusThread.StopAnim(true);
                                return;
                            }
                        }
                        // EditText fields get no highlight; the cursor is moved to the end and
                        // then all text is selected.
                        if (v instanceof EditText) {
                            StopAnim();
                            ((EditText) v).setSelection(((EditText) v).getText().toString().length());//光标移动到文字末尾
                            ((EditText) v).selectAll();
                            return;
                        }
                        // A slide is drawn only if the view that lost focus has already been
                        // stored as the previous view by the branch below; otherwise the loop
                        // simply pulses on the new view.
                        focusThread.setCurView(v, true);
                    } else {
                        for (int i = 0; i < noAniViews.size(); i++) {
                            if (v == noAniViews.get(i)) {
                                focusThread.setPreView(null);
                                bTempNoAnim = false;
                                return;
                            }
                        }

                        if (bTempNoAnim) {// 临时取消动画的情况处理
                            focusThread.setPreView(null);
                            bTempNoAnim = false;
                        } else {
                            focusThread.setPreView(v);

                        }
                    }

                }
            });
        }
    }

    public void StopAnim() {
        focusThread.StopAnim(true);
    }

    class FoucsThread extends Thread {

        Context context = null;
        /**
         * 设置焦点图相对于控件的放大像素值,大于0为放大,小于0为缩小
         */
        public int foffset = 20;

        public boolean IsClickNow = false;// 是否开始播放点击动画
        NinePatch np = null;
        NinePatch np2 = null;
        NinePatch curnp = null;
        NinePatch npMove = null;
        int click_timer = 0;// 点击动画计时器
        public View curView = null;// 需要显示浮动效果的view
        public View preView = null;
        boolean bTransAble = false;// 浮动效果移动
        boolean bStopAnim = false;

        private int loop = 1;
        /**
         * With loop 1 and frame 60, delayTime is 1000 / 1 / 60 = 16 ms and each alpha step is 255
         * / 30 = 8.
         */
        private int frame = 60;// this is the control access of animation
        private boolean deep = false;// 透明度是否正在增大

        int alpha = 255;
        int delayTime = 60;
        /**
         * A slide is drawn in 5 frames with 10 ms sleeps between them, so it takes about 50 ms
         * plus drawing time.
         */
        private int trans_frame = 5;// 转移动画的帧数
        private int trans_duration = 10;// 转移动画每帧的间隔(毫秒)
        private int trans_count = 0;// 当前转移动画计数

        private SurfaceHolder _surfaceHolder;

        private boolean isRun;

        public FoucsThread(SurfaceHolder holder, Context context) {

            this.context = context;

            Bitmap bmp = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.devtool_img_focus);
            np = new NinePatch(bmp, bmp.getNinePatchChunk(), null);

            bmp = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.devtool_bound);
            np2 = new NinePatch(bmp, bmp.getNinePatchChunk(), null);

            this.curnp = np;

            bmp = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.devtool_img_focus);
            npMove = new NinePatch(bmp, bmp.getNinePatchChunk(), null);

            this._surfaceHolder = holder;

            isRun = true;
            new Thread() {

                @Override
                public void run() {
                    while (isRun) {

                        try {
                            sleep(10);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    try {
                        sleep(500);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
        }

        /**
         * Only sets a flag; the render loop clears the view, state and surface on its next pass,
         * and the thread keeps running.
         */
        public void StopAnim(boolean able) {
            bStopAnim = able;
        }

        public void setCurView(View v, boolean bTrans) {
            this.bTransAble = bTrans;
            this.curView = v;
        }

        public void setPreView(View v) {
            this.preView = v;
        }

        /**
         * Reports the flag that surfaceDestroyed clears; the loop itself ends only when it next
         * checks that flag.
         */
        public boolean isRunning() {
            return isRun;
        }

        /**
         * Alpha moves between 10 and 255 in steps of 8: from 255 it takes 31 steps to reach 7,
         * which is clamped to 10, and 31 more to reach 255 again, so one full pulse lasts about 62
         * frames of 16 ms.
         */
        void ChangeAlpha() {

                delayTime = 1000 / loop / frame;
                if (deep == true) {
                    alpha += 255 / (frame / 2);
                    if (alpha >= 255) {
                        alpha = 255;
                        deep = false;
                    }
                } else {
                    alpha -= 255 / (frame / 2);
                    if (alpha <= 10) {
                        alpha = 10;
                        deep = true;
                    }
                }
        }

        /**
         * Builds a rectangle centred on the view and grown by foffset on each side; a view at
         * (100, 200) of size 80x40 with foffset 20 gives (80, 180, 200, 260).
         */
        Rect getViewRect(View view) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);// 获得view的相对屏幕左上角的位移信息
            int w = view.getWidth();
            int h = view.getHeight();

            int centerX = location[0] + w / 2;
            int centerY = location[1] + h / 2;
            int centerW = w / 2 + foffset;
            int centerH = h / 2 + foffset;
            // 暂时不考虑缩放的情况
            int cursorX = centerX - centerW;
            int cursorY = centerY - centerH;
            int cursorW = centerW * 2;
            int cursorH = centerH * 2;
            Rect rect = new Rect(cursorX, cursorY, cursorX + cursorW, cursorY + cursorH);
            return rect;
        }

        /**
         * Wipes the surface to transparent; lockCanvas gives null while the surface is not ready,
         * and then nothing is drawn or posted.
         */
        void clearBackgroud() {
            Canvas canvas = null;
            synchronized (_surfaceHolder) {
                canvas = _surfaceHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 清除画布
                }
            }
            if (canvas != null) {
                _surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        @Override
        public void run() {
            while (isRun) {

                // A stop request is handled at the top of the pass: the view is dropped, the pulse
                // is set back to the first image and the surface is cleared.
                if (bStopAnim) {
                    curView = null;
                    bTransAble = false;
                    bStopAnim = false;
                    deep = false;
                    curnp = np;
                    clearBackgroud();

                }

                int sleeptime = 60;
                // Draws only for a view with a positive size and non-negative left and top;
                // otherwise the surface is left as it is and the loop just sleeps 60 ms.
                if (curView != null && curView.getWidth() > 0 && curView.getHeight() > 0 && curView.getLeft() >= 0 && curView.getTop() >= 0) {
                    Canvas canvas = null;
                    synchronized (_surfaceHolder) {
                        canvas = _surfaceHolder.lockCanvas();
                        if (canvas != null) {
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 清除画布
                            // While a click is playing, the canvas is only cleared; the first
                            // click frame drops any pending slide, and ticks come every 10 ms
                            // until click_timer passes 6.
                            if (IsClickNow == true) {

                                if (click_timer == 0) {
                                    preView = null;
                                    trans_count = 0;
                                    bTransAble = false;
                                }
                                sleeptime = 10;
                                Paint p = new Paint();
                                p.setAlpha(255 - click_timer * 42);
                                int[] location = new int[2];
                                curView.getLocationOnScreen(location);// 获得view的相对屏幕左上角的位移信息
                                int locX = location[0];
                                int locY = location[1];

                                if (click_timer > 6) {// 给它一定的时间显示扩散效果
                                    IsClickNow = false;
                                    click_timer = 0;

                                }
                                click_timer += 1;
                            } else {// 浮动效果，不在点击时显示

                                // When the previous view is the current one, this frame stays
                                // cleared and the default 60 ms sleep is kept.
                                if (bTransAble && preView != null) {
                                    if (bTransAble && preView != curView) {
                                        if (preView != null) {
                                            if (trans_count == 0) {
                                                //这里应该做一个总的sleep保证移动之前焦点图像不会消失

                                            }
                                            Rect sr = getViewRect(preView);
                                            Rect er = getViewRect(curView);
                                            // Linear steps by trans_count / trans_frame; with a
                                            // left edge of 80 going to 280, frames 0 to 4 draw at
                                            // 80, 120, 160, 200 and 240, and the target itself is
                                            // reached by the pulse branch afterwards.
                                            Rect moveRec = new Rect(sr.left + (er.left - sr.left) * trans_count / trans_frame, sr.top
                                                + (er.top - sr.top) * trans_count / trans_frame,
                                                sr.right + (er.right - sr.right) * trans_count / trans_frame,
                                                sr.bottom + (er.bottom - sr.bottom) * trans_count / trans_frame);
                                            npMove.draw(canvas, moveRec);
                                            trans_count++;

                                            // After the last slide frame, both views go to the
                                            // handler, the slide state is reset, and deep is set
                                            // to false so the pulse starts by dimming from the
                                            // current alpha.
                                            if (trans_count >= trans_frame) {
                                                Message msg = new Message();
                                                TransObj obj = new TransObj();
                                                obj.preView = preView;
                                                obj.curView = curView;
                                                msg.obj = obj;
                                                msg.what = TRANS_OVER;
                                                myHandler.sendMessage(msg);
                                                preView = null;
                                                trans_count = 0;
                                                bTransAble = false;
                                                deep = false;
                                                curnp = np;
                                            }
                                        }
                                        sleeptime = trans_duration;
                                    }
                                } else {
                                    Paint p = new Paint();
                                    ChangeAlpha();
                                    int[] location = new int[2];
                                    curView.getLocationOnScreen(location);// 获得view的相对屏幕左上角的位移信息
                                    int x = location[0];
                                    int y = location[1];

                                    Rect rcDes = new Rect(x - foffset, y - foffset, curView.getWidth() + x + foffset, curView.getHeight() + y + foffset);

                                    p.setAlpha(alpha);
                                    // Alpha equals 10 only on the frame where it is clamped, so
                                    // the image switches between the focus and bound images once
                                    // per pulse.
                                    if (alpha == 10) {
                                        if (curnp == np) {
                                            curnp = np2;
                                        } else {
                                            curnp = np;
                                        }
                                    }
                                    curnp.draw(canvas, rcDes, p);

                                    sleeptime = delayTime;
                                }

                            }
                        }
                    }

                    // The canvas is posted outside the synchronized block, and only when the lock
                    // succeeded.
                    if (canvas != null) {
                        _surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }

                try {
                    // Sleep time depends on the branch taken: 10 ms for click and slide frames, 16
                    // ms for the pulse, and 60 ms otherwise.
                    Thread.sleep(sleeptime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

}

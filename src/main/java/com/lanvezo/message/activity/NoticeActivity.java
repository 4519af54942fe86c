/*
 * Shows the stored messages one at a time in a dialog, starting from the last entry returned by
 * MessageDao.queryAll(), and finishes at once when there are none. The dialog's views, bms and
 * currentIndex are shared by all the methods: setDialogContent fills the title and body, goPrev
 * and goNext move the index by one, and refreshBtn then disables prev at the first entry and next
 * at the last. The close button gets focus when the dialog opens, and a background thread asks for
 * it again through handler message 1 after one second if focus has gone elsewhere.
 */
package com.lanvezo.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.message.R;
import com.lanvezo.message.widget.NoticeDialog;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.List;

/**
 * 通知消息提示框activity
 */

public class NoticeActivity extends BesTVBaseActivity {
    /**
     * Built in onCreate before initDialog, which looks up every view below from it; the close and
     * list buttons dismiss it.
     */
    private NoticeDialog dialog;
    // 通知标题
    private TextView noticeTitle;
    // 通知正文
    private TextView noticeText;
    // 关闭按钮
    private Button btnClose;
    private Button btnNext;
    private Button btnPrev;
    private Button btnForwardToList;
    /**
     * Position in bms of the message on screen; goPrev and goNext keep it between 0 and
     * bms.size()-1.
     */
    private int currentIndex;
    private List<Message> bms;
    /**
     * Runs on the thread that created the activity, so the timer thread in onCreate can move focus
     * through it; what value 1 is the only code handled.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    btnClose.requestFocusFromTouch();
                    break;
            }
        }
    };
    private MessageDao msgService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagedialog);
        LogUtils.showLog("NoticeActivity", "onCreate");
        dialog = new NoticeDialog(this);
        // 初始化dialog的控件
        initDialog(dialog);
        // 初始化数据
        msgService = MessageDao.getInstance();
        msgService.setContext(getApplicationContext());
        // The last element is shown first: with three messages currentIndex starts at 2, next is
        // disabled and prev is enabled.
        bms = msgService.queryAll();
        LogUtils.debug("NoticeActivity","bms.size():"+bms.size());
        if(bms.size() > 0){
            Message bm = bms.get(bms.size()-1);
            setDialogContent(bm);
            currentIndex = bms.size()-1;
            refreshBtn();
            dialog.show();
            btnClose.requestFocusFromTouch();
            // 1秒后关闭按钮仍无焦点时，再次请求焦点
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.currentThread().sleep(1000);
                        // hasFocus is read off the UI thread, but the focus request is posted to
                        // handler because views must be changed on the UI thread.
                        if(!btnClose.hasFocus()){
                            handler.sendEmptyMessage(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }else {
            // With no messages the activity closes without ever showing the dialog.
            finish();
        }
    }

    /**
     * 初始化控件
     */
    private void initDialog(NoticeDialog dialog) {
        noticeTitle = (TextView) dialog.findViewById(R.id.dialog_head);
        // Both text views share focusListener, but only the title case does anything: focus
        // landing on the title is handed on to the body.
        noticeTitle.setOnFocusChangeListener(focusListener);
        noticeText = (TextView) dialog.findViewById(R.id.dialog_content);
        noticeText.setOnFocusChangeListener(focusListener);
        // Lets a long summary scroll inside the body while it has focus.
        noticeText.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnClose = (Button) dialog.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(clickListener);
        btnClose.setOnFocusChangeListener(focusListener);
        btnForwardToList = (Button) dialog.findViewById(R.id.forward_to_list);
        btnForwardToList.setOnClickListener(clickListener);
        btnPrev = (Button)dialog.findViewById(R.id.btn_prev);
        btnPrev.setOnClickListener(clickListener);
        btnNext = (Button)dialog.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(clickListener);
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_close) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else if (id == R.id.forward_to_list) {
                Intent mIntent = new Intent();
                // The message management screen is opened by action name, and the dialog is
                // dismissed right after the launch call.
                mIntent.setAction("com.lanvezo.sysSetting.Manage_Msg");
                uiutils.startActivitySafely(NoticeActivity.this, mIntent);
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else if (id == R.id.btn_prev) {
                goPrev();
            } else if (id == R.id.btn_next) {
                goNext();
            }
        }
    };
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int id = v.getId();
            if (id == R.id.dialog_head) {
                if (hasFocus) {
                    noticeText.requestFocusFromTouch();
                }
            }
        }
    };
    /**
     * 显示上一条消息
     */
    private synchronized void goPrev() {
        // At index 0 nothing happens; refreshBtn has also disabled the button there.
        if (currentIndex > 0) {
            Message bm = bms.get(currentIndex - 1);
            setDialogContent(bm);
            // setDialogContent moved focus to the body, so focus is put back on prev here to let
            // repeated presses keep stepping.
            btnPrev.requestFocusFromTouch();
            currentIndex--;
            refreshBtn();
        }
    }
    /**
     * 显示下一条消息
     */
    private synchronized void goNext() {
        // At the last index nothing happens; refreshBtn has also disabled next there.
        if (currentIndex < bms.size() - 1) {
            Message bm = bms.get(currentIndex + 1);
            setDialogContent(bm);
            btnNext.requestFocusFromTouch();
            currentIndex++;
            refreshBtn();
        }
    }

    private synchronized void setDialogContent(Message bm) {
        // 设置title
        if(bm.getTitle() != null && !bm.getTitle().equals("")){
            noticeTitle.setText(bm.getTitle());
        }else {
            noticeTitle.setText(R.string.main_content_msg);
        }

        // 设置content
        noticeText.setText("        " + bm.getSummary());
        // Focus goes to the body so it can scroll; goPrev and goNext then take it back for their
        // own button.
        noticeText.requestFocusFromTouch();
    }
    private void refreshBtn() {
        // With one message both tests hold at index 0, so both buttons end up disabled.
        if (currentIndex >= bms.size() - 1) {
            btnNext.setEnabled(false);
        } else {
            btnNext.setEnabled(true);
        }
        if (currentIndex <= 0) {
            btnPrev.setEnabled(false);
        } else {
            btnPrev.setEnabled(true);
        }

    }
}
